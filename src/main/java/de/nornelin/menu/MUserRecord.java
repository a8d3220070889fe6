/*
 * Empty type returned by IFactory.createMUserRecord; it carries no state.
 */
package de.nornelin.menu;

public class MUserRecord {
}

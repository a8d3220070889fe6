/*
 * Empty record type returned by IFactory.createMRecord; it holds no state.
 */
package de.nornelin.menu;

public class MRecord {
}

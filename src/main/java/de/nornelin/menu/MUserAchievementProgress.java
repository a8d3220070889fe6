/*
 * Empty type returned by IFactory.createMUserAchievementProgress; it carries no state.
 */
package de.nornelin.menu;

public class MUserAchievementProgress {
}

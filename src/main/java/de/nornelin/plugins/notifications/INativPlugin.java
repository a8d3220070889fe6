/*
 * Lifecycle calls, matching IPlugin, that the platform-specific plugin class implements.
 */
package de.nornelin.plugins.notifications;

interface INativPlugin {
    void create();
    void appStarted();
    void appPaused();
    void appRestarted();
    void appStopped();
}

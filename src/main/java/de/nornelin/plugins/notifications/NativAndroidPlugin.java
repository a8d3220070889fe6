/*
 * Gives every INativPlugin method an empty body, so a subclass overrides only the lifecycle calls
 * it needs.
 */
package de.nornelin.plugins.notifications;

/*
 *  Basisklasse mit leeren Implementierungen der INativPlugin-Methoden
 */
public class NativAndroidPlugin implements INativPlugin {
    @Override
    public void create() {
    }

    @Override
    public void appStarted() {
    }

    @Override
    public void appPaused() {
    }

    @Override
    public void appRestarted() {
    }

    @Override
    public void appStopped() {
    }
}

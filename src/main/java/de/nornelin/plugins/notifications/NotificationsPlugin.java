package de.nornelin.plugins.notifications;

import de.nornelin.nativ.Nativ;
import de.nornelin.plugins.IPlugin;

/**
 * Plugin main class which automatically delegates all plugin calls to a platform
 * specific class implementing the {@link INativPlugin} interface by using reflection.
 */
@SuppressWarnings("unused")
public class NotificationsPlugin implements IPlugin {
    /**
     * Static, so all NotificationsPlugin objects share one delegate, and each construction
     * replaces it.
     */
    private static INativPlugin instance;

    public NotificationsPlugin() {
        try {
            // Looked up by name so this class loads even where the platform class is absent.
            instance = (INativPlugin) Class.forName("de.nornelin.plugins.notifications.NativPlugin").newInstance();
        } catch (Exception e) {
            // On failure the delegate keeps its previous value, which is null for a first
            // instance, and every callback below then only logs.
            Nativ.i("Could not create instance for plugin " + getClass().getName());
        }
    }

    /** Delegates a {@link IPlugin#create()} method call to the {@link NativPlugin} instance */
    @Override
    public void create() {
        // Every callback below follows this pattern: delegate if present, otherwise log at debug
        // level and do nothing.
        if (instance != null) {
            instance.create();
        } else {
            Nativ.d("No instance for create() in " + getClass().getName());
        }
    }

    /** Delegates a {@link IPlugin#appStarted()} method call to the {@link NativPlugin} instance */
    @Override
    public void appStarted() {
        if (instance != null) {
            instance.appStarted();
        } else {
            Nativ.d("No instance for appStarted() in " + getClass().getName());
        }

    }

    /** Delegates a {@link IPlugin#appPaused()} method call to the {@link NativPlugin} instance  */
    @Override
    public void appPaused() {
        if (instance != null) {
            instance.appPaused();
        } else {
            Nativ.d("No instance for appPaused() in " + getClass().getName());
        }

    }

    /** Delegates a {@link IPlugin#appRestarted()} method call to the {@link NativPlugin} instance  */
    @Override
    public void appRestarted() {
        if (instance != null) {
            instance.appRestarted();
        } else {
            Nativ.d("No instance for appRestarted() in " + getClass().getName());
        }
    }

    /** Delegates a {@link IPlugin#appStopped()} method call to the {@link NativPlugin} instance  */
    @Override
    public void appStopped() {
        if (instance != null) {
            instance.appStopped();
        } else {
            Nativ.d("No instance for appStopped() in " + getClass().getName());
        }
    }
}

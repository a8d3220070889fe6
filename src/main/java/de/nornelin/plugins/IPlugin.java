package de.nornelin.plugins;

/**
 * Interface für alle Plugins, die über die "generated/plugins" Datei oder mit der {@link de.nornelin.plugins.IAppPlugins} Klasse eingebunden werden sollen.
 */
public interface IPlugin {
    /**
     * Wird einmalig nach dem Instanzieren des Plugins aufgerufen.
     */
    void create();
    /**
     * Wird aufgerufen wenn die App gestartet wird.
     */
    void appStarted();
    /**
     * Wird aufgerufen wenn die App ihre Aktivität pausiert.
     */
    void appPaused();
    /**
     * Wird aufgerufen wenn die App ihre Aktivität fortsetzt.
     */
    void appRestarted();
    /**
     * Wird aufgerufen wenn die App gestoppt wird.
     */
    void appStopped();
}

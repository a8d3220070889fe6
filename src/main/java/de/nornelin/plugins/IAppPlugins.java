package de.nornelin.plugins;

import java.util.List;

/**
 * Interface für eine Klasse mit einer Liste von {@code classes}, die das {@code de.nornelin.plugins.IPlugin} Interface implementieren
 */
public interface IAppPlugins {
    /**
     * Liste von {@code Class}
     * @return {@code List<Class<? extends IPlugin>>}
     */
    List<Class<? extends IPlugin>> getAppPlugins();
}

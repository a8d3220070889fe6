package de.nornelin.plugins;

import de.nornelin.menu.MenuData;
import de.nornelin.nativ.Nativ;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Statischer Handler für die Instanzen der {@link IPlugin}
 */
public class PluginHandler {
    private static boolean pluginsLoaded;
    private static Map<String, IPlugin> plugins = new Hashtable<>();

    /**
     * Erstellt alle definierten Plugins als {@link IPlugin}.
     * Sowohl die über die {@link IAppPlugins} Klasse, wie auch aus dem {@code "de.nornelin.nativ.Nativ.readResourceFile("generated/plugins")"} File.
     * Die Funktion wird nur einmal ausgeführt, wenn das static Field {@code pluginsLoaded} auf false ist.
     */
    public static void loadPlugins() {
        // Runs at most once. The flag is set only at the end, even when both sources failed, so a
        // failed load is not retried.
        if(pluginsLoaded)
            return;

        try{
            /* Lade Plugins über die statische Liste des de.nornelin.plugins.IAppPlugins Interfaces */
            Class<IAppPlugins> appPluginsInterface = IAppPlugins.class;
            // AppPlugins is optional. If it is missing, the exception is printed below and loading
            // continues with the resource file.
            Class<?> appPluginsClass = Class.forName("de.nornelin.plugins.AppPlugins");
            /* Wenn es das Plugin "AppPlugins" gibt und es das Interface "IAppPlugins" auch besitzt */
            if(appPluginsInterface.isAssignableFrom(appPluginsClass)){
                /* Iteriere durch alle Plugins in der Appplikation */
                for (Class<? extends IPlugin> plugin : ((IAppPlugins)appPluginsClass.newInstance()).getAppPlugins()){
                    // The simple class name is the lookup key. A plugin of the same name from the
                    // resource file is created later and replaces this entry.
                    createPlugin(plugin, plugin.getSimpleName(), plugin.getName(), plugin.getPackage().getName(), "NoVersion", "NoVersion");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        /* Lade Plugins aus dem "generated/plugins" File */
        String data = MenuData.getJSON(Nativ.readResourceFile("generated/plugins"));
        // A malformed file abandons only this source. Plugins created from AppPlugins stay
        // registered.
        try{
            JSONArray array = new JSONArray(data);
            for(int index=0; index<array.length(); index++){
                Object plugin = array.opt(index);
                // Entries that are not objects are skipped. Missing keys come back from optString
                // as "", so an entry without "class" fails in Class.forName and is only logged.
                if(!(plugin instanceof JSONObject))
                    continue;
                JSONObject pluginObject = (JSONObject) plugin;
                createPlugin(null, pluginObject.optString("name"), pluginObject.optString("class"), pluginObject.optString("group"), pluginObject.optString("version"), pluginObject.optString("genericBaseVersion"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Set even on partial failure, so later calls never reload.
        pluginsLoaded = true;
    }

    /**
     * Erstellt ein sepzifisches Plugin und ruft die {@link IPlugin#create()} Methode auf.
     * Existiert eine Klasse {@code T} so wird diese direkt instanziert wenn nicht wird über den {@code className} eine Klasse gesucht und instanziert.
     * Für das instanzieren wird immer der "public/leere Konstruktor" benutzt.
     * Bei Fehlern in der Erstellung des Plugins, wird eine Exception geloggt, jedoch weiter ausgeführt.
     * @param pluginClass feste Klasse für das Plugin, muss von {@code IPlugin} herleiten
     * @param name Name des Plugins, wird als Key benutzt um das Plugin über {@link PluginHandler#getPlugin(String)} zu suchen
     * @param className Fully qualified Name der Klasse z.B: "de.nornelin.MyClass"
     * @param group Gruppe des Plugins
     * @param version Version des Plugins
     * @param genericBaseVersion Generische Basis-Version des Plugins, wird nur geloggt
     * @param <T> Klasse welche von einem {@link IPlugin} erbt
     */
    private static <T extends IPlugin> void createPlugin(Class<T> pluginClass, String name, String className, String group, String version, String genericBaseVersion){
        try {
            Nativ.d(String.format("Loading plugin %s:%s:%s class=%s genericBaseVersion=%s", group, name, version, className, genericBaseVersion));
            /* Suche Klassennamen im normalen Klassenpfad */
            if(pluginClass == null){
                Class<IPlugin> pluginInterface = IPlugin.class;
                // Must be a fully qualified name reachable by Class.forName. Classes that are not
                // IPlugin are rejected before instantiation.
                pluginClass = (Class<T>) Class.forName(className);
                if (!pluginInterface.isAssignableFrom(pluginClass)) {
                    throw new Exception(className + " does not implement de.nornelin.plugins.IPlugin");
                }
            }

            // Only a warning. Plugins outside de.nornelin.plugins. are still loaded.
            if (!pluginClass.getPackage().getName().startsWith("de.nornelin.plugins.")) {
                Nativ.w(String.format("Plugin %s is not located in a subpackage of de.nornelin.plugins", className));
            }

            T plugin = pluginClass.newInstance();
            plugin.create();
            // Registered only after create() returns, so a plugin whose construction or create()
            // throws is never stored or called again.
            plugins.put(name, plugin);
        } catch (Exception e) {
            Nativ.e(String.format("Could not load plugin %s:%s:%s class=%s genericBaseVersion=%s", group, name, version, className, genericBaseVersion), e);
        }
    }

    /**
     * Ruft für jedes Plugin die {@link IPlugin#appStarted()} Methode auf
     */
    public static void appStarted() {
        // Hashtable gives no iteration order, so plugins must not rely on call order. Each call is
        // guarded, so one failing plugin does not stop the rest.
        for (IPlugin plugin : plugins.values()) {
            try {
                plugin.appStarted();
            } catch (Exception e) {
                Nativ.e("Error in plugin " + plugin.getClass().getSimpleName() + " appStarted()", e);
            }
        }
    }

    /**
     * Ruft für jedes Plugin die {@link IPlugin#appPaused()} Methode auf
     */
    public static void appPaused() {
        for (IPlugin plugin : plugins.values()) {
            try {
                plugin.appPaused();
            } catch (Exception e) {
                Nativ.e("Error in plugin " + plugin.getClass().getSimpleName() + " appPaused()", e);
            }
        }
    }

    /**
     * Ruft für jedes Plugin die {@link IPlugin#appRestarted()} Methode auf
     */
    public static void appRestarted() {
        for (IPlugin plugin : plugins.values()) {
            try {
                plugin.appRestarted();
            } catch (Exception e) {
                Nativ.e("Error in plugin " + plugin.getClass().getSimpleName() + " appRestarted()", e);
            }
        }
    }

    /**
     * Ruft für jedes Plugin die {@link IPlugin#appStopped()} Methode auf
     */
    public static void appStopped() {
        for (IPlugin plugin : plugins.values()) {
            try {
                plugin.appStopped();
            } catch (Exception e) {
                Nativ.e("Error in plugin " + plugin.getClass().getSimpleName() + " appStopped()", e);
            }
        }
    }

    /**
     * @param name Name des Plugins das erzeugt wurde
     * @return Das bereits instanzierte Plugin
     */
    public static IPlugin getPlugin(String name) {
        // Returns null for names that failed to load or were never declared.
        return plugins.get(name);
    }
}

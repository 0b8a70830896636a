/*
 * Lazily created singleton that gives access to INI configuration. The bundled config/config.ini
 * is parsed once at construction. It answers getConfig while its Debug section sets localConfig to
 * 1; otherwise getConfig reads activeConfig. activeConfig starts as that bundled file and is
 * replaced by reloadConfig with the default database's config text. getCachedString parses
 * per-entity config text on first use and caches it by id.
 */
package com.galnovio.hvFrame.device;

import com.galnovio.hvFrame.logicCore.hvApp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class ConfigManager
{
    private static ConfigManager instance = null;
    /**
     * Maps a boxed integer entity id to its parsed IniConfig.
     */
    private Map configCache;
    private IniConfig activeConfig;
    private IniConfig debugConfig;

    private ConfigManager()
    {
        activeConfig = null;
        debugConfig = null;
        configCache = new HashMap();
        debugConfig = loadDefaultConfig();
        activeConfig = debugConfig;
    }

    public static ConfigManager getInstance()
    {
        if(instance == null)
        {
            instance = new ConfigManager();
        }
        return instance;
    }

    public static IniConfig loadDefaultConfig()
    {
        IniConfig iniconfig = null;
        try
        {
            iniconfig = new IniConfig(hvApp.getInstance().getAssets().open("config/config.ini"));
        }
        catch(IOException ioexception)
        {
            // A missing asset yields null, so getConfig returns "" until reloadConfig sets
            // activeConfig.
            return null;
        }
        return iniconfig;
    }

    public final String getCachedString(int i, String s, String s1)
    {
        IniConfig iniconfig = null;
        if(configCache.containsKey(i))
        {
            iniconfig = (IniConfig)configCache.get(i);
        } else
        {
            try
            {
                // A failed parse is not cached, so the next call for that id tries again.
                iniconfig = new IniConfig(new ByteArrayInputStream(hvApp.getInstance().getDatabaseManager(i).getConfigContent().getBytes("UTF-8")));
                configCache.put(i, iniconfig);
            }
            catch(UnsupportedEncodingException unsupportedencodingexception)
            {
                unsupportedencodingexception.printStackTrace();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        if(iniconfig == null)
        {
            // A failed parse, a missing section and a missing key all give "", never null.
            return "";
        }
        String s2 = iniconfig.getValue(s, s1);
        if(s2 == null)
        {
            s2 = "";
        }
        return s2;
    }

    public final String getConfig(String s, String s1)
    {
        String s2;
        // When the bundled file has [Debug] localConfig=1 (case-insensitive), it takes precedence
        // over any reloaded content.
        if(debugConfig != null && "1".equalsIgnoreCase(debugConfig.getValue("Debug", "localConfig")))
        {
            s2 = debugConfig.getValue(s, s1);
        } else
        {
            if(activeConfig == null)
            {
                return "";
            }
            s2 = activeConfig.getValue(s, s1);
        }
        if(s2 == null)
        {
            s2 = "";
        }
        return s2;
    }

    public final void reloadConfig()
    {
        if(configCache.containsKey(hvApp.getInstance().getDefaultDb().getEntityId()))
        {
            // Dropping and re-putting the entry means getCachedString for the default id sees the
            // new content.
            configCache.remove(Integer.valueOf(hvApp.getInstance().getDefaultDb().getEntityId()));
        }
        try
        {
            activeConfig = new IniConfig(new ByteArrayInputStream(hvApp.getInstance().getDefaultDb().getConfigContent().getBytes("UTF-8")));
            configCache.put(hvApp.getInstance().getDefaultDb().getEntityId(), activeConfig);
        }
        catch(Exception e)
        {
            // On failure activeConfig keeps its old value, while the cache entry for that id stays
            // removed.
            e.printStackTrace();
        }
    }
}

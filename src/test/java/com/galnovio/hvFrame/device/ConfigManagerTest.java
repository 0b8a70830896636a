/*
 * Checks that reloadConfig replaces the bundled config with the text stored in config_mstr for the
 * default database's entity id.
 */
package com.galnovio.hvFrame.device;

import static org.junit.Assert.assertEquals;

import com.galnovio.hvFrame.logicCore.hvApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void theSyncedConfigReplacesTheBundledOneOnReload() {
        hvApp app = hvApp.getInstance();
        ConfigManager config = ConfigManager.getInstance();
        int id = app.getDefaultDb().getEntityId();
        // Before the update, the bundled value applies.
        assertEquals("main", config.getConfig("HomePage", "plugin"));

        app.getSqliteDb().execSQL("update config_mstr set config_content=? where id=?",
                new Object[] { "[HomePage]\nplugin=shop\n[Db_Basic]\nDbName=basic2\n", id });
        config.reloadConfig();

        assertEquals("shop", config.getConfig("HomePage", "plugin"));
        // A key or section missing from the new text reads as an empty string. The bundled pageId
        // is gone too, so the stored text replaces the whole config rather than merging with it.
        assertEquals("", config.getConfig("HomePage", "pageId"));
        assertEquals("", config.getConfig("NoSection", "plugin"));
        // getCachedString for the same id also sees the reloaded value.
        assertEquals("basic2", config.getCachedString(id, "Db_Basic", "DbName"));
    }
}

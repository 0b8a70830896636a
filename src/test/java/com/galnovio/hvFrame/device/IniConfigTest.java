/*
 * Reads the config.ini asset shipped with the app through IniConfig and checks a few of its
 * values. It also checks that the generated string resource id matches the one the packaged
 * resources resolve by name.
 */
package com.galnovio.hvFrame.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galnovio.magicsquare.mseed.R;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IniConfigTest {

    @Test
    public void readsTheShippedConfigFromTheAppAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputStream in = context.getAssets().open("config/config.ini");
        IniConfig config = new IniConfig(in);
        assertEquals("main", config.getValue("HomePage", "plugin"));
        assertEquals("index", config.getValue("HomePage", "pageId"));
        assertEquals("1", config.getValue("DbSync", "ID"));
        // Unlike ConfigManager.getConfig, IniConfig returns null for a missing key or section.
        assertNull(config.getValue("HomePage", "missing"));
        assertNull(config.getValue("NoSuchSection", "plugin"));
    }

    @Test
    public void committedResourceIdResolvesToThePackagedValue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the id by reflection from the R.string class. It then checks that the id equals
        // the one found by name and that both give the same string.
        int id = R.string.class.getField("app_name").getInt(null);
        assertEquals(context.getResources().getIdentifier("app_name", "string", context.getPackageName()), id);
        assertEquals(context.getString(R.string.app_name), context.getResources().getString(id));
    }
}

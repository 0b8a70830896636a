/*
 * Checks how ParamConfig reads widget params by dotted path, converting strings to numbers.
 * Missing or empty values give the caller's default, and input that is not JSON gives only
 * defaults.
 */
package com.galnovio.hvFrame.vm;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamConfigTest {

    @Test
    public void widgetParamsAreReadByDottedPathWithTheCallersDefault() {
        // Numbers appear both as JSON numbers and as strings ("3", "2.5"), and the getters accept
        // both.
        ParamConfig pc = new ParamConfig("{\"dbname\":\"basic\",\"par_id\":\"3\",\"play\":{\"auto\":1,\"interval\":\"2.5\"},"
                + "\"menus\":[{\"Title\":\"A\"},{\"Title\":\"B\"}],\"latitude\":\"31.2304167\",\"title\":\"\"}");

        assertEquals("basic", pc.getString("dbname", ""));
        assertEquals(3, pc.getInt("par_id", 0));
        assertEquals(1, pc.getInt("play.auto", 0));
        assertEquals(2.5f, pc.getFloat("play.interval"), 0f);
        assertEquals("B", ((Map) pc.getList("menus").get(1)).get("Title"));
        // getMap hands the number 1 back as the string "1".
        assertEquals("1", pc.getMap("play").get("auto"));
        assertEquals(31.2304167, pc.getDouble("latitude"), 1e-9);

        assertEquals(7, pc.getInt("cols", 7));
        assertEquals("none", pc.getString("play.mode", "none"));
        // An empty string counts as missing, so the default is returned.
        assertEquals("untitled", pc.getString("title", "untitled"));
        // A missing list comes back empty, not null.
        assertEquals(0, pc.getList("pages").size());
    }

    @Test
    public void notJsonGivesOnlyDefaults() {
        ParamConfig pc = new ParamConfig("no json");
        assertEquals(4, pc.getInt("rows", 4));
        // With input that is not JSON, toJsonString gives "".
        assertEquals("", pc.toJsonString());
    }
}

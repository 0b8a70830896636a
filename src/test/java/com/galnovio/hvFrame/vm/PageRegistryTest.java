/*
 * Seeds param_det with two "pages" rows under different plugins and checks that the registry, set
 * to dir "catalog" and name "pages", loads only the catalog row. The test then checks the
 * registry's size and its page and sub-page index lookups.
 */
package com.galnovio.hvFrame.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnovio.hvFrame.logicCore.hvApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageRegistryTest {

    @Test
    public void catalogPagesFromParamDetAreIndexedByPageAndSubPage() {
        hvApp app = hvApp.getInstance();
        int id = app.getDefaultDb().getEntityId();
        String pages = "{\"width\":\"640\",\"pages\":[{\"plugin\":\"main\",\"page_id\":\"p1\",\"sub_page_ids\":[]},"
                + "{\"plugin\":\"main\",\"page_id\":\"p2\",\"sub_page_ids\":[\"p2a\",\"p2b\"]}]}";
        String sql = "insert into param_det (id,param_plugin,param_name,param_content,version) values (?,?,?,?,?)";
        app.getSqliteDb().execSQL(sql, new Object[] { id, "catalog", "pages", pages, "1" });
        // Had this row been read, the width would be 1.
        app.getSqliteDb().execSQL(sql, new Object[] { id, "other", "pages", "{\"width\":\"1\"}", "1" });

        PageRegistry registry = PageRegistry.getInstance();
        registry.setConfigDir("catalog");
        registry.setConfigName("pages");
        registry.loadConfig();

        assertEquals(640f, registry.getWidth(), 0f);
        // The JSON has no height, so 480 comes from the registry itself.
        assertEquals(480f, registry.getHeight(), 0f);
        assertEquals(1, registry.indexOfPageById("p2"));
        // A sub-page id finds its parent page's index, case-insensitively; an unknown id gives 0.
        assertEquals(1, registry.indexOfPageById("P2B"));
        assertEquals(0, registry.indexOfPageById("unknown"));
        // Within p2's sub list [p2a, p2b], p2b gives 1 + 1 = 2 and p2 itself gives 0; p1, which is
        // not under p2, gives -1.
        assertEquals(2, registry.indexOfPage("p2", "p2b"));
        assertEquals(0, registry.indexOfPage("p2", "p2"));
        assertEquals(-1, registry.indexOfPage("p2", "p1"));
        assertFalse(registry.hasSubPages(0));
        assertTrue(registry.hasSubPages(1));
    }
}

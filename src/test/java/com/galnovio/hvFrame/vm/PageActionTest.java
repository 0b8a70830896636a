/*
 * Uses Recorder, a Controller whose goPage only records the request instead of showing a page, to
 * check three things. The first is which controller a PageAction opens its page on, chosen by the
 * targetCtrl param. The second is how a request built from an action matches opened pages. The
 * third is what goBack runs: the top child's close action if there is one, else the page's cancel
 * action.
 */
package com.galnovio.hvFrame.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.galnovio.hvFrame.device.ViewTransition;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageActionTest {

    /** Records the pages it is asked to open. */
    static final class Recorder extends Controller {
        /**
         * Requests in the order goPage received them.
         */
        final List<PageRequest> opened = new ArrayList<PageRequest>();

        Recorder() {
            super(null, new FrameLayout(RuntimeEnvironment.getApplication()));
        }

        @Override
        public void goPage(PageRequest request, ViewTransition transition) {
            opened.add(request);
        }
    }

    @Test
    public void gotoPageOpensThePageOnTheControllerItsParamTargets() {
        Recorder root = new Recorder();
        Recorder block = new Recorder();
        // Gives block a parent, so that a targetCtrl of "parent" resolves to root.
        block.setParent(root);

        PageAction self = new PageAction("{\"Plugin\":\"main\",\"Page\":\"news\",\"Seq\":3,\"Param\":{\"par_id\":5}}");
        self.setContainer(block);
        // Without targetCtrl, the page opens on the action's own container.
        self.doAction();
        PageAction toParent = new PageAction("{\"Plugin\":\"main\",\"Page\":\"about\",\"Param\":{\"targetCtrl\":\"parent\"}}");
        toParent.setContainer(block);
        toParent.doAction();

        // Each controller got exactly one request: block got "news", and root got "about".
        assertEquals(1, block.opened.size());
        PageRequest news = block.opened.get(0);
        assertEquals("main", news.plugin);
        assertEquals("news", news.page);
        assertEquals(3, news.seq);
        // The Param object is kept as jsonParam and parses back to par_id 5.
        assertEquals(5, new ParamConfig(news.jsonParam).getInt("par_id", 0));
        assertEquals(1, root.opened.size());
        assertEquals("about", root.opened.get(0).page);
    }

    @Test
    public void aMenuActionMatchesTheOpenedPageByPluginPageAndSeq() {
        // matches compares plugin, page and seq. The item carries a Param while the candidates
        // pass "" as their third argument, and the first candidate still matches.
        PageRequest menuItem = new PageAction("{\"Plugin\":\"main\",\"Page\":\"news\",\"Seq\":3,\"Param\":{\"par_id\":5}}").toRequest();

        assertTrue(menuItem.matches(new PageRequest("main", "news", "", 3)));
        assertFalse(menuItem.matches(new PageRequest("main", "news", "", 4)));
        assertFalse(menuItem.matches(new PageRequest("main", "index", "", 3)));
        assertFalse(menuItem.matches(new PageRequest("shop", "news", "", 3)));
    }

    @Test
    public void backRunsTheTopChildsCloseActionElseTheCancelAction() {
        Recorder target = new Recorder();
        Recorder page = new Recorder();
        // With no cancel action and no child, there is nothing to go back to.
        assertFalse(page.canGoBack());

        PageAction cancel = new PageAction("main", "cancelled");
        cancel.setContainer(target);
        page.setCancelAction(cancel);
        assertTrue(page.canGoBack());
        page.goBack();
        assertEquals("cancelled", target.opened.get(0).page);

        Recorder cover = new Recorder();
        PageAction close = new PageAction("main", "closed");
        close.setContainer(target);
        cover.setCloseAction(close);
        // Once a child with a close action is on top, goBack runs that close action instead of the
        // page's cancel action, so "closed" becomes the second request.
        page.addChild(cover);
        page.goBack();
        assertEquals(2, target.opened.size());
        assertEquals("closed", target.opened.get(1).page);
    }
}

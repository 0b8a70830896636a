/*
 * Hosts a single page, named by the plugin and page_id extras, inside a bare RelativeLayout that a
 * PageControl drives with tab configuration off and caching on. initPage registers the controller
 * as the app's activity view and runs a PageAction into it. Back returns to the previous page
 * while more than one page is stacked; at the last page it releases that page and finishes.
 */
package com.galnovio.magicsquarebasic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.BaseActivity;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.pager.PageControl;

public class DummyBoardActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private PageControl boardController;

    @Override
    protected final View createContentView() {
        rootLayout = new RelativeLayout(this);
        return rootLayout;
    }

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        boardController = new PageControl(this, rootLayout);
        boardController.disableTabConfig();
        boardController.setCacheEnabled(true);
        hvApp.getInstance().setActivityView(boardController);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        Logger.info(getClass(), "page_id:"+extras.getString("page_id"));
        PageAction action = new PageAction(extras.getString("plugin"), extras.getString("page_id"));
        // A null transition opens the first page without animation.
        action.setAnimMode((ViewTransition) null);
        action.setContainer(boardController);
        action.doAction();
    }

    @Override
    public void onBackPressed() {
        if(boardController != null) {
            if(boardController.getPageCount() > 1) {
                boardController.goBack();
                return;
            }else {
                boardController.releaseTopPage();
            }
        }
        finish();
    }
}

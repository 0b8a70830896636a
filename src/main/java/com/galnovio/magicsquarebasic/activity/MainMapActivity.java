/*
 * Map-capable twin of MainActivity, chosen when the Google Maps MapActivity class can be loaded.
 * It extends BaseMapActivity and passes the same lifecycle, result, back, context-menu and pause
 * events to a PageHostController created in onPreCreate. Its initPage takes no bundle, matching
 * the map base class.
 */
package com.galnovio.magicsquarebasic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.BaseMapActivity;
import com.galnovio.hvFrame.logicCore.hvApp;

public class MainMapActivity extends BaseMapActivity {
    private PageHostController mainController;
    
    
    @Override
    protected final int getLayoutId() {
        return hvApp.getInstance().getLayoutRes("main");
    }

    @Override
    protected final void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        mainController = new PageHostController(this);

    }

    @Override
    protected final void onPageStart() {
        super.onPageStart();
        mainController.resumeContent();
    }

    /**
     * Runs after onPreCreate, so mainController is already set.
     */
    @Override
    protected final void initPage() {
        mainController.setupContent();
    }

	public final PageHostController getController() {
		return (this.mainController);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mainController.handleActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		mainController.handleBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		mainController.handleContextItem(item);
		return super.onContextItemSelected(item);
	}

	/**
	 * Replacing the intent lets later getIntent calls read the extras forwarded by SkipActivity.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.info(getClass(), "onNewIntent");
		setIntent(intent);
	}
	@Override
    protected void onPause() {
	    super.onPause();
	    mainController.pauseMedia();
	}

}

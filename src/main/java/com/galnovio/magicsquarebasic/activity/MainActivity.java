/*
 * Main screen that hands all of its work to a PageHostController. It builds the controller in
 * onPreCreate, sets the content up in initPage, and resumes it on page start. It also forwards
 * activity results, back presses, context-menu choices and pause to the controller. New intents
 * replace the stored intent, so later getIntent calls see them.
 */
package com.galnovio.magicsquarebasic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.BaseActivity;
import com.galnovio.hvFrame.logicCore.hvApp;

public class MainActivity extends BaseActivity {
    private PageHostController mainController;
    
    /**
     * Creating the controller here ensures it exists before initPage calls setupContent.
     */
    @Override
    protected final void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        mainController = new PageHostController(this);
    }

    
    @Override
    protected final int getLayoutId() {
        return hvApp.getInstance().getLayoutRes("main");
    }

    @Override
    protected final void initPage(Bundle savedInstanceState){
        mainController.setupContent();
    }

    @Override
    protected final void onPageStart() {
    	super.onPageStart();
    	mainController.resumeContent();
    }

	public final PageHostController getController() {
		return (this.mainController);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mainController.handleActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Back is left entirely to the controller; the default back handling is not called here.
	 */
	@Override
	public void onBackPressed() {
		mainController.handleBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		mainController.handleContextItem(item);
		return super.onContextItemSelected(item);
	}
	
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

package com.galnovio.hvFrame.logicCore;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.MapActivity;
import com.galnovio.hvFrame.net.Request;
import com.galnovio.hvFrame.net.Response;
import com.galnovio.hvFrame.net.ResponseListener;

/**
 * Base of the app's activities (a Baidu MapActivity, so any of them can hold a Baidu map).
 * onCreate installs the crash report handler, makes the activity current, sets it up through its
 * PageController (no title bar, full screen as configured, the response waiting for it), then runs
 * onPreCreate, sets the content (createContentView, else the getLayoutId layout) and runs
 * initPage; the waiting response's params then go to onParamsReceived. onResume and onPause run
 * onPageStart and onPageStop.
 */
public abstract class BaseActivity extends MapActivity implements ResponseListener {
	private PageController pageController;

	/** Called by PageController for handler messages that are not images. */
	static void onPageMessage() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.install();
		pageController = new PageController(this, this);
		hvApp.getInstance().setCurrentActivity(this);
		pageController.setupActivity();
		onPreCreate(savedInstanceState);
		View content = createContentView();
		if (content != null) {
			setContentView(content);
		} else {
			setContentView(getLayoutId());
		}
		initPage(savedInstanceState);
		if (pageController.currentPage() != null) {
			onParamsReceived(pageController.currentPage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		hvApp.getInstance().setCurrentActivity(this);
		onPageStart();
	}

	@Override
	protected void onPause() {
		onPageStop();
		super.onPause();
	}

	/** The app stays "running" (a current activity) while it is in the background. */
	@Override
	protected void onDestroy() {
		hvApp.getInstance().clearCurrentActivity(this);
		super.onDestroy();
	}

	public final PageController getPageController() {
		return pageController;
	}

	/** Opens the activity the request names, see Request. */
	public final void handleAction(Request request) {
		pageController.dispatch(request);
	}

	protected void onPreCreate(Bundle savedInstanceState) {
	}

	protected int getLayoutId() {
		return 0;
	}

	protected View createContentView() {
		return null;
	}

	protected void initPage(Bundle savedInstanceState) {
	}

	protected void onPageStart() {
	}

	protected void onPageStop() {
	}

	public void onParamsReceived(Response params) {
	}

	@Override
	public void onPrepare(Response response) {
	}

	@Override
	public void onSuccess(Response response) {
		onParamsReceived(response);
	}

	@Override
	public void onComplete(Response response) {
	}
}

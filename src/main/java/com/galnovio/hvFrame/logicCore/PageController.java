/*
 * Gives one activity a page stack, an options menu and request dispatch. Response pages are pushed
 * by setupActivity and pushPage; currentPage reads the top, and goBack pops pages and replays the
 * new top to the root navigator. The menu is a tree of TagState entries keyed by item id, with id
 * 0 as the root; resetMenu must install that root before buildOptionsMenu or selectMenuItem run.
 * dispatch fills in a missing source id and hands requests to hvApp, and handleMessage sets images
 * or notifies the activity class.
 */
package com.galnovio.hvFrame.logicCore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageView;

import com.google.android.maps.MapActivity;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

public final class PageController {
	/**
	 * The message code that handleMessage treats as an image update, with obj holding {ImageView,
	 * Bitmap}.
	 */
	private static int IMAGE_MSG = 200;

	public Handler handler = new PageHandler(this);

	public PageController(Activity activity,
			com.galnovio.hvFrame.net.ResponseListener rootNavigator) {
		this.activity = activity;
		this.rootNavigator = rootNavigator;
	}

	// 当前action栈对象
	private Stack callbackStack = new Stack();

	Activity activity;

	// 导航器
	private com.galnovio.hvFrame.net.ResponseListener rootNavigator;

	private MenuItem selectedItem = null;

	/**
	 * Maps an item id to its TagState; key 0 is the root, whose children are the top-level items.
	 * The value of an entry names its callback method.
	 */
	private final HashMap menuItems = new HashMap();

	/**
	 * Finds a public no-argument method with this name on PageController; if none exists it
	 * returns null instead of throwing.
	 */
	private Method findMethod(String s) {
		Method method;
		try {
			method = getClass().getMethod(s, new Class[0]);
		} catch (Exception e) {
			method = null;
		}
		return method;
	}

	/**
	 * The id must be in menuItems. An empty value means no callback and gives false; otherwise the
	 * named method must return a Boolean, which becomes the result, and reflection errors are
	 * logged and give false.
	 */
	private boolean invokeOptionCallback(int id) {
		TagState _ts = (TagState) menuItems.get(Integer.valueOf(id));
		boolean result = false;
		if (!((String) _ts.getValue()).equals("")) {

			Method callback = findMethod((String) _ts
					.getValue());

			if (callback == null) {
				Logger.warn(getClass(), "Option Menu Callback not found! ");
			} else {
				try {
					Object obj = callback.invoke(this, new Object[0]);
					Boolean res = (Boolean) obj;
					result = res.booleanValue();
				} catch (IllegalAccessException e) {
					Logger.error(getClass(), "Callback to method "
							+ (String) _ts.getValue()
							+ " raise IllegalAccessException");
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					Logger.error(getClass(), "Callback to method "
							+ (String) _ts.getValue()
							+ " raise InvocationTargetException");
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 返回所属的activity
	 * 
	 * @return the activity
	 */
	public final Activity getActivity() {
		return activity;
	}

	/**
	 * 处理消息
	 */
	protected final void handleMessage(Message _msg) {
		// Image messages only set the bitmap on the given view and skip the page notification
		// below.
		if (_msg.what == IMAGE_MSG) {
			Object obj[] = (Object[]) _msg.obj;
			ImageView iv = (ImageView) obj[0];
			Bitmap bmp = (Bitmap) obj[1];
			Logger.info(getClass(), "image:" + iv);
			iv.setImageBitmap(bmp);
			return;
		}

		// Other messages notify BaseActivity or BaseMapActivity depending on this activity's type;
		// any other activity type ignores them.
		if (this.activity instanceof BaseActivity) {
			BaseActivity.onPageMessage();
		} else if (this.activity instanceof MapActivity) {
			BaseMapActivity.onPageMessage();
		}
	}

	/**
	 * 发送页面请求，未指定来源时按当前activity查找其id
	 */
	public final void dispatch(com.galnovio.hvFrame.net.Request request) {
		// A fromId of 0 means no source. Each registered class name, without the "class " prefix,
		// is used as a regex that must match the current activity's toString from its start up to
		// the "@", and the first match wins.
		// For example, com.a.Main matches com.a.Main@4f2a, and dots match any character.
		if (request.getFromId() == 0) {
			// activityIds is read by index and activityClasses by id; if nothing matches, fromId
			// stays 0. A current activity must exist here.
			int size = ActivityRegistry.activityIds.size();
			for (int i = 0; i < size; i++) {
				if (Pattern.compile(((Class) ActivityRegistry.activityClasses.get(ActivityRegistry.activityIds.get(i)))
						.toString().replace("class ", "") + "@")
						.matcher(hvApp.getInstance().getCurrentActivity().toString()).lookingAt()) {
					Logger.info(getClass(), "find it");
					request.setFromId(((Integer) ActivityRegistry.activityIds.get(i)).intValue());
					break;
				}
			}
		}
		((hvApp) activity.getApplication()).sendRequest(request, rootNavigator);
	}

	/**
	 * 压入页面
	 * 
	 * @param page
	 */
	public final void pushPage(com.galnovio.hvFrame.net.Response page) {
		// Only the same instance already on top is skipped, so the same page can still appear
		// lower in the stack.
		if (callbackStack.size() == 0 || page != callbackStack.peek()) {
			callbackStack.add(page);
		}
	}

	/**
	 * Each child of the root becomes a menu item, or a submenu if it has children, nested only one
	 * level deep. Position in the children list sets the display order, depth is used as the icon,
	 * and start and end chars become numeric and alphabetic shortcuts unless they are spaces.
	 * Returns false when the root has no children.
	 */
	public final boolean buildOptionsMenu(Menu menu) {
		TagState _ts = (TagState) menuItems.get(Integer.valueOf(0));
		boolean result = false;
		if (_ts.hasChildren()) {
			int index = 0;
			for (Integer integer : (Vector<Integer>) _ts.getChildren()) {
				_ts = (TagState) menuItems.get(integer);
				if (_ts.hasChildren()) {
					SubMenu _subItem = menu.addSubMenu(0, _ts.getIndex(),
							index, _ts.getName());
					if (_ts.hasDepth()) {
						_subItem.setIcon(_ts.getDepth());
						_subItem.setHeaderIcon(_ts.getDepth());
					}
					_subItem.setHeaderTitle(_ts.getName());
					int index2 = 0;
					for (Integer integer2 : (Vector<Integer>) _ts.getChildren()) {
						TagState _subTs = (TagState) menuItems.get(integer2);
						MenuItem item = _subItem.add(0, _subTs.getIndex(),
								index2, _subTs.getName());
						if (_subTs.hasDepth()) {
							item.setIcon(_subTs.getDepth());
							if (_subTs.getStartChar() != ' ')
								item.setNumericShortcut(_subTs.getStartChar());
							if (_subTs.getEndChar() != ' ')
								item.setAlphabeticShortcut(_subTs.getEndChar());
						}
						index2++;
					}

				} else {
					MenuItem _item = (MenuItem) menu.add(0, _ts.getIndex(),
							index, _ts.getName());
					if (_ts.hasDepth()) {
						_item.setIcon(_ts.getDepth());
						if (_ts.getStartChar() != ' ')
							_item.setNumericShortcut(_ts.getStartChar());
						if (_ts.getEndChar() != ' ')
							_item.setAlphabeticShortcut(_ts.getEndChar());
					}
				}
				index++;
			}
			result = true;
		}

		return result;
	}

	public final boolean selectMenuItem(MenuItem item) {
		// Icons change only when the callback returns true: the previous item gets its depth icon
		// back and the new item shows its level icon. The method reports the event as handled in
		// every case.
		if (invokeOptionCallback(item.getItemId())) {
			if (selectedItem != null) {
				TagState _ts = (TagState) menuItems.get(Integer
						.valueOf(selectedItem.getItemId()));
				if (_ts.hasDepth())
					selectedItem.setIcon(_ts.getDepth());
			}
			TagState _ts = (TagState) menuItems.get(Integer.valueOf(item
					.getItemId()));

			if (_ts.hasLevel()) {
				item.setIcon(_ts.getLevel());
			}
			selectedItem = item;

		}
		return true;
	}

	public final void resetMenu() {
		// Installs an empty root at key 0; the menu lookups that start from the root depend on it.
		menuItems.clear();
		TagState _ts = new TagState("", "");
		menuItems.put(Integer.valueOf(0), _ts);
	}

	/**
	 * 用于获得当前action对象
	 * 
	 * @return action instance
	 */
	public final com.galnovio.hvFrame.net.Response currentPage() {
		if (callbackStack.size() > 0) {
			return (com.galnovio.hvFrame.net.Response) callbackStack.peek();
		} else {
			return null;
		}
	}

	/**
	 * 设置 activity特征
	 */
	public final void setupActivity() {
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before the activity sets
		// its content.
		hvApp.getInstance().getTaskQueue().addActivity(activity);
		activity.requestWindowFeature(1);
		hideStatusBarIfNeeded();

		// The page registered for this activity's id is pushed if present; onPrepare still runs
		// when the stack is empty and gets null.
		com.galnovio.hvFrame.net.Response page = hvApp
				.getInstance().getResponse(
						hvApp.getActivityId(activity));
		if (null != page) {
			this.pushPage(page);
		}

		rootNavigator.onPrepare(currentPage());
	}

	public final boolean hideStatusBarIfNeeded() {
		// Only a case-insensitive "true" counts. On a large layout whose metrics height differs
		// from the raw height the bar is left visible, but the method still returns true.
		if ("true".equalsIgnoreCase(ConfigManager.getInstance().getConfig(
				"Misc", "statusBarHidden"))) {
			if (!DeviceUtils.isLargeScreenLayout()
					|| (DeviceUtils.getScreenHeight() == DeviceUtils
							.getRealScreenHeight()))
				activity.runOnUiThread(new OverlayDismissListener(this));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Whether hideStatusBarIfNeeded hides the status bar of this activity; nothing is changed.
	 */
	public final boolean isFullScreen() {
		// Uses the same test as hideStatusBarIfNeeded, so the two agree on which activities go
		// full screen.
		return "true".equalsIgnoreCase(ConfigManager.getInstance().getConfig("Misc", "statusBarHidden"))
				&& (!DeviceUtils.isLargeScreenLayout()
				|| DeviceUtils.getScreenHeight() == DeviceUtils.getRealScreenHeight());
	}

	public final void clearStack() {
		callbackStack.clear();
	}

	/**
	 * 后退到上一个页面
	 */
	protected final void goBack() {
		Logger.debug(getClass(), "Got a message to go back");
		Logger.info(getClass(), " stacksize:" + callbackStack.size());

		// 连续出栈，直到弹出的页面 isBackStep() 为真或栈为空
		if (callbackStack.size() > 0) {
			// The page that stops the loop is also removed. For a stack [A, B, C], where C is not
			// a back step and B is, this pops C and B, leaving A.
			do {
				com.galnovio.hvFrame.net.Response currentAction = (com.galnovio.hvFrame.net.Response) callbackStack
						.pop();
				if (currentAction.isBackStep()
						|| callbackStack.size() <= 0) {
					break;
				}

			} while (true);
		}

		// If the stack is empty, or the navigator throws ListenerException while showing the new
		// top page, the activity is finished.
		if (callbackStack.size() > 0) {
			try {
				rootNavigator.onPrepare(currentPage());
				rootNavigator.onSuccess(currentPage());
			} catch (com.galnovio.hvFrame.exception.ListenerException e) {
				activity.finish();
			}
		} else {
			activity.finish();
		}
	}
}

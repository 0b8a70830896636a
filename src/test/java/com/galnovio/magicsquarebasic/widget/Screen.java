package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.AppRun;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the screen of the content tests: find a text, tap it, tap the title's right button. */
final class Screen {
    private Screen() {
    }

    /** Taps the shown text (a home cell, a menu item, a list row) through its clickable parent. */
    static void tapText(AppRun app, String text) {
        View v = find(app.activity().getWindow().getDecorView(), text);
        while (v != null && !v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        if (v.getParent() instanceof AdapterView) {
            // a row of a list
            AdapterView list = (AdapterView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            AppRun.settle();
        } else {
            app.tap(v);
        }
    }

    /** Logs the demo member in from the home page's "Member" item. */
    static void logIn(AppRun app) {
        tapText(app, "Member");
        tapText(app, "Log in");
        View login = app.widget("MemberLogin").getContainer();
        ((EditText) login.findViewById(hvApp.getInstance().getIdRes("wl_userid"))).setText("demo@example.com");
        ((EditText) login.findViewById(hvApp.getInstance().getIdRes("wl_passwd"))).setText("demo123");
        app.tap(login.findViewById(hvApp.getInstance().getIdRes("wl_login")));
    }

    /** A finger put down on the view and lifted again (for views that read touches, not clicks). */
    static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        AppRun.settle();
    }

    static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The pictures shown under the view (ImageViews that have an image). */
    static int pictures(View v) {
        int n = v.isShown() && v instanceof ImageView && ((ImageView) v).getDrawable() != null ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += pictures(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    /** The colour at the centre of each picture shown under the view (ImageViews with a bitmap), in layout order. */
    static List<Integer> colours(View v) {
        List<Integer> colours = new ArrayList<Integer>();
        if (v.isShown() && v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            colours.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                colours.addAll(colours(((ViewGroup) v).getChildAt(i)));
            }
        }
        return colours;
    }

    static String base(AppRun app) {
        return "http://127.0.0.1:" + app.server().getPort();
    }

    /** The first button the page put on the right of its title bar. */
    static View titleButton(AppRun app) {
        WidgetBase title = app.widget("Title");
        View v = title.getContainer().findViewById(hvApp.getInstance().getIdRes("ll_right"));
        while (!v.isClickable()) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v;
    }
}

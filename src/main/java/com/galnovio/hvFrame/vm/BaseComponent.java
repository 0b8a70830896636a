/*
 * Abstract base for renderable components. init stores the activity and the parameter map, and the
 * typed getters read values from that map through FileUtils helpers, using the given default where
 * one is passed. Subclasses implement render, and the container is attached separately through
 * setContainer.
 */
package com.galnovio.hvFrame.vm;

import android.app.Activity;

import com.galnovio.hvFrame.device.FileUtils;

import java.util.Map;

public abstract class BaseComponent implements StringFilter {
	private Map params;
	private Activity activity;
	private WidgetBase container;
	
	public final int getIntParam(final String key, final int defaultVal) {
        return FileUtils.getIntFromMap(this.params, key, defaultVal);
    }
	
	public final WidgetBase getContainer() {
        return this.container;
    }
	
	public final String getStringParam(final String key, final String defaultVal) {
        return FileUtils.getStringFromMap(this.params, key, defaultVal);
    }
	
	/**
	 * Must run before any getter, since every getter reads the params stored here; an override
	 * that skips this call leaves activity and params unset.
	 */
	public void init(final Activity activity, final Map params) {
        this.activity = activity;
        this.params = params;
	}
	
    public final void setContainer(final WidgetBase container) {
        this.container = container;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final Map getMapParam(final String key) {
        return FileUtils.getMapFromMap(this.params, key);
    }

    public final float getFloatParam(final String key) {
        return FileUtils.getFloatFromMap(this.params, key);
    }
    
    public final Map getParams() {
        return this.params;
    }

	public abstract void render();
	
}

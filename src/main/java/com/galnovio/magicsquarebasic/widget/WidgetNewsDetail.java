/*
 * Shows one news item in the detail view of its parent list widget. onLoad parses the JsParam
 * attribute as JSON for the record's seq and its plugin and native config. It then loads that
 * record from a news_det store in the database named by dbname. It posts a background-colour task,
 * a background-image task, or a reset when neither is configured. onStart reloads only when
 * JsParam parsed, and destroyHelpers also clears the detail content.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.magicsquarebasic.widgetObject.NewsItem;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetNewsDetail extends WidgetNewsList {
    private JSONObject jsParams;
    ParamConfig pluginData;
    private int seq;

    @Override
    public final void destroyHelpers() {
        super.destroyHelpers();
        clearDetailContent();
    }

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();
        getAttributes().put("JsParam", element.getAttribute("JsParam"));
    }

    @Override
    public final void onLoad() {
        createDetailView();
        getContainer().addView(getDetailView());
        Logger.error(getClass(), " init ");

        try {
            // If JsParam is not valid JSON, jsParams stays null, and both onLoad and onStart stop
            // early. If only "seq" is missing, jsParams is set but seq stays 0.
            jsParams = new JSONObject(getAttr("JsParam"));
            seq = jsParams.getInt("seq");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsParams == null) {
            return;
        }

        try {
            pluginData = new ParamConfig(jsParams.getString("plugin"),
                    jsParams.getString("native"));
            newsStore = new NewsItem(pluginData.getString("dbname", ""),
                    "news_det");
            newsStore = newsStore.loadById(seq);

            // When both bgcolor and bgimg are set, both tasks are posted. The reset is posted only
            // when neither is set.
            boolean bg_color = false;
            boolean bg_img = false;

            if (!TextUtils.isEmpty(pluginData.getString("bgcolor", ""))) {
                activity.runOnUiThread(new ApplyNewsDetailBgColorTask(this));
                bg_color = true;
            }

            if (!TextUtils.isEmpty(pluginData.getString("bgimg", ""))) {
                activity.runOnUiThread(new LoadNewsDetailBgImageTask(this));
                bg_img = true;
            }

            if (!bg_img && !bg_color) {
                activity.runOnUiThread(new ResetNewsDetailBgTask(this));
            }

            // Sharing defaults to 0 when is_share is absent.
            shareEnabled = pluginData.getInt("is_share", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        if (jsParams == null) {
            return;
        }
        activity.runOnUiThread(new ReloadNewsDetailTask(this));
    }
}

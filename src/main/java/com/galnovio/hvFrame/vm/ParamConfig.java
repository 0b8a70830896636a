/*
 * Loads a plugin's named parameter set stored as JSON and exposes it as a nested map of strings,
 * maps and lists. The two-argument constructor reads the text from a bundled asset when the
 * Debug/localConfig setting is "1", otherwise from the param_det row for the current entity id,
 * plugin and name. A JSON object fills both json and values, while a top-level JSON array fills
 * only arrayValues. Every typed getter reads values, so after an array load or a parse failure
 * they all look up an empty map.
 */
package com.galnovio.hvFrame.vm;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParamConfig {
    /**
     * Starts empty so the getters and put work even when nothing could be parsed; replaced by the
     * converted top-level object.
     */
    private Map values = new HashMap();
    /**
     * Filled only when the content is a top-level JSON array rather than an object.
     */
    private List arrayValues = new ArrayList();
    private String paramName;
    private String pluginName;
    private JSONObject json;

    /**
     * Parses ready JSON text; on malformed input the error is printed, values stays empty and json
     * stays null, so toJsonString returns "".
     */
    public ParamConfig(String jsonContent) {
        try {
            this.json = new JSONObject(jsonContent);
            this.values = toMap(this.json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ParamConfig(String pluginName, String paramName) {
        this.paramName = paramName;
        this.pluginName = pluginName;
        EntitySyncManager sqliteDB = hvApp.getInstance().getDefaultDb();
        String jsonContent = "";
        // In local config debug mode the parameters come from the bundled assets instead of the database
        if ("1".equalsIgnoreCase(ConfigManager.getInstance().getConfig("Debug", "localConfig"))) {
            // The byte-tagged private constructor only stores the two names, so readAssetParam can
            // run without a second database or asset load.
            jsonContent = new ParamConfig(pluginName, paramName, (byte) 0).readAssetParam();
        } else {
            // The entity id is concatenated into the SQL while plugin and name are bound as
            // arguments; only the first matching row is read.
            String selectSql = "select param_content from param_det where id=" + sqliteDB.entityId + " and param_plugin=? and param_name=?";
            Cursor query = hvApp.getInstance().getSqliteDb().rawQuery(selectSql, new String[]{String.valueOf(pluginName), String.valueOf(paramName)});
            if (query != null) {
                if (query.moveToFirst()) {
                    jsonContent = query.getString(query.getColumnIndex("param_content"));
                }
                query.close();
            }
        }
        // Covers both a missing row and a failed asset read, which yields null; object parsing is
        // tried first and array parsing only if that throws.
        if (!TextUtils.isEmpty(jsonContent)) {
            try {
                this.json = new JSONObject(jsonContent);
                this.values = toMap(this.json);
            } catch (JSONException e) {
                try {
                    this.arrayValues = toList(new JSONArray(jsonContent));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private ParamConfig(String pluginName, String paramName, byte b) {
        this.paramName = paramName;
        this.pluginName = pluginName;
    }

    /**
     * For each element tries, in order, nested array, object and string; nested arrays are stored
     * as raw JSONArray objects, while Android's getString coerces numbers and booleans to text, so
     * scalars end up as strings.
     */
    private List toList(JSONArray jSONArray) {
        List list = new ArrayList();
        for (int i = 0; i < jSONArray.length(); i++) {
            try {
                list.add(jSONArray.getJSONArray(i));
            } catch (JSONException e) {
                try {
                    list.add(toMap(jSONArray.getJSONObject(i)));
                } catch (JSONException e2) {
                    try {
                        list.add(jSONArray.getString(i));
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    /**
     * Per key the same order applies: arrays become lists via toList, objects become nested maps
     * and anything else its string form, e.g. {"zoom":12,"tabs":["a"]} gives zoom -> "12" and tabs
     * -> ["a"].
     */
    private Map toMap(JSONObject json) {
        Map values = new HashMap();
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String string = (String) keys.next();
            try {
                values.put(string, toList(json.getJSONArray(string)));
            } catch (JSONException e) {
                try {
                    values.put(string, toMap(json.getJSONObject(string)));
                } catch (JSONException e2) {
                    try {
                        values.put(string, json.getString(string));
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        return values;
    }

    /**
     * Reads plugin/<plugin>/native/<param>/param.json one byte at a time and decodes it with the
     * platform default charset; returns null when the asset cannot be opened or read, and the
     * finally block closes the stream either way.
     */
    private String readAssetParam() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = hvApp.getInstance().getAssets().open("plugin/" + this.pluginName + "/native/" + this.paramName + "/param.json");
            while (true) {
                int read = inputStream.read();
                if (read == -1) {
                    break;
                }
                bout.write(read);
            }
            return bout.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
    }

    public final int getInt(String key, int defaultValue) {
        return FileUtils.getIntFromMap(this.values, key, defaultValue);
    }

    /**
     * Gives "" when no object was parsed, including when the content was an array.
     */
    public final String toJsonString() {
        if (this.json != null) {
            return this.json.toString();
        }
        return "";
    }

    public final String getString(String key, String defaultValue) {
        return FileUtils.getStringFromMap(this.values, key, defaultValue);
    }

    /**
     * Changes only values; json and toJsonString do not reflect entries added here.
     */
    public final void put(String key, Object value) {
        this.values.put(key, value);
    }

    public final boolean contains(String key) {
        return this.values.containsKey(key);
    }

    public final List getList(String key) {
        return FileUtils.getListFromMap(this.values, key);
    }

    public final JSONObject getJson() {
        return this.json;
    }

    /**
     * Returns the live map, so changes made by a caller are seen by every getter.
     */
    public final Map getValues() {
        return this.values;
    }

    public final Map getMap(String key) {
        return FileUtils.getMapFromMap(this.values, key);
    }

    public final float getFloat(String key) {
        return FileUtils.getFloatFromMap(this.values, key);
    }

    /**
     * 0 when the key is missing or not a number; used for coordinates, which need double precision.
     */
    public final double getDouble(String key) {
        try {
            // toMap stores numbers as strings, so a JSON value such as 31.2304 arrives here as
            // "31.2304" and is parsed back to the double.
            return Double.parseDouble(getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

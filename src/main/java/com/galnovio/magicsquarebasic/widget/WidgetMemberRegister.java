/*
 * Builds, checks and submits a member registration form described by configuration. onLoad reads
 * the Member plugin config and turns its field list into a name-keyed map. hasContainer then lays
 * out one row per field, except photo, in a scrolling column: a spinner for select, a radio group
 * for radio and a text box otherwise, followed by a submit button. Each input view is stored in
 * fieldViews under its field name, and checkFields later reads the views back by the same
 * field_type rule into fieldValues. submit, hideProgress, showError and showMessage post their
 * screen work to the UI thread, and the listeners and tasks they create are given this widget.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Form state lives in package-private fields, and the static methods take the widget as an
 * argument and read or fill those fields directly.
 */
public class WidgetMemberRegister extends WidgetBase {
    ProgressDialog progressDialog;
    /**
     * Maps each field name to the input view built for it: an EditText, a RadioGroup or a Spinner,
     * chosen by field_type. checkFields casts by the same rule, so the two must stay in step.
     */
    Map fieldViews = new HashMap();
    String url;
    /**
     * Maps field name to field map from toFieldMap, in config order; select and radio fields hold
     * a label-to-key map under field_value.
     */
    Map fields;
    /**
     * Filled by checkFields with one value per field name, including the empty values of fields
     * that failed the check.
     */
    Map fieldValues = new HashMap();
    /**
     * Rows are built and checked in this order, which is the config order with photo left out.
     */
    List fieldNames = new ArrayList();
    private LayoutParams labelLayoutParams;
    private LayoutParams inputLayoutParams;
    private ScrollView scrollView;
    private LinearLayout formLayout;
    /**
     * The top, middle and bottom params are each one object shared by every row in that position;
     * the single-field case changes topLayoutParams.bottomMargin in place.
     */
    private LayoutParams topLayoutParams;
    private LayoutParams middleLayoutParams;
    private LayoutParams bottomLayoutParams;
    /**
     * Read from uid_type in onLoad, and stays 0 when the config omits it.
     */
    private int uidType = 0;

    /**
     * Needs onLoad to have filled fieldNames, fields and the layout params first. The loop index i
     * counts every field, whatever its type, so all three row builders agree on which row is
     * first, middle or last.
     */
    private void hasContainer() {
        RelativeLayout.LayoutParams wl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(Color.WHITE);
        formLayout = new LinearLayout(activity);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(formLayout);
        getContainer().addView(scrollView, wl);
        int size = fieldNames.size();
        int i = 0;
        for (i = 0; i < size; i++) {
            Logger.info(getClass(), "add field " + i + " " + fieldNames.get(i));
            Map field = (Map) fields.get(fieldNames.get(i));
            // field_type chooses the row builder; any type other than select or radio gets a text
            // row.
            String fieldTypeValue = field.get("field_type").toString();
            if (fieldTypeValue.equals("select")) {
                addSelectField(field, i);
            } else if (fieldTypeValue.equals("radio")) {
                addRadioField(field, i);
            } else {
                LinearLayout fieldLayout = new LinearLayout(activity);
                fieldLayout.setGravity(Gravity.CENTER_VERTICAL);
                formLayout.addView(fieldLayout);

                TextView label = new TextView(activity);
                fieldLayout.addView(label, labelLayoutParams);
                label.setText(field.get("field_label").toString() + ":");
                label.setTextColor(Color.BLACK);
                label.setTextSize(20);

                EditText editText = new EditText(activity);
                // Registered under the field name so checkFields can read the typed text back.
                fieldViews.put(fieldNames.get(i), editText);
                fieldLayout.addView(editText, inputLayoutParams);
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setSingleLine(true);
                editText.setHint(field.get("field_placeholder").toString());
                String type = field.get("field_type").toString();
                Logger.info(getClass(), "type " + type);
                if (type.equals("securetext")) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else if (type.equals("date")) {
                    Logger.error(getClass(), "date");
//                  进行生日控件的处理
                    editText.setTag(i);
                    editText.setCursorVisible(false);//点击时也没有光标出现。
                    editText.setFocusable(false);    //就不会弹出虚拟键盘。
                    editText.setOnClickListener(new BirthdayClickListener(this));
                } else if (type.equals("phone")) {
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                } else if (type.equals("email")) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else if (type.equals("number")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
//                对布局框进行圆角背景
                if (i == 0) {//top
                    if (fieldNames.size() == 1) {
                        topLayoutParams.bottomMargin = 10;
                        fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
                    } else {
                        fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_top_corner"));
                    }
                    fieldLayout.setLayoutParams(topLayoutParams);
                } else if (i == fieldNames.size() - 1) {//bottom
                    fieldLayout.setLayoutParams(bottomLayoutParams);
                    fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_bottom_corner"));
                } else {//middle
                    fieldLayout.setLayoutParams(middleLayoutParams);
                    fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_mid_corner"));
                }
            }
        }

        // The button sits in its own rounded box after all field rows; a click hands the widget to
        // RegisterSubmitClickListener.
        LayoutParams buLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buLayoutParams.leftMargin = 10;
        buLayoutParams.rightMargin = 10;
        LinearLayout buLayout = new LinearLayout(activity);
        buLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
        buLayout.setGravity(Gravity.CENTER);
        Button submitBt = new Button(activity);
        submitBt.setText(hvApp.getInstance().getStringRes("member_register"));
        submitBt.setTextSize(20);
        submitBt.setBackgroundColor(Color.TRANSPARENT);
        buLayout.addView(submitBt, buLayoutParams);
        formLayout.addView(buLayout, buLayoutParams);
        submitBt.setOnClickListener(new RegisterSubmitClickListener(this));
    }

    /**
     * Adds one button per label in the option map's key order and checks none of them, so
     * checkFields reports the field as missing until the user picks one.
     */
    private void addRadioField(Map field, int i) {
        LinearLayout fieldLayout = new LinearLayout(activity);
        fieldLayout.setGravity(Gravity.CENTER_VERTICAL);
        formLayout.addView(fieldLayout);

        TextView label = new TextView(activity);
        fieldLayout.addView(label, labelLayoutParams);
        label.setText(field.get("field_label").toString() + ":");
        label.setTextColor(Color.BLACK);
        label.setTextSize(20);

        RadioGroup sexRadio = new RadioGroup(activity);
        sexRadio.setOrientation(LinearLayout.HORIZONTAL);
        fieldLayout.addView(sexRadio, inputLayoutParams);
        fieldViews.put(fieldNames.get(i), sexRadio);

        // field_value maps label to key; only the labels are shown, and checkFields maps the
        // checked label back to its key.
        Map radioValue = (Map) field.get("field_value");
        Set radioSet = radioValue.keySet();
        for (Object key : radioSet) {
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setText((String) key);
            radioButton.setTextColor(Color.BLACK);
            sexRadio.addView(radioButton);
        }
        // Uses the same position-based corner rule as the text rows in hasContainer.
        if (i == 0) {//top
            if (fieldNames.size() == 1) {
                topLayoutParams.bottomMargin = 10;
                fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
            } else {
                fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_top_corner"));
            }
            fieldLayout.setLayoutParams(topLayoutParams);
        } else if (i == fieldNames.size() - 1) {//bottom
            fieldLayout.setLayoutParams(bottomLayoutParams);
            fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_bottom_corner"));
        } else {//middle
            fieldLayout.setLayoutParams(middleLayoutParams);
            fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_mid_corner"));
        }
    }

    // Reads every field into fieldValues; shows one alert listing all missing or invalid fields
    static boolean checkFields(WidgetMemberRegister register) {
        // Returns true only when no entry was added to error. Otherwise it shows the alert and
        // returns false, while fieldValues still holds everything that was read.
        boolean valid = false;
        String error = "";
        int size = register.fieldNames.size();
        for (int i = 0; i < size; i++) {
            String fieldName = (String) register.fieldNames.get(i);
            Map field = (Map) register.fields.get(fieldName);
            String fieldType = field.get("field_type").toString();
            if (fieldType.equals("radio")) {
                Map optionValue = (Map) field.get("field_value");
                RadioGroup radio = (RadioGroup) register.fieldViews.get(fieldName);
                String value = "";
                // The value is the key mapped from the checked button's label. With nothing
                // checked it stays empty, and the field is reported as missing.
                for (int j = 0; j < radio.getChildCount(); j++) {
                    RadioButton radioButton = (RadioButton) radio.getChildAt(j);
                    if (radioButton.isChecked()) {
                        value = optionValue.get(radioButton.getText()).toString();
                        break;
                    }
                }
                if (TextUtils.isEmpty(value)) {
                    error = error + hvApp.getInstance().getStringRes("member_must").toString() + fieldName + "!\n\r";
                }
                register.fieldValues.put(fieldName, value);
            } else if (fieldType.equals("select")) {
                Map optionValue = (Map) field.get("field_value");
                // Keys are listed in the option map's order, which is the order addSelectField
                // gave the adapter, and ArrayAdapter returns the position as the item id. For
                // example, with {Male: m, Female: f} and Female selected, the id is 1, keys[1] is
                // Female and the value is f.
                List keys = new ArrayList();
                for (Object key : optionValue.keySet()) {
                    keys.add((String) key);
                }
                Spinner spinner = (Spinner) register.fieldViews.get(fieldName);
                String value = optionValue.get(keys.get((int) spinner.getSelectedItemId())).toString();
                if (TextUtils.isEmpty(value)) {
                    error = error + hvApp.getInstance().getStringRes("member_must").toString() + fieldName + "!\n\r";
                }
                register.fieldValues.put(fieldName, value);
            } else {
                String value = ((EditText) register.fieldViews.get(fieldName)).getText().toString();
                if (TextUtils.isEmpty(value)) {
                    error = error + hvApp.getInstance().getStringRes("member_must").toString() + fieldName + "!\n\r";
                }
                if (fieldType.equals("email")
                        && !Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(value).matches()) {
                    error = error + hvApp.getInstance().getStringRes("member_email_format_error").toString() + "\n\r";
                }
                register.fieldValues.put(fieldName, value);
            }
        }
        // For example, with fields name and phone both empty, error is the member_must string plus
        // "name!\n\r", then the member_must string plus "phone!\n\r", and the alert text ends at
        // "phone!".
        if (!TextUtils.isEmpty(error)) {
            // Trims the last two characters, which are the "\n\r" left after each
            // entry.
            register.showError(error.substring(0, error.length() - 2));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Without a network connection, only the web_error alert appears. Otherwise the loading
     * indicator is handed to the UI thread before the request starts on its own thread, so the
     * request does not run on the UI thread.
     */
    static void submit(WidgetMemberRegister register) {
        if (!DeviceUtils.isNetworkConnected()) {
            register.showError(hvApp.getInstance().getStringRes("web_error").toString());
        } else {
            register.activity.runOnUiThread(new ShowRegisterLoading(register));
            new Thread(new RegisterRequestTask(register)).start();
        }
    }

    /**
     * Spinner items are the option labels in key order, and that order must match the key list
     * checkFields builds to turn the selected position back into a key.
     */
    private void addSelectField(Map field, int i) {
        LinearLayout fieldLayout = new LinearLayout(activity);
        fieldLayout.setGravity(Gravity.CENTER_VERTICAL);
        formLayout.addView(fieldLayout);

        TextView label = new TextView(activity);
        fieldLayout.addView(label, labelLayoutParams);
        label.setText(field.get("field_label").toString() + ":");
        label.setTextColor(Color.BLACK);
        label.setTextSize(20);

        List selectList = new ArrayList();
        Map selectValue = (Map) field.get("field_value");
        Set selectSet = selectValue.keySet();
        for (Object key : selectSet) {
            selectList.add((String) key);
        }
        LayoutParams sexLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sexLayoutParams.topMargin = 10;
        sexLayoutParams.leftMargin = 0;
        sexLayoutParams.rightMargin = 10;
        sexLayoutParams.bottomMargin = 10;
        final Spinner sexspinner = new Spinner(activity);
        ArrayAdapter<String> selectAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, selectList);
        sexspinner.setAdapter(selectAdapter);
        fieldLayout.addView(sexspinner, sexLayoutParams);
        fieldViews.put(fieldNames.get(i), sexspinner);
        // Uses the same position-based corner rule as the text rows in hasContainer.
        if (i == 0) {//top
            if (fieldNames.size() == 1) {
                topLayoutParams.bottomMargin = 10;
                fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
            } else {
                fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_top_corner"));
            }
            fieldLayout.setLayoutParams(topLayoutParams);
        } else if (i == fieldNames.size() - 1) {//bottom
            fieldLayout.setLayoutParams(bottomLayoutParams);
            fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_bottom_corner"));
        } else {//middle
            fieldLayout.setLayoutParams(middleLayoutParams);
            fieldLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_mid_corner"));
        }
    }

    static void hideProgress(WidgetMemberRegister register) {
        // Posts the dismissal to the UI thread, so it can be called from the request thread.
        register.activity.runOnUiThread(new DismissRegisterLoading(register));
    }

    // First six characters of the hash of the given text
    static String shortHash(String s) {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently where
        // the defaults differ; the hex result must be at least six characters long, or substring
        // throws.
        return FileUtils.md5Hex(s.getBytes()).substring(0, 6);
    }

    /**
     * The member param lists its fields as WidgetMemberLogin and WidgetMemProfile read them, each
     * field_value a list of one-entry {key: label} maps. This form (and WidgetMemberUpdate) keys the
     * fields by field_name in list order, and each field_value by label, giving the key to submit.
     */
    static Map toFieldMap(List list) {
        // LinkedHashMap keeps the config order of fields, which becomes the row order on screen.
        Map map = new LinkedHashMap();
        for (Object item : list) {
            // Each field is copied before field_value is replaced, so the maps in the source list
            // are left unchanged.
            Map field = new HashMap((Map) item);
            if (field.get("field_value") instanceof List) {
                Map options = new LinkedHashMap();
                for (Object option : (List) field.get("field_value")) {
                    // Only the first entry of each option map is used, and an empty option map
                    // makes next() throw. For example, [{m: Male}, {f: Female}] becomes {Male: m,
                    // Female: f}, and a repeated label keeps the later key.
                    Map.Entry entry = (Map.Entry) ((Map) option).entrySet().iterator().next();
                    options.put(entry.getValue(), entry.getKey());
                }
                field.put("field_value", options);
            }
            // A repeated field_name replaces the earlier field but keeps the first one's position.
            map.put(field.get("field_name"), field);
        }
        return map;
    }

    final void showError(final String msg) {
        // Posting to the UI thread lets both checkFields and background work raise an alert.
        activity.runOnUiThread(new ShowRegisterAlert(this, msg));
    }

    /**
     * Does nothing; all setup happens in onLoad.
     */
    @Override
    public final void onStart() {

    }

    public final void showMessage(String msg) {
        // Toast counterpart of showError, also posted to the UI thread.
        activity.runOnUiThread(new ShowRegisterToast(this, msg));
    }

    @Override
    public final void onLoad() {
        ConfigManager cfg = ConfigManager.getInstance();

        // The config comes from the Member section's plugin entry, parsed under the member key;
        // url defaults to empty, and uidType keeps its current value if uid_type is absent.
        String memberConfig = cfg.getConfig("Member", "plugin");
        ParamConfig param = new ParamConfig(memberConfig, "member");
        url = param.getString("url", "");
        uidType = param.getInt("uid_type", uidType);
        fields = toFieldMap(param.getList("fields"));
        if (!TextUtils.isEmpty(fields.toString())) {
            Set set = fields.keySet();
            // photo is left out of fieldNames, so it gets no row, no check and no entry in
            // fieldValues.
            for (Object key : set) {
                if (!key.equals("photo"))
                    fieldNames.add(key);
            }
            // Top rows get a top margin of 10, bottom rows a bottom margin of 10 and middle rows
            // none, so stacked rows touch and form one block with side margins of 10.
            topLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            topLayoutParams.topMargin = 10;
            topLayoutParams.leftMargin = 10;
            topLayoutParams.rightMargin = 10;
            topLayoutParams.bottomMargin = 0;

            middleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            middleLayoutParams.topMargin = 0;
            middleLayoutParams.leftMargin = 10;
            middleLayoutParams.rightMargin = 10;
            middleLayoutParams.bottomMargin = 0;

            bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            bottomLayoutParams.topMargin = 0;
            bottomLayoutParams.leftMargin = 10;
            bottomLayoutParams.rightMargin = 10;
            bottomLayoutParams.bottomMargin = 10;

            // Labels wrap their text, and inputs fill the rest of the row with no left margin,
            // placing them right after the label.
            labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelLayoutParams.topMargin = 10;
            labelLayoutParams.leftMargin = 10;
            labelLayoutParams.rightMargin = 10;
            labelLayoutParams.bottomMargin = 10;

            inputLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            inputLayoutParams.topMargin = 10;
            inputLayoutParams.leftMargin = 0;
            inputLayoutParams.rightMargin = 10;
            inputLayoutParams.bottomMargin = 10;
        }
        // Runs after the layout params are set, because every row uses them.
        hasContainer();
    }
}

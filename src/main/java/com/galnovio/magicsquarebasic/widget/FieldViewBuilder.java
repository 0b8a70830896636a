/*
 * Builds the input box for one configured member field and adds its row, a label plus the box, to
 * the login widget's fieldsContainer. The field_type value picks the behaviour: masked text, a
 * non-typing date or select box, or a number, phone or email keyboard. Other types keep a plain
 * single-line box. The box is stored in fieldViews under the field name at the same index, so
 * later code finds it by name.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.logging.Logger;

import java.util.Map;

final class FieldViewBuilder implements Runnable {
	final WidgetMemberLogin login;
	private final int index;
	private final Map fieldMap; 
	private final LinearLayout layout;
	private final TextView labelView;
	private final LinearLayout.LayoutParams params;
	@Override
	public final void run() {
		EditText valueEditText = new EditText(login.activity);
		login.fieldViews.put((String) login.fieldNames.get(index), valueEditText);
		valueEditText.setBackgroundColor(0);
		valueEditText.setSingleLine(true);
		// fieldMap must hold field_placeholder and field_type; a missing key makes toString throw.
		valueEditText.setHint(fieldMap.get("field_placeholder").toString());
		valueEditText.setMinWidth(150);
		String fieldType = fieldMap.get("field_type").toString();
		Logger.info(getClass(), "type " + fieldType);
		if (fieldType.equals("securetext")) {
			valueEditText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else if (fieldType.equals("date")) {
			// Date boxes are tagged with their Integer index and select boxes with their field
			// name, so code reading the tag must expect the matching type. Neither box takes focus
			// or shows a cursor, so typing is blocked.
			valueEditText.setTag(Integer.valueOf(index));
			valueEditText.setCursorVisible(false);
			valueEditText.setFocusable(false);
			WidgetMemberLogin.attachPickListener(login, valueEditText);
		} else if (fieldType.equals("select")) {
			valueEditText.setTag(login.fieldNames.get(index));
			valueEditText.setCursorVisible(false);
			valueEditText.setFocusable(false);
			WidgetMemberLogin.attachSelectListener(login, valueEditText);
		} else if (fieldType.equals("phone")) {
			valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_CLASS_PHONE);
		} else if (fieldType.equals("email")) {
			valueEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (fieldType.equals("number")) {
			valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// The row goes into the container before its children are added. The label uses the
		// widget's buttonParams and the box uses the params given to the constructor.
		login.fieldsContainer.addView(layout, login.fieldParams);
		layout.addView(labelView, login.buttonParams);
		layout.addView(valueEditText, params);
	}

	FieldViewBuilder(WidgetMemberLogin widget, int i, Map m,
			LinearLayout ll, TextView tv, LinearLayout.LayoutParams lp) {
		this.login = widget;
		this.index = i;
		this.fieldMap = m;
		this.layout = ll;
		this.labelView = tv;
		this.params = lp;
	}
}

/*
 * Builds and submits a form for editing the signed-in member's profile. onLoad reads the "Member"
 * plugin config into a field map and an ordered name list (leaving out passwd and userid), loads
 * the saved member record, and sets up shared row layouts. buildForm then adds one row per field
 * to a white scroll view and records each input view by field name. checkInput copies those inputs
 * back into memberData, and submitUpdate starts a background SubmitUpdateTask. Dialogs and toasts
 * from any thread are posted to the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WidgetMemberUpdate extends WidgetBase implements MessageCallback{
	/**
	 * Field name to config map; the code reads field_type, field_label, field_placeholder and
	 * field_value from each entry.
	 */
	Map fields;
	ProgressDialog progressDialog;
	/**
	 * Names in the key order of fields. A name's index decides whether its row gets the top,
	 * middle or bottom rounded background.
	 */
	List fieldNames;
	/**
	 * Field name to EditText, RadioGroup or Spinner. Photo fields get no entry here, so checkInput
	 * must skip them.
	 */
	Map inputViews;
	private ScrollView scrollView;
	private LinearLayout container5;
	/**
	 * These LayoutParams are shared by every row of the same position, so changing one (such as
	 * topParams.bottomMargin) affects all rows using it.
	 */
	private LayoutParams topParams;
	private LayoutParams middleParams;
	private LayoutParams bottomParams;
	private LayoutParams titleParams;
	private LayoutParams inputParams;
	/**
	 * Starts at 0 and is replaced by the config's "uid_type" in onLoad.
	 */
	private int uidType;
	SharedPreferences prefs;
	String loginInfo;
	/**
	 * Parsed from the "meminfo" preference. It supplies the prefilled values and receives the
	 * edited values in checkInput.
	 */
	ParamConfig memberData;
	String url;
	String pendingText;
	
	public WidgetMemberUpdate() {		
		uidType = 0;
		fieldNames=new ArrayList();
		inputViews=new HashMap();
	}
	private void buildForm(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		scrollView = new ScrollView(activity);		
		scrollView.setBackgroundColor(Color.WHITE);
		container5 = new LinearLayout(activity);
		container5.setOrientation(1);
		scrollView.addView(container5);
		getContainer().addView(scrollView, params);
		int size = fieldNames.size();
		int i=0;
		while(true){
			if(i>=size){
				break;
			}			
			Logger.info(getClass(), "add field "+i+" "+fieldNames.get(i));
			Map fieldConfig=(Map) fields.get(fieldNames.get(i));
			String type=fieldConfig.get("field_type").toString();
			// select and radio rows are built by helpers. Photo rows are built inline and store no
			// input view. Any other type becomes an EditText row.
			if(type.equals("select")){
				buildSelectField(fieldConfig, i);
			}else if(type.equals("radio")){
				buildRadioField(fieldConfig, i);
			}else if(type.equals("photo")){
				String pauser_photo=memberData.getString((String) fieldNames.get(i), "");
				LinearLayout photo_bar = new LinearLayout(activity);
				photo_bar.setGravity(Gravity.CENTER_VERTICAL);
				container5.addView(photo_bar);
				TextView view = new TextView(activity);
				photo_bar.addView(view, titleParams);
				view.setText(fieldConfig.get("field_label").toString()+":");
				view.setTextColor(Color.BLACK);
				view.setTextSize(20);
				LinearLayout linear=new LinearLayout(activity);
				linear.setOrientation(LinearLayout.VERTICAL);
				LayoutParams params1 = new LayoutParams(200, 300);
				ImageView photo=new ImageView(activity);
				linear.addView(photo, params1);
			
				Button imageBtn = new Button(activity);
				imageBtn.setText("shezhitoux");
				linear.addView(imageBtn);
				photo_bar.addView(linear);
				// msg has what 101 and carries the ImageView, which is what handleMessage's case
				// 101 expects. loadPhoto gets this widget as its callback.
				if(!TextUtils.isEmpty(pauser_photo)){
					Message msg=new Message();
					msg.what=101;
					msg.obj=photo;
					photo.setImageBitmap(getHelper("member").loadPhoto(getDataPath(),pauser_photo, this, msg,-1,200,300));
				}else{
					photo.setImageBitmap(null);						
				}	
				imageBtn.setOnClickListener(new UpdateNoopClick(this));
				
			}else{
				String fieldValue=memberData.getString((String) fieldNames.get(i), "");
				LinearLayout row = new LinearLayout(activity);			
				row.setGravity(Gravity.CENTER_VERTICAL);
				container5.addView(row);
				TextView view = new TextView(activity);
				row.addView(view, titleParams);
				view.setText(fieldConfig.get("field_label").toString()+":");
				view.setTextColor(Color.BLACK);
				view.setTextSize(20);
				EditText et = new EditText(activity);	
				inputViews.put(fieldNames.get(i), et);
				row.addView(et, inputParams);						
				et.setText(fieldValue);
				// 0x00000000 is fully transparent ARGB, so the row's rounded background shows
				// through the input.
				et.setBackgroundColor(0x00000000);
				et.setSingleLine(true);
				et.setHint(fieldConfig.get("field_placeholder").toString());
				String fieldType=fieldConfig.get("field_type").toString();
				Logger.info(getClass(), "type "+fieldType);
				if(fieldType.equals("securetext")){
					et.setTransformationMethod(PasswordTransformationMethod.getInstance());	
				}else if(fieldType.equals("date")){
					// The tag records this field's index on the view. Making the field
					// non-focusable stops the keyboard from opening, so a tap only fires the click
					// listener.
					et.setTag(Integer.valueOf(i));					
					et.setCursorVisible(false);  
		            et.setFocusable(false);
					et.setOnClickListener(new BirthdayPickClick(this));	
				}else if(fieldType.equals("phone")){
					et.setInputType(InputType.TYPE_CLASS_PHONE);
				}else if(fieldType.equals("email")){
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				}else if(fieldType.equals("number")){
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				// Example with three fields: index 0 gets shape_top_corner with topParams, index 1
				// gets shape_mid_corner, and index 2 gets shape_bottom_corner with bottomParams. A
				// single field gets shape_corner, and the shared topParams gains a bottom margin
				// of 10.
				if(i==0){
					if(fieldNames.size()==1){
						topParams.bottomMargin=10;
						row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
					}else{
						row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_top_corner"));
					}			
					row.setLayoutParams(topParams);	
				}else if(i==fieldNames.size()-1){
					row.setLayoutParams(bottomParams);
					row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_bottom_corner"));
				}else{
					row.setLayoutParams(middleParams);
					row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_mid_corner"));
				}
			}				
			i++;
		}			
		// This one params1 instance is the layout for both the button inside its bar and the bar
		// inside container5.
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params1.leftMargin=10;
		params1.rightMargin=10;
		LinearLayout lineConfirmButton=new LinearLayout(activity);
		lineConfirmButton.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
		lineConfirmButton.setGravity(Gravity.CENTER);
		Button confirmButton = new Button(activity);
		confirmButton.setBackgroundColor(0x00000000);
		confirmButton.setText(hvApp.getInstance().getStringRes("member_update"));
		confirmButton.setTextSize(20);
		lineConfirmButton.addView(confirmButton, params1);
		container5.addView(lineConfirmButton, params1);		
		confirmButton.setOnClickListener(new UpdateConfirmClick(this));
	}
	
	/**
	 * field_value maps each visible label to its stored value. One RadioButton is made per label,
	 * and a button is checked when its label's value equals the saved value.
	 */
	private void buildRadioField(Map fieldConfig,int index){
		String fieldValue=memberData.getString((String) fieldNames.get(index), "");
		Logger.error(getClass(), "vs "+fieldValue);
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		container5.addView(row);
		TextView view = new TextView(activity);
		row.addView(view, titleParams);
		view.setText(fieldConfig.get("field_label").toString()+":");
		view.setTextColor(Color.BLACK);
		view.setTextSize(20);
		RadioGroup rgroup=new RadioGroup(activity);
		rgroup.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(rgroup, inputParams);
		inputViews.put(fieldNames.get(index), rgroup);
		Map items=(Map) fieldConfig.get("field_value");
		Iterator<String> it=items.keySet().iterator();
		while (it.hasNext()) {
			String label = it.next();
			RadioButton rbutton=new RadioButton(activity);
			rbutton.setText(label);
			rbutton.setTextColor(Color.BLACK);
			rgroup.addView(rbutton);
			if(fieldValue.equals(items.get(label).toString())){
				rbutton.setChecked(true);
			}
		}			
		if(index==0){
			if(fieldNames.size()==1){
				topParams.bottomMargin=10;
				row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
			}else{
				row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_top_corner"));
			}	
			row.setLayoutParams(topParams);	
		}else if(index==fieldNames.size()-1){
			row.setLayoutParams(bottomParams);
			row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_bottom_corner"));
		}else{
			row.setLayoutParams(middleParams);
			row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_mid_corner"));
		}
	}
	
	// Reads every input back into memberData; shows the collected errors and returns false if any field is invalid
	boolean checkInput(){
		// Each failure adds a line ending in "\n\r". Example: empty name and phone fields give
		// "<must>name!\n\r<must>phone!\n\r", and the substring cuts the last two characters before
		// the toast. memberData is updated even when validation fails.
		boolean valid=false;
		String errors="";
		int size=fieldNames.size();
		for(int i=0;i<size;i++){
			String name=(String) fieldNames.get(i);
			Map fieldConfig=(Map) fields.get(name);
			String type=fieldConfig.get("field_type").toString();
			if(type.equals("photo")){
				continue;
			}
			if(type.equals("radio")){
				Map items=(Map) fieldConfig.get("field_value");
				RadioGroup rgroup=(RadioGroup) inputViews.get(name);
				String value="";
				// The checked button's label is mapped back through field_value. If no button is
				// checked, the value stays empty and is reported as missing.
				for(int j=0;j<rgroup.getChildCount();j++){
					RadioButton rbutton=(RadioButton) rgroup.getChildAt(j);
					if(rbutton.isChecked()){
						value=items.get(rbutton.getText()).toString();
						break;
					}
				}
				if(TextUtils.isEmpty(value)){
					errors=errors+hvApp.getInstance().getStringRes("member_must").toString()+name+"!\n\r";
				}
				memberData.put(name, value);
				continue;
			}
			if(type.equals("select")){
				Map items=(Map) fieldConfig.get("field_value");
				// Rebuilds the label list in the same key order buildSelectField gave the adapter.
				// For an ArrayAdapter, the selected item id equals the position. Example: labels
				// [A,B,C] with position 1 gives items.get("B").
				List value_list=new ArrayList();
				Iterator<String> it=items.keySet().iterator();
				while (it.hasNext()) {
					value_list.add(it.next());
				}
				String value=items.get(value_list.get((int) ((Spinner) inputViews.get(name)).getSelectedItemId())).toString();
				if(TextUtils.isEmpty(value)){
					errors=errors+hvApp.getInstance().getStringRes("member_must").toString()+name+"!\n\r";
				}
				memberData.put(name, value);
				continue;
			}
			String value=((EditText) inputViews.get(name)).getText().toString();
			if(TextUtils.isEmpty(value)){
				errors=errors+hvApp.getInstance().getStringRes("member_must").toString()+name+"!\n\r";
			}
			// The pattern needs word characters (optionally joined by -, + or .), an @, and a
			// domain with at least one dot. An empty email is reported both as missing and as
			// badly formatted.
			if(type.equals("email")
					&& !Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(value).matches()){
				errors=errors+hvApp.getInstance().getStringRes("member_email_format_error").toString()+"\n\r";
			}
			memberData.put(name, value);
		}
		if(!TextUtils.isEmpty(errors)){
			showToast(errors.substring(0, errors.length()-2));
		}else{
			valid=true;
		}
		return valid;
	}
	
	void submitUpdate(){
		// With no network, only a toast is shown. Otherwise the loading dialog is posted before
		// the worker thread starts.
		if(!DeviceUtils.isNetworkConnected()){
			showToast(hvApp.getInstance().getStringRes("web_error").toString());
		}else{
			activity.runOnUiThread(new ShowUpdateLoading(this));
			new Thread(new SubmitUpdateTask(this)).start();
		}
	}
	
	private void buildSelectField(Map fieldConfig,int index){
		String fieldValue=memberData.getString((String) fieldNames.get(index), "");
		LinearLayout row = new LinearLayout(activity);			
		row.setGravity(Gravity.CENTER_VERTICAL);
		container5.addView(row);
		TextView view = new TextView(activity);
		row.addView(view, titleParams);
		view.setText(fieldConfig.get("field_label").toString()+":");
		view.setTextColor(Color.BLACK);
		view.setTextSize(20);
		List value_list=new ArrayList();
		// Stays -1 when no label's value matches, leaving the spinner on its first item. If
		// several values match, the last one wins because options is overwritten.
		int options=-1;
		Map items_data=((Map) fieldConfig.get("field_value"));		
		Iterator<String> it=items_data.keySet().iterator();
		while (it.hasNext()) {
			String item_name = it.next();			
			value_list.add(item_name);
			if(fieldValue.equals(items_data.get(item_name).toString())){
				options=value_list.size()-1;
			}
		}	
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.topMargin=10;
		params2.leftMargin=0;
		params2.rightMargin=10;
		params2.bottomMargin=10;
		Spinner spinner = new Spinner(activity);
		// The spinner lists the labels (map keys), not the stored values.
		spinner.setAdapter(new ArrayAdapter(activity,android.R.layout.simple_spinner_item,value_list));
		if(options!=-1){
			spinner.setSelection(options);
		}
		row.addView(spinner,params2);
		inputViews.put(fieldNames.get(index), spinner);
		if(index==0){
			if(fieldNames.size()==1){
				topParams.bottomMargin=10;
				row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
			}else{
				row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_top_corner"));
			}	
			row.setLayoutParams(topParams);	
		}else if(index==fieldNames.size()-1){
			row.setLayoutParams(bottomParams);
			row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_bottom_corner"));
		}else{
			row.setLayoutParams(middleParams);
			row.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_mid_corner"));
		}
	}
	
	static String shortHash(String s){
		// Takes the first six characters of FileUtils.md5Hex over the string's bytes in the
		// platform default charset.
		return FileUtils.md5Hex(s.getBytes()).substring(0, 6);
	}
	
	void dismissProgress(){
		// dismissProgress and showToast post to the UI thread, so the background submit thread can
		// call them.
		activity.runOnUiThread(new DismissUpdateLoading(this));
	}
	
	final void showToast(String message) {		
		activity.runOnUiThread(new ShowUpdateAlert(this, message));
	}
	
	/**
	 * Overwrites "meminfo", which onLoad reads to prefill the form, with memberData's map through
	 * MemberSession.
	 */
	void saveMemberInfo(){
		MemberSession.getInstance().setMemberInfo(new JSONObject(memberData.getValues()).toString());
	}
	
	@Override
	public final void handleMessage(Message message, Message message1)
	  {
		  // Case 101: the first message carries the target ImageView, and the second carries a
		  // file path. That file is decoded at screen size. If the file is missing, the trace is
		  // printed and the image is left unchanged. Other what values are ignored.
		  switch(message.what){
		  
		  case 101:
			  ImageView im=(ImageView) message.obj;
			  try
				{			    		  
					Bitmap bt=com.galnovio.hvFrame.device.ImageUtils.decodeFile(new File((String)message1.obj), DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), 101);				    		  	
					im.setImageBitmap(bt);		    				   
				}catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}				
		  }
	  }
	public final void showMessage(String message)
	  {	
	    	activity.runOnUiThread(new ShowUpdateToast(this, message));
	  }
	
	@Override
	public final void onLoad() {	
		// Reads the "Member" plugin config under the "member" section. fields is then converted by
		// WidgetMemberRegister.toFieldMap.
		ParamConfig params=new ParamConfig(ConfigManager.getInstance().getConfig("Member", "plugin"), "member");
		url=params.getString("url", "");
		uidType = params.getInt("uid_type", uidType);
		fields=WidgetMemberRegister.toFieldMap(params.getList("fields"));	
		if(!TextUtils.isEmpty(fields.toString())){
			Iterator<String> it=fields.keySet().iterator();
			while (it.hasNext()) {
				String name = it.next();
				// passwd and userid are never shown on this form, so checkInput never writes them.
				if(!name.equals("passwd")&&!name.equals("userid")){
					fieldNames.add(name);
				}				
			}
			// loginInfo and memberData are assigned only when the stored string in the "data"
			// preferences is non-empty.
			prefs = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
			if(!TextUtils.isEmpty(prefs.getString("logininfo", ""))){
				loginInfo=prefs.getString("logininfo", "");
			}
			if(!TextUtils.isEmpty(prefs.getString("meminfo", ""))){
				memberData=new ParamConfig(prefs.getString("meminfo", ""));			
			}			
			
			// Top rows get a top margin, bottom rows a bottom margin, and middle rows neither.
			// Consecutive rows therefore stack flush into one rounded block with 10 px side
			// margins.
			topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			topParams.topMargin = 10;
			topParams.leftMargin = 10;
			topParams.rightMargin = 10;
			topParams.bottomMargin = 0;
			middleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			middleParams.topMargin = 0;
			middleParams.leftMargin = 10;
			middleParams.rightMargin = 10;
			middleParams.bottomMargin = 0;
			bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			bottomParams.topMargin = 0;
			bottomParams.leftMargin = 10;
			bottomParams.rightMargin = 10;
			bottomParams.bottomMargin = 10;
			titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParams.topMargin = 10;
			titleParams.leftMargin = 10;
			titleParams.rightMargin = 10;
			titleParams.bottomMargin = 10;
			inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			inputParams.topMargin = 10;
			inputParams.leftMargin = 0;
			inputParams.rightMargin = 10;
			inputParams.bottomMargin = 10;	
		}
		// buildForm runs after the config block, whether or not that block ran.
		buildForm();
	}

	@Override
	public final void onStart() {}	
}

/*
 * Receives the date picked in the dialog that JsPublic.getDateTime opens and hands it to the
 * page's setDateTime script function as JSON.
 */
package com.galnovio.magicsquarebasic;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.json.JSONException;
import org.json.JSONObject;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    DateSetListener(JsPublic jsPublic) {
        this.jsPublic = jsPublic;
    }

    final JsPublic jsPublic;

    @Override
    public final void onDateSet(DatePicker view, int year, int month,
                                int day) {
        String callbackDate="";
        try{
            // DatePicker months start at 0, hence the +1, and there is no zero padding, so month
            // index 0 and day 5 give "<year>-1-5".
            String date=String.valueOf(year)+"-"+String.valueOf(month + 1)+"-"+String.valueOf(day);
            JSONObject jo=new JSONObject();
            jo.put("date", date);

            callbackDate=jo.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }


        // If building the JSON failed, callbackDate stays empty and setDateTime is called with no
        // argument.
        jsPublic.webView.loadUrl("javascript:setDateTime(" + callbackDate + ")");

    }
}

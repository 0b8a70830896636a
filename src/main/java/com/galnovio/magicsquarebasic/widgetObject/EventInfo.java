/*
 * Reads one page of current events from a table in a database obtained through hvApp, and turns
 * each row into an EventInfo that keeps the same database and table names. A row is kept when its
 * end date is today or later, it is not deleted and its acti flag is nonzero, with the newest
 * start date first.
 */
package com.galnovio.magicsquarebasic.widgetObject;

import android.database.Cursor;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class EventInfo extends BaseItem {
	private int seq;
	 private String code;
	 private String eventType;
	 /**
	  * Default table for the no-argument constructor; the two-argument constructor replaces it.
	  */
	 private String tableName = "event_mstr";
	 private String dbName;
	 
	 public EventInfo(){
	 } 
	 
	 public EventInfo(String dbName,String tableName){
		 super();
		 this.dbName=dbName;
		 this.tableName=tableName;
	 }

	 //获取活动列表
		public final List listEvents(int page) {
			List bl = new ArrayList();
			try {
				 
				StringBuffer bf=new StringBuffer();
				bf.append("select * from ").append(tableName);
				//只要结束时间没有过，都要显示出来
				String curTime = DeviceUtils.formatDate(new Date(),"yyyy-MM-dd");
				// end_date is compared as text with a yyyy-MM-dd string, so the filter follows
				// date order only when the column holds the same zero-padded form.
				bf.append(" where ").append("end_date >= \"")
				.append(curTime).append("\" ");
				bf.append("and deleted = 0 and acti != 0");
				bf.append(" order by start_date desc,seq desc");
				// page counts from 1: page 1 reads rows 0 to 20 and page 2 reads rows 20 to 40, so
				// up to 21 rows come back and neighbouring pages share one row.
				bf.append(" limit ").append((page-1)*20).append(",21");
				Logger.info(this.getClass()," get event list sql: "+bf.toString());
				
				Cursor c=hvApp
				.getInstance().getDefaultDb().getDatabase(dbName).rawQuery(bf.toString(), null);

				if (c != null) {

					try {
					if (c.moveToFirst()) {

						do {

							EventInfo ei = new EventInfo(dbName,tableName);
							ei.seq = c.getInt(c.getColumnIndex("seq"));
							ei.setName( c.getString(c.getColumnIndex("name")));
							ei.setDescription( c.getString(c.getColumnIndex("description")));
							ei.setIcon( c.getString(c.getColumnIndex("icon")));
							ei.setDateRange(  c.getString(c.getColumnIndex("start_date")) + "~"
									+ c.getString(c.getColumnIndex("end_date")) );
							ei.code = c.getString(c.getColumnIndex("code"));
							ei.eventType = c.getString(c.getColumnIndex("event_type"));
							bl.add(ei);

						} while (c.moveToNext());

					}
					} finally {
						c.close();
					}
				}
			} catch (Exception e) {
				// Any failure, such as a missing column, is printed and the rows read before it
				// are still returned, so the result is never null.
				e.printStackTrace();
			}
			return bl;
		}
		
		public final String getCode() {
			return code;
		}
		
		public final String getEventType() {
			return eventType;
		}
}

/*
 * Loads map points from a table that defaults to lbs_det, with column names remappable through a
 * map, and returns them with a distance from a reference point, sorted nearest first. findNearby
 * first asks queryNearby for every row under the parent-id filter. If that yields nothing, it
 * falls back to a bounding-box query, which it may repeat with eachGet lowered or raised by 10.
 * searchByKeyword matches name or address, and groupByParentId buckets rows by parent id.
 * needsRefresh and syncStore read and write per-key yyyyMMdd dates in the "data"
 * SharedPreferences, and syncStore pulls records from a configured server.
 */
package com.galnovio.magicsquarebasic.widgetObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;

import com.galnovio.hvFrame.baseClass.ParcelableObject;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.vm.TokenSaltFetcher;
import com.galnovio.hvFrame.vm.store.ApnStore;
import com.galnovio.magicsquarebasic.msApp;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapStoreObject extends ParcelableObject {
	private int seq;
	private int parId;
	private String name;
	private String img;
	private String phone;
	private String address;
	private String desc;
	private double longitude;
	private double latitude;
	private String url;

	/**
	 * Shared across findNearby calls, including its recursive ones: each call clears and refills
	 * it and returns this same list, so a later call changes a list a caller already holds.
	 */
	private List results = new ArrayList();
	/**
	 * Set once the null-cursor retry has widened eachGet; after that, a box with over 100 rows is
	 * read instead of narrowed. Nothing in this class resets it.
	 */
	private boolean fallbackFetched = false;

	private String dbName;
	private String tableName;
	/**
	 * Maps logical column names to real column names, as in GalleryImage; every query method reads
	 * its keySet.
	 */
	private Map columnMap;

	public MapStoreObject() {
		super();
	}

	public MapStoreObject(String dbname, String tableName, Map columnMap) {
		super();
		this.dbName = dbname;
		this.tableName = tableName;
		this.columnMap = columnMap;

		if (TextUtils.isEmpty( this.tableName))
			this.tableName = "lbs_det";
	}

	/**
	 * Copies one cursor row into a new object that shares this database, table and map, reading
	 * each field from its mapped column or from the default name; distance stays 0 until the
	 * caller sets it.
	 */
	private MapStoreObject fromCursor(Set cols, Cursor cursor) {
		MapStoreObject mos = new MapStoreObject(dbName, tableName, columnMap);
		if (cols.contains("seq"))
			mos.seq = cursor.getInt(cursor.getColumnIndex(columnMap.get(
					"seq").toString()));
		else
			mos.seq = cursor.getInt(cursor
					.getColumnIndex("seq"));

		if (cols.contains("par_id"))
			mos.parId = cursor.getInt(cursor.getColumnIndex(columnMap.get(
					"par_id").toString()));
		else
			mos.parId = cursor.getInt(cursor
					.getColumnIndex("par_id"));

		if (cols.contains("name"))
			mos.name = cursor.getString(cursor.getColumnIndex(columnMap.get(
					"name").toString()));
		else
			mos.name = cursor.getString(cursor
					.getColumnIndex("name"));

		if (cols.contains("img"))
			mos.img = cursor.getString(cursor.getColumnIndex(columnMap.get(
					"img").toString()));
		else
			mos.img = cursor.getString(cursor
					.getColumnIndex("img"));

		if (cols.contains("phone"))
			mos.phone = cursor.getString(cursor.getColumnIndex(columnMap.get(
					"phone").toString()));
		else
			mos.phone = cursor.getString(cursor
					.getColumnIndex("phone"));

		if (cols.contains("address"))
			mos.address = cursor.getString(cursor.getColumnIndex(columnMap.get(
					"address").toString()));
		else
			mos.address = cursor.getString(cursor
					.getColumnIndex("address"));

		if (cols.contains("desc"))
			mos.desc = cursor.getString(cursor.getColumnIndex(columnMap.get(
					"desc").toString()));
		else
			mos.desc = cursor.getString(cursor
					.getColumnIndex("desc"));

		if (cols.contains("longitude"))
			mos.longitude = cursor.getDouble(cursor.getColumnIndex(columnMap
					.get("longitude").toString()));
		else
			mos.longitude = cursor.getDouble(cursor
					.getColumnIndex("longitude"));

		if (cols.contains("latitude"))
			mos.latitude = cursor.getDouble(cursor.getColumnIndex(columnMap
					.get("latitude").toString()));
		else
			mos.latitude = cursor.getDouble(cursor
					.getColumnIndex("latitude"));

		if (cols.contains("url"))
			mos.url = cursor.getString(cursor.getColumnIndex(columnMap.get(
					"url").toString()));
		else
			mos.url = cursor.getString(cursor
					.getColumnIndex("url"));
		return mos;
	}

	// 默认一次最多查询100条
	public final List findNearby(int[] nparID, int eachGet, double baidu_x,
			double baidu_y) {
		// queryNearby yields an empty list when there are no rows, more than 100 rows or a failed
		// query, and only then is the bounding box used.
		List retListFirst = queryNearby(nparID, baidu_x, baidu_y);
		if (retListFirst.size() != 0) {
			results.clear();
			results.addAll(retListFirst);
		} else {
			// The four bounds are used as follows: [0] and [2] are the lower and upper latitude,
			// [1] and [3] the lower and upper longitude, and all are exclusive.
			double[] dbllimit = FileUtils.computeBoundingBox(baidu_x, baidu_y,
					eachGet);

			Set cols = columnMap.keySet();
			StringBuffer bf = new StringBuffer();
			bf.append("select * from ").append(tableName);
			bf.append(" where ");
			// The parent filter applies only when the first id is nonzero: {3,5} adds par_id in
			// (3,5) and, while {0,5} adds no filter at all.
			if (nparID.length != 0 && nparID[0] != 0) {
				if (cols.contains("par_id")) {
					bf.append(columnMap.get("par_id"));
				} else {
					bf.append("par_id");
				}
				bf.append(" in (");

				for (int i = 0; i < nparID.length; i++) {
					bf.append(nparID[i]);
					if (i != nparID.length - 1) {
						bf.append(",");
					}
				}
				bf.append(")" + " and ");
			}

			if (cols.contains("latitude")) {
				bf.append(
						columnMap.get("latitude"))
						.append(">").append(dbllimit[0]);
				bf.append(" and "
						+ columnMap.get("latitude")
						+ "<" + dbllimit[2]);
			} else {
				bf.append("latitude>").append(dbllimit[0]);
				bf.append(" and latitude<" + dbllimit[2]);
			}

			bf.append(" and ");
			if (cols.contains("longitude")) {
				bf.append(
						columnMap.get("longitude"))
						.append(">").append(dbllimit[1]);
				bf.append(" and "
						+ columnMap
								.get("longitude")
						+ "<" + dbllimit[3]);
			} else {
				bf.append("longitude>").append(dbllimit[1]);
				bf.append(" and longitude<" + dbllimit[3]);
			}

			Cursor c = hvApp
					.getInstance().getDefaultDb().getDatabase(dbName)
					.rawQuery(bf.toString(), null);
			if (c != null) {
				try {
				results.clear();
				if (c.moveToFirst()) {
					// More than 100 rows in the box, before any widening, triggers a recursive
					// call with eachGet lowered by 10; that call fills results, and this cursor is
					// closed once it returns.
					if (c.getCount() > 100
							&& !fallbackFetched) {
						// 结果过多时缩小范围重新查询
						eachGet = eachGet - 10;
						findNearby(nparID, eachGet, baidu_x, baidu_y);
					} else {
						List emss = new ArrayList();
						do {

							MapStoreObject m = fromCursor(cols, c);
							// Distance is computed only when both reference coordinates are
							// nonzero; otherwise it is -1, which sorts ahead of every nonnegative
							// distance.
							if (baidu_x != 0 && baidu_y != 0) {
								float d = FileUtils.distanceKm(baidu_x,
										baidu_y, m.latitude, m.longitude);
								// US symbols keep a dot as the decimal mark so parseFloat accepts
								// the text, and #.## rounds to two places, e.g. 3.14159 becomes
								// 3.14. baidu_x sits in the argument slot that needsRefresh fills
								// with a latitude.
								DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
								m.distance = Float.parseFloat(df.format(d));
							} else {
								m.distance = -1;
							}
							emss.add(m);
						} while (c.moveToNext());
						results.clear();
						results.addAll(emss);
					}
				}
				} finally {
				c.close();
				}
			} else {
				// A null cursor triggers one more try only when eachGet is 10 or 20, raising it to
				// 20 or 30 and setting fallbackFetched so the next over-100 result is kept.
				if(eachGet==10 || eachGet==20) {
					eachGet+=10;
					fallbackFetched= true;
					findNearby(nparID, eachGet, baidu_x, baidu_y);
				}
			}
		}

		// Runs after every path, including after a recursive call that already sorted results, and
		// sorts the list in place.
		results = sortByDistance(results);
		return results;
	}

	/**
	 * Reads every row under the optional parent filter and computes distances the same way as
	 * findNearby; returns an empty list when there are no rows, more than 100 rows or any
	 * exception.
	 */
	private List queryNearby(int[] nparID, double baidu_x, double baidu_y) {
		List ret = new ArrayList();
		try {

			Set cols = columnMap.keySet();
			StringBuffer bf = new StringBuffer();
			bf.append("select * from ").append(tableName);
			if (nparID.length != 0 && nparID[0] != 0) {
				bf.append(" where ");
				if (cols.contains("par_id")) {
					bf.append(columnMap.get("par_id"));
				} else {
					bf.append("par_id");
				}
				bf.append(" in (");

				for (int i = 0; i < nparID.length; i++) {
					bf.append(nparID[i]);
					if (i != nparID.length - 1) {
						bf.append(",");
					}
				}
				bf.append(")");
			}

			Cursor c = hvApp.getInstance().getDefaultDb()
					.getDatabase(dbName).rawQuery(bf.toString(), null);

			if (c != null) {
				try {
				Logger.info(getClass(), "cursor.getCount():" + c.getCount());

				// 查询出的结果大于100条时不在此返回，交由按范围查询
				if (c.moveToFirst() && c.getCount() <= 100) {
					// Only 1 to 100 rows reach here: exactly 100 are returned, while 101 leave ret
					// empty and send findNearby to the box query.
					List emss = new ArrayList();
					do {

						MapStoreObject m = fromCursor(cols, c);
						if (baidu_x != 0 && baidu_y != 0) {
							float d = FileUtils.distanceKm(baidu_x,
									baidu_y, m.latitude, m.longitude);
							DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
							m.distance = Float.parseFloat(df.format(d));
						} else {
							m.distance = -1;
						}
						emss.add(m);
					} while (c.moveToNext());

					ret = emss;

				}
				} finally {
				c.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	//匹配商铺名或地址
	public final List searchByKeyword(int[] nparID, String name,
			double baidu_x, double baidu_y) {
		// With an empty keyword and no ids, no query runs. In every other case the pattern below
		// is built from name, with a null name taken as empty.
		List lsUnion = new ArrayList();
		if (TextUtils.isEmpty(name) && nparID.length == 0)
			return lsUnion;
		Cursor c = null;
		try {
			Set cols = columnMap.keySet();
			StringBuffer bf = new StringBuffer();
			bf.append("select * from ").append(tableName);
			bf.append(" where ");
			// Example: ids {3} give where par_id in (3) and (name like ? or address like ?); ids
			// that are empty or start with 0 give the bracketed part alone.
			if (nparID.length != 0 && nparID[0] != 0) {
				if (cols.contains("par_id")) {
					bf.append(columnMap.get("par_id"));
				} else {
					bf.append("par_id");
				}
				bf.append(" in (");

				for (int i = 0; i < nparID.length; i++) {
					bf.append(nparID[i]);
					if (i != nparID.length - 1) {
						bf.append(",");
					}
				}
				bf.append(") and (");
			} else {
				bf.append("(");
			}

			if (cols.contains("name")) {
				bf.append(columnMap.get("name"))
						.append(" like ?");
			} else {
				bf.append("name").append(
						" like ?");
			}
			bf.append(" or ");
			if (cols.contains("address")) {
				bf.append(columnMap.get("address"))
						.append(" like ?").append(
								")");
			} else {
				bf.append("address").append(
						" like ?").append(")");
			}

			Logger.info(getClass(), "m_dbname:" + dbName);
			Logger.info(MapStoreObject.class, "store sql:" + bf);

			// The same pattern fills both placeholders, so a keyword matches anywhere in name or
			// address. It is bound as a parameter rather than spliced into the SQL, though % and _
			// inside it still act as wildcards.
			String pattern = "%" + (name == null ? "" : name) + "%";
			c = hvApp.getInstance().getDefaultDb()
					.getDatabase(dbName).rawQuery(bf.toString(), new String[] { pattern, pattern });

			if (c != null) {
				if (c.moveToFirst()) {
					do {
						MapStoreObject ems = fromCursor(cols, c);
						if (baidu_x != 0 && baidu_y != 0) {
							float d = FileUtils.distanceKm(baidu_x,
									baidu_y, ems.latitude, ems.longitude);
							DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
							ems.distance = Float.parseFloat(df.format(d));
						} else {
							ems.distance = -1;
						}
						lsUnion.add(ems);
					} while (c.moveToNext());

				}
				c.close();

			}
			lsUnion = sortByDistance(lsUnion);
		} catch (Exception e) {
			e.printStackTrace();
			// Closes the cursor when reading fails after it was opened; the normal path closes it
			// above.
			if (c != null)
				c.close();
		}
		return lsUnion;

	}

	/**
	 * In-place bubble sort, ascending by distance: each pass walks from the end toward i and
	 * carries the smallest remaining value to i, stopping once a pass makes no swap. Only a strict
	 * less-than swaps, so equal distances keep their order. Example [2.5,-1,0.8]: pass 0 gives
	 * [-1,2.5,0.8], pass 1 gives [-1,0.8,2.5], and pass 2 swaps nothing and stops.
	 */
	private static List sortByDistance(List list) {
		for (int i = 0; i < list.size(); i++) {
			boolean flag = false;
			for (int j = list.size() - 2; j >= i; j--) {
				if (((MapStoreObject) list.get(j + 1)).distance < ((MapStoreObject) list
						.get(j)).distance) {
					MapStoreObject tClInfo = (MapStoreObject) list.get(j + 1);
					list.set(j + 1, (MapStoreObject) list.get(j));
					list.set(j, tClInfo);
					flag = true;
				}
			}
			if (!flag) {
				break;
			}
		}
		return list;
	}

	/**
	 * Builds a map from parent id, boxed as Integer, to the rows with that id. The filter follows
	 * the same first-id rule as findNearby, and any failure yields whatever map was built so far.
	 */
	public final Map groupByParentId(int[] pars) {
		Map m = new HashMap();
		try {
			Set cols = columnMap.keySet();
			StringBuffer bf = new StringBuffer();
			bf.append("select * from ").append(tableName);
			if (pars.length != 0 && pars[0] != 0) {
				bf.append(" where ");
				if (cols.contains("par_id")) {
					bf.append(columnMap.get("par_id"));
				} else {
					bf.append("par_id");
				}
				bf.append(" in (");
				for (int i = 0; i < pars.length; i++) {
					bf.append(pars[i]);
					if (i != pars.length - 1) {
						bf.append(",");
					}
				}
				bf.append(")");
			}
			Logger.info(MapStoreObject.class, "store sql:" + bf);

			Cursor c =null;
			try{
				// A failing query leaves c null, so the method returns an empty map instead of
				// reaching the outer catch.
				c=hvApp.getInstance().getDefaultDb().getDatabase(dbName).rawQuery(bf.toString(), null);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						MapStoreObject mos = fromCursor(cols, c);
						List mosl = (List) m.get(mos.parId);
						if (mosl == null) {
							mosl = new ArrayList();
							m.put(mos.parId, mosl);
						}
						mosl.add(mos);
					} while (c.moveToNext());

				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return m;
	}

	public final List getAll() {
		// Filters on parent id -1 and returns that bucket, or null when no row has that id or the
		// query fails.
		Map m = groupByParentId(new int[] { -1 });
		return (List) m.get(-1);
	}

	@Override
	protected final void defineKeys() {
	}

	public final int getSeq() {
		return seq;
	}

	public final int getParId() {
		return parId;
	}

	public final String getName() {
		return name;
	}

	public final String getImg() {
		return img;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getAddress() {
		return address;
	}

	public final String getDesc() {
		return desc;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final String getUrl() {
		return url;
	}

	public final void setName(String s) {
		name = s;
	}

	public final void setImg(String s) {
		img = s;
	}

	public final void setPhone(String s) {
		phone = s;
	}

	public final void setAddress(String s) {
		address = s;
	}

	public final void setDesc(String s) {
		desc = s;
	}

	public final void setLongitude(double p_d) {
		longitude = p_d;
	}

	public final void setLatitude(double p_d) {
		latitude = p_d;
	}

	public final void setUrl(String s) {
		url = s;
	}

	/**
	 * Set by findNearby, queryNearby and searchByKeyword; -1 means no reference point was given,
	 * and objects from groupByParentId keep 0.
	 */
	private float distance;

	public final float getDistance() {
		return distance;
	}

	/**
	 * Name, address and phone on separate lines; empty parts are left out.
	 */
	public final String getShareText() {
		StringBuffer bf = new StringBuffer();
		// A separator goes in only once the buffer holds text, so an empty name, address A and
		// phone 123 give A, a line break, then 123.
		String[] parts = new String[] { name, address, phone };
		for (int i = 0; i < parts.length; i++) {
			if (!TextUtils.isEmpty(parts[i])) {
				bf.append(bf.length() == 0 ? "" : "\n").append(parts[i]);
			}
		}
		return bf.toString();
	}

	/**
	 * 判断store信息是否过期
	 * 
	 * @param store
	 * @param loc
	 * @return true=需要更新store信息
	 */
	public final boolean needsRefresh(MapStoreObject store, Location loc) {
		float distance = FileUtils.distanceKm(loc.getLatitude(),
				loc.getLongitude(), store.latitude, store.longitude);
		Logger.debug(this.getClass(), store.address + ",distance:" + distance);
		// Only stores within 10000 of the location, in distanceKm's units, can need a refresh. The
		// date stored under apn_store_ plus the store's seq is compared with today's yyyyMMdd, and
		// true is returned only when they differ. A missing key yields the default, which never
		// equals a date.
		if (distance <= 10000) {
           int stdId = store.seq;
			hvApp app=hvApp.getInstance();
			SharedPreferences sp = app.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			String apnStoreKey = "apn_store_" + stdId;
			String key = sp.getString(apnStoreKey, "");
			String today = DeviceUtils.formatDate(new Date(),
					"yyyyMMdd");
            boolean needRefresh = key.equalsIgnoreCase(today);
            if (!needRefresh) {
            	return true;
            }
        }
		return false;
	}

	 /**
	  * Fetches records for a category from the configured Apn server. Returns true only after a
	  * reply with RetCode 1 and a nonempty Content array has been processed and today's date has
	  * been stored under apn_store_ plus the category. A missing salt, a network error, another
	  * RetCode, an empty array or any exception returns false.
	  */
	 public static boolean syncStore(int category) {


		 String apnUrl = ConfigManager.getInstance().getConfig("Apn", "apnUrl");
		 String salt = new TokenSaltFetcher(apnUrl).fetchSalt("");

	        if (!TextUtils.isEmpty(salt)) {

	        String buf = DeviceUtils.getDeviceUuid() + salt + "lbs";

	        // The check code is the first six hex characters of the MD5 of the device id, the salt
	        // and "lbs" joined together.
	        String chk = FileUtils.md5Hex(buf.getBytes()).substring(0, 6);

	            try {
	                HttpRequest http = new HttpRequest(new URI(apnUrl));

	                http.addParam("op", "lbs");
	                http.addParam("devCode", DeviceUtils.getDeviceUuid());
	                http.addParam("chk", chk);
	                http.addParam("lbs", String.valueOf(category));

	                http.execute();

	                if (! http.hasNetworkError()) {

	                    JSONObject item = new JSONObject(http.getBody());
	                    if (item.has("RetCode") && item.getInt("RetCode")==1
	                            && item.has("Content")) {
	                    	JSONArray arr = item.getJSONArray("Content");
	    					for (int i = 0; i < arr.length(); i++) {
	    						JSONObject jsonObject = arr.getJSONObject(i);
	    						// Only entries whose category is common are saved through
	    						// ApnStore, but the first entry always goes to pushNotification
	    						// whatever its category.
	    						if ("common".equals(jsonObject.getString("category"))) {
	    							ApnStore store = new ApnStore();
	    							store.save(jsonObject);
	    						}
	    						
	    						if(i==0) {
	    							msApp.pushNotification(jsonObject);
	    						}
	    					}
	    					// 记录本分类今日已更新
	    					if (arr != null && arr.length() > 0) {
	    						hvApp app=hvApp.getInstance();
	    						SharedPreferences sp = app.getSharedPreferences(
	    								"data", Context.MODE_PRIVATE);

	    						SharedPreferences.Editor editor = sp.edit();
	    						String apnStoreKey = "apn_store_" + category;
	    						editor.putString(apnStoreKey, DeviceUtils.formatDate(new Date(),
	    								"yyyyMMdd"));
	    						// commit writes synchronously, so the date is stored before true
	    						// is returned.
	    						editor.commit();
	    						return true;
	    					}
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return false;
	    }
}

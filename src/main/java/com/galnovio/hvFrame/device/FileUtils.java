/*
 * Stateless static helpers for geographic distance and bounding boxes, color and number parsing,
 * dotted-path lookups in nested Maps, reflection, file reading, writing, deletion and unzipping, a
 * resumable HTTP download, and reverse geocoding through a configured endpoint. The four Map
 * getters share one walk: split the path on dots, descend through nested Maps for every segment
 * but the last, then read the last. Most methods print exceptions and return a default, empty
 * value, null or false instead of throwing.
 */
package com.galnovio.hvFrame.device;

import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galnovio.hvFrame.logging.Logger;

public class FileUtils {
	/**
	 * Location.distanceBetween writes meters into results[0]; dividing by 1000 gives kilometers,
	 * so 1500 m returns 1.5.
	 */
	public static float distanceKm(double startLatitude, double startLongitude, double endLatitude, double endLongitude)
    {
		float[] results = new float[1];
		Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0] / 1000;
    }
	/**
	 * Accepts RRGGBB or AARRGGBB hex with an optional leading '#'; "#80FF0000" gives alpha 128,
	 * red 255. Null or any other length yields transparent 0, while non-hex digits throw
	 * NumberFormatException uncaught.
	 */
	public static int parseColor(String color)
	{
		if (color != null)
		{
			if (color.startsWith("#"))
			{
				color = color.substring(1);
			}
			if (color.length() == 6)
			{
				return Color.rgb(Integer.valueOf(color.substring(0, 2), 16), Integer.valueOf(color.substring(2, 4), 16), Integer.valueOf(color.substring(4, 6), 16));
			}
			else if (color.length() == 8)
			{
				return Color.argb(Integer.valueOf(color.substring(0, 2), 16), Integer.valueOf(color.substring(2, 4), 16), Integer.valueOf(color.substring(4, 6), 16), Integer.valueOf(color.substring(6, 8), 16));
			}
		}
		return Color.argb(0, 0, 0, 0);
	}
	/**
	 * Falls back only on null or empty text; non-numeric text throws NumberFormatException to the
	 * caller.
	 */
	public static int parseIntOrDefault(String value, int defaultValue){
		return !TextUtils.isEmpty(value) ? Integer.valueOf(value) : defaultValue;
	}
	/**
	 * For tree "a.b.c" it descends through "a" and "b" and parses key c. A missing segment, a null
	 * or non-Map intermediate value, or an unparsable leaf all end in defaultValue, the last cases
	 * through the caught exception.
	 */
	public static int getIntFromMap(Map map,String tree,int defaultValue){
		try {
			String[] arr = tree.split("\\.");
			for(int i=0;i<arr.length;i++){
				if (i != arr.length - 1) {
					if (map.containsKey(arr[i]))
						map = (Map) map.get(arr[i]);
					else
						return defaultValue;
				} else {
					if (map.containsKey(arr[i])) {
						defaultValue = parseIntOrDefault((map.get(arr[i])).toString(), defaultValue);
						return defaultValue;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Returns the target's result, or null for void methods and any failure; an exception thrown
	 * inside the target arrives wrapped in InvocationTargetException and is only printed. A null
	 * method from findMethod lands in the RuntimeException branch.
	 */
	public static Object invokeMethod(Method methodName,Object object,Object... paramObject){
		Object result = null;
		try {
			Logger.info(FileUtils.class,"method:"+methodName);
			result = methodName.invoke(object, paramObject);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}catch (RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Seconds are truncated and minutes never wrap into hours: 125000 gives "02:05", 3725000 gives
	 * "62:05".
	 */
	public static String formatDuration(int millis) {
		int second    = millis / 1000;
		int minute    = second / 60;
		second        = second % 60;
		return String.format("%02d:%02d", minute, second);
	}
	/**
	 * With oneline the lines are joined with no separator; otherwise every line, the last
	 * included, gets a trailing newline. On a missing or unreadable file the error is printed and
	 * whatever was read, possibly nothing, is returned.
	 */
	public static String readFile(String cachPath,boolean oneline){
		StringBuffer sb = new StringBuffer();
		File file = new File(cachPath);
		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader(file));
			String str;
			while((str=br.readLine()) != null){
				if(oneline) {
					sb.append(str);
				}else{
					sb.append(str + "\n");
				}
			}
			br.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(br != null){
				try{
					br.close();
				}catch(IOException e){}
			}
		}
		return sb.toString();
	}
	/**
	 * Same walk as getIntFromMap; the leaf is read with toString, and an empty leaf string falls
	 * back to defaultValue like a missing key.
	 */
	public static String getStringFromMap(Map map,String tree,String defaultValue){
		try {
			String[] arr = tree.split("\\.");
			for(int i=0;i<arr.length;i++){
				if (i != arr.length - 1) {
					if (map.containsKey(arr[i]))
						map = (Map) map.get(arr[i]);
					else
						return defaultValue;
				} else {
					if (map.containsKey(arr[i])) {
						if(!TextUtils.isEmpty((map.get(arr[i])).toString())) {
							defaultValue = (map.get(arr[i])).toString();
							return defaultValue;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return defaultValue;
	}
	public static String md5Hex(byte[] data)
	{
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		String result = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			byte[] bytes = md.digest();
			int index = 0;
			char[] buffer = new char[32];
			for (byte b : bytes)
			{
				// The byte is sign-extended to int, so the mask keeps just the high nibble: byte
				// 0xA5 yields 'a' then '5'.
				buffer[index++] = hexDigits[b >>> 4 & 0xf];
				buffer[index++] = hexDigits[b & 0xf];
			}
			result = new String(buffer);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Class.getMethod finds only public methods, inherited ones included; a missing method gives
	 * null instead of an exception.
	 */
	public static Method findMethod(Class classInstance, String method, Class... para){
		Method methodObject = null;
		try{
			methodObject = classInstance.getMethod(method, para);
		}catch (NoSuchMethodException e){
		}catch (RuntimeException e){
		}
		return methodObject;
	}
	/**
	 * Returns the stored List itself, not a copy, so changes show in the map; a missing path gives
	 * a new empty ArrayList and a key mapped to null gives null.
	 */
	public static List getListFromMap(Map map,String tree){
		List list = new ArrayList();
		try {
			String[] arr = tree.split("\\.");
			for(int i=0;i<arr.length;i++){
				if (i != arr.length - 1) {
					if (map.containsKey(arr[i]))
						map = (Map) map.get(arr[i]);
					else
						return list;
				} else {
					if (map.containsKey(arr[i])) {
						list = (List) map.get(arr[i]);
						return list;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Joins the response lines without separators and maps only the first result into a flat
	 * JSONObject. Network or parse failures are printed and leave output empty or holding just the
	 * fields set before the failure.
	 */
	public static JSONObject reverseGeocode(double latitude, double longitude){
		String url = ConfigManager.getInstance().getConfig("Misc", "geocodeUrl")+"?latlng="+latitude+","+longitude+"&language=zh-CN&sensor=true";
		StringBuilder json = new StringBuilder();
		try {
			URL oracle = new URL(url);			
			HttpURLConnection yc = (HttpURLConnection) oracle.openConnection();
			InputStream in = yc.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String str = "";
			while ((str = br.readLine()) != null)
			{
				json.append(str);
			}
			br.close();
			yc.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JSONObject ret_json = new JSONObject();
		JSONObject output = new JSONObject();
		try {
			ret_json = new JSONObject(json.toString());
			JSONObject addr = ret_json.getJSONArray("results").getJSONObject(0);
			
			output.put("FullAddress", addr.getString("formatted_address"));
			
			JSONArray results = addr.getJSONArray("address_components");
			for(int i=0;i<results.length();i++ ){
				JSONObject comp = (JSONObject)results.getJSONObject(i);
				// Components are classified by the first element of their types array; a later
				// component of the same category overwrites an earlier one, and other categories
				// are dropped.
				String category = comp.getJSONArray("types").getString(0);
				if(category.equalsIgnoreCase("street_number")){
					output.put("SubStreet", comp.getString("long_name"));
				}else if(category.equalsIgnoreCase("route")){
					output.put("Street", comp.getString("long_name"));
				}else if(category.equalsIgnoreCase("sublocality")){
					output.put("District", comp.getString("long_name"));
				}else if(category.equalsIgnoreCase("locality")){
					output.put("City", comp.getString("long_name"));
				}else if(category.equalsIgnoreCase("administrative_area_level_1")){
					output.put("Province", comp.getString("long_name"));
				}else if(category.equalsIgnoreCase("country")){
					output.put("Country", comp.getString("long_name"));
				}else if(category.equalsIgnoreCase("postal_code")){
					output.put("PostalCode", comp.getString("long_name"));
				}
			}
			output.put("Lontidude", addr.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
			output.put("Latitude", addr.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return output;
	}
	/**
	 * Acts only on existing directories. Children go first because File.delete cannot remove a
	 * non-empty directory; individual delete failures are not reported.
	 */
	public static void deleteRecursively(File object) {
		if (object == null || !object.exists() || !object.isDirectory()) {
			return;
		}
		for (File each : object.listFiles()) {
			if (each.isFile()) {
				each.delete();
			} else if (each.isDirectory()) {
				deleteRecursively(each);
			}
		}
		object.delete();
	}
	/**
	 * Downloads into savePath plus ".det" and renames it to savePath when the stream ends. An
	 * interrupted run leaves the .det file behind, so the next call resumes from its length.
	 */
	public static boolean downloadFile(String downUrl, String savePath) {
		boolean result = false;
		try {
			long fileDetSize = 0;
			File fileDet = new File(savePath +".det");
			if(fileDet.exists())
				fileDetSize = fileDet.length();
            byte byteBuf[] = new byte[1024];
            //连接网络文件 
            URL url = new URL(downUrl);
            int size = 0;
            //请求数据
            HttpURLConnection httpConnect = (HttpURLConnection)url.openConnection();
            // A second connection is opened only to read the content length, giving for example
            // "bytes=4096-10000" when 4096 bytes already exist.
            httpConnect.setRequestProperty("Range", "bytes="+fileDetSize+"-" + url.openConnection().getContentLength());//设置下载位置
            httpConnect.setAllowUserInteraction(true);
            // When a partial file exists but the server does not answer 206 Partial Content, the
            // body is the whole file, so writing restarts at offset 0.
            if (fileDetSize > 0 && httpConnect.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                fileDetSize = 0;
            //读取到需要的数据 
            BufferedInputStream bis = new BufferedInputStream(httpConnect.getInputStream());
            //生成下载文件,断点的指针设置
            RandomAccessFile fos = null;
            try {
                fos = new RandomAccessFile(savePath +".det", "rw");
                while((size = bis.read(byteBuf))>0){
                    synchronized(fos){
                        fos.seek(fileDetSize);
                        fos.write(byteBuf,0,size);
                        fileDetSize += size;// 增加下载完成的大小
                    }
                }
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } finally {
                    bis.close();
                }
            }
            fileDet.renameTo(new File(savePath));
            httpConnect.disconnect();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	// returns {minLatitude, minLongitude, maxLatitude, maxLongitude} around the given point
	public static double[] computeBoundingBox(double Latitude, double Longitude, int radiusKm){
		double degreeLength = 111293.63611111112;
		double distance = radiusKm * 1000;
		double latSE = 1/degreeLength*distance;
		double latB1 = Latitude - latSE;
		double latB2 = Latitude + latSE;

		double lonSE = 1/(degreeLength*Math.cos(Latitude*0.017453292500000002))*distance;
		double longB1 = Longitude - lonSE;
		double longB2 = lonSE + Longitude;
		return new double[]{latB1,longB1,latB2,longB2};
	}
	/**
	 * "a/b/c.zip" gives "c.zip"; without a slash the whole string comes back, and a trailing slash
	 * gives the empty string.
	 */
	public static String getFileName(String url){
		return url.substring( url.lastIndexOf("/")+1, url.length() );
	}
	/**
	 * Same as getListFromMap but for a Map, defaulting to a new empty HashMap.
	 */
	public static Map getMapFromMap(Map map,String tree){
		Map ret = new HashMap();
		try {
			String[] arr = tree.split("\\.");
			for(int i=0;i<arr.length;i++){
				if (i != arr.length - 1) {
					if (map.containsKey(arr[i]))
						map = (Map) map.get(arr[i]);
					else
						return ret;
				} else {
					if (map.containsKey(arr[i])) {
						ret = (Map) map.get(arr[i]);
						return ret;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Creates or truncates the file; closing the BufferedWriter flushes the text, and the close in
	 * finally covers a write that throws first.
	 */
	public static void writeFile(String path, String txt)
	{
		FileWriter fw = null;
		try
		{
			fw = new FileWriter(path, false);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(txt);
			bw.close();
			fw.close();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			if (fw != null)
			{
				try{
					fw.close();
				}catch(IOException e){}
			}
		}
	}
	/**
	 * No caller default here: a missing path, empty leaf or unparsable number all return 0f,
	 * indistinguishable from a stored zero.
	 */
	public static float getFloatFromMap(Map map,String tree){
		try {
			String[] arr = tree.split("\\.");
			for(int i=0;i<arr.length;i++){
				if (i != arr.length - 1) {
					if (map.containsKey(arr[i]))
						map = (Map) map.get(arr[i]);
					else
						return 0f;
				} else {
					if (map.containsKey(arr[i])) {
						if(!TextUtils.isEmpty((map.get(arr[i])).toString()))
							return Float.parseFloat((map.get(arr[i])).toString());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0f;
	}
	/**
	 * Unlike readFile, line breaks are kept and failure returns null instead of an empty string.
	 * Bytes are decoded with the platform default charset and the whole content is logged before
	 * returning.
	 */
	public static String readFileContent(String path){
		String content=null;
		InputStream is = null;
		try {
			is = new FileInputStream(new File(path));  
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			int i=-1;  
			while((i=is.read())!=-1){  
				baos.write(i);
			}  
			Logger.info(AssetCopier.class,baos.toString());
			content = baos.toString();
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try{
					is.close();
				}catch(IOException e){}
			}
		}
		return content;
	}
	/**
	 * The destination directory comes first, the archive second. Existing files are overwritten,
	 * and an entry that fails is skipped silently while extraction continues.
	 */
	public static void unzip(String unZipFilePath,String zipFilePath){
		InputStream in = null;
		ZipInputStream zis = null;
		try{
			File file = new File(zipFilePath);
			in = new FileInputStream(file);
			zis = new ZipInputStream(in);
			ZipEntry ze = null;
			File baseDir = new File(unZipFilePath + File.separator);
			while((ze = zis.getNextEntry()) != null){
				String name = ze.getName();
				try {
					// Entries whose canonical path lands outside the destination, such as names
					// containing "../", are skipped.
					if(!isInsideFolder(baseDir, new File(unZipFilePath + File.separator + name))){
						continue;
					}
					if(ze.isDirectory()){
						File fileTmp = new File(unZipFilePath + File.separator + name);
						if(!fileTmp.exists())
							fileTmp.mkdirs();
					}else{
						File fileTmp = new File(unZipFilePath + File.separator + name);
						if(!fileTmp.exists()){
							fileTmp.getParentFile().mkdirs();
							fileTmp.createNewFile();
						}
						FileOutputStream out = new FileOutputStream(fileTmp);
						try {
							int ch = -1;
							while((ch=zis.read()) != -1){
								out.write(ch);
							}
						} finally {
							out.close();
						}
					}
				}catch(Exception e){

				}
			}
			zis.close();
			in.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(zis != null){
				try{
					zis.close();
				}catch(IOException e){}
			}
			if(in != null){
				try{
					in.close();
				}catch(IOException e){}
			}
		}
	}
	/**
	 * Appending the separator keeps a sibling with a shared prefix, base "out" and target
	 * "output/x", from passing startsWith; canonical paths resolve ".." first.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Closes the stream, if there is one. A failure to close is printed, not thrown.
	 */
	public static void closeQuietly(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

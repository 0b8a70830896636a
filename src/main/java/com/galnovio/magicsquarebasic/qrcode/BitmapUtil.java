/*
 * Static helpers for the QR screens. `parseColor` turns hex strings into Android color ints, and
 * `createQrBitmap` renders a ZXing QR matrix as a black-and-white bitmap. `fetchJson` and
 * `fetchBitmap` download over plain URL connections and return null on failure; `readStream`
 * buffers a whole response in memory for `fetchBitmap`. `getInstance` lazily creates one shared
 * instance that can hold a result handler.
 */
package com.galnovio.magicsquarebasic.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.galnovio.hvFrame.device.FileUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class BitmapUtil {
	/**
	 * Created on first call to `getInstance` and reused afterwards.
	 */
	private static BitmapUtil instance = null;
	private ResultHandler resultHandler;
	
	/**
	 * 返回：rgb 或 argb 颜色值
	 */
	
	public static int parseColor(String colorString) {
		// Null, or any length other than 6 or 8, gives opaque black. "FF8000" becomes
		// rgb(255,128,0); 8 characters are read alpha first, so "80FF0000" becomes
		// argb(128,255,0,0). Non-hex characters make `Integer.valueOf` throw a
		// NumberFormatException, which is not caught here.
		if(colorString!=null) {
			int len = colorString.length();
			if(len==6) {
				return Color.rgb(Integer.valueOf(colorString.substring(0, 2), 16), 
						Integer.valueOf(colorString.substring(2, 4), 16), 
						Integer.valueOf(colorString.substring(4, 6), 16));
			}
			else if(len==8) {
				return Color.argb(Integer.valueOf(colorString.substring(0, 2), 16), 
						Integer.valueOf(colorString.substring(2, 4), 16), 
						Integer.valueOf(colorString.substring(4, 6), 16), 
						Integer.valueOf(colorString.substring(6, 8), 16));
			}
		}
		return Color.rgb(0, 0, 0);
	}
	
	/**
	 * 生产二维码并获取图像
	 */
	public static Bitmap createQrBitmap(String QrCodeStr,int width,int height){
		Bitmap bm = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The pixel array below is sized from the returned matrix, not from the requested
            // width and height.
            BitMatrix matrix = writer.encode(QrCodeStr, BarcodeFormat.QR_CODE, width, height);// 矩阵的初始化
            int imageWidth = matrix.getWidth();
            int imageHeight= matrix.getHeight();
            int[] pixels = new int[imageWidth * imageHeight];
            //循环给像素数组赋值
            for (int y = 0; y < imageHeight; y++) {// 循环每一行
                for (int x = 0; x < imageWidth; x++) {// 循环每一列
                    if (matrix.get(x, y)) {// 为真时
                    	// Set modules become opaque black and all others opaque white, stored row
                    	// by row at index y*imageWidth+x.
                    	pixels[y * imageWidth + x] = 0xff000000;
                    } else {
                    	pixels[y * imageWidth + x] = 0xffffffff;
                    }
                }
            }
            //bitmap对象根据像素数组生产图像
            bm = Bitmap.createBitmap(imageWidth, imageHeight,
                    Bitmap.Config.ARGB_8888);
            // The stride equals the row width because the array has no padding between rows.
            bm.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            return bm;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws a WriterException.
        return null;
	}
	
	public static BitmapUtil getInstance() {
		if(instance==null) {
			instance = new BitmapUtil();
		}
		return instance;
	}

	/**
	 * Copies 1024-byte chunks until read returns -1 and returns all the bytes. The input stream is
	 * left open for the caller to close.
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {    
	    byte[] buffer = new byte[1024];    
	    int len = -1;    
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();    
	    while ((len = inputStream.read(buffer, 0, 1024)) != -1) {    
	         outStream.write(buffer, 0, len);    
	         outStream.flush();
	    }    
	    byte[] data = outStream.toByteArray();    
	    outStream.close();    
	    return data;   
	}
	
	/**
	 * Lines are joined without their line breaks, which JSON parsing tolerates as whitespace. A
	 * bad URL, an I/O error or unparseable text all give null, and the reader is closed in every
	 * case.
	 */
	public static JSONObject fetchJson(String urlString) {
		JSONObject result = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()), 16 * 1024);

			StringBuffer builder = new StringBuffer();
			String inline = null;
			while ((inline = reader.readLine()) != null)
				builder.append(inline);

			Log.d("appConfig", "builder.toString()="+builder.toString());
			result = new JSONObject(builder.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(reader);
		}
		return result;
	}
	
	public static Bitmap fetchBitmap(String urlString) {
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		Log.i("appConfig", "imageurl:"+urlString);
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Only HTTP 200 is decoded; any other status returns null. `decodeByteArray` also
			// returns null for bytes that are not an image.
			if(connection.getResponseCode()==HttpURLConnection.HTTP_OK) {
				inputStream = connection.getInputStream();
				bis = new BufferedInputStream(inputStream);
				byte[] imageData = readStream(inputStream);
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				return bitmap;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Errors while closing the streams are only printed.
			try {
				if(bis!=null)
					bis.close();
				if(inputStream!=null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}
	
	
}

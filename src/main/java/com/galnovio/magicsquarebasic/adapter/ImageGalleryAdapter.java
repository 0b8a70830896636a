/*
 * Supplies image views for a gallery, one per url. A view takes a bitmap from a soft-reference
 * cache, or else asks the PhotoLoader, passing a message for the host. Each view is sized to its
 * bitmap, or to the configured box while no bitmap exists. setImageLoader must be called before
 * the first view of an uncached url is built.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.PhotoLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片Gallery适配器
 */
public final class ImageGalleryAdapter extends BaseAdapter {
	
	private Context context;

	private MessageCallback host;

	private List urls;
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure; a reclaimed entry
	 * counts as a miss and is loaded again.
	 */
	protected Map bitmapCache = new HashMap();
	private String basePath;
	
	private PhotoLoader imageLoader;
	/**
	 * Setting this to 0 shows every item blank and stops new loads.
	 */
	public int enabled = 1;
	private int width;
	private int height;
	private int messageWhat = 0;

	public ImageGalleryAdapter(String basePath,Context context, MessageCallback host, List urls, int width, int height){
		this.context = context;
		this.host = host;
		this.urls = urls;
		this.basePath = basePath;
		this.width = width;
		this.height = height;
		// Each load request carries this what value, with the url as its obj.
		messageWhat = 101;
	}
	
	public final void setImageLoader(PhotoLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	/**
	 * A null bitmap is not stored, so the url still counts as a miss on a later getView.
	 */
	public final void cacheBitmap(String url, Bitmap bitmap) {
		if (bitmap != null) {
			bitmapCache.put(url, new SoftReference(bitmap));
		}
	}
	
	@Override
	public final int getCount() {
		return this.urls.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.urls.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImageView(context);
		}
		(convertView).setPadding(5, 5, 5, 5);
		
		Bitmap bitmap = null;
		String url = (String) urls.get(position);
		// A disabled adapter or an empty url clears the view's image and sizes it to the
		// configured box.
		if (enabled == 0 || TextUtils.isEmpty(url)) {
			((ImageView)convertView).setImageBitmap(bitmap);
		}else {
			// Both checks are needed: getView also caches what loadPhoto returned, even null, so
			// an entry may exist with nothing in it.
			if (bitmapCache.containsKey(url) && ((SoftReference)bitmapCache.get(url)).get() != null) {
				bitmap = (Bitmap) ((SoftReference)bitmapCache.get(url)).get();
				((ImageView)convertView).setImageBitmap(bitmap);
			}else {
				Message msg = new Message();
				msg.what = messageWhat;
				msg.obj = url;
				bitmap = imageLoader.loadPhoto(basePath,url, host, msg, -1,width,height);
				((ImageView)convertView).setImageBitmap(bitmap);
				bitmapCache.put(url, new SoftReference(bitmap));
			}
		}
		
		// A loaded 300 by 200 bitmap gets a 300 by 200 cell; without one the cell takes width by
		// height. Either way the max bounds and adjustViewBounds keep the shown image within width
		// by height.
		if (bitmap != null) {
			convertView.setLayoutParams(new Gallery.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
		}else {
			convertView.setLayoutParams(new Gallery.LayoutParams(width, height));       
		}
		
		((ImageView)convertView).setMaxWidth(width);
		((ImageView)convertView).setMaxHeight(height);
		((ImageView)convertView).setAdjustViewBounds(true);
		return convertView;
	}
	

}

/*
 * Lists store entries, each row showing a photo, a distance, a name and an address. Row views are
 * reused through a StoreViewHolder kept in each view's tag. Photos come from a cache of
 * SoftReferences keyed by image name. On a miss, the PhotoLoader is called with the handler and a
 * message 104 carrying that key, and the bitmap it returns is shown and cached.
 * setLoadingEnabled(false) replaces every photo with a placeholder.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoreListAdapter extends BaseAdapter
{
    private PhotoLoader imageLoader;
    public final List stores;
    private Map bitmapCache;
    private MessageCallback handler;
    private String storePath;
    private boolean showImages;
    protected Context context;
    
    public StoreListAdapter(Context paramContext, MessageCallback paramHandler, List stores)
    {
        this.bitmapCache = new HashMap();
        // Store photos are read from the configured DataPath "path" plus "store/".
        this.storePath = ConfigManager.getInstance().getConfig("DataPath", "path") + "store/";
        this.showImages = true;
        this.context = paramContext;
        this.stores = stores;
        this.handler = paramHandler;
    }
    
    public final void setImageLoader(PhotoLoader paramPhotoLoader)
    {
        this.imageLoader = paramPhotoLoader;
    }
    
    /**
     * Uses the same image-name key as getView, so a later call replaces the bitmap cached for that
     * key.
     */
    public final void cacheBitmap(String paramString, Bitmap paramBitmap)
    {
        this.bitmapCache.put(paramString, new SoftReference(paramBitmap));
    }
    
    public final void setLoadingEnabled(boolean paramBoolean)
    {
        this.showImages = paramBoolean;
    }
    
    public final int getCount()
    {
        return this.stores.size();
    }
    
    public final Object getItem(int paramInt)
    {
        return this.stores.get(paramInt);
    }
    
    public final long getItemId(int paramInt)
    {
        return paramInt;
    }
    
    public final View getView(int position, View convertView, ViewGroup paramViewGroup)
    {
        StoreViewHolder portrait;
        MapStoreObject currentStore = (MapStoreObject)this.stores.get(position);
        // The first use inflates the row and finds its subviews once; recycled rows get them back
        // from the tag.
        if (convertView == null)
        {
            convertView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(hvApp.getInstance().getLayoutRes("search_list_item"), null);
            portrait = new StoreViewHolder(this);
            portrait.topLayout = (RelativeLayout)convertView.findViewById(hvApp.getInstance().getIdRes("rl_1"));
            portrait.bottomLayout = (RelativeLayout)convertView.findViewById(hvApp.getInstance().getIdRes("rl_2"));
            portrait.storeImage = (ImageView)portrait.topLayout.findViewById(hvApp.getInstance().getIdRes("iv_storeMainPic"));
            portrait.distanceView = (TextView)portrait.topLayout.findViewById(hvApp.getInstance().getIdRes("tv_distance"));
            portrait.nameView = (TextView)portrait.bottomLayout.findViewById(hvApp.getInstance().getIdRes("tv_storeName"));
            portrait.addressView = (TextView)portrait.bottomLayout.findViewById(hvApp.getInstance().getIdRes("tv_storeAddress"));
            convertView.setTag(portrait);
        }
        else
        {
            portrait = (StoreViewHolder)convertView.getTag();
        }
        // Disabled loading shows the placeholder without touching the cache or the loader.
        if (!this.showImages)
        {
            portrait.storeImage.setImageResource(hvApp.getInstance().getDrawableRes("lbs_nopic"));
        }
        else
        {
            String key = ((MapStoreObject)stores.get(position)).getImg();
            // A hit needs both a cache entry and a SoftReference the garbage collector has not
            // cleared.
            if ((this.bitmapCache.containsKey(key)) && (((SoftReference)this.bitmapCache.get(key)).get() != null))
            {
                Bitmap b = (Bitmap)((SoftReference)this.bitmapCache.get(key)).get();
                portrait.storeImage.setImageBitmap(b);
            }
            else
            {
                Message err = new Message();
                err.what = 104;
                err.obj = key;
                // setImageLoader must have been called before any cache miss, since imageLoader is
                // used here directly; the request asks for a 90 by 90 photo with the placeholder
                // as a fallback.
                Bitmap b = imageLoader.loadPhoto(this.storePath, key, this.handler, err, hvApp.getInstance().getDrawableRes("lbs_nopic"), 90, 90);
                portrait.storeImage.setImageBitmap(b);
                // Whatever loadPhoto returned is cached under the key, so later rows reuse it
                // until cacheBitmap replaces it or the reference is cleared.
                this.bitmapCache.put(key, new SoftReference(b));
            }
        }
        // -1 marks an unknown distance
        if (currentStore.getDistance() == -1.0F)
        {
            portrait.distanceView.setText(hvApp.getInstance().getStringRes("no_distance"));
        }
        else
        {
            // The distance is formatted with the "distance" string resource as its format pattern.
            portrait.distanceView.setText(String.format(hvApp.getInstance().getStringRes("distance"), Float.valueOf(currentStore.getDistance())));
        }
        portrait.nameView.setText(currentStore.getName());
        portrait.addressView.setText(currentStore.getAddress());
        return convertView;
    }
}

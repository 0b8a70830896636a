/*
 * Shows news-style items as list rows, using per-part layout rule maps that the constructor builds
 * once from the ParamConfig's "style" and "layout" strings. createItemView combines these shared
 * maps with one item's name, description, icon and date into an ItemData. It then hands that
 * ItemData to an image-side or top-image layout item, chosen by style and "img_r", which builds
 * the row view. In "big-pic" style getView puts two items in each table row and attaches click
 * listeners that send message 105 through the shared handler field; other styles show one item per
 * row. getView ignores convertView, so every call builds new views.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.layout.BaseItem;
import com.galnovio.hvFrame.vm.layout.ImageSideItem;
import com.galnovio.hvFrame.vm.layout.ItemData;
import com.galnovio.hvFrame.vm.layout.LinearItem;
import com.galnovio.hvFrame.vm.layout.RelativeItem;
import com.galnovio.hvFrame.vm.layout.TitleDescDateItem;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Package-private so the left and right click listeners can send their messages through it.
     */
    MessageCallback handler;
    private String basePath;
    /**
     * Half the screen less margins, used as the image width in "big-pic" style; e.g. a 720 px
     * screen gives (720 - 80) / 2 = 320.
     */
    private int imageWidth = (DeviceUtils.getScreenWidth() - 80) / 2;
    /**
     * Elements are read as widgetObject.BaseItem in createItemView; addItems appends to this same
     * list object.
     */
    private List items;
    private ParamConfig config;
    private String style;
    /**
     * 0 blanks every item's image; any other value shows the item's icon.
     */
    private int imageMode;
    private Map bitmapCache;
    private PhotoLoader imageLoader;
    /**
     * Maps part keys (layoutTitle, layoutDesc, layoutDate, layoutImg) to setting maps, filled only
     * in the constructor and shared by every row's ItemData.
     */
    private Map layoutConfigs;
    private Context context;
    
    public NewsListAdapter(String paramString, Context paramContext, List paramList, ParamConfig paramParamConfig, MessageCallback paramHandler)
    {
        imageMode = 1;
        bitmapCache = new HashMap();
        layoutConfigs = new HashMap();
        this.basePath = paramString;
        this.context = paramContext;
        this.items = paramList;
        this.config = paramParamConfig;
        this.handler = paramHandler;
        // A missing or empty "style" falls back to "line-solid".
        if (TextUtils.isEmpty(this.config.getString("style", "")))
        {
            this.style = "line-solid";
        }
        else
        {
            this.style = this.config.getString("style", "");
        }
        this.inflater = LayoutInflater.from(this.context);
        HashMap layoutData;
        // Parts are enabled by substring match on "layout", so a value such as "title,img" enables
        // the title and image parts only.
        if (this.config.getString("layout", "").contains("title"))
        {
            layoutData = new HashMap();
            // Bottom spacing goes on the title only when no desc or date part follows it.
            if ((!this.config.getString("layout", "").contains("desc")) && (!this.config.getString("layout", "").contains("date")))
            {
                layoutData.put("Bottom", 15);
            }
            layoutData.put("FontSize", 16);
            // In "big-pic" style the text keeps only font and bottom settings, with no alignment
            // or side spacing.
            if (!this.style.equalsIgnoreCase("big-pic"))
            {
                layoutData.put("TextAlignment", "Left");
                layoutData.put("Top", 15);
                if (!this.config.getString("layout", "").contains("img"))
                {
                    layoutData.put("Left", 15);
                    layoutData.put("Right", 15);
                }
                else
                {
                    // img_r 1 places the image on the right (see createItemView), so the text gets
                    // its side spacing on the left, away from the image; otherwise it gets it on
                    // the right.
                    if (this.config.getInt("img_r", 0) == 1)
                    {
                        layoutData.put("Left", 15);
                    }
                    else
                    {
                        layoutData.put("Right", 15);
                    }
                }
            }
            this.layoutConfigs.put("layoutTitle", layoutData);
        }
        if (this.config.getString("layout", "").contains("desc"))
        {
            layoutData = new HashMap();
            // Bottom spacing is added only when desc is the last text part.
            if (!this.config.getString("layout", "").contains("date"))
            {
                layoutData.put("Bottom", 15);
            }
            layoutData.put("FontColor", "555555");
            // Desc is limited to one line unless "desc_full" is present and equals 1.
            if (TextUtils.isEmpty(this.config.getString("desc_full", "")) || this.config.getInt("desc_full", 0) != 1)
            {
                layoutData.put("NumberOfLine", 1);
            }
            if (!this.style.equalsIgnoreCase("big-pic"))
            {
                layoutData.put("TextAlignment", "Left");
                // Top spacing only when desc is the first text part; this depends on the title
                // block having run first.
                if (!this.layoutConfigs.containsKey("layoutTitle"))
                {
                    layoutData.put("Top", 15);
                }
                if (!this.config.getString("layout", "").contains("img"))
                {
                    layoutData.put("Left", 15);
                    layoutData.put("Right", 15);
                }
                else
                {
                    if (this.config.getInt("img_r", 0) == 1)
                    {
                        layoutData.put("Left", 15);
                    }
                    else
                    {
                        layoutData.put("Right", 15);
                    }
                }
            }
            this.layoutConfigs.put("layoutDesc", layoutData);
        }
        if (this.config.getString("layout", "").contains("date"))
        {
            layoutData = new HashMap();
            // Date is always the last text part, so it always gets bottom spacing.
            layoutData.put("Bottom", 15);
            layoutData.put("FontColor", "555555");
            if (!this.style.equalsIgnoreCase("big-pic"))
            {
                layoutData.put("TextAlignment", "Left");
                // Top spacing only when date is the first text part, which needs both earlier
                // blocks to have run.
                if ((!this.layoutConfigs.containsKey("layoutTitle")) && (!this.layoutConfigs.containsKey("layoutDesc")))
                {
                    layoutData.put("Top", 15);
                }
                if (!this.config.getString("layout", "").contains("img"))
                {
                    layoutData.put("Left", 15);
                    layoutData.put("Right", 15);
                }
                else
                {
                    if (this.config.getInt("img_r", 0) == 1)
                    {
                        layoutData.put("Left", 15);
                    }
                    else
                    {
                        layoutData.put("Right", 15);
                    }
                }
            }
            this.layoutConfigs.put("layoutDate", layoutData);
        }
        if (this.config.getString("layout", "").contains("img"))
        {
            layoutData = new HashMap();
            layoutData.put("Left", 15);
            layoutData.put("Top", 15);
            layoutData.put("Right", 15);
            layoutData.put("Bottom", 15);
            // Outside "big-pic" the image is a fixed 130 by 130 box; in "big-pic" it takes the
            // computed half-screen width and a height of 0.
            if (!this.style.equalsIgnoreCase("big-pic"))
            {
                layoutData.put("Width", 130);
                layoutData.put("Height", 130);
                layoutData.put("FixedYn", 1);
            }
            else
            {
                layoutData.put("Width", this.imageWidth);
                layoutData.put("Height", 0);
            }
            this.layoutConfigs.put("layoutImg", layoutData);
        }
    }
    
    private View createItemView(int paramInt)
    {
        BaseItem layoutItem;
        Logger.info(super.getClass(), "start getListView:" + paramInt);
        // The row data type is the widgetObject BaseItem, not the layout BaseItem imported above.
        com.galnovio.magicsquarebasic.widgetObject.BaseItem newsItem=(com.galnovio.magicsquarebasic.widgetObject.BaseItem)this.items.get(paramInt);
        Map layoutData = new HashMap();
        layoutData.put("Title", newsItem.getName());
        layoutData.put("Desc", newsItem.getDescription());
        // imageMode is read on each build, so setImageMode affects rows built after the call.
        if (imageMode == 0)
        {
            layoutData.put("Image", "");
        }
        else
        {
            layoutData.put("Image", newsItem.getIcon());
        }
        // Thumbnails are looked up under basePath + "thumb/"; Idc carries the loader, which stays
        // null until setImageLoader is called.
        layoutData.put("Path", this.basePath + "thumb/");
        layoutData.put("Idc", this.imageLoader);
        layoutData.put("Date", newsItem.getDateRange());
        layoutData.put("ZoomYn", 0);
        ItemData itemData = new ItemData(this.layoutConfigs, layoutData);
        // "big-pic" puts the image on top; otherwise img_r 1 moves it to the right side, else it
        // stays on the left.
        String imageSide = "ImgAtLeftSide";
        if (this.style.equalsIgnoreCase("big-pic"))
        {
            imageSide = "ImgAtTop";
        }
        else if (this.config.getInt("img_r", 0) == 1)
        {
            imageSide = "ImgAtRightSide";
        }
        if (imageSide.equalsIgnoreCase("ImgAtTop"))
        {
            layoutItem = new LinearItem(itemData);
        }
        else if ((imageSide.equalsIgnoreCase("ImgAtLeftSide")) || (imageSide.equalsIgnoreCase("ImgAtRightSide")))
        {
            layoutItem = new ImageSideItem(imageSide, itemData);
        }
        else if (imageSide.equalsIgnoreCase("TextFloat"))
        {
            layoutItem = new RelativeItem(itemData);
        }
        else
        {
            layoutItem = new TitleDescDateItem(itemData);
        }
        // The context is set before buildView, which produces the view read from layoutItem.view
        // on the next lines.
        layoutItem.setContext(this.context);
        layoutItem.buildView();
        View itemView = layoutItem.view;
        // In "button" style the background depends on position to form a grouped block; e.g. with
        // 3 items, row 0 gets top, row 1 mid and row 2 bottom, and a single item gets single.
        if (this.style.equalsIgnoreCase("button"))
        {
            if (this.getCount() == 1)
            {
                itemView.setBackgroundResource(hvApp.getInstance().getDrawableRes("newslist_single"));
            }
            if (this.getCount() > 1)
            {
                if (paramInt == 0)
                {
                    itemView.setBackgroundResource(hvApp.getInstance().getDrawableRes("newslist_top"));
                }
                else if (paramInt == this.getCount() - 1)
                {
                    itemView.setBackgroundResource(hvApp.getInstance().getDrawableRes("newslist_bottom"));
                }
                else
                {
                    itemView.setBackgroundResource(hvApp.getInstance().getDrawableRes("newslist_mid"));
                }
            }
        }
        return itemView;
    }
    
    public final void setImageMode(int paramInt)
    {
        this.imageMode = paramInt;
    }
    
    public final void cacheBitmap(int paramInt, Bitmap paramBitmap)
    {
        // Entries are keyed by item position and hold SoftReferences, so the garbage collector may
        // clear a bitmap under memory pressure.
        this.bitmapCache.put(paramInt, new SoftReference(paramBitmap));
    }
    
    public final void setImageLoader(PhotoLoader paramPhotoLoader)
    {
        this.imageLoader = paramPhotoLoader;
    }
    
    public final void addItems(List paramList)
    {
        // Appends to the current list without notifying the view; callers need
        // notifyDataSetChanged to redraw.
        this.items.addAll(paramList);
    }
    
    /**
     * Replaces the rows; the adapter still needs notifyDataSetChanged to redraw.
     */
    public final void setItems(List paramList)
    {
        this.items = paramList;
    }
    
    protected final void finalize()
      throws Throwable
    {
        super.finalize();
        // Only logs when the adapter is collected; it frees nothing.
        Logger.info(super.getClass(), "recycle:" + this);
    }
    
    public final int getCount()
    {
        int ret;
        // in "big-pic" style each row holds two items
        if (this.style.equalsIgnoreCase("big-pic"))
        {
            // Dividing by 2.0 keeps the fraction so an odd count rounds up; e.g. 5 items give
            // ceil(2.5) = 3 rows.
            ret = (int)Math.ceil(items.size() / 2.0D);
        }
        else
        {
            ret = this.items.size();
        }
        return ret;
    }
    
    public final Object getItem(int paramInt)
    {
        return this.items.get(paramInt);
    }
    
    public final long getItemId(int paramInt)
    {
        // The position itself serves as the id.
        return paramInt;
    }
    
    public final View getView(int paramInt, View convertView, ViewGroup paramViewGroup)
    {
        View view;
        if (this.style.equalsIgnoreCase("big-pic"))
        {
            // A new table layout is inflated for every row; convertView is not reused.
            view = this.inflater.inflate(hvApp.getInstance().getLayoutRes("pagewidget_listtable"), null);
            TableLayout tableLayout = (TableLayout)view.findViewById(hvApp.getInstance().getIdRes("wl_tableitem"));
            TableRow tableRow = new TableRow(this.context);
            // Each cell gets half the screen less margins; e.g. a 720 px screen gives (720 - 40) /
            // 2 = 340.
            TableRow.LayoutParams bpParams = new TableRow.LayoutParams((DeviceUtils.getScreenWidth() - 40) / 2, TableRow.LayoutParams.WRAP_CONTENT);
            // Row r holds items 2r and 2r + 1; e.g. with 5 items row 2 shows item 4 on the left
            // and an empty right cell.
            if (paramInt * 2 < this.items.size())
            {
                boolean isFirst = true;
                LinearLayout leftView = (LinearLayout)createItemView(paramInt * 2);
                // The tag stores the flat item index, which the click listener reads back.
                leftView.setTag(paramInt * 2);
                tableRow.addView(leftView, bpParams);
                leftView.setOnClickListener(new LeftItemClickListener(this));
            }
            if (paramInt * 2 + 1 < this.items.size())
            {
                boolean isFirst = true;
                LinearLayout rightView = (LinearLayout)createItemView(paramInt * 2 + 1);
                rightView.setTag(paramInt * 2 + 1);
                tableRow.addView(rightView, bpParams);
                rightView.setOnClickListener(new RightItemClickListener(this));
            }
            else
            {
                // empty cell keeps the left item at half width
                tableRow.addView(new RelativeLayout(this.context), bpParams);
            }
            tableLayout.addView(tableRow);
        }
        else
        {
            boolean isFirst = false;
            // Outside "big-pic" each row is exactly one item, so the position is the item index.
            view=createItemView(paramInt);
        }
        return view;
    }
}

/*
 * Places the delegate's thumbnail layout on the UI thread according to a position string, then
 * sets its optional background color and its padding. The layout params passed in are changed in
 * place and given to thumbLayout.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

final class GalleryViewPositioner implements Runnable {
    
    final WidgetGallery_CommonDefDelegate    owner;
    private final String                     position;
    private final RelativeLayout.LayoutParams      params;
    private final int                        topDp;
    private final int                        leftDp;
    private final String                     backgroundColor;
    private final int                        paddingLeft;
    private final int                        paddingTop;
    private final int                        paddingRight;
    private final int                        paddingBottom;
    
    GalleryViewPositioner(WidgetGallery_CommonDefDelegate widgetgallery_commondefdelegate, String s, RelativeLayout.LayoutParams layoutparams, int i, int j, String s1, int k, int l, int i1, int j1) {
        super();
        owner = widgetgallery_commondefdelegate;
        position = s;
        params = layoutparams;
        topDp = i;
        leftDp = j;
        backgroundColor = s1;
        paddingLeft = k;
        paddingTop = l;
        paddingRight = i1;
        paddingBottom = j1;
    }

    @Override
    public final void run(){
        // For custom, both offsets are scaled by the screen ratios and truncated. For example,
        // topDp 100 with a height ratio of 1.5 gives a top margin of 150. The layout then joins
        // the root view of the control's parent when the control has a parent, and otherwise the
        // container's container.
        if("custom".equals(position)){
            params.topMargin = (int)(topDp * hvApp.getInstance().getScreenHeightRatio());
            params.leftMargin = (int)(leftDp * hvApp.getInstance().getScreenWidthRatio());
            owner.thumbLayout.setLayoutParams(params);
            if(owner.getContainer().getControl().getParent() != null){
                owner.getContainer().getControl().getParent().getRootView().addView(owner.thumbLayout);
            }else{
                owner.getContainer().getContainer().addView(owner.thumbLayout);
            }
        }else{
            // Only top, bottom and left are matched exactly. Any other value, null included,
            // aligns the layout to the parent's right edge, and all these cases add it to the
            // container's container.
            if("top".equals(position)){
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }else if("bottom".equals(position)){
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }else if("left".equals(position)){
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }else{
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            owner.thumbLayout.setLayoutParams(params);
            owner.getContainer().getContainer().addView(owner.thumbLayout);
        }
        // An empty backgroundColor leaves the layout's current background.
        if(!TextUtils.isEmpty(backgroundColor)){
            owner.thumbLayout.setBackgroundColor(FileUtils.parseColor(backgroundColor));
        }
        Logger.info(getClass(), "width:" + params.width + 
                ",height:" + params.height + 
                ",top:" + params.topMargin + 
                ",left:" + params.leftMargin);
        owner.thumbLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}

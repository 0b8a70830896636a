/*
 * Finds the nearest HvViewPager or HvViewPager_Vertical ancestor of a view within a bounded depth.
 */
package com.galnovio.hvFrame.device;

import android.view.View;
import android.view.ViewParent;

import com.galnovio.hvFrame.view.HvViewPager;
import com.galnovio.hvFrame.view.HvViewPager_Vertical;

public final class ViewPagerParentFinder {
    public static ViewParent findViewPagerParent(View v){
        int level = 0;
        ViewParent parent = v.getParent();
        // After eight unmatched ancestors the ninth, of any type, or null is returned, so callers
        // must check its type.
        while(++level <= 8 && parent != null && !(parent instanceof HvViewPager_Vertical) && !(parent instanceof HvViewPager)){
            parent = parent.getParent();
        }
        return parent;
    }
}

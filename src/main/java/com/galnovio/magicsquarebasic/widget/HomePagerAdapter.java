/*
 * Loop pager adapter for the home widget. Each page is a RelativeLayout around a vertical
 * LinearLayout that the home fills with its items. Selecting a page moves the dot indicator.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.pager.LoopPagerAdapter;

final class HomePagerAdapter extends LoopPagerAdapter {
   final WidgetHome home;

   public HomePagerAdapter(WidgetHome home, Context context, ViewPager pager, int pageLimit) {
      super(context, pager, pageLimit);
      this.home = home;
   }

   @Override
   public final Object createItemView(int index) {
      RelativeLayout container = new RelativeLayout(home.activity);
      LinearLayout linearLayout = new LinearLayout(home.activity);
      // The home padding is applied as margins.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      params.topMargin = home.paddingTop;
      params.leftMargin = home.paddingLeft;
      params.bottomMargin = home.paddingBottom;
      params.rightMargin = home.paddingRight;
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      container.addView(linearLayout, params);
      // Page index times pageSize gives the first item of the page. For example, page 2 with a
      // pageSize of 6 starts at item 12.
      this.home.fillPage(linearLayout, this.home.pageSize * index);
      return container;
   }

   @Override
   public final void onItemSelected(int index) {
      this.home.dotView.setSelectedIndex(index);
   }
}

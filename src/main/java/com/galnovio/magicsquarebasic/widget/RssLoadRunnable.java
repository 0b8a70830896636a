/*
 * Loads the RSS feed named by the widget's rss config entry, reading it through a local XML copy
 * under the widget's data path. Each entry becomes a TextItem, and the list is published on the
 * widget. When a list view exists, it is refreshed afterward on the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.vm.RssItem;
import com.galnovio.magicsquarebasic.widgetObject.TextItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class RssLoadRunnable implements Runnable {
    final WidgetRssList rssList;

    RssLoadRunnable(WidgetRssList rssList) {
        this.rssList = rssList;
    }

    public final void run() {
        TextItem item = new TextItem();
        String rss = this.rssList.getNativeConfig().getString("rss", "");
        String dataPath = this.rssList.getDataPath();
        List<TextItem> items1 = new ArrayList();
        List<RssItem> rssItems = new ArrayList();
        // The cache file name is the MD5 hex of the feed address plus .xml, so each feed address
        // gets its own file.
        String filename = FileUtils.md5Hex(rss.getBytes()) + ".xml";
        String localDirPath = dataPath + "/rss/";
        File localDir = new File(localDirPath);
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
        File localFile = new File(localDirPath + filename);
        // a cached feed younger than 30 minutes is reused
        if (localFile.exists() && new Date().getTime() - localFile.lastModified() < 1800000) {
            rssItems = RssItem.parseFeed(localFile);
        } else if (DeviceUtils.isNetworkConnected()) {
            FileUtils.downloadFile(rss, localDirPath + filename);
            rssItems = RssItem.parseFeed(localFile);
        } else if (localFile.exists()) {
            rssItems = RssItem.parseFeed(localFile);
        }
        // With no file and no network, the loop runs zero times and the widget gets an empty item
        // list.
        int length = rssItems.size();
        for (int i = 0; i < length; i++) {
            RssItem rssItem = (RssItem) rssItems.get(i);
            TextItem object = new TextItem();
            // Fields map as follows: title to name, link to text, publication date to date range
            // and image to icon.
            object.setName(rssItem.getTitle());
            object.setDescription(rssItem.getDescription());
            object.setText(rssItem.getLink());
            object.setDateRange(rssItem.getPubDate());
            object.setIcon(rssItem.getImage());
            items1.add(object);
        }
        // The new list replaces the widget's field as a whole, and the UI update is posted only
        // when the list view exists.
        this.rssList.rssItems = items1;
        if (this.rssList.listView != null) {
            this.rssList.activity.runOnUiThread(new RssAdapterUpdateRunnable(this));
        }
    }
}

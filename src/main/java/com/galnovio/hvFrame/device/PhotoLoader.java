/*
 * Supplies bitmaps for image URLs and falls back to a placeholder while files download in the
 * background. loadPhoto checks, in order: a bundled raw resource named from the URL's MD5, then a
 * local file named after the URL's last path segment. Failing both, it returns the placeholder and
 * queues a download on a lazily created MessageWorker. download fetches a queued file and notifies
 * the caller's MessageCallback. Placeholder bitmaps are cached through SoftReferences, so memory
 * pressure may drop them and force a new decode.
 */
package com.galnovio.hvFrame.device;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.URLUtil;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PhotoLoader
{
    private MessageWorker downloadWorker;
    /**
     * Keyed by placeholder resource id; values are SoftReferences to decoded bitmaps.
     */
    private Map bitmapCache;

    public PhotoLoader()
    {
        downloadWorker = null;
        bitmapCache = new HashMap();
    }

    private Bitmap cachedBitmap(int resourceId, int maxWidth, int maxHeight)
    {
        // -1 means no placeholder, so null is returned.
        if(resourceId == -1)
        {
            return null;
        }
        // The reference may already have been cleared by the collector; in that case the resource
        // is decoded again and the entry is replaced.
        if(bitmapCache.containsKey(resourceId) && ((SoftReference)bitmapCache.get(resourceId)).get() != null)
        {
            return (Bitmap)((SoftReference)bitmapCache.get(resourceId)).get();
        } else
        {
            Bitmap bitmap = ImageUtils.decodeSampledResource(resourceId, maxWidth, maxHeight, 101);
            bitmapCache.put(resourceId, new SoftReference(bitmap));
            return bitmap;
        }
    }

    private static File localFile(String path, String url)
    {
        File localDirectory = new File(path);
        if(!localDirectory.exists())
        {
            localDirectory.mkdirs();
        }
        String targetPath = (new StringBuilder(String.valueOf(path))).append(url.substring(url.lastIndexOf("/") + 1, url.length())).toString();
        return new File(targetPath);
    }

    private void startDownload(String path, String url, MessageCallback callback, Message message)
    {
        if(downloadWorker == null)
        {
            Logger.info(PhotoLoader.class, "thread started");
            // The worker is created on the first download only and reused afterwards.
            downloadWorker = MessageWorker.getByKey(String.valueOf(Math.random() * 1000000D));
            downloadWorker.setCallback(this, "download");
            downloadWorker.requireNetwork();
            downloadWorker.requireSdcard();
        }
        // The task map carries the four keys that download reads back.
        Map taskParams = new HashMap();
        taskParams.put("path", path);
        taskParams.put("url", url);
        taskParams.put("callback", callback);
        taskParams.put("message", message);
        downloadWorker.enqueue(taskParams);
        downloadWorker.startWorker();
    }

    public final Bitmap loadPhoto(String dir, String url, MessageCallback listener, Message msg, int placeholderResId, int maxWidth, int maxHeight)
    {
        return loadPhoto(dir, url, listener, msg, placeholderResId, maxWidth, maxHeight, 101);
    }

    public final Bitmap loadPhoto(String dir, String url, MessageCallback listener, Message msg, int placeholderResId, int maxWidth, int maxHeight, int policy)
    {
        if(!URLUtil.isValidUrl(url))
        {
            return cachedBitmap(placeholderResId, maxWidth, maxHeight);
        }
        // The resource name is "x" followed by the MD5 hex of the URL bytes; when present it is
        // decoded directly and nothing is downloaded.
        if(hvApp.getInstance().hasRawRes((new StringBuilder("x")).append(FileUtils.md5Hex(url.getBytes())).toString()))
        {
            return ImageUtils.decodeImage((new StringBuilder("x")).append(FileUtils.md5Hex(url.getBytes())).toString(), maxWidth, maxHeight, policy);
        }
        Bitmap bitmap = null;
        File localFile = localFile(dir, url);
        if(localFile.exists())
        {
            try
            {
                Logger.error(getClass(), (new StringBuilder("start get file:")).append(localFile.getPath()).toString());
                bitmap = ImageUtils.decodeFile(localFile, maxWidth, maxHeight, policy);
                Logger.error(getClass(), "end get file");
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                // A file that fails to decode is deleted, so the next branch fetches it again.
                localFile.delete();
            }
        }
        if(!localFile.exists() || bitmap == null)
        {
            // The placeholder, which may be null, is returned at once, and the real image reaches
            // the caller only through the listener.
            bitmap = cachedBitmap(placeholderResId, maxWidth, maxHeight);
            startDownload(localFile.getPath(), url, listener, msg);
        }
        return bitmap;
    }

    public final void release()
    {
        if(downloadWorker != null)
        {
            downloadWorker.release();
        }
    }

    public final boolean tryLoadFile(String dir, String key, MessageCallback listener, Message message)
    {
        // Returns true and calls the listener synchronously with a null second message when the
        // file is already available; returns false once a download is queued.
        if(hvApp.getInstance().hasRawRes((new StringBuilder("x")).append(FileUtils.md5Hex(key.getBytes())).toString()))
        {
            listener.handleMessage(message, null);
            return true;
        }
        File existingFile = localFile(dir, key);
        if(existingFile.exists())
        {
            listener.handleMessage(message, null);
            return true;
        } else
        {
            startDownload(existingFile.getPath(), key, listener, message);
            return false;
        }
    }

    public final void pauseDownloads()
    {
        if(downloadWorker != null)
        {
            downloadWorker.pause();
        }
    }

    public final void resumeDownloads()
    {
        if(downloadWorker != null)
        {
            downloadWorker.resumeWork();
        }
    }

    public void download(Map params)
    {
        Logger.info(getClass(), "before downPhoto");
        // The callback fires only after a successful download; a failed download is silent.
        if(FileUtils.downloadFile(params.get("url").toString(), params.get("path").toString()))
        {
            Logger.info(getClass(), "after downPhoto");
            if(params.get("callback") != null)
            {
                Message message = new Message();
                // The second message carries the local file path in obj.
                message.obj = params.get("path").toString();
                ((MessageCallback)params.get("callback")).handleMessage((Message)params.get("message"), message);
                return;
            }
        }
    }
}

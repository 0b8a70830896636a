/*
 * Builds a centered image cell from item data, loading the picture from a raw resource, a default
 * or blank drawable, or a remote loader that reports back through handleMessage. buildView reads
 * sizes and flags into fields, creates the ImageView and attaches ImageTouchListener, which feeds
 * tapDetector. A confirmed tap opens a full-screen copy whose drag listener works on the shared
 * gesture fields below. When a download finishes, DelayedImageLoader decodes it on the UI thread
 * and reapplies applyBitmapSize.
 */
package com.galnovio.hvFrame.vm.layout;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Message;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.Map;

public final class ImageCell extends BaseItem implements MessageCallback {
	/**
	 * Margins around the created image view, read from the layoutImg map; all stay 0 when that map
	 * is absent.
	 */
	protected int left;
	protected int top;
	protected int right;
	protected int bottom;
	/**
	 * Target cell size used for decoding and as the minimum in applyBitmapSize; also the fixed
	 * layout size when fixedSize is 1.
	 */
	int width;
	int height;
	ImageView imageView;
	private PhotoLoader loader;
	private int fixedSize = 0;
	int zoomEnabled = 1;
	GestureDetector tapDetector = new GestureDetector(new ImageTapListener(this));

	private int keepWidth = 0;
	private int keepHeight = 0;

	/**
	 * Pinch state shared with ImageDragListener: touchMode 1 pans the enlarged image, 2 scales it,
	 * 0 does neither.
	 */
	float lastZoomDistance;
	PointF lastTouch = new PointF();
	PointF zoomCenter = new PointF();
	int touchMode = 0;

	GestureDetector backTapDetector = new GestureDetector(new BackTapListener(this));

	public ImageCell(ItemData data) {
		super(data);
	}

	/**
	 * Distance between the first two pointers.
	 */
	static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Fetch image data.
	 * 
	 * @param width: The width of the image.
	 * @param height: The height of the image.
	 * 
	 * @return Bitmap: The image.
	 */
	Bitmap loadBitmap(int width, int height) {
		Bitmap bitmap = null;
		String resName = this.data.getExtra("Image", "").toString();
		// Only a valid URL or an empty name reaches the else branch; the width and height
		// arguments reach only the remote loader, while local and blank images decode at the width
		// and height fields.
		if (TextUtils.isEmpty(resName) == false
				&& URLUtil.isValidUrl(resName) == false) {
			// Load the local resource.
			bitmap = loadBitmapFrom(resName);
		} else {
			// Fetch data from URL.
			String path = this.data.getExtra("Path", "").toString();
			loader = (PhotoLoader) this.data.getExtra("Idc", null);
			// A URL with no loader stored under Idc, or an empty name, falls back to the blank
			// image.
			if (TextUtils.isEmpty(resName) == false && loader != null) {
				Message message = new Message();
				message.what = 20130307;
				// Whatever loadPhoto returns is shown at once; a later handleMessage call with
				// this same what code replaces it with the downloaded file.
				bitmap = loader.loadPhoto(path, resName, this, message,
						hvApp.getInstance().getDrawableRes("blank"), width,
						height);
			} else {
				bitmap = loadBlankBitmap();
			}
		}

		return bitmap;
	}

	/**
	 * Load the image by the specified name.
	 * 
	 * @param imgName: 图片名称.
	 * 
	 * @return Bitmap: 图片.
	 */
	private Bitmap loadBitmapFrom(String imgName) {
		Bitmap bitmap = null;
		// The name default, in any letter case, maps to the home_icon_default drawable; any other
		// name is looked up as a raw resource.
		if (imgName.equalsIgnoreCase("default")) {
			bitmap = ImageUtils.decodeSampledResource(hvApp.getInstance()
					.getDrawableRes("home_icon_default"), width, height, 101);
		} else {
			try {
				int imgRes = hvApp.getInstance().getRawRes(imgName);
				bitmap = ImageUtils.decodeSampledResource(imgRes, width, height, 101);
				// A missing resource or a null decode falls through to the blank image.
				if (bitmap != null) {
					return bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			bitmap = loadBlankBitmap();
		}
		return bitmap;
	}

	/**
	 * Requires a non-null bitmap. Example: cell 120x90, bitmap 80x100, keepWidth 1: params.width
	 * becomes 120 and max width 120, while max height stays 100 because the bitmap is taller.
	 */
	void applyBitmapSize(Bitmap bitmap) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (keepWidth == 1 && bitmap.getWidth() < width) {
			params.width = width;
		}

		if (keepHeight == 1 && bitmap.getHeight() < height) {
			params.height = height;
		}

		imageView.setMaxWidth(bitmap.getWidth() < width ? width : bitmap.getWidth());
		imageView.setMaxHeight(bitmap.getHeight() < height ? height : bitmap.getHeight());
		// The max width and height set above only take effect while adjustViewBounds is on.
		imageView.setAdjustViewBounds(true);
	}

	/**
	 * Load the blank image.
	 * 
	 * @return @Bitmap
	 */
	private Bitmap loadBlankBitmap() {
		return ImageUtils.decodeSampledResource(hvApp.getInstance()
				.getDrawableRes("blank"), width, height, 101);
	}

	@Override
	public final void buildView() {
		Map margin = (Map) this.data.getValue("layoutImg", null);
		if (margin != null) {
			left = FileUtils.getIntFromMap(margin, "Left", 0);
			top = FileUtils.getIntFromMap(margin, "Top", 0);
			right = FileUtils.getIntFromMap(margin, "Right", 0);
			bottom = FileUtils.getIntFromMap(margin, "Bottom", 0);
			width = FileUtils.getIntFromMap(margin, "Width", 0);
			height = FileUtils.getIntFromMap(margin, "Height", 0);
			fixedSize = FileUtils.getIntFromMap(margin, "FixedYn", 0);

			keepWidth = FileUtils.getIntFromMap(margin, "KeepWidth", 0);
			keepHeight = FileUtils.getIntFromMap(margin, "KeepHeight", 0);
		}

		Object obj = this.data.getExtra("ZoomYn", 1);
		// The value must be numeric text; anything else throws NumberFormatException out of
		// buildView.
		zoomEnabled = Integer.valueOf(obj.toString());

		obj = this.data.getExtra("ViewCellParamImage", null);
		// A supplied BaseItem or ImageView is reused as is and imageView stays null, so none of
		// the listeners below are attached.
		if (obj instanceof BaseItem) {
			BaseItem item = (BaseItem)obj;
			view = item.view;
		} else {
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER);

			if (obj instanceof ImageView) {
				ImageView imgSection = (ImageView) obj;
				layout.addView(imgSection);
			} else {
				LayoutParams params;
				if (fixedSize == 1) {
					params = new LayoutParams(width, height);
				} else {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				params.setMargins(left, top, right, bottom);

				imageView = new ImageView(context);
				imageView.setLayoutParams(params);
				Bitmap b = loadBitmap(width, height);
				imageView.setImageBitmap(b);
				applyBitmapSize(b);

				layout.addView(imageView);
			}

			view = layout;
		}

		if (imageView != null) {
			if (getClickListener() != null) {
				imageView.setOnClickListener(getClickListener());
			}

			if (getTouchListener() != null) {
				imageView.setOnTouchListener(getTouchListener());
			}

			// setOnClickListener above marks the view clickable, so a click listener brings in
			// ImageTouchListener, which replaces the touch listener set just before.
			if (zoomEnabled == 1 || imageView.isClickable() || imageView.isLongClickable()) {
				imageView.setOnTouchListener(new ImageTouchListener(this));
			}
		}
	}

	public final ImageView getImageView() {
		return imageView;
	}

	@Override
	public final void handleMessage(Message msg, Message honorMsg) {
		switch (msg.what) {
		case 20130307:
			Logger.info(getClass(), "IMAGE_DOWNLOAD");
			if (imageView != null) {
				// The view update is posted to the current activity's UI thread, and honorMsg
				// carries the file path that DelayedImageLoader reads.
				hvApp.getInstance().getCurrentActivity().runOnUiThread(new DelayedImageLoader(this, honorMsg));
			}
			break;
		}
	}
}

/*
 * Bitmap helpers: sized decoding from raw resources, files or byte arrays, drawing effects,
 * ImageView color filters, saving, gallery insertion and screen capture. Each sized decode takes
 * the same path. A bounds-only pass comes first, then resolveBounds fills in a missing target side
 * and calculateInSampleSize picks the subsampling. A full decode follows, retried with a larger
 * sample size on OutOfMemoryError, and scaleBitmap then applies mode 100 or 101. loadImage and
 * loadBackground try local copies first; otherwise they look up a URL in the default database and
 * download on a background thread.
 */
package com.galnovio.hvFrame.device;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils {

	/**
	 * 计算decode需要的参数值
	 * @param options {@link Options}
	 * @param reqWidth 要显示的宽度
	 * @param reqHeight 要显示的高度
	 * @return 参数值 scale
	 */
	private static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		Logger.info(ImageUtils.class, "outHeight:" + height);
		Logger.info(ImageUtils.class, "outWidth:" + width);

		// Ratios are rounded and the larger one wins, so the decode can come out smaller than the
		// box. Example: 2000x1000 for a 600x600 box gives height ratio round(1.67)=2 and width
		// ratio round(3.33)=3, so inSampleSize is 3. If both sides already fit, it stays 1.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the larger ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		
		return inSampleSize;
	}
	
	/**
	 * 生成一条虚线
	 * @return
	 */
	public static Bitmap createDashedLine(){
		// ALPHA_8 keeps only alpha, so the blue paint color is dropped and only dash coverage is
		// stored; when drawn, the bitmap takes its color from the drawing paint.
		Bitmap newBitmap = Bitmap.createBitmap(400, 5, Config.ALPHA_8);
		Canvas canvas = new Canvas(newBitmap);
		Paint mPaint = new Paint();
		mPaint.setStyle(Style.STROKE);//路径的样式
		mPaint.setColor(Color.BLUE);
		mPaint.setStrokeWidth(2);
		Path mPath = new Path();
		mPath.moveTo(0, 3);
		mPath.lineTo(400, 3);
		// 5 px on and 5 px off along a 2 px stroke centered on row 3, with the pattern start
		// shifted by a phase of 1.
		DashPathEffect dp = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
		mPaint.setPathEffect(dp);
		canvas.drawPath(mPath, mPaint);
		canvas.save();
		canvas.restore(); 
		return newBitmap;
	}

	/**
	 * 根据分辨率decode Resource,并以指定的scale模式缩放
	 * @param resId
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 * @param scale 取值:100或101
	 * @return 资源对应的bitmap
	 */
	public static Bitmap decodeSampledResource(int resId, int reqWidth, int reqHeight, int scale) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final Options options = new Options();
		// With inJustDecodeBounds set, the decode only fills outWidth and outHeight and allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(hvApp.getInstance().getResources(), resId, options);
		// Calculate inSampleSize
		Options useOptions = resolveBounds(options, reqWidth, reqHeight);
		// The resolved size replaces the caller's values for both the sample size and scaleBitmap.
		// Example: 300x0 on a 1200x800 resource becomes 300x200.
		reqWidth = useOptions.outWidth;
		reqHeight = useOptions.outHeight;
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		Logger.info(ImageUtils.class, "inSampleSize:" + options.inSampleSize);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// inJustDecodeBounds must be false before this call, or the second decode would again
		// return no pixels.
		return decodeResourceScaled(resId, reqWidth, reqHeight, scale, options);
	}

	/**
	 * 根据分辨率decode Resource,并以指定的scale模式缩放
	 * @param resId
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 * @param scale 取值:100或101
	 * @param options {@link Options}
	 * @return 资源对应的bitmap
	 */
	private static Bitmap decodeResourceScaled(int resId, int reqWidth, int reqHeight, int scale, Options options) {
		Bitmap result = null;
		try {
			// Turns off density scaling, so the decoded size depends only on inSampleSize and
			// scaleBitmap.
			options.inScaled = false;
			InputStream in = hvApp.getInstance().getResources().openRawResource(resId);
			try {
				result = scaleBitmap(BitmapFactory.decodeStream(in, null, options), reqWidth, reqHeight,
						scale);
			} finally {
				FileUtils.closeQuietly(in);
			}
		} catch (OutOfMemoryError e) {
			Logger.error(ImageUtils.class, "OutOfMemoryError");
			// On OutOfMemoryError the sample size grows by one and the decode retries recursively.
			// It returns null when the failing attempt used 4. Example: starting at 1, failures
			// retry at 2, 3 and 4, and a failure at 4 returns null.
			if (options.inSampleSize==4) {
				return null;
			}
			// Asks for a collection before retrying, so memory from the failed attempt can be
			// reclaimed.
			System.gc();
			options.inSampleSize++;
			result = decodeResourceScaled(resId, reqWidth, reqHeight, scale, options);
		}
		return result;
		
	}

	/**
	 * 将Bitmap转换为圆角Bitmap
	 * @param bitmap 原Bitmap
	 * @return 圆角Bitmap
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap) {
		Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The fixed 10 px corner radius shapes a mask; its gray color never shows, because SRC_IN
		// below keeps source pixels only where this shape has alpha.
		canvas.drawRoundRect(rectF, 10, 10, paint);

		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return target;
	}

	/**
	 * 缩放bitmap
	 * @param bitmap 需要缩放的Bitmap
	 * @param reqWidth 缩放到的宽度
	 * @param reqHeight 缩放到的高度
	 * @param scale 取值:100或101
	 * @return 缩放后的Bitmap
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight, int scale) {
		Logger.debug(ImageUtils.class, "reqwidth:" + reqWidth + ",reqheight:" + reqHeight);
		// A null bitmap from a failed decode comes back as null. A scale other than 100 or 101
		// returns the bitmap untouched.
		if (bitmap != null) {
			Logger.debug(ImageUtils.class, "before width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
			// Mode 100 never resamples. If either side is smaller than the box, it lowers the
			// density by the larger ratio, so the bitmap is drawn big enough to cover the box.
			// Example: 200x100 at density 160 for a 400x400 box gives ratios 2 and 4, so the
			// density becomes 40 and the bitmap is drawn at 800x400 on a 160 target.
			if (scale == 100) {
				if (bitmap.getWidth() < reqWidth || bitmap.getHeight() < reqHeight) {
					float scaleWidth = ((float) reqWidth) / bitmap.getWidth();
					float scaleHeight = ((float) reqHeight) / bitmap.getHeight();
					Logger.debug(ImageUtils.class, "before density:" + bitmap.getDensity());
					if (scaleWidth >= scaleHeight) {
						bitmap.setDensity((int) (bitmap.getDensity() / scaleWidth));
					} else {
						bitmap.setDensity((int) (bitmap.getDensity() / scaleHeight));
					}
					Logger.debug(ImageUtils.class, "after density:" + bitmap.getDensity());
				}
			} else if (scale == 101) {
				float scaleWidth = ((float) reqWidth) / bitmap.getWidth();
				float scaleHeight = ((float) reqHeight) / bitmap.getHeight();
				if (bitmap.getWidth() <= reqWidth && bitmap.getHeight() <= reqHeight) {
					Logger.debug(ImageUtils.class, "before density:" + bitmap.getDensity());
					if (scaleWidth >= scaleHeight) {
						bitmap.setDensity((int) (bitmap.getDensity() / scaleHeight));
					} else {
						bitmap.setDensity((int) (bitmap.getDensity() / scaleWidth));
					}
					Logger.debug(ImageUtils.class, "after density:" + bitmap.getDensity());
					
				} else if (scaleWidth <= scaleHeight) {
					bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqWidth * bitmap.getHeight() / bitmap.getWidth(), true);
				} else {
					bitmap = Bitmap.createScaledBitmap(bitmap, reqHeight * bitmap.getWidth() / bitmap.getHeight(), reqHeight, true);
				}
			}
			Logger.debug(ImageUtils.class, "after width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
		}
		return bitmap;
	}

	/**
	 * 根据分辨率decode File,并以指定的scale模式缩放
	 * @param file
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 * @param scale 取值:100或101
	 * @return file对应的bitmap
	 * @throws FileNotFoundException
	 */
	public static Bitmap decodeFile(File file, int reqWidth, int reqHeight, int scale) throws FileNotFoundException {
		// First decode with inJustDecodeBounds=true to check dimensions
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		// A missing file throws FileNotFoundException to the caller. Each pass opens its own
		// stream, since a file stream cannot be rewound.
		FileInputStream boundsIn = new FileInputStream(file);
		try {
			BitmapFactory.decodeStream(boundsIn, null, options);
		} finally {
			FileUtils.closeQuietly(boundsIn);
		}

		// Calculate inSampleSize
		Options useOptions = resolveBounds(options, reqWidth, reqHeight);
		reqWidth = useOptions.outWidth;
		reqHeight = useOptions.outHeight;
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);;
		Logger.info(ImageUtils.class, "inSampleSize:" + options.inSampleSize);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return decodeFileScaled(file, reqWidth, reqHeight, scale, options);
	}

	/**
	 * 根据分辨率decode File,并以指定的scale模式缩放
	 * @param file
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 * @param scale 取值:100或101
	 * @param options {@link Options}
	 * @return file对应的bitmap
	 * @throws FileNotFoundException
	 */
	private static Bitmap decodeFileScaled(File file, int reqWidth, int reqHeight, int scale, Options options) throws FileNotFoundException {
		Bitmap result = null;
		try {
			options.inScaled = false;
			FileInputStream in = new FileInputStream(file);
			try {
				result = scaleBitmap(BitmapFactory.decodeStream(in, null, options), reqWidth, reqHeight, scale);
			} finally {
				FileUtils.closeQuietly(in);
			}
		} catch (OutOfMemoryError e) {
			Logger.error(ImageUtils.class, "OutOfMemoryError");
			// Same retry rule as decodeResourceScaled; each retry reopens the file.
			if (options.inSampleSize==4) {
				return null;
			}
			System.gc();
			options.inSampleSize++;
			result = decodeFileScaled(file, reqWidth, reqHeight, scale, options);
		}
		return result;
	}

	/**
	 * 根据资源文件名及指定的宽高缩放模式显示出该图片资源对应的bitmap
	 * @param fileName 资源文件名
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 * @param scale 取值:100或101
	 * @return 资源对应的bitmap
	 */
	public static Bitmap decodeImage(String fileName, int reqWidth, int reqHeight, int scale) {
		Bitmap bitmap = null;
		try {
			// An empty or null name gives null at once. A raw resource with that name wins over a
			// file. Otherwise the file under res/ is decoded only if it exists. Any exception is
			// printed and gives null, which the load methods treat as a cue to download.
			if (!TextUtils.isEmpty(fileName)) {
				if (hvApp.getInstance().hasRawRes(fileName)) {
					bitmap=decodeSampledResource(hvApp.getInstance().getRawRes(fileName), reqWidth, reqHeight, scale);
				} else {
					File file = new File(hvApp.getInstance().getAppDir("res/") + fileName);
					if (file.exists()) {
						bitmap = decodeFile(file, reqWidth, reqHeight, scale);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 根据分辨率decode ByteArray
	 * @param imageData
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 * @return 指定的imageData对应的bitmap
	 */
	public static Bitmap decodeByteArray(byte[] imageData, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final Options options = new Options();
		// Each pass wraps the same array in a new stream, so the data is read twice.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(imageData), null, options);

		// Calculate inSampleSize
		Options useOptions = resolveBounds(options, reqWidth, reqHeight);
		reqWidth = useOptions.outWidth;
		reqHeight = useOptions.outHeight;
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		Logger.info(ImageUtils.class, "inSampleSize:" + options.inSampleSize);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Always mode 101. downloadImage passes 0x0, so resolveBounds sizes the target from the
		// screen width ratio.
		return decodeByteArrayScaled(imageData, reqWidth, reqHeight, 101, options);
	}

	/**
	 * 根据分辨率decode ByteArray
	 * @param imageData
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 * @param scale 取值:100或101
	 * @param options {@link Options}
	 * @return 指定的imageData对应的bitmap
	 */
	private static Bitmap decodeByteArrayScaled(byte[] imageData, int reqWidth, int reqHeight, int scale, Options options) {
		Bitmap result = null;
		try {
			options.inScaled = false;
			result = scaleBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(imageData), null, options), reqWidth, reqHeight, scale);
		} catch (OutOfMemoryError e) {
			Logger.error(ImageUtils.class, "OutOfMemoryError");
			if (options.inSampleSize==4) {
				return null;
			}
			System.gc();
			options.inSampleSize++;
			result = decodeByteArrayScaled(imageData, reqWidth, reqHeight, scale, options);
		}
		return result;
	}

	/**
	 * 仅仅decode文件的bounds，不读文件内容，返回{@link Options}
	 * @param file
	 * @return options {@link Options}
	 * @throws FileNotFoundException
	 */
	public static Options readBounds(File file) throws FileNotFoundException {
		// First decode with inJustDecodeBounds=true to check dimensions
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		FileInputStream in = new FileInputStream(file);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			FileUtils.closeQuietly(in);
		}
		return options;
	}

	/**
	 * 保存bitmap 生成png和jpeg
	 * @param bitmap
	 * @param filePathAndName 保存的文件全路径包含文件名
	 * @throws IOException
	 */
	public static void saveBitmap(Bitmap bitmap, String filePathAndName) throws IOException {
		File file = new File(filePathAndName);
		// createNewFile leaves an existing file in place, and the output stream then truncates it,
		// so saving overwrites.
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		// Only a name ending in lowercase .png is written as PNG; any other name, such as .PNG,
		// gets JPEG, which has no alpha. Quality 100 is the best JPEG quality, and PNG ignores it.
		if (filePathAndName.endsWith(".png")) {
			bitmap.compress(CompressFormat.PNG, 100, fos);
		} else {
			bitmap.compress(CompressFormat.JPEG, 100, fos);
		}
		fos.flush();
		fos.close();
	}

	/**
	 * 添加按下效果
	 * @param button 需要设置点压效果的button
	 * @param imageView 设置点压效果的目标imageView
	 */
	public static void setTouchFeedback(View button, ImageView imageView) {
		// The listener sits on button but filters imageView, so pressing one view can dim another.
		button.setOnTouchListener(new DimTouchListener(imageView));
	}

	/**
	 * 通过资源文件名设置背景 : 如果本地存在该资源,直接获取;反之,查询数据表下载资源(保存到本地)
	 * @param view 需要设置背景的view(容器)
	 * @param fileName 资源文件名
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 */
	public static void loadBackground(View view, String fileName, int reqWidth, int reqHeight) {
		// Mode 100, so a small local image is drawn large enough to cover the box. On null, an
		// empty database URL leaves the view unchanged; otherwise the download thread sets the
		// background later.
		Bitmap nameBitmap = decodeImage(fileName, reqWidth, reqHeight, 100);
		if (nameBitmap == null) {
			String downloadUrl = hvApp.getInstance().getDefaultDb().getResFileUrl(fileName);
			if (!TextUtils.isEmpty(downloadUrl)) {
				new Thread(new FileDownloadTask(fileName, downloadUrl, reqWidth, reqHeight, view)).start();
			}
		} else {
			BitmapDrawable drawable = new BitmapDrawable(hvApp.getInstance().getResources(), nameBitmap);
			if (Build.VERSION.SDK_INT>15) {//注意配置文件当前的 targetSdkVersion,该setBackgroud() sdk
				//版本16以下需使用setBackgroundDrawable()
				view.setBackground(drawable);
			} else {
				view.setBackgroundDrawable(drawable);
			}
		}
	}
	
	/**
	 * 变暗滤镜:各颜色通道减50
	 * @param imageView
	 */
	public static void setLightenFilter(ImageView imageView) {
		float delta = -50;
		ColorMatrix matrix = new ColorMatrix();
		// Each channel keeps scale 1 and gets offset delta on red, green and blue, with alpha
		// untouched; results clamp at 0, so 30 becomes 0 and 200 becomes 150.
		matrix.set(new float[] { 1, 0, 0, 0, delta, 0, 1, 0, 0, delta, 0, 0, 1, 0, delta, 0, 0, 0, 1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}
	/**
	 * 图片颜色变灰斑
	 * @param imageView
	 */
	public static void setDimFilter(ImageView imageView) {
		// MULTIPLY with gray scales each color channel below full, darkening the image.
		imageView.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
	}
	/**
	 * 恢复图片颜色
	 * @param imageView
	 */
	public static void clearFilter(ImageView imageView) {
		// Multiplying by white leaves colors as they were; a filter stays installed rather than
		// being removed.
		imageView.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * 显示给定的Bitmap
	 * @param imageView imageView
	 * @param bitmap 需要显示的Bitmap
	 */
	static void showBitmap(ImageView imageView, Bitmap bitmap, int reqWidth, int reqHeight) {
		// The maximum on each side is the larger of the bitmap and requested sizes, and
		// adjustViewBounds keeps the aspect ratio within them. Example: a 400x200 bitmap for a
		// 300x300 request gives a maximum of 400x300.
		imageView.setMaxWidth(bitmap.getWidth() >= reqWidth ? bitmap.getWidth() : reqWidth);
		imageView.setMaxHeight(bitmap.getHeight() >= reqHeight ? bitmap.getHeight() : reqHeight);
		imageView.setAdjustViewBounds(true);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 加载图片 。如果图片尚未存储在本地,则先下载
	 * @param imageView imageView
	 * @param fileName 文件名
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 */
	public static void loadImage(ImageView imageView, String fileName, int reqWidth, int reqHeight) {
		// Same flow as loadBackground, but mode 101 fits the image inside the box, and the
		// download ends in showBitmap.
		Bitmap nameBitmap = decodeImage(fileName, reqWidth, reqHeight, 101);
		if (nameBitmap == null) {
			String downloadUrl = hvApp.getInstance().getDefaultDb().getResFileUrl(fileName);
			if (!TextUtils.isEmpty(downloadUrl)) {
				new Thread(new ImageDownloadTask(fileName, downloadUrl, reqWidth, reqHeight, imageView)).start();
			}
		} else {
			showBitmap(imageView, nameBitmap, reqWidth, reqHeight);
		}
	}

	/**
	 * 根据文件名播放音效
	 * @param fileName
	 */
	public static void playSound(String fileName){
		// The name must match a raw resource. Each call gets its own player, which releases itself
		// when playback completes.
		int id = hvApp.getInstance().getRawRes(fileName);
		MediaPlayer mp = MediaPlayer.create(hvApp.getInstance(), id);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}

	/**
	 * 保存bitmap到系统图片库
	 * @param bitmap
	 * @param title 标题
	 * @param description
	 * @return 保存成功返回true，失败或者出现异常返回false
	 */
	public static boolean saveToGallery(Bitmap bitmap, String title, String description) {
		ContentResolver cr = hvApp.getInstance().getContentResolver();
		if (cr == null) {
			return false;
		}
		// An existing image with the same description counts as already saved and returns true
		// without a second insert.
		Cursor curosr = cr.query(Images.Media.EXTERNAL_CONTENT_URI, null, "description=?", new String[] { description }, Images.Media.BUCKET_DISPLAY_NAME);
		Logger.info(ImageUtils.class, "curosr:" + curosr);
		if (curosr == null) {
			return false;
		}
		Logger.info(ImageUtils.class, "count:" + curosr.getCount());
		if (curosr.getCount() > 0) {
			curosr.close();
			return true;
		}
		curosr.close();

		// insertImage returns the new image's URI as a string, or null on failure, and that
		// decides the result.
		String result = Images.Media.insertImage(cr, bitmap, title, description);
		Logger.info(ImageUtils.class, "result:" + result);
		// Before API 19, asks the media scanner to rescan external storage so the gallery lists the
		// new image; later versions reserve this broadcast for the system.
		if (Build.VERSION.SDK_INT < 19) {
			hvApp.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
		return result != null;
	}

	/**
	 * Buffers the whole stream in 1 KB reads until read returns -1; the caller closes inStream.
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
			bout.write(buffer, 0, len);
			bout.flush();
		}
		byte[] datas=bout.toByteArray();
		bout.close();
		return datas;
	}

	public static Bitmap captureScreen() {

		View cv = hvApp.getInstance().getCurrentActivity().getWindow().getDecorView();

		// The drawing cache must be on before getDrawingCache, and it is turned off again after
		// cropping.
		cv.setDrawingCacheEnabled(true);

		// The crop skips the top rows, as many as screen height minus content height. Example:
		// 1920 and 1848 start at row 72 and keep 1848 rows across the screen width.
		Bitmap bmp = Bitmap.createBitmap(cv.getDrawingCache(), 0, DeviceUtils.getScreenHeight() - DeviceUtils.getContentHeight(), DeviceUtils.getScreenWidth(),
				DeviceUtils.getContentHeight());

		cv.setDrawingCacheEnabled(false);

		return bmp;
	}

	public static Bitmap downloadImage(String downloadUrl) {
		Logger.info(ImageUtils.class, "start image download");
		Bitmap bitmap = null;
		URL url = null;
		InputStream is = null;
		try {
			url = new URL(downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Blocks on the network, so call it off the main thread. Only a 200 response is
			// decoded; other codes, a malformed URL or an I/O error return null.
			if (connection.getResponseCode() == 200) {
				is = connection.getInputStream();
				bitmap = decodeByteArray(readStream(is), 0, 0);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			bitmap = null;
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Logger.info(ImageUtils.class, "end image download");
		return bitmap;
	}

	/**
	 * 根据原图尺寸确定目标宽高:只给出一边时按原图比例算出另一边,都未给出时按屏幕比例缩放原图尺寸
	 * @param options 原图的options
	 * @param reqWidth 宽度
	 * @param reqHeight 高度
	 * @return 含目标宽高的options
	 */
	private static Options resolveBounds(Options options, int reqWidth, int reqHeight) {
		// Returns new Options holding only the target size. Examples on 1200x800: 0x400 gives
		// 600x400, 300x0 gives 300x200, and two positive values pass through unchanged.
		Options useOptions = new Options();
		if (reqWidth <= 0 && reqHeight > 0) {
			reqWidth = options.outWidth * reqHeight / options.outHeight;
		} else if (reqWidth > 0 && reqHeight <= 0) {
			reqHeight = options.outHeight * reqWidth / options.outWidth;
		} else if (reqWidth <= 0 && reqHeight <= 0) {
			// Both sides use the width ratio, which keeps the aspect ratio. With a ratio of 0.5,
			// 1200x800 becomes 600x400.
			reqWidth = (int) (options.outWidth * hvApp.getInstance().getScreenWidthRatio());
			reqHeight = (int) (options.outHeight * hvApp.getInstance().getScreenWidthRatio());
		}
		useOptions.outHeight = reqHeight;
		useOptions.outWidth = reqWidth;
		return useOptions;
	}

}

/*
 * Runs a camera screen that shows a live preview on a SurfaceView, with a frame image from the
 * configured "img_bg" list laid over it through the viewfinder view, and takes a picture after an
 * autofocus pass. onLoad inflates the layout, loads the first frame and registers this widget as
 * the surface callback. surfaceCreated opens the camera and attaches it to the holder,
 * surfaceChanged applies parameters and starts the preview, and surfaceDestroyed releases the
 * camera and the frame bitmap. The camera, cameraMode, cameraId and imageBitmap fields are shared
 * by these callbacks and by the static helpers createPhotoBitmap and savePhoto, which take the
 * widget as an argument.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.baseClass.GestureAdapter;
import com.galnovio.hvFrame.baseClass.GestureCallback;
import com.galnovio.hvFrame.baseClass.ShakeDirection;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.WidgetBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class WidgetPhoto extends WidgetBase implements Camera.AutoFocusCallback, SurfaceHolder.Callback,
		GestureCallback {

	/**
	 * Names of the frame resources, read from native config in onLoad; currentIndex picks the one
	 * shown and wraps around in onGesture.
	 */
	public List imageList;
	public int currentIndex = 0;
	/**
	 * Decoded current frame, or null before loadImage succeeds and again after surfaceDestroyed
	 * recycles it; surfaceCreated reloads it when null.
	 */
	Bitmap imageBitmap;

	Camera camera;
	int cameraId;
	SurfaceHolder surfaceHolder;
	private ImageView viewfinder;
	private SurfaceView surfaceView;

	GestureDetector gestureDetector;
	private GestureAdapter gestureAdapter;
	private View mainView;

	private HvImageView cameraButton;
	private HvImageView backButton;
	private HvImageView setButton;

	boolean focusLocked = false;

	File photoFile;

	int cameraMode = 0;// 0: default camera, 1: front camera

	private static Pattern commaPattern = Pattern.compile(",");
	Camera.PictureCallback pictureCallback = new PhotoPictureCallback(this);

	// 拍照
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Logger.info(getClass(), "auto focus");
		try {
			// In front mode (cameraMode 1) the picture is taken even when focus fails. Parameters
			// are reapplied first so the picture format and preview size are set on the camera
			// that takes the shot.
			if (success || cameraMode == 1) {
				this.camera.setParameters(getCameraParameters());
				this.camera.takePicture(null, null, pictureCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onStart() {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Logger.info(getClass(), "surfaceChanged");
		Camera.Parameters p;
		if (camera != null) {
			p = getCameraParameters();
			camera.setParameters(p);
			// Turns the preview to portrait; createPhotoBitmap rotates the captured data
			// separately, because the display orientation does not change the picture bytes.
			camera.setDisplayOrientation(90);
			try {
				camera.startPreview();
			} catch (RuntimeException e) {
				// If the preview cannot start, the camera is released, reopened and reattached to
				// this same holder, and the preview is started again.
				camera.release();
				// Clearing the field lets the null check after openCamera detect a failed reopen,
				// since openCamera swallows the exception and leaves the field unassigned.
				camera = null;
				openCamera(holder);
				if (camera != null) {
					try {
						camera.setParameters(getCameraParameters());
						camera.setDisplayOrientation(90);
						camera.startPreview();
					} catch (RuntimeException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.info(getClass(), "surfaceCreated");
		// surfaceDestroyed recycles the frame, so a re-created surface has to decode it again.
		if (imageBitmap == null) {
			loadImage();
		}
		if (camera == null) {
			openCamera(holder);
		}
	}

	/**
	 * Mode 0 opens the default camera; any other mode opens by cameraId, the index stored by the
	 * previous scan. Each open then rescans for a front camera and attaches the preview to the
	 * holder. A RuntimeException is only logged, so camera may stay null.
	 */
	private void openCamera(SurfaceHolder holder) {
		try {
			if (cameraMode == 0) {
				camera = Camera.open();
			} else {
				camera = (Camera) FileUtils.invokeMethod(
						FileUtils.findMethod(Camera.class, "open",
								new Class[] { int.class }), camera,
						new Object[] { cameraId });
			}
			// Overwritten on every open: -1 when no front camera is found, in which case the
			// switch button is never made visible here.
			cameraId = findFrontCamera();
			if (cameraId >= 0) {
				setButton.setVisibility(View.VISIBLE);
				setButton.setOnClickListener(new PhotoSwitchCameraListener(
						WidgetPhoto.this));
			}
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the index of the first camera whose CameraInfo.facing is 1, or -1 on API level 9 or
	 * lower, when getNumberOfCameras cannot be found, or on any exception. For example, cameras
	 * with facing 0 and 1 give 1. The camera API is reached through reflection.
	 */
	private int findFrontCamera() {
		int cameraId = -1;
		try {
			if (android.os.Build.VERSION.SDK_INT > 9) {
				if (FileUtils.findMethod(Camera.class, "getNumberOfCameras",
						new Class[] {}) != null) {
					// Opens the default camera if none is held, and that camera stays in the field
					// afterwards.
					if (camera == null) {
						camera = Camera.open();
					}
					int numberOfCameras = Integer
							.parseInt(FileUtils.invokeMethod(
									FileUtils.findMethod(Camera.class,
											"getNumberOfCameras",
											new Class[] {}), camera,
									new Object[] {}).toString());
					for (int i = 0; i < numberOfCameras; i++) {
						Class cameraInfoClass = Class
								.forName("android.hardware.Camera$CameraInfo");
						Object cameraInfo = cameraInfoClass.newInstance();
						FileUtils.invokeMethod(
								FileUtils.findMethod(Camera.class,
										"getCameraInfo", new Class[] {
												Integer.TYPE, cameraInfoClass }),
								camera, new Object[] { i, cameraInfo });
						Logger.info(
								getClass(),
								i
										+ " cameraID : "
										+ cameraInfo
												.getClass()
												.getDeclaredField("facing")
												.getInt(cameraInfo));
						int facing = cameraInfo.getClass()
								.getDeclaredField("facing").getInt(cameraInfo);
						if (facing == 1) {// CameraInfo.CAMERA_FACING_FRONT
							cameraId = i;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cameraId;
	}

	/**
	 * Picks whichever of the first and last supported preview sizes is wider, so the result is the
	 * same whether the list is sorted up or down; for example, with the list starting at 176x144
	 * and ending at 1920x1080, 1920x1080 is chosen. Middle entries are only logged, and an empty
	 * list throws at get(0).
	 */
	final Camera.Parameters getCameraParameters() {
		@SuppressWarnings("deprecation")
		Camera.Parameters p = camera.getParameters();
		p.setPictureFormat(PixelFormat.JPEG);
		List<Camera.Size> sizes = p.getSupportedPreviewSizes();
		Camera.Size result = sizes.get(0).width > sizes.get(sizes.size() - 1).width ? sizes
				.get(0) : sizes.get(sizes.size() - 1);
		for (int i = 0; i < sizes.size(); i++) {
			Logger.info(getClass(), "sizes width:" + sizes.get(i).width
					+ ",height:" + sizes.get(i).height);
		}
		Logger.info(getClass(), "result width:" + result.width + ",height:"
				+ result.height);
		p.setPreviewSize(result.width, result.height);
		return p;
	}

	// Rotates the captured picture to portrait (mirrored for the front camera)
	// and draws the current frame image over it.
	static Bitmap createPhotoBitmap(WidgetPhoto photo, byte[] data) {
		// The JPEG bytes are decoded against the widget's width and height.
		Bitmap bitmap = ImageUtils.decodeByteArray(data, photo.getWidth(), photo.getHeight());
		Matrix matrix = new Matrix();
		// The back camera is turned 90 degrees. The front camera is turned 270 degrees, and the
		// preScale runs before the rotation to mirror the image vertically.
		if (photo.cameraMode == 0) {
			matrix.postRotate(90.0F);
		} else {
			matrix.postRotate(270.0F);
			matrix.preScale(1.0F, -1.0F);
		}
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		Logger.info(photo.getClass(),
				"bt width:" + rotatedBitmap.getWidth() + ",bt height:" + rotatedBitmap.getHeight());
		// The rotated photo is copied into a fresh ARGB_8888 bitmap. The frame is then drawn into
		// the same rect, so it is stretched over the whole photo whatever its own aspect ratio.
		Bitmap resultBitmap = Bitmap.createBitmap(rotatedBitmap.getWidth(), rotatedBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		RectF rect = new RectF(0.0F, 0.0F, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
		canvas.drawBitmap(rotatedBitmap, null, rect, null);
		if (photo.imageBitmap != null) {
			canvas.drawBitmap(photo.imageBitmap, null, rect, null);
		}
		// The intermediate rotated copy is recycled once drawn, and the caller owns the returned
		// bitmap.
		rotatedBitmap.recycle();
		System.gc();
		return resultBitmap;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to a file named by the current epoch milliseconds
	 * plus ".png" under the data path. The bitmap is recycled here, so the caller must not use it
	 * afterwards. photoFile is set before the write, so it holds the path even when the write
	 * fails.
	 */
	static void savePhoto(WidgetPhoto photo, Bitmap bitmap) {
		photo.photoFile = new File(photo.getDataPath() + new Date().getTime() + ".png");
		try {
			BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(photo.photoFile));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				bitmap.recycle();
				System.gc();
				stream.flush();
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.info(getClass(), "surfaceDestroyed");
		if (camera != null) {
			// The preview is stopped before release, and the field is cleared so the next
			// surfaceCreated opens a new camera.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (imageBitmap != null) {
			// The background is detached before recycling, so the view is not left holding a
			// recycled bitmap.
			viewfinder.setBackgroundDrawable(null);
			imageBitmap.recycle();
			imageBitmap = null;
		}
		System.gc();
	}

	/**
	 * Decodes the raw resource named by imageList[currentIndex] to the widget size and sets it as
	 * the viewfinder background. It does nothing for a null or empty list, and a failed decode is
	 * only logged.
	 */
	private void loadImage() {
		if (imageList != null) {
			Logger.info(getClass(), "m_imgList.size():" + imageList.size());
			if (imageList.size() != 0) {
				try {
					imageBitmap = ImageUtils.decodeSampledResource(hvApp
							.getInstance().getRawRes(
									imageList.get(currentIndex).toString()),
							getWidth(), getHeight(), 100);
					viewfinder.setBackgroundDrawable(new BitmapDrawable(hvApp
							.getInstance().getResources(), imageBitmap));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final boolean onGesture(ShakeDirection p_gesture) {
		Logger.info(getClass(), "p_gesture:" + p_gesture);
		// LEFT steps back and RIGHT steps forward, both wrapping: with three frames, LEFT from 0
		// goes to 2 and RIGHT from 2 goes to 0. It returns true only when a list is present and a
		// frame was reloaded.
		switch (p_gesture) {
		case LEFT:
			if (imageList != null) {
				if (currentIndex != 0) {
					currentIndex--;
				} else {
					currentIndex = imageList.size() - 1;
				}
				loadImage();
				return true;
			}
			break;
		case RIGHT:
			if (imageList != null) {
				if (currentIndex != imageList.size() - 1) {
					currentIndex++;
				} else {
					currentIndex = 0;
				}
				loadImage();
				return true;
			}
			break;
		default:
			return false;
		}
		return false;
	}

	@Override
	public final void onLoad() {

		this.mainView = LayoutInflater.from(activity).inflate(
				hvApp.getInstance().getLayoutRes("pagewidget_camera_main"),
				null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		getContainer().addView(mainView, params);

		viewfinder = (ImageView) mainView.findViewById(hvApp.getInstance()
				.getIdRes("viewfinder_view"));
		cameraButton = (HvImageView) mainView.findViewById(hvApp.getInstance()
				.getIdRes("iv_camera"));
		backButton = (HvImageView) mainView.findViewById(hvApp.getInstance()
				.getIdRes("iv_back"));
		setButton = (HvImageView) mainView.findViewById(hvApp.getInstance()
				.getIdRes("iv_set"));

		surfaceView = (SurfaceView) mainView.findViewById(hvApp.getInstance()
				.getIdRes("preview_view"));
		// The preview surface is sized to the full screen width and content height, not to the
		// widget.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DeviceUtils.getScreenWidth(), DeviceUtils.getContentHeight());
		surfaceView.setLayoutParams(lp);
		imageList = getNativeConfig().getList("img_bg");
		loadImage();

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer surfaces are what the camera preview needs on older Android releases.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		gestureAdapter = new GestureAdapter(this);
		gestureDetector = new GestureDetector(gestureAdapter);
		viewfinder.setLongClickable(true);
		// The viewfinder overlay sits above the preview and takes the touch events, so it is made
		// long-clickable and given the touch listener.
		viewfinder.setOnTouchListener(new PhotoTouchListener(this));
		cameraButton.setOnClickListener(new PhotoFocusClickListener(this));
		backButton.setOnClickListener(new PhotoBackClickListener(this));
	}

}

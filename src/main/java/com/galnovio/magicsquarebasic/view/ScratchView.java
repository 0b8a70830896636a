/*
 * A scratch card: setImage paints a cover image into an offscreen bitmap the size of the view, and
 * touch strokes inside a horizontal band erase that cover along a round-capped path. Call
 * setViewSize before setImage, and setImage before setScratchArea, because each uses sizes the
 * previous one stores. setListener must be set before a stroke can finish the card. Each move adds
 * brush width times distance to a running total; once that total exceeds the band's area, the view
 * sends message 107 to the listener and ignores later touches.
 */
package com.galnovio.magicsquarebasic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;

public class ScratchView extends View {
	private Bitmap bitmap;
	private Paint paint;
	private Path path;
	private MessageCallback listener;
	private Canvas canvas;
	private float lastX;
    private float lastY;
    private Point startPoint;
    private Point endPoint;
    private int brushSize = 50;
    private int bitmapWidth;
    private int bitmapHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Running estimate of brushed area in square pixels. Overlapping strokes count again, so it
     * can exceed the area actually uncovered.
     */
    double scratchedArea;
    /**
     * Once true, touches are still consumed but change nothing.
     */
    private boolean completed = false;
	
	public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
        Log.i("View", "constructor");
    }
	
	public ScratchView(Context context) {
        super(context);
        this.setFocusable(true);
        Log.i("View", "constructor");
    }
	
	public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }
	
	/**
	 * Maps a rectangle given in cover-image pixels to view pixels by scaling each coordinate by
	 * viewSize/bitmapSize, multiplying first and truncating. For example, a 200-wide image in a
	 * 400-wide view maps left 50 to 100.
	 */
	public final void setScratchArea(int left, int top, int right, int bottom) {
		Logger.info(getClass(), "m_bmpWidth:" + bitmapWidth);
        Logger.info(getClass(), "m_bmpHeight:" + bitmapHeight);
        startPoint = new Point(viewWidth * left / bitmapWidth, viewHeight * top / bitmapHeight);
        endPoint = new Point(viewWidth * right / bitmapWidth, viewHeight * bottom / bitmapHeight);
        Logger.info(getClass(), "m_left:" + startPoint.x + "," + startPoint.y);
        Logger.info(getClass(), "m_right:" + endPoint.x + "," + endPoint.y);
	}
	
	public final void setImage(Bitmap bmp) {
        bitmapWidth = bmp.getWidth();
        bitmapHeight = bmp.getHeight();
        paint = new Paint();
        // Alpha 0 with DST_IN scales the destination by the source alpha of zero, so every stroke
        // drawn with this paint clears the cover to transparent.
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(brushSize);
        path = new Path();
        // The cover is stretched to the view size, so touch coordinates address the offscreen
        // bitmap directly without scaling.
        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.setBitmap(bitmap);
        RectF src = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawBitmap(bmp, null, src, null);
    }
	
	public final void setListener(MessageCallback listener) {
		this.listener = listener;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        RectF src = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawBitmap(bitmap, null, src, null);
        // The current path is burned into the offscreen bitmap after that bitmap is drawn to the
        // screen. Each erase therefore shows on the next frame, which the invalidate calls in
        // onTouchEvent request.
        this.canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (!completed) {
    		float x = event.getX();
            float y = event.getY();
            // Only the vertical position is tested: touches above or below the band are ignored,
            // and any x is accepted.
            if (y > startPoint.y && y < endPoint.y){
            	switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        path.reset();
                        path.moveTo(x, y);
                        lastX = x;
                        lastY = y;
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(x - lastX);
                        float dy = Math.abs(y - lastY);
                        // Adds brushSize times the straight-line distance. For example, a 30-by-40
                        // move with brush 50 adds 50 * 50 = 2500, even when the move is too small
                        // to extend the path.
                        scratchedArea += brushSize * Math.sqrt(dx * dx + dy * dy);
                        // Moves under 4 px on both axes leave lastX and lastY unchanged, so the
                        // next move's distance is measured from that older point. The previous
                        // point is the curve's control point and the midpoint is its end, which
                        // smooths the stroke.
                        if (dx >= 4 || dy >= 4) {
                            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                            lastX = x;
                            lastY = y;
                        }
                        // the card counts as scratched once the brushed area exceeds the scratch area
                        if (scratchedArea > (endPoint.x - startPoint.x) * (endPoint.y - startPoint.y)){
                            completed = true;
                            Message msg = new Message();
                            msg.what = 107;
                            // The message carries a null second argument. completed is set just
                            // before, so it is sent at most once.
                            listener.handleMessage(msg, null);
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the path is finished at the last point, burned into the
                        // bitmap and cleared, so the next stroke starts fresh.
                        path.lineTo(lastX, lastY);
                        canvas.drawPath(path, paint);
                        path.reset();
                        invalidate();
                        break;
            	}
            }
    	}
        return true;
    }
}

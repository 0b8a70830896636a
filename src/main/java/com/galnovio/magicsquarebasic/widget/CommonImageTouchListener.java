/*
 * Touch listener for one photo in the common gallery. It feeds every event to gestureDetector2 so
 * taps and double taps still work. In full screen, it also lets the user drag and pinch-zoom the
 * image and decides whether the enclosing container may intercept the gesture. touchMode is shared
 * with the gallery: 2 marks a pinch, 1 drags an enlarged image, and 0 lets the container
 * intercept. The image is moved by calling layout directly, and removing and re-adding it to its
 * parent hands it back to the parent's own layout.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;

final class CommonImageTouchListener implements View.OnTouchListener {
    final WidgetGallery_Common common;
    private final ImageView imageView;

    CommonImageTouchListener(WidgetGallery_Common widgetGallery_Common, ImageView imageView) {
        this.common = widgetGallery_Common;
        this.imageView = imageView;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.common.gestureDetector2.onTouchEvent(motionEvent);
        if (this.common.fullScreen) {
            // Masking with 0xff strips the pointer index, so the multi-touch actions match cases 5
            // and 6.
            switch (motionEvent.getAction() & 0xff) {
                // ACTION_DOWN stores the raw point as the drag origin. In mode 0 the container may
                // intercept; in mode 1 it is blocked, so the drag stays with the image.
                case 0:
                    Logger.info(getClass(), "ACTION_DOWN");
                    this.common.lastPoint.set(motionEvent.getRawX(), motionEvent.getRawY());
                    if (this.common.touchMode == 0) {
                        this.common.hasContainer().requestDisallowInterceptTouchEvent(false);
                    }
                    if (this.common.touchMode == 1) {
                        this.common.hasContainer().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    break;
                // ACTION_UP: if the image no longer overlaps the screen width and content height
                // at all, it leaves drag mode and is re-added to its parent.
                case 1:
                    // For example, a top of 2000 with a content height of 1800 fails the first
                    // test, so the image is put back.
                    if (!(this.imageView.getTop() < DeviceUtils.getContentHeight() && this.imageView.getBottom() > 0 && this.imageView.getLeft() < DeviceUtils.getScreenWidth() && this.imageView.getRight() > 0)) {
                        this.common.touchMode = 0;
                        ViewGroup viewGroup = (ViewGroup) this.imageView.getParent();
                        viewGroup.removeView(this.imageView);
                        viewGroup.addView(this.imageView);
                    }
                    Logger.info(getClass(), "ACTION_UP");
                    break;
                // ACTION_MOVE: in mode 1 it shifts the image by the finger's movement, and in mode
                // 2 it scales the image.
                case 2:
                    if (this.common.touchMode == 1) {
                        // Raw screen coordinates are used because the image itself moves;
                        // view-relative coordinates would shift along with it.
                        int rawX = (int) (motionEvent.getRawX() - this.common.lastPoint.x);
                        int rawY = (int) (motionEvent.getRawY() - this.common.lastPoint.y);
                        int left = this.imageView.getLeft() + rawX;
                        int top = this.imageView.getTop() + rawY;
                        int right = this.imageView.getRight() + rawX;
                        int bottom = this.imageView.getBottom() + rawY;
                        // lastPoint is updated before the edge checks, so the next move is
                        // measured from here even when this one is handed back.
                        this.common.lastPoint.set(motionEvent.getRawX(), motionEvent.getRawY());
                        // at the image edge the pager takes the gesture back
                        if (this.common.displayMode == 0 || this.common.displayMode == 3) {
                            // Modes 0 and 3 are horizontal. For example, left 0 with a rightward
                            // delta of 5 means the left edge is already in view, so the container
                            // may take the gesture; the same applies to a leftward move while
                            // right is at most initialPos.
                            if (left >= 0 && rawX >= 0 || rawX <= 0 && right <= this.common.initialPos) {
                                this.common.hasContainer().requestDisallowInterceptTouchEvent(false);
                                return false;
                            }
                        } else if (top >= 0 && rawY >= 0 || rawY <= 0 && bottom <= this.common.initialSize) {
                            // The vertical modes apply the same test with top, bottom and
                            // initialSize.
                            this.common.hasContainer().requestDisallowInterceptTouchEvent(false);
                            return true;
                        }
                        // The shift is applied only when it does not push an image edge past its
                        // limit.
                        this.imageView.layout(left, top, right, bottom);
                        break;
                    } else if (this.common.touchMode == 2) {
                        // pinch zoom around the point where the second finger went down
                        float spacing = WidgetGallery_Common.distance(motionEvent);
                        // Finger spacing of 10 or less is ignored, which avoids huge or unstable
                        // ratios when the fingers nearly touch.
                        if (spacing > 10.0f) {
                            // f is the growth since the last move: spacing 300 after a scale of
                            // 200 gives 1.5, so a 400-wide image becomes 600.
                            float f = spacing / this.common.scale;
                            int width = (int) (((float) this.imageView.getWidth()) * f);
                            int height = (int) (f * ((float) this.imageView.getHeight()));
                            // left2, and f on the next line, give the anchor's fractional position
                            // inside the image; startPoint.x 250 on an image at left 50 with width
                            // 400 gives 0.5.
                            float left2 = (this.common.startPoint.x - ((float) this.imageView.getLeft())) / ((float) this.imageView.getWidth());
                            f = (this.common.startPoint.y - ((float) this.imageView.getTop())) / ((float) this.imageView.getHeight());
                            // The new bounds keep the anchor at the same fraction: with width 600
                            // and fraction 0.5, the left edge goes to 250 − 300 = −50 and the
                            // right edge to 550.
                            this.imageView.layout((int) (this.common.startPoint.x - (((float) width) * left2)), (int) (this.common.startPoint.y - (((float) height) * f)), (int) ((((float) width) - (((float) width) * left2)) + this.common.startPoint.x), (int) ((((float) height) - (((float) height) * f)) + this.common.startPoint.y));
                            // Storing spacing makes the next move scale relative to this one, not
                            // to the start of the pinch.
                            this.common.scale = spacing;
                            break;
                        }
                    }
                    break;
                // ACTION_POINTER_DOWN starts a pinch when the fingers are more than 10 apart.
                case 5:
                    Logger.info(getClass(), "ACTION_POINTER_DOWN");
                    this.common.scale = WidgetGallery_Common.distance(motionEvent);
                    if (this.common.scale > 10.0f) {
                        if (this.common.touchMode == 0) {
                            // The anchor is taken only from mode 0, so pinching an image that is
                            // already being dragged keeps its earlier startPoint.
                            WidgetGallery_Common.midPoint(this.common.startPoint, motionEvent);
                        }
                        this.common.touchMode = 2;
                        this.common.hasContainer().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    break;
                // ACTION_POINTER_UP: an image still larger than initialPos wide or initialSize
                // high switches to drag mode.
                case 6:
                    Logger.info(getClass(), "ACTION_POINTER_UP");
                    if (this.imageView.getWidth() > this.common.initialPos || this.imageView.getHeight() > this.common.initialSize) {
                        this.common.touchMode = 1;
                        this.common.hasContainer().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    // Otherwise the image is back at or below its initial size, so it returns to
                    // mode 0 and is re-added to its parent.
                    this.common.touchMode = 0;
                    ViewGroup viewGroup2 = (ViewGroup) this.imageView.getParent();
                    viewGroup2.removeView(this.imageView);
                    viewGroup2.addView(this.imageView);
                    break;
            }
        }
        // Consuming the event keeps the rest of the gesture coming to this listener.
        return true;
    }
}

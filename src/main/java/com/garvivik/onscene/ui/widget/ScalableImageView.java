/*
 * An image view that fits its drawable inside the view, then lets the user pinch-zoom between
 * minZoom and maxZoom, drag when the zoomed image is larger than the view, and double-tap to go
 * back to the fitted state. All of this lives in one Matrix used with ScaleType.MATRIX. fitToView
 * sets the base scale and centring and records the fitted size in imageWidth and imageHeight,
 * which the drag and clamp code multiply by currentZoom to get the size on screen. Every touch
 * event goes to a ScaleGestureDetector whose listener scales the matrix, and after each drag or
 * scale fixTranslation pulls the translation back into range. onMeasure has to supply a non-zero
 * view size before the first fit happens.
 */
package com.garvivik.onscene.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ScalableImageView extends AppCompatImageView {

    /**
     * Bounds for currentZoom, as multiples of the fitted scale: 1 and 3 from the constructor, and
     * setMaxZoom can change the upper one.
     */
    float minZoom, maxZoom;
    /**
     * Size of the image on screen at zoom 1, written by fitToView; zero until the first fit.
     */
    protected float imageWidth;
    protected float imageHeight;
    int viewWidth;
    int viewHeight;
    private int prevHeight;
    private int prevWidth;

    /**
     * DRAG after the first finger goes down, ZOOM once a pinch begins, NONE after a finger lifts;
     * only DRAG lets ACTION_MOVE pan.
     */
    int touchMode = NONE;
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();
    Context context;
    Matrix matrix;
    float[] matrixValues;
    ScaleGestureDetector scaleDetector;
    /**
     * Multiplier on top of the fit scale, kept apart from the matrix because the matrix also
     * contains the fit scale.
     */
    float currentZoom;


    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minZoom = 1f;
        maxZoom = 3f;
        currentZoom = minZoom;

        init(context);
    }

    /**
     * setScale replaces any earlier zoom or pan. Example: a 1000x500 drawable in a 500x500 view
     * gives scaleX 0.5 and scaleY 1, so scale is 0.5. The image becomes 500x250, the spare
     * vertical space is (500-250)/2 = 125, and the image is moved down by 125.
     */
    private void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }

        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();

        float scaleX = viewWidth / (float) bmWidth;
        float scaleY = viewHeight / (float) bmHeight;
        float scale = Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);

        // Center the image
        float redundantYSpace = viewHeight - (scale * bmHeight);
        float redundantXSpace = viewWidth - (scale * bmWidth);
        redundantYSpace /= 2;
        redundantXSpace /= 2;

        matrix.postTranslate(redundantXSpace, redundantYSpace);

        // Equals scale times the drawable size; in the example above, 500 and 250.
        imageWidth = viewWidth - 2 * redundantXSpace;
        imageHeight = viewHeight - 2 * redundantYSpace;
        setImageMatrix(matrix);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {

            // These tap-tracking fields are on the anonymous listener, so they persist from one
            // event to the next.
            private long lastTapTime = 0;
            private int tapCount = 0;
            private final int doubleTapTimeout = 350;  // milliseconds

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event reaches the detector first, so a pinch can switch touchMode to ZOOM
                // before the switch below, which stops the pan.
                scaleDetector.onTouchEvent(event);
                PointF curr = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(curr);
                        startTouch.set(lastTouch);
                        touchMode = DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            float dx = (curr.x - lastTouch.x);
                            float dy = (curr.y - lastTouch.y);
                            // An axis where the zoomed image fits inside the view gets zero
                            // movement, so a fitted image cannot be dragged along it.
                            dx = getMovableDelta(dx, viewWidth, imageWidth * currentZoom);
                            dy = getMovableDelta(dy, viewHeight, imageHeight * currentZoom);
                            matrix.postTranslate(dx, dy);
                            fixTranslation();
                            lastTouch.set(curr.x, curr.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchMode = NONE;
                        // An UP less than 3 pixels from the DOWN on both axes counts as a tap.
                        // Taps at 0 and 300 ms give tapCount 2 within 350 ms, so zoom resets. A
                        // tap at 400 ms after the previous one resets tapCount to 0 and starts
                        // counting again.
                        int xDiff = (int) Math.abs(curr.x - startTouch.x);
                        int yDiff = (int) Math.abs(curr.y - startTouch.y);
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                            long currentTime = System.currentTimeMillis();
                            if (currentTime - lastTapTime > doubleTapTimeout) {
                                tapCount = 0;
                            }

                            tapCount++;
                            if (tapCount == 1) {
                                lastTapTime = currentTime;
                            } else if (tapCount == 2 && (currentTime - lastTapTime) <= doubleTapTimeout) {
                                // Double tap detected
                                resetZoom();
                            }
                        }
                        break;
                }
                // The matrix is applied again and the view redrawn after every event, whichever
                // branch ran.
                setImageMatrix(matrix);

                invalidate();
                // Consuming every event keeps the rest of the gesture coming to this view.
                return true;
            }
        });
    }

    /**
     * True only after a pinch has taken the zoom above minZoom; a double tap or resetZoom clears
     * it.
     */
    public boolean isZoomed() {
        return currentZoom > minZoom;
    }

    void fixTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getOverflowCorrection(transX, viewWidth, imageWidth * currentZoom);
        float fixTransY = getOverflowCorrection(transY, viewHeight, imageHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    public void resetZoom() {
        // At minZoom this does nothing, so it keeps any matrix that is already in place.
        if (currentZoom != minZoom) {
            currentZoom = minZoom;
            fitToView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The view is refitted only when the size changed and is non-zero, and only while it is
        // not zoomed in; a zoomed image keeps its zoom and only has its translation clamped.
        if (prevWidth == viewWidth && prevHeight == viewHeight || viewWidth == 0 || viewHeight == 0)
            return;
        prevHeight = viewHeight;
        prevWidth = viewWidth;
        if (currentZoom <= 1f) {
            fitToView();
        }
        fixTranslation();
    }

    public void setMaxZoom(float zoom) {
        maxZoom = zoom;
    }

    /**
     * Example: a 400-wide zoomed image in a 500-wide view gives 0, so that axis stays put.
     */
    float getMovableDelta(float delta, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return 0f;
        }
        return delta;
    }

    /**
     * When the image fits, the translation range is [0, view-image]; when it is larger, the range
     * is [view-image, 0], so no gap opens at an edge. Example: view 500, image 750, translation 50
     * gives -50; translation -300 gives 50, back to -250.
     */
    float getOverflowCorrection(float translation, float viewSize, float imageSize) {
        float minTrans, maxTrans;

        if (imageSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - imageSize;
        } else {
            minTrans = viewSize - imageSize;
            maxTrans = 0;
        }

        if (translation < minTrans)
            return -translation + minTrans;
        if (translation > maxTrans)
            return -translation + maxTrans;
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: zoom 2.5 times factor 1.5 gives 3.75, which is clamped to 3, and the factor
            // is recomputed to 3/2.5 = 1.2 so the matrix and currentZoom agree.
            float scaleFactor = detector.getScaleFactor();
            float prevZoom = currentZoom;
            currentZoom *= scaleFactor;

            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / prevZoom;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / prevZoom;
            }

            // While the zoomed image still fits along either axis, it scales about the view centre
            // so it stays centred; otherwise it scales about the pinch focus.
            if (imageWidth * currentZoom <= viewWidth || imageHeight * currentZoom <= viewHeight) {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2f, viewHeight / 2f);
            } else {
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }
            fixTranslation();
            return true;
        }
    }

}

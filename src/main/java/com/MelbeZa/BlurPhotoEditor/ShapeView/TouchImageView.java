/*
 * Shows a photo fitted inside the view and lets the user place a shape on it: one finger drags the
 * shape's centre, a pinch resizes the shape bitmap and a two-finger twist rotates it. onMeasure
 * fits the drawable and stores its matrix values. Each onDraw copies ShapeBlurActivity's blurred
 * or original bitmap, draws the shape into an alpha mask placed by mapping the touch point into
 * bitmap coordinates, and paints that mask onto the copy. It can add a rendered outline and draws
 * the result over the image. onDraw uses paint, bitmapCanvas, blurCanvas, scaledBitmap and
 * baseScale, none of which this class assigns before the first pinch.
 */
package com.MelbeZa.BlurPhotoEditor.ShapeView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.photo.editor.gesture.rotate.RotateGestureDetector;
import com.vector.svg.SvgDocument;
import com.vector.svg.SvgParser;

import com.MelbeZa.BlurPhotoEditor.R;

import java.io.IOException;
import java.io.InputStream;

public class TouchImageView extends ImageView {

    public Bitmap scaledBitmap,drawnBitmap;
    public Paint paint;
    public Matrix blurMatrix,imageMatrix;
    public boolean dragging = false;
    public PointF lastTouchPoint;
    public PointF translation = new PointF(-5000.0f,-5000.0f);
    public PointF center = new PointF(-5000.0f,-5000.0f);
    public float baseScale;
    public float zoomSize;
    public float imageWidth, imageHeight;
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    public float[] matrixValues;
    public int categoryIndex = 0;
    public int shapeIndex = 6;
    public int lastMeasuredHeight;
    public float rotation = 0.0f;
    public Canvas blurCanvas, bitmapCanvas,overlayCanvas;
    public Bitmap sourceBitmap, maskBitmap;
    public Bitmap borderBitmap;
    public int viewWidth, viewHeight;
    public float density;
    public Shader shader,maskShader;
    /**
     * When true, each frame starts from ShapeBlurActivity.blurredBitmap; when false, from
     * originalBitmap.
     */
    public boolean useSourceCopy = true;
    public Context context;
    public int blurRadius = 25; // the first load's radius, until the blur bar moves
    public float fitScale = 1.0f;

    /**
     * Raw SVG resource that renderShape draws when the border switch is on.
     */
    public int shapeResId = R.raw.b_7;
    /**
     * Parses the raw SVG and draws it on a square ARGB bitmap whose edge is size * density,
     * rotated by the current rotation about the bitmap centre. The scale factor reduces to size /
     * 370 whatever the density, for example 0.5 for size 185. It returns null on OutOfMemoryError
     * or any other exception.
     */
    public Bitmap renderShape(Resources resources, int shapeId, int size) {
        try {

            int edge = (int) (size * density);
            SvgParser svgParser = new SvgParser();
            InputStream in = resources.openRawResource(shapeId);
            SvgDocument mySVG;
            try {

                mySVG = svgParser.parse(in, true);

            } finally {
                try {
                    // The stream is closed whether or not parsing succeeds, and a failing close is
                    // ignored.
                    in.close();
                } catch (IOException e) {
                }
            }
            Bitmap bmp = Bitmap.createBitmap(edge, edge, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.save();
            canvas.rotate(rotation, edge / 2f, edge / 2f);
            canvas.scale(edge / (370f * density), edge / (370f * density));

            mySVG.draw(canvas);
            canvas.restore();
            return bmp;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
        }
        return null;
    }//wref -- end.of -- renderShape()  ==>return Bitmap



    /**
     * Returns the shift that brings a translation back into its allowed range, or 0 if it is
     * already inside. When content is larger than the bound, the range is [bound - size, 0]; when
     * smaller, it is [0, bound - size]. With bound 1000 and size 1200, value 50 gives -50 and
     * value -300 gives 100.
     */
    public float computeOffset(float value, float bound, float scaledSize) {
        float offset = 0f;
        float min = bound - scaledSize;
        float max = 0f;
        if (scaledSize <= bound) {
            min = 0f;
            max = bound - scaledSize;
        }
        if (value < min) {
            offset = -value + min;
        } else if (value > max) {
            offset = -value + max;
        }
        return offset;
    }

    /**
     * MATRIX scale type makes imageMatrix alone place the drawable, and matrixValues has the nine
     * slots Matrix.getValues fills.
     */
    public final void init(Context context) {
        super.setClickable(true);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotateGestureDetector(context, new RotateListener());
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchListener());
    }

    public class TouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int pointerCount = event.getPointerCount();
            // Every event goes to the scale detector first, so onScale can resize the shape during
            // the same event.
            TouchImageView.this.scaleDetector.onTouchEvent(event);

            // Advance the rotation detector's state from the raw touch event
            RotateGestureDetector detector = TouchImageView.this.rotateDetector;
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // Drives the rotate detector's state by hand. onRotate is called only on moves while a
            // gesture is in progress. When it returns true, the stored previous event is recycled
            // and replaced by a copy of this one, so the next angle change is measured from here.
            if (detector.gestureInProgress) {
                if (action == MotionEvent.ACTION_MOVE) {
                    detector.updateState(event);
                    if (detector.currPressure / detector.prevPressure > 0.0F && detector.listener.onRotate(detector)) {
                        detector.previousEvent.recycle();
                        detector.previousEvent = MotionEvent.obtain(event);
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    detector.resetState();
                } else if (action == MotionEvent.ACTION_POINTER_UP) {
                    detector.updateState(event);
                    detector.resetState();
                }
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                detector.resetState();
                detector.previousEvent = MotionEvent.obtain(event);
                detector.updateState(event);
                detector.sloppyGesture = detector.isSloppyGesture(event);
                if (!detector.sloppyGesture) {
                    detector.gestureInProgress = true;
                }
            } else if (action == MotionEvent.ACTION_MOVE && detector.sloppyGesture) {
                detector.sloppyGesture = detector.isSloppyGesture(event);
                if (!detector.sloppyGesture) {
                    detector.gestureInProgress = true;
                }
            }

            PointF currentTouchPoint = new PointF(event.getX(), event.getY());

            if (pointerCount == 1)
            {
                // After a load the shape waits off screen (dragging is false): the first touch
                // puts its centre under the finger, and later moves drag it from there.
                if (!TouchImageView.this.dragging)
                {
                    TouchImageView.this.translation = new PointF(currentTouchPoint.x, currentTouchPoint.y);
                    TouchImageView.this.dragging = true;
                }
                else if (TouchImageView.this.lastTouchPoint != null)
                {
                    // Adds the finger's movement since the last event: from (100,200) to
                    // (110,195), the shape moves by +10 and -5.
                    TouchImageView.this.translation.x += (currentTouchPoint.x - TouchImageView.this.lastTouchPoint.x);
                    TouchImageView.this.translation.y += (currentTouchPoint.y - TouchImageView.this.lastTouchPoint.y);
                }
                TouchImageView.this.lastTouchPoint = new PointF(currentTouchPoint.x, currentTouchPoint.y);
            }
            else
            {
                // With several fingers down there is no drag reference. When one finger remains,
                // its first event only sets a new reference, so the shape does not jump by the
                // distance between the fingers.
                TouchImageView.this.lastTouchPoint = null;
            }

            // The unmasked action matches only the last finger lifting. Clearing the reference
            // makes the next touch drag from the shape's current place instead of jumping to it.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                TouchImageView.this.lastTouchPoint = null;
            }

            TouchImageView.this.invalidate();
            return true;
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            float scaleFactor = detector.getScaleFactor();

            // zoomSize keeps its fraction, so slow pinches add up; it is clamped to 100..1200.
            zoomSize *= scaleFactor;
            if (zoomSize < 100) {
                zoomSize = 100;
            } else if (zoomSize > 1200) {
                zoomSize = 1200;
            }
            // The square bitmap is rebuilt from sourceBitmap on every scale event, whatever
            // sourceBitmap's aspect. For example, zoomSize 300 times factor 1.1 gives a 330 by 330
            // bitmap.
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) zoomSize, (int) zoomSize, true);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector)
        {
        }
    }

    public class RotateListener extends RotateGestureDetector.OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector)
        {
            // Subtracts the change in angle of the detector's (x, y) vector, converted from
            // radians to degrees. A change from 0.5 to 0.6 rad lowers rotation by about 5.73
            // degrees.
            TouchImageView.this.rotation -= (float)((Math.atan2(detector.curY, detector.curX) - Math.atan2(detector.prevY, detector.prevX)) * 180.0 / Math.PI);
            return true;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Only the height is stored, so this early return happens only for a square view of
        // unchanged size, or when either side is 0.
        if (((this.lastMeasuredHeight == viewWidth) && (this.lastMeasuredHeight == viewHeight)) ||
                (viewWidth == 0) || (viewHeight == 0)) {
            return;
        }
        lastMeasuredHeight = viewHeight;

        // The fit is computed only while fitScale is exactly 1.
        if (this.fitScale == 1.0)
        {
            Drawable d = getDrawable();
            if ((d == null) || (d.getIntrinsicWidth() == 0) || (d.getIntrinsicHeight() == 0)){
                return;
            }
            int bitWidth = d.getIntrinsicWidth();
            int bitHeight = d.getIntrinsicHeight();

            // A 2000×1000 drawable in a 1080×1500 view gets scale min(0.54, 1.5) = 0.54, giving
            // 1080×540 with 480 px of padding above and below. That makes imageWidth 1080 and
            // imageHeight 540.
            float scaleX = (float) viewWidth / bitWidth;
            float scaleY = (float) viewHeight / bitHeight;
            float scale = Math.min(scaleX, scaleY);
            imageMatrix.setScale(scale, scale);

            float redundantYSpace = (viewHeight - (scale * bitHeight)) / 2;
            float redundantXSpace = (viewWidth - (scale * bitWidth)) / 2;
            imageMatrix.postTranslate(redundantXSpace, redundantYSpace);

            imageWidth = (viewWidth - 2 * redundantXSpace);
            imageHeight = (viewHeight - 2 * redundantYSpace);
            center = new PointF(viewWidth / 2, viewHeight / 2);

            setImageMatrix(imageMatrix);
        }
        // Clamps the translation against the fitted size times fitScale. For a centred fit, both
        // offsets are 0 because each translation already lies in [0, bound - size].
        imageMatrix.getValues(this.matrixValues);
        float xTranslation = this.matrixValues[Matrix.MTRANS_X];
        float yTranslation = this.matrixValues[Matrix.MTRANS_Y];

        float boundedTranX = computeOffset(xTranslation, viewWidth, imageWidth * this.fitScale);
        float boundedTranY = computeOffset(yTranslation, viewHeight, imageHeight * this.fitScale);

        if ((boundedTranX != 0) || (boundedTranY != 0)) {
            imageMatrix.postTranslate(boundedTranX, boundedTranY);
        }
        // onDraw reads these values to map touch points into bitmap coordinates, so they are read
        // again after any clamp.
        imageMatrix.getValues(this.matrixValues);
    }

    public TouchImageView(Context context) {
        super(context);
        init(context);
        setDrawingCacheEnabled(true);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setDrawingCacheEnabled(true);
    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is added over the image until ShapeBlurActivity.originalBitmap is set.
        if (ShapeBlurActivity.originalBitmap != null) {
            try {

                Bitmap sourceForCopy;
                if (useSourceCopy) {
                    sourceForCopy = ShapeBlurActivity.blurredBitmap;
                } else {
                    sourceForCopy = ShapeBlurActivity.originalBitmap;
                }
                // A fresh mutable copy is taken every frame, so shapes from earlier frames do not
                // pile up on the source.
                drawnBitmap = sourceForCopy.copy(Bitmap.Config.ARGB_8888, true);
                bitmapCanvas.setBitmap(drawnBitmap);

                // A new empty ALPHA_8 mask of the bitmap's size is made each frame, holding only
                // this frame's shape. Exceptions in this block are swallowed, and the draws below
                // then use whatever bitmaps the canvases already hold.
                maskBitmap = Bitmap.createBitmap(ShapeBlurActivity.bitmapWidth, ShapeBlurActivity.bitmapHeight, Bitmap.Config.ALPHA_8);

                blurCanvas.setBitmap(maskBitmap);

            } catch (Exception exception) {
            }
            blurMatrix = new Matrix();
            // The shape is scaled by baseScale and rotated about the centre of the scaled square.
            // It is then moved so that centre lands on the touch point mapped through (touch -
            // MTRANS) / MSCALE. For touch x 540, MTRANS_X 0 and MSCALE_X 0.54, the centre is at
            // bitmap x 1000; with zoomSize 400 and baseScale 1, the left edge is at 800.
            blurMatrix.setScale(baseScale, baseScale);
            blurMatrix.postRotate(rotation, (zoomSize * baseScale) / 2.0F, (zoomSize * baseScale) / 2.0F);
            blurMatrix.postTranslate((translation.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X] - ((zoomSize * baseScale) / 2.0F), ((translation.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y] - ((zoomSize * baseScale) / 2.0F)));
            blurCanvas.drawBitmap(scaledBitmap, this.blurMatrix, null);
            // An ALPHA_8 bitmap is painted with the paint's colour or shader, so only the shape's
            // pixels take paint's fill on the copy.
            bitmapCanvas.drawBitmap(maskBitmap, 0.0F, 0.0F, paint);
            if (ShapeBlurActivity.borderSwitch.isChecked()) {
                try {
                    // Drawn over the masked fill of this frame's bitmap. The shape is redrawn at
                    // zoomSize * baseScale * density pixels a frame while the border switch is on.
                    borderBitmap = renderShape(context.getResources(), shapeResId, (int) (zoomSize * baseScale));
                    // Returning here, or on OutOfMemoryError below, skips the final draw, so that
                    // frame shows only the plain image.
                    if (borderBitmap == null) return;

                    this.blurMatrix = new Matrix();
                    // The outline only gets the same top-left as the mask shape, because
                    // renderShape has already applied the size and rotation.
                    blurMatrix.postTranslate(((this.translation.x - this.matrixValues[Matrix.MTRANS_X]) / this.matrixValues[Matrix.MSCALE_X]) - ((zoomSize * baseScale) / 2.0F), ((this.translation.y - this.matrixValues[Matrix.MTRANS_Y]) / this.matrixValues[Matrix.MSCALE_Y]) - ((zoomSize * baseScale) / 2.0F));

                    bitmapCanvas.drawBitmap(borderBitmap, this.blurMatrix, null);

                } catch (OutOfMemoryError e) {
                    return;
                }
            }
            if (drawnBitmap != null) {
                // The composited result is drawn over the image, where the image itself is drawn;
                // setting it as the image would ask for another draw pass, frame after frame.
                canvas.drawBitmap(drawnBitmap, getImageMatrix(), null);
            }
        }
    }
}

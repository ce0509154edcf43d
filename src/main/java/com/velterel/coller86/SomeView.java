/*
 * Lets the user trace a closed outline with a finger over the bitmap held in MainActivity.bitmap,
 * drawn as a dashed red stroke. onTouch appends touch positions to the static points list and
 * calls invalidate; onDraw rebuilds the path from that list on every frame. While a finger is
 * down, onDraw also draws a round magnifier from an offscreen copy of the image with the path
 * drawn on it. Once the outline closes, tracing stops and CutActivity.brel is made visible;
 * resetView starts a new trace.
 */
package com.velterel.coller86;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SomeView extends View implements View.OnTouchListener {
    /**
     * Static, so every instance shares one list, and each constructor replaces it with an empty
     * one.
     */
    public static List<Point> points;
    int DIST = 2;
    /**
     * True while touches still add points; it turns false once the outline has been closed.
     */
    boolean flgPathDraw = true;
    Point mfirstpoint = null;
    boolean bfirstpoint = false;
    private Paint paint;
    Point mlastpoint = null;
    Context mContext;


    /**
     * Taken once when the view is constructed, so a bitmap assigned to MainActivity later is not
     * seen here.
     */
    Bitmap bitmap = MainActivity.bitmap;

    BitmapShader mShader;
    Paint loupePaint;
    Matrix matrix;
    boolean showLoupe = false;


    /**
     * Last touch position, which centres the magnifier in onDraw.
     */
    int x = 0, y = 0;


    //Constructor
    public SomeView(Context context) {
        super(context);
        mContext = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setPathEffect(new DashPathEffect(new float[]{ImageUtils.dpToPx(mContext, 8), ImageUtils.dpToPx(mContext, 8)}, 0));
        this.paint.setStrokeWidth( ImageUtils.dpToPx(mContext, 2));
        this.paint.setColor(Color.RED);
        this.setOnTouchListener(this);
        points = new ArrayList<Point>();
        bfirstpoint = false;
    }

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setPathEffect(new DashPathEffect(new float[]{ImageUtils.dpToPx(mContext, 8), ImageUtils.dpToPx(mContext, 8)}, 0));
        this.paint.setStrokeWidth(ImageUtils.dpToPx(mContext, 2));
        this.paint.setColor(Color.RED);
        this.setOnTouchListener(this);
        points = new ArrayList<Point>();
        bfirstpoint = false;
    }

    public void onDraw(Canvas canvas) {
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        boolean first = true;


        // every second point is a control point of a quadratic segment
        for (int i = 0; i < points.size(); i += 2) {
            Point point = points.get(i);
            if (first) {
                first = false;
                path.moveTo(point.x, point.y);
            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                mlastpoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, paint);

        // The magnifier samples this copy instead of the screen canvas, so the traced outline also
        // appears inside the loupe.
        Bitmap offscreenBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas =new Canvas(offscreenBitmap);
        offscreenCanvas.drawBitmap(bitmap,0,0,null);
        offscreenCanvas.drawPath(path, paint);


        Bitmap circleBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.circle);
        Bitmap circleOverlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.circle1);
        Bitmap scaledCircleBitmap = Bitmap.createScaledBitmap(circleBitmap, ImageUtils.dpToPx(mContext,200), ImageUtils.dpToPx(mContext,200), false);
        Bitmap scaledCircleOverlayBitmap = Bitmap.createScaledBitmap(circleOverlayBitmap, ImageUtils.dpToPx(mContext,200), ImageUtils.dpToPx(mContext,200), false);

        // magnifier: shown in the bottom-right corner when touching the left half, otherwise top-left
        if (showLoupe) {

            mShader = new BitmapShader(offscreenBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            loupePaint = new Paint();
            loupePaint.setShader(mShader);
            matrix=new Matrix();
            matrix.reset();

            // A touch at x = 0 falls through to the top-left branch, because the test is strictly
            // greater than zero.
            if (x > 0 && x < bitmap.getWidth() / 2) {
                // Scaling about (x, y) keeps the touched point fixed. The translate then moves it
                // to the centre of the 200dp circle. For example, with a width of 1080 and 100dp =
                // 300px, a touch at x = 200 is shifted by +580 and lands at 780.
                matrix.postScale(1.5f, 1.5f, x, y);
                matrix.postTranslate(-( x -(bitmap.getWidth() - ImageUtils.dpToPx(mContext,100))), -( y -(bitmap.getHeight() -  ImageUtils.dpToPx(mContext,100))));


             loupePaint.getShader().setLocalMatrix(matrix);
                // Three layers are drawn in order: the circle image, a 100dp-radius disc filled
                // with the magnified shader content, and the overlay image on top.
                canvas.drawBitmap (scaledCircleBitmap, bitmap.getWidth() - ImageUtils.dpToPx(mContext,200), bitmap.getHeight() - ImageUtils.dpToPx(mContext,200), loupePaint);
                canvas.drawCircle(bitmap.getWidth() - ImageUtils.dpToPx(mContext,100), bitmap.getHeight() -  ImageUtils.dpToPx(mContext,100), ImageUtils.dpToPx(mContext,100), loupePaint);
                canvas.drawBitmap (scaledCircleOverlayBitmap, bitmap.getWidth() - ImageUtils.dpToPx(mContext,200), bitmap.getHeight() - ImageUtils.dpToPx(mContext,200), loupePaint);
            }

            else {
                // A smaller 1.2x zoom maps the touched point to (100dp, 100dp), the centre of the
                // top-left circle.
                matrix.postScale(1.2f, 1.2f, x, y);
                matrix.postTranslate(-( x -  ImageUtils.dpToPx(mContext,100)), -( y -  ImageUtils.dpToPx(mContext,100)));
                loupePaint.getShader().setLocalMatrix(matrix);
                canvas.drawBitmap(scaledCircleBitmap, 0, 0, loupePaint);
                canvas.drawCircle(ImageUtils.dpToPx(mContext,100), ImageUtils.dpToPx(mContext,100), ImageUtils.dpToPx(mContext,100), loupePaint);
                canvas.drawBitmap (scaledCircleOverlayBitmap, 0, 0, loupePaint);
            }
            canvas.save();
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        x = (int) event.getX();
        y = (int) event.getY();

        // Every action, UP included, adds a point while tracing is active.
        if (flgPathDraw) {
            if (bfirstpoint) {
                // Coming back near the first point closes the outline with the original start
                // point and stops further tracing.
                if (comparepoint(mfirstpoint, point)) {
                    points.add(mfirstpoint);
                    flgPathDraw = false;
                    CutActivity.brel.setVisibility(View.VISIBLE);
                } else {
                    points.add(point);
                }
            } else {
                points.add(point);
            }


            if (!bfirstpoint) {
                mfirstpoint = point;
                bfirstpoint = true;
            }
        }

        invalidate();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            mlastpoint = point;
            // Lifting the finger away from the start point after more than 12 points closes the
            // outline automatically by appending the first point.
            if (flgPathDraw && points.size() > 12) {
                if (!comparepoint(mfirstpoint, mlastpoint)) {
                    flgPathDraw = false;
                    points.add(mfirstpoint);
                    CutActivity.brel.setVisibility(View.VISIBLE);
                }
            }
        }
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                showLoupe = true;
                // Returning true for DOWN keeps the later MOVE and UP events coming. invalidate
                // only schedules a redraw, so the showLoupe value set after it is the one onDraw
                // sees.
                return true;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                showLoupe = true;
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                showLoupe = false;
                break;
            default:
                // Other actions such as cancel report the event as not handled and leave showLoupe
                // unchanged.
                return false;
        }
        return true;
    }

    private boolean comparepoint(Point a, Point b) {
        // Match only when each coordinate of a differs from b by at most 2 pixels. For example,
        // with b = (100, 100), a = (102, 98) matches but (103, 100) does not. The list must also
        // hold at least 10 points.
        int left = b.x - 3, right = b.x + 3, top = b.y - 3, bottom = b.y + 3;
        if (left< a.x && a.x < right) {
            if (top < a.y && a.y < bottom) {
                if (points.size() >= 10)
                    return true;
            }
        }
        return false;
    }

    /**
     * Appends a copy of the first point so the path ends where it began. It fails on an empty list
     * and does not stop tracing.
     */
    public void fillinPartofPath() {
        Point closingPoint = new Point();
        closingPoint.x =  points.get(0).x;
        closingPoint.y =  points.get(0).y;
        points.add(closingPoint);
        invalidate();
    }

    /**
     * Clearing bfirstpoint makes the next touch overwrite the old mfirstpoint, and the paint is
     * restored to its red stroke setup.
     */
    public void resetView() {
        points.clear();
        this.paint.setColor(Color.RED);
        this.paint.setStyle(Paint.Style.STROKE);
        bfirstpoint = false;
        flgPathDraw = true;
        invalidate();
    }

}

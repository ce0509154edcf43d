/*
 * Lets the user erase parts of an image with the finger and shows a magnified loupe while
 * touching. onSizeChanged copies the static source bitmap from CutActivity into a mutable bitmap
 * with its own canvas, and it must run before any drawing or touch handling because pcanvas is
 * null until then. Touch events build the current Path; lifting the finger stamps that path and
 * appends a fresh one, so the last list entry is always the stroke in progress. onDraw replays
 * every path onto the bitmap and shows it, while undo and redo move finished paths between the two
 * lists and rebuild the bitmap from the source.
 */
package com.velterel.coller86;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class Second extends View {
    /**
     * Minimum movement in pixels, on either axis, before a move extends the path; smaller jitter
     * is ignored.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private float mX, mY;
    /**
     * x and y hold the latest touch point as ints, read by onDraw to place the loupe.
     */
    int x = 0,y = 0, r = 0;
    /**
     * Never empty, since the constructor adds mPath, and the last entry is always the stroke being
     * drawn.
     */
    public ArrayList<Path> paths = new ArrayList<Path>();
    public ArrayList<Path> undonePaths = new ArrayList<Path>();
    Context mContext;
    Paint mPaint;
    Path mPath;
    Bitmap mBitmap;
    Canvas mCanvas;
    /**
     * Static, so these are shared by every instance: bm is the source image and bitmap is the
     * edited copy.
     */
    static Bitmap bitmap, bm;
    Canvas pcanvas;
    int bitmapWidth, bitmapHeight;
    int w=0,h=0,screenW,screenH;
    boolean showLoupe = false;

    Paint loupePaint;
    BitmapShader mShader;
    Matrix matrix;

    public Second(Context c, AttributeSet attrs) {
        super(c, attrs);
        mContext = c;
        setFocusable(true);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ImageUtils.dpToPx(c, 30));
        // With a transparent colour, DST_IN keeps destination pixels only where the stroke has
        // alpha, which here is none, so strokes clear pixels to transparency; the blur softens the
        // edges.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setMaskFilter(new BlurMaskFilter(ImageUtils.dpToPx(c, 5), BlurMaskFilter.Blur.NORMAL));
        mPaint.setAntiAlias(true);
        paths.add(mPath);
        r = ImageUtils.dpToPx(c,50);
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenW = w;
        screenH = h;
        bm = CutActivity.bitmap;
        // The copy is created mutable because a Canvas needs a mutable bitmap to draw into.
        bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(bm, 0, 0, null);
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
    }
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Replays every path, including the unfinished one, so the stroke appears live; clearing
        // the same pixels again has no further effect.
        for (Path p : paths) {
            pcanvas.drawPath(p, mPaint);
        }
        Rect destRect = new Rect();
        // Drawn at its own pixel size, so view coordinates match bitmap pixels, which the touch
        // paths rely on.
        destRect.set(0, 0, bitmapWidth, bitmapHeight);
        canvas.drawBitmap(bitmap, null, destRect, new Paint());

        float zoom = (this.getScaleX() + this.getScaleY()) / 2;

        Bitmap circleBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.circle);
        Bitmap circleOverlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.circle1);
        circleBitmap = Bitmap.createScaledBitmap(circleBitmap, ImageUtils.dpToPx(mContext, 200), ImageUtils.dpToPx(mContext, 200), false);
        circleOverlayBitmap = Bitmap.createScaledBitmap(circleOverlayBitmap, ImageUtils.dpToPx(mContext, 200), ImageUtils.dpToPx(mContext, 200), false);

        // While touching, draw a magnified loupe of the area under the finger
        if(showLoupe) {
            // At zoom 1 or below the loupe sits in a corner; when the view is scaled up it follows
            // the finger instead.
            if (zoom <= 1.0) {
                mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                loupePaint = new Paint();
                loupePaint.setShader(mShader);
                matrix = new Matrix();
                matrix.reset();
                // A touch in the left half puts the loupe at the bottom-right, and anything else,
                // including x = 0, puts it at the top-left. Example: at density 3, 100dp is 300px;
                // with screenW = 1080 and x = 100, scaling about the touch point keeps it at 100,
                // and translating by 680 moves it to the loupe centre at 780.
                if (x > 0 && x < screenW/2) {
                    matrix.postScale(1.5f, 1.5f, x, y);
                    matrix.postTranslate(-(x - (screenW - ImageUtils.dpToPx(mContext, 100))), -(y - (screenH - ImageUtils.dpToPx(mContext, 100))));
                    loupePaint.getShader().setLocalMatrix(matrix);
                    canvas.drawBitmap(circleBitmap, screenW-ImageUtils.dpToPx(mContext, 200),screenH-ImageUtils.dpToPx(mContext, 200), loupePaint);
                    canvas.drawCircle(screenW-ImageUtils.dpToPx(mContext, 100),screenH-ImageUtils.dpToPx(mContext, 100),ImageUtils.dpToPx(mContext, 100),loupePaint);
                    canvas.drawBitmap(circleOverlayBitmap, screenW - ImageUtils.dpToPx(mContext, 200), screenH - ImageUtils.dpToPx(mContext, 200), loupePaint);
                } else {
                    matrix.postScale(1.5f, 1.5f, x, y);
                    matrix.postTranslate(-(x - ImageUtils.dpToPx(mContext, 100)), -(y - ImageUtils.dpToPx(mContext, 100)));
                    loupePaint.getShader().setLocalMatrix(matrix);
                    canvas.drawBitmap(circleBitmap, 0, 0, loupePaint);
                    canvas.drawCircle(ImageUtils.dpToPx(mContext, 100),ImageUtils.dpToPx(mContext, 100),ImageUtils.dpToPx(mContext, 100),loupePaint);
                    canvas.drawBitmap(circleOverlayBitmap, 0, 0, loupePaint);


                }
                canvas.save();
            } else {
                mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                loupePaint = new Paint();
                loupePaint.setShader(mShader);
                matrix = new Matrix();
                matrix.reset();
                // There is no translate, so the touched point stays under the finger and is
                // magnified 1.5 times around it.
                matrix.postScale(1.5f, 1.5f, x, y);
                loupePaint.getShader().setLocalMatrix(matrix);
                canvas.drawBitmap(circleBitmap, x-ImageUtils.dpToPx(mContext, 100),y-ImageUtils.dpToPx(mContext, 100), loupePaint);
                canvas.drawCircle(x,y,ImageUtils.dpToPx(mContext, 100),loupePaint);
                canvas.drawBitmap(circleOverlayBitmap, x-ImageUtils.dpToPx(mContext, 100),y-ImageUtils.dpToPx(mContext, 100), loupePaint);
            }
        }
        super.onDraw(canvas);
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Draws a curve to the midpoint, using the previous point as control, which smooths
            // the stroke.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // Ends the stroke at the last accepted point and stamps it into the bitmap, then appends a
        // new empty path so the list's last entry is again the stroke in progress.
        mPath.lineTo(mX, mY);
        pcanvas.drawPath(mPath, mPaint);
        mPath = new Path();
        paths.add(mPath);
    }

    public void onClickUndo () {
        // The last entry is the path being drawn, so the last finished stroke is the one before it.
        if (paths.size()>1) {
            // Takes the entry just before the last, because the last one is the empty in-progress
            // path.
            undonePaths.add(paths.remove(paths.size()-2));
            // Rebuilds from the source: the original image is drawn over the bitmap, then the
            // remaining paths erase again.
            pcanvas = new Canvas();
            pcanvas.setBitmap(bitmap);
            pcanvas.drawBitmap(bm, 0, 0,null);

            for (Path p : paths)
            {
                pcanvas.drawPath(p, mPaint);
            }
            invalidate();
        } else {
            Log.i("undo","Undo elsecondition");
        }
    }

    public void onClickRedo (){
        if (undonePaths.size()>0) {
            // Inserts the path before the last entry so the in-progress path stays last.
            paths.add(paths.size() - 1, undonePaths.remove(undonePaths.size() - 1));
            pcanvas = new Canvas();
            pcanvas.setBitmap(bitmap);
            pcanvas.drawBitmap(bm, 0, 0,null);

            for (Path p : paths)
            {
                pcanvas.drawPath(p, mPaint);
            }
            invalidate();
        }  else {
            Log.i("undo","Redo elsecondition");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = (int)event.getX();
        y = (int)event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x,y);
                invalidate();
                showLoupe = true;
                // Returning true on DOWN is what makes the view receive the MOVE and UP events
                // that follow; those return false, and unknown actions return false without
                // redrawing.
                return true;
            case MotionEvent.ACTION_MOVE:
                touch_move(x,y);
                invalidate();
                showLoupe = true;
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                showLoupe = false;
                break;
            default: return false;
        }
        invalidate();
        return false;
    }
}

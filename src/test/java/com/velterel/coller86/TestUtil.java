/*
 * Helpers for the Robolectric tests. They make solid-color bitmaps and PNG files, send
 * single-finger strokes, point external storage at one folder per run, and wait for background
 * work behind a dialog to finish.
 */
package com.velterel.coller86;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

class TestUtil {
    /**
     * FileProvider keeps the first external storage folder it is shown for as long as its class
     * lives, so the tests that use it share one. On a phone DCIM lies inside it.
     */
    private static final File STORAGE = new File("target/external-storage-" + System.nanoTime()).getAbsoluteFile();

    static void useSharedStorage() {
        // Both the storage root and the public directories point at the same folder, so DCIM paths
        // fall inside the provider's root and map to URIs such as external/DCIM/share.png.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File writePhoto(File file, int width, int height, int color) throws Exception {
        // mkdirs also accepts a folder that already exists. PNG is lossless, so the quality of 100
        // has no effect on the pixels.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A finger going down at the first point, through the others, and up at the last. */
    static void stroke(View view, int[]... points) {
        for (int i = 0; i < points.length; i++) {
            // The first point is always a down, even in a one-point stroke, which then sends no up
            // and leaves the finger down. Event times are the point indexes in milliseconds.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, i, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Waits for a worker thread to dismiss the dialog, running what it posts to the main thread. */
    static void awaitDismiss(Dialog dialog) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 seconds. If the dialog is still showing after that,
        // it returns quietly, and callers that care check isShowing themselves.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

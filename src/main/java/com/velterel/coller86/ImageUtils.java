/*
 * Turns a picked image into a screen-sized bitmap. A URI is resolved to a file path, the file is
 * decoded at a power-of-two subsample, and the result is scaled to fit a box while keeping its
 * aspect ratio. MainActivity chains them in that order.
 */
package com.velterel.coller86;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A gallery's content URI is looked up in MediaStore's data column; a file URI is its own path.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the first row is read, and the finally closes the cursor even when
        // getColumnIndexOrThrow throws.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    /**
     * Decodes every second, fourth... pixel while the long side stays at least maxSize, so a large
     * photo is never loaded whole.
     */
    public static Bitmap resampleImage(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // With a 1000 px long side and maxSize 350: 1000/2 = 500 is at least 350, so the sample
        // becomes 2; 1000/4 = 250 stops the loop. The decoded long side is 500, never below
        // maxSize.
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio wins so both sides fit. For 500x250 into 320x350, min(0.64, 1.4) =
        // 0.64 gives 320x160. An image smaller than the box is scaled up.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}

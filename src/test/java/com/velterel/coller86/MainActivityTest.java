/*
 * Runs the whole pick flow against a shadowed content resolver. A 1000x500 green PNG is written to
 * the cache, and a fake cursor serves its path for a media URI. The pick result is delivered first
 * as cancelled, then as OK, and the size and content of the stored bitmap are checked.
 */
package com.velterel.coller86;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedPhotoOpensCutScreenScaledToFit() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        final File photo = TestUtil.writePhoto(new File(activity.getCacheDir(), "photo.png"), 1000, 500, Color.GREEN);
        // The gallery hands back a MediaStore URI whose data column holds the file's path.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The cursor answers only what getRealPathFromURI calls: moveToFirst, the data column as
        // index 0, getString for that index, and close.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndexOrThrow(String column) { return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1; }
            public String getString(int column) { return column == 0 ? photo.getPath() : null; }
            public void close() { }
        });

        activity.findViewById(R.id.pick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled result must start no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // 320x470 screen: the photo fits 320 wide and 470 - 120 high.
        assertEquals(CutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The file is first decoded at sample 2 (1000/2 = 500 is at least 350, while 1000/4 is
        // not), giving 500x250. It is then scaled by min(320/500, 350/250) = 0.64 to 320x160.
        assertEquals(320, MainActivity.bitmap.getWidth());
        assertEquals(160, MainActivity.bitmap.getHeight());
        // (160,80) is the center of the scaled photo.
        assertEquals(Color.GREEN, MainActivity.bitmap.getPixel(160, 80));
    }
}

/*
 * Drives the eraser screen with a red 200x200 cut-out. A horizontal stroke across the middle must
 * clear the pixels it passes and leave others alone. Undo and redo must restore and reapply that
 * stroke, and done must hand Second's bitmap to CutActivity and open PasteActivity.
 */
package com.velterel.coller86;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {

    @Test
    public void strokeErasesUndoRedoAndDoneOpensPaste() {
        CutActivity.bitmap = TestUtil.solid(200, 200, Color.RED);
        EraseActivity activity = Robolectric.setupActivity(EraseActivity.class);
        View second = activity.findViewById(R.id.second);

        // The final point repeats the one before it, so the up event lands where the last move
        // ended.
        TestUtil.stroke(second, new int[]{20, 100}, new int[]{60, 100}, new int[]{100, 100}, new int[]{140, 100}, new int[]{180, 100}, new int[]{180, 100});
        assertTrue(Color.alpha(Second.bitmap.getPixel(100, 100)) < 10);
        // (100,20) lies 80 px above the stroke's line and must keep its full red.
        assertEquals(Color.RED, Second.bitmap.getPixel(100, 20));

        activity.findViewById(R.id.undo).performClick();
        assertEquals(Color.RED, Second.bitmap.getPixel(100, 100));
        activity.findViewById(R.id.redo).performClick();
        assertTrue(Color.alpha(Second.bitmap.getPixel(100, 100)) < 10);

        activity.findViewById(R.id.done).performClick();
        // assertSame: CutActivity must hold the very bitmap object Second holds, not an equal
        // copy.
        assertSame(Second.bitmap, CutActivity.bitmap);
        assertEquals(PasteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

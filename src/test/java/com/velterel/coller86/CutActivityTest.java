/*
 * Robolectric tests for the cut screen. A blue 320x300 photo is set as MainActivity.bitmap before
 * the activity starts, and outlines are fed to SomeView as synthetic strokes. The tests check that
 * the outline closes, that it is drawn, that reset clears it, and the crop that cut produces.
 */
package com.velterel.coller86;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {
    CutActivity activity;
    View someView;

    @Before
    public void setUp() {
        MainActivity.bitmap = TestUtil.solid(320, 300, Color.BLUE);
        activity = Robolectric.setupActivity(CutActivity.class);
        someView = activity.findViewById(R.id.someview);
    }

    /** A diamond from (100,50) round through (150,100), (100,150) and (50,100), 10 px a step. */
    private void traceDiamond() {
        // 21 points walk the four sides in steps of 10 px. For example, i=7 is side 1, step 20,
        // which gives (130,120). At i=20, min(5,4) keeps from and to both at corner 4, so the last
        // point is the start (100,50).
        int[][] points = new int[21][];
        for (int i = 0; i <= 20; i++) {
            int side = i / 5, step = i % 5 * 10;
            int[][] corners = {{100, 50}, {150, 100}, {100, 150}, {50, 100}, {100, 50}};
            int[] from = corners[side], to = corners[Math.min(side + 1, 4)];
            points[i] = new int[]{from[0] + Integer.signum(to[0] - from[0]) * step, from[1] + Integer.signum(to[1] - from[1]) * step};
        }
        TestUtil.stroke(someView, points);
    }

    @Test
    public void traceClosesOutlineAndResetClearsIt() {
        traceDiamond();
        assertEquals(View.VISIBLE, CutActivity.brel.getVisibility());
        assertEquals(SomeView.points.get(0), SomeView.points.get(SomeView.points.size() - 1));

        // The outline shows dashed red on the photo; a finger down on the left half brings the
        // loupe, ringed in red, to the bottom-right corner.
        TestUtil.stroke(someView, new int[]{100, 100});
        Bitmap shown = Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888);
        someView.draw(new Canvas(shown));
        int red = 0;
        // Samples the diamond's upper-left edge from (100,50) down to (51,99). A dashed line
        // should light some of the 50 pixels but not all of them, hence the 10 to 40 window.
        for (int i = 0; i < 50; i++) {
            red += Color.red(shown.getPixel(100 - i, 50 + i)) > 192 ? 1 : 0;
        }
        assertTrue(red > 10 && red < 40);
        assertEquals(Color.RED, shown.getPixel(315, 200));

        activity.findViewById(R.id.reset).performClick();
        assertTrue(SomeView.points.isEmpty());
        assertEquals(View.GONE, CutActivity.brel.getVisibility());

        // An open line of more than 12 points is closed when the finger lifts.
        int[][] line = new int[14][];
        // 14 points along y=200 from x=20 to x=150, more than the 12 the comment above names.
        for (int i = 0; i < 14; i++) {
            line[i] = new int[]{20 + 10 * i, 200};
        }
        TestUtil.stroke(someView, line);
        assertEquals(View.VISIBLE, CutActivity.brel.getVisibility());
        assertEquals(SomeView.points.get(0), SomeView.points.get(SomeView.points.size() - 1));
    }

    @Test
    public void cutKeepsPhotoInsideOutlineTrimmedToBounds() {
        traceDiamond();
        activity.findViewById(R.id.cut).performClick();

        assertEquals(EraseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The 100x100 size follows from the diamond's 50..150 bounds. (50,50) is the crop's
        // center, inside the diamond. (2,2) and (97,97) sit in the crop's corners, outside the
        // diamond, so they must stay transparent.
        assertEquals(100, CutActivity.bitmap.getWidth());
        assertEquals(100, CutActivity.bitmap.getHeight());
        assertEquals(Color.BLUE, CutActivity.bitmap.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, CutActivity.bitmap.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, CutActivity.bitmap.getPixel(97, 97));
    }
}

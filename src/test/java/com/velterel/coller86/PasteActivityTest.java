/*
 * Robolectric tests for the paste screen, each starting it with a 60x60 blue cut-out in
 * CutActivity.bitmap. They cover showing and dragging the cut-out, hiding the banner when offline,
 * and the bundled background buttons with the frame size they set. They also cover gallery and
 * camera backgrounds, and saving the composite to DCIM with its toast, media insert and counter.
 * Failed saves, the rating prompt on every fifth save, and sharing through the content provider
 * close out the set. Helpers read the background ImageView's bitmap and the frame's layout size.
 */
package com.velterel.coller86;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.inhouse.adslibrary.Ads_init;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PasteActivityTest {
    PasteActivity activity;
    ImageView image;
    View rel;

    @Before
    public void setUp() {
        // Set before setupActivity, because the test below expects the screen's image view to show
        // this very bitmap from the moment it is created.
        CutActivity.bitmap = TestUtil.solid(60, 60, Color.BLUE);
        activity = Robolectric.setupActivity(PasteActivity.class);
        image = activity.findViewById(R.id.image);
        rel = activity.findViewById(R.id.rel);
    }

    /**
     * Reads from the bitmap behind the background ImageView. It assumes that view holds a
     * BitmapDrawable and fails on the cast otherwise.
     */
    private int backgroundPixel(int x, int y) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(x, y);
    }

    /**
     * Compares the frame's layout params, the values the screen sets, rather than a measured size
     * that would need a layout pass.
     */
    private void assertRelSize(int width, int height) {
        assertEquals(width, rel.getLayoutParams().width);
        assertEquals(height, rel.getLayoutParams().height);
    }

    @Test
    public void screenShowsCutOutThatDragsAndHidesBannerOffline() {
        ImageView imcut = activity.findViewById(R.id.imcut);
        // assertSame: the view must hold the same bitmap object, not a copy.
        assertSame(CutActivity.bitmap, ((BitmapDrawable) imcut.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // Down at (10,10), a move to (40,30) and up there is a drag of (30,20). The view must
        // shift by exactly that, within half a pixel.
        TestUtil.stroke(imcut, new int[]{10, 10}, new int[]{40, 30}, new int[]{40, 30});
        assertEquals(30f, imcut.getTranslationX(), 0.5f);
        assertEquals(20f, imcut.getTranslationY(), 0.5f);

        // With no active network, a second instance started afterwards must come up with the
        // banner gone.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, Robolectric.setupActivity(PasteActivity.class).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void bundledBackgroundsPanelAndSizes() {
        View bgrel = activity.findViewById(R.id.bgrel);
        // bgs toggles the panel: the first click shows it and the second hides it.
        activity.findViewById(R.id.bgs).performClick();
        assertEquals(View.VISIBLE, bgrel.getVisibility());
        activity.findViewById(R.id.bgs).performClick();
        assertEquals(View.GONE, bgrel.getVisibility());

        int[] buttons = {R.id.bg1, R.id.bg2, R.id.bg3, R.id.bg4, R.id.bg5, R.id.bg6, R.id.bg7, R.id.bg8,
                R.id.bg9, R.id.bg10, R.id.bg11, R.id.bg12, R.id.bg13, R.id.bg14, R.id.bg15};
        int[] drawables = {R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6,
                R.drawable.b7, R.drawable.b8, R.drawable.b9, R.drawable.b10, R.drawable.b11, R.drawable.b12,
                R.drawable.b13, R.drawable.b14, R.drawable.b15};
        // Each of the 15 buttons must put its own drawable behind the cut-out and size the frame
        // to that drawable's decoded pixel size. The background is identified by its top-left
        // pixel.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), drawables[i]);
            assertEquals(expected.getPixel(0, 0), backgroundPixel(0, 0));
            assertRelSize(expected.getWidth(), expected.getHeight());
        }
    }

    @Test
    public void photoBackgroundFromGalleryAndCamera() throws Exception {
        // Without storage the gallery is not asked.
        activity.findViewById(R.id.camgal).performClick();
        // The gallery button sits in the dialog that camgal opens. With storage not mounted, it
        // must start nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.gal).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shared folder is needed because the picks and the capture URI go through the file
        // provider, as explained in TestUtil.
        TestUtil.useSharedStorage();
        activity.findViewById(R.id.camgal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gal).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The gallery pick arrives wrapped in a chooser, whose inner intent carries ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = TestUtil.writePhoto(new File(activity.getCacheDir(), "bg.png"), 640, 200, Color.YELLOW);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Fitted to the 320x470 screen less 120dp.
        assertRelSize(320, 100);
        assertEquals(Color.YELLOW, backgroundPixel(5, 5));

        activity.findViewById(R.id.camgal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cam).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture is sent to a fixed file in external storage, passed as a provider URI. The
        // test then writes that file itself, as a camera app would, before returning OK without
        // data.
        assertEquals("content://com.velterel.coller86.provider/external/UPCP.jpg", capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        TestUtil.writePhoto(new File(Environment.getExternalStorageDirectory(), "UPCP.jpg"), 200, 700, Color.CYAN);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // 200x700 into 320 by 350 scales by min(1.6, 0.5) = 0.5, giving 100x350.
        assertRelSize(100, 350);
        assertEquals(Color.CYAN, backgroundPixel(5, 5));
    }

    @Test
    public void saveWritesCompositeWithLogoStrip() throws Exception {
        activity.findViewById(R.id.bg1).performClick();
        // Runs what the background click posted to the main thread before saving reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.save).performClick();
        // Saving finishes off the main thread behind a progress dialog; awaitDismiss waits until
        // that dialog goes away.
        TestUtil.awaitDismiss(ShadowDialog.getLatestDialog());

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Cut and paste photos").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Photo_\\d+\\.png"));
        Bitmap composite = BitmapFactory.decodeFile(saved[0].getPath());
        // The whole 240x320 background, the cut-out in its middle.
        assertEquals(240, composite.getWidth());
        assertEquals(320, composite.getHeight());
        // The composite's corner must match the background's corner pixel, and (120,160), its
        // center, must show the blue cut-out.
        assertEquals(backgroundPixel(0, 0), composite.getPixel(5, 5));
        assertEquals(Color.BLUE, composite.getPixel(120, 160));
        View logorel = activity.findViewById(R.id.logorel);
        // The strip must be INVISIBLE on screen once saving is done, yet its color must appear in
        // the file, sampled 12 px in from its left edge at half its height.
        assertEquals(View.INVISIBLE, logorel.getVisibility());
        assertEquals(0xFFFF8C00, composite.getPixel(logorel.getLeft() + 12, logorel.getTop() + logorel.getHeight() / 2));

        assertEquals(activity.getString(R.string.saved) + " " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        // The saved file must also be registered with MediaStore's external images table under its
        // path.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(saved[0].getPath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // A successful save raises the count preference from 0 to 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("count", 0));
    }

    @Test
    public void failedSaveIsReportedAndNotCounted() throws Exception {
        // The same folder the successful save writes into.
        File photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Cut and paste photos");
        // The folder can't be made: it links to a drive that isn't there.
        Files.createSymbolicLink(photos.toPath(), Paths.get("/missing-drive/photos"));
        activity.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestUtil.awaitDismiss(dialog);
        // The progress dialog must close on failure too, and the message here is a literal text
        // rather than a string resource.
        assertFalse(dialog.isShowing());
        assertEquals("Can't create directory to save image.", ShadowToast.getTextOfLatestToast());

        // A file stands where the folder goes, so the photo can't be written.
        photos.delete();
        photos.createNewFile();
        activity.findViewById(R.id.save).performClick();
        TestUtil.awaitDismiss(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // A failed write adds no media insert and leaves the count untouched.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("count", 0));
    }

    /**
     * Clicks a dialog button, then runs the main looper so that what the click posts, such as a
     * follow-up dialog or a started activity, is handled before the next assertion.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fifthSaveAsksForRatingUntilRated() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Starting at 4, the fifth save shows the rating dialog and resets count to 0 instead of
        // raising it to 5.
        preferences.edit().putInt("count", 4).commit();
        activity.findViewById(R.id.save).performClick();
        TestUtil.awaitDismiss(ShadowDialog.getLatestDialog());
        assertEquals(0, preferences.getInt("count", -1));
        // Yes opens the store page for this package and sets rate to true.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.velterel.coller86", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(preferences.getBoolean("rate", false));

        // No, then no feedback: still not rated.
        preferences.edit().putBoolean("rate", false).commit();
        // ratedialog is called directly, to reach the prompt without saving again.
        activity.ratedialog();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // The first No leads to a feedback dialog. A second No leaves rate false and starts
        // nothing.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(preferences.getBoolean("rate", false));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No, then feedback: a mail, and rated.
        activity.ratedialog();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Yes on the feedback dialog starts a SENDTO mail intent and also counts as rated.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(preferences.getBoolean("rate", false));

        // With no mail app a toast says so, and it is rated all the same.
        preferences.edit().putBoolean("rate", false).commit();
        // checkActivities(true) makes startActivity fail when nothing can handle the intent, which
        // stands for a device without a mail app.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.ratedialog();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        assertTrue(preferences.getBoolean("rate", false));
    }

    @Test
    public void shareSendsCompositeThroughProvider() throws Exception {
        TestUtil.useSharedStorage();
        // The share writes into DCIM under the shared folder set just above, so the file is
        // reachable through the provider.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "share.png");
        activity.findViewById(R.id.share).performClick();
        TestUtil.awaitDismiss(ShadowDialog.getLatestDialog());

        Bitmap shared = BitmapFactory.decodeFile(file.getPath());
        // The center of the frame's size must be blue in the shared image, where the cut-out sits.
        assertEquals(Color.BLUE, shared.getPixel(rel.getWidth() / 2, rel.getHeight() / 2));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream is the provider URI for the DCIM file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.velterel.coller86.provider/external/DCIM/share.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(Ads_init.isLoaded());

        // A folder stands where the picture goes: no chooser, and the user is told.
        file.delete();
        // A folder with the file's name makes the write fail. The user then gets share_failed, and
        // no chooser is started.
        file.mkdir();
        activity.findViewById(R.id.share).performClick();
        TestUtil.awaitDismiss(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Launcher screen. Pick starts an ACTION_PICK for images. An OK result is resolved to a file path,
 * decoded and scaled to fit the screen's width and its height less 120 dp, stored in the static
 * bitmap, and CutActivity is opened to read it.
 */
package com.velterel.coller86;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * The launcher: the user picks a photo from the gallery, which is scaled to the screen and
 * handed to CutActivity.
 */
public class MainActivity extends Activity {

	/**
	 * Request code that onActivityResult matches to tell the pick apart from other results.
	 */
	private static final int IMAGE_PICK = 1;
	/**
	 * The picked photo, read by SomeView and CutActivity.
	 */
	public static Bitmap bitmap;
	Button pick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pick = (Button) findViewById(R.id.pick);
		pick.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_PICK);
				startActivityForResult(i, IMAGE_PICK);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves this screen as it was.
		if (requestCode == IMAGE_PICK && resultCode == Activity.RESULT_OK) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Height left for the photo. At density 1 a 470 px screen gives 350. It is also the
			// resample floor, so decoding never goes below the target before the final resize.
			int scaleSize = displayMetrics.heightPixels-ImageUtils.dpToPx(this, 120);
			String realPath = ImageUtils.getRealPathFromURI(this, data.getData());
			bitmap = ImageUtils.resizeBitmap(ImageUtils.resampleImage(realPath, scaleSize), displayMetrics.widthPixels, scaleSize);
			startActivity(new Intent(this, CutActivity.class));
		}
	}
}

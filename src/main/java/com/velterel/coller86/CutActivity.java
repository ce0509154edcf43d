/*
 * Turns a traced outline into a cut-out. SomeView collects the finger's points in its static list,
 * and the cut button has it fill in the path. cutOut then masks MainActivity's photo with that
 * outline into the static bitmap, and EraseActivity is started to work on it. Reset clears the
 * trace and hides the button panel again. Screens hand data to each other only through these
 * static fields, so MainActivity.bitmap must be set before cut is pressed.
 */
package com.velterel.coller86;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The user traces an outline on the photo with SomeView; cut keeps what lies inside it and opens
 * the eraser screen.
 */
public class CutActivity extends Activity {

	/**
	 * The cut-out, read by Second and PasteActivity.
	 */
	public static Bitmap bitmap;
	/**
	 * The panel with the cut and reset buttons; SomeView shows it once the outline closes.
	 */
	public static LinearLayout brel;
	SomeView someView;
	Button cut;
	Button reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut);
		someView = (SomeView) findViewById(R.id.someview);
		brel = (LinearLayout) findViewById(R.id.brel);
		cut = (Button) findViewById(R.id.cut);
		reset = (Button) findViewById(R.id.reset);
		cut.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				someView.fillinPartofPath();
				// cutOut reads the points after fillinPartofPath has run, and it needs at least
				// one point, since it starts the path at get(0).
				bitmap = cutOut(MainActivity.bitmap, SomeView.points);
				startActivity(new Intent(CutActivity.this, EraseActivity.class));
			}

		});
		reset.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				someView.resetView();
				brel.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * The photo's pixels inside the outline, transparent outside, trimmed to the outline's bounds.
	 */
	private static Bitmap cutOut(Bitmap photo, List<Point> points) {
		Path path = new Path();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (Point point : points) {
			path.lineTo(point.x, point.y);
		}
		path.close();
		// The outline is painted opaque onto a transparent bitmap the photo's size. SRC_IN then
		// keeps photo pixels only where that mask has alpha, so everything outside stays
		// transparent and the anti-aliased edge fades.
		Bitmap full = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(full);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(photo, 0, 0, paint);
		RectF bounds = new RectF();
		// Bounds are rounded outward and clipped to the photo. The tests' diamond spans 50 to 150
		// on both axes, so the crop is 100x100 at (50,50).
		path.computeBounds(bounds, true);
		Rect rect = new Rect();
		bounds.roundOut(rect);
		rect.intersect(0, 0, photo.getWidth(), photo.getHeight());
		return Bitmap.createBitmap(full, rect.left, rect.top, rect.width(), rect.height());
	}
}

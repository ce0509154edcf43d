/*
 * Relays the undo and redo buttons to the Second view. Done copies Second's static bitmap into
 * CutActivity.bitmap and then opens PasteActivity.
 */
package com.velterel.coller86;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Strokes on Second erase the cut-out; done hands the result to PasteActivity.
 */
public class EraseActivity extends Activity {

	Second second;
	Button undo;
	Button redo;
	Button done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erase);
		second = (Second) findViewById(R.id.second);
		undo = (Button) findViewById(R.id.undo);
		redo = (Button) findViewById(R.id.redo);
		done = (Button) findViewById(R.id.done);
		undo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				second.onClickUndo();
			}

		});
		redo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				second.onClickRedo();
			}

		});
		done.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The erased result replaces the raw cut-out for every later reader of
				// CutActivity.bitmap; pressing cut again on the cut screen makes a fresh one.
				CutActivity.bitmap = Second.bitmap;
				startActivity(new Intent(EraseActivity.this, PasteActivity.class));
			}

		});
	}
}

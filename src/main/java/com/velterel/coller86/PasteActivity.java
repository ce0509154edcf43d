/*
 * Lets the user place a cut-out picture over a chosen background and then save or share the
 * combined image. onCreate wires the views. imcut shows the bitmap held statically by CutActivity
 * and gets a MultiTouchListener. image shows a background taken from fifteen bundled drawables,
 * the camera or the gallery, and rel is resized to match each background. Save and share both
 * snapshot rel's drawing cache on the UI thread, then write a PNG on a worker thread behind a
 * non-cancelable progress dialog; that dialog's dismiss listener does the follow-up work
 * (registering the file, a rating prompt or an interstitial). The save counter and the rated flag
 * persist in default shared preferences under "count" and "rate".
 */
package com.velterel.coller86;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inhouse.adslibrary.Ads_init;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PasteActivity extends Activity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to choose the
	 * gallery or camera loader.
	 */
	private static final int IMAGE_PICK = 1;
	private static final int IMAGE_CAPTURE = 2;
	private boolean crop;
	/**
	 * Container whose drawing cache becomes the saved or shared image. Its layout size is set to
	 * each new background bitmap's pixel size.
	 */
	RelativeLayout rel;
	/**
	 * Panel holding the fifteen background buttons, toggled by bgs.
	 */
	RelativeLayout bgrel;
	ImageView image;
	ImageView imcut;
	/**
	 * Made visible only while the drawing cache is taken, so it appears in the output image; it is
	 * INVISIBLE the rest of the time.
	 */
	LinearLayout logorel;
	Button save;
	Button share;
	Button camgal;
	Button bgs;
	/**
	 * Starts true to match bgrel being set GONE in onCreate.
	 */
	boolean backgroundsHidden = true;

	Button bg1;
	Button bg2;
	Button bg3;
	Button bg4;
	Button bg5;
	Button bg6;
	Button bg7;
	Button bg8;
	Button bg9;
	Button bg10;
	Button bg11;
	Button bg12;
	Button bg13;
	Button bg14;
	Button bg15;
	TextView setback;
	Typeface ttf;
	/**
	 * Holds the "rate" boolean and the "count" integer used by the save dismiss listener and
	 * ratedialog.
	 */
	SharedPreferences ratePreferences;

	/**
	 * Written by the save worker thread before the dialog is dismissed, then read by the dismiss
	 * listener for the toast and the gallery entry.
	 */
	String filename;
	/**
	 * Gallery result URI, or for the camera the file URI of the capture target, set before the
	 * camera app starts so imageFromCamera can read it.
	 */
	Uri selectedImage;
	/**
	 * saveCount and rated are reloaded from preferences in the save dismiss listener, so their
	 * initial values only matter until then.
	 */
	int saveCount = 1;
	boolean rated = false;
	InterstitialAd mInterstitialAd;
	AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paste);
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		if (!isNetworkAvailable()) { // hide the banner when offline
			mAdView.setVisibility(View.GONE);
		}
		// The interstitial is loaded here and reloaded in onAdClosed, so after each display a new
		// one is already loading for the next save, rating or feedback outcome.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				requestNewInterstitial();

			}
		});


		image = (ImageView) findViewById(R.id.image);
		imcut = (ImageView) findViewById(R.id.imcut);
		camgal = (Button) findViewById(R.id.camgal);
		bgs = (Button) findViewById(R.id.bgs);
		save = (Button) findViewById(R.id.save);
		share = (Button) findViewById(R.id.share);
		rel = (RelativeLayout) findViewById(R.id.rel);
		bgrel = (RelativeLayout) findViewById(R.id.bgrel);

		logorel = (LinearLayout) findViewById(R.id.logorel);
		setback = (TextView) findViewById(R.id.setback);
		ttf = Typeface.createFromAsset(getAssets(), "Attic.ttf");
		setback.setTypeface(ttf);
		// Hidden at start; bgs toggles it, and camgal, save and share hide it.
		bgrel.setVisibility(View.GONE);

		bg1 = (Button) findViewById(R.id.bg1);
		bg2 = (Button) findViewById(R.id.bg2);
		bg3 = (Button) findViewById(R.id.bg3);
		bg4 = (Button) findViewById(R.id.bg4);
		bg5 = (Button) findViewById(R.id.bg5);
		bg6 = (Button) findViewById(R.id.bg6);
		bg7 = (Button) findViewById(R.id.bg7);
		bg8 = (Button) findViewById(R.id.bg8);
		bg9 = (Button) findViewById(R.id.bg9);
		bg10 = (Button) findViewById(R.id.bg10);
		bg11 = (Button) findViewById(R.id.bg11);
		bg12 = (Button) findViewById(R.id.bg12);
		bg13 = (Button) findViewById(R.id.bg13);
		bg14 = (Button) findViewById(R.id.bg14);
		bg15 = (Button) findViewById(R.id.bg15);

		ratePreferences = PreferenceManager.getDefaultSharedPreferences(this);
		imcut.setImageBitmap(CutActivity.bitmap);

		imcut.setOnTouchListener(new MultiTouchListener());
		camgal.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Closes the background panel before the camera/gallery chooser dialog opens.
				bgrel.setVisibility(View.GONE); 
				backgroundsHidden=true;
				camgal();

			}

		});
		bgs.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// backgroundsHidden is true exactly when the background panel is hidden. Every
				// button that hides the panel also resets it to true, so the next press of bgs
				// opens it.
				if(backgroundsHidden){
					bgrel.setVisibility(View.VISIBLE); 
					backgroundsHidden=false;
				}else{
					bgrel.setVisibility(View.GONE); 
					backgroundsHidden=true;
				}
			}

		});
		// Each bg button decodes its drawable, sizes rel to exactly that bitmap's pixel width and
		// height, and shows it in image. The fifteen handlers differ only in the drawable id.
		bg1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b1);
				// The cast holds only while rel's parent in activity_paste is a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				// Matching rel to the bitmap means rel, and the snapshot later taken from it, is
				// laid out at the new background's pixel size rather than the previous one.
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b2);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b3);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b4);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg5.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b5);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg6.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b6);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg7.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b7);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg8.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b8);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg9.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b9);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg10.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b10);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg11.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b11);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg12.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b12);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg13.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b13);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg14.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b14);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		bg15.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.b15);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
						.getLayoutParams();
				params.width = myBitmap.getWidth();
				params.height = myBitmap.getHeight();
				rel.setLayoutParams(params);
				image.setImageBitmap(myBitmap);

			}

		});
		save.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				bgrel.setVisibility(View.GONE); 
				backgroundsHidden=true;
				// The logo is shown just for the capture so it is drawn into the image, then
				// hidden again once the copy exists.
				logorel.setVisibility(TextView.VISIBLE);
				rel.setDrawingCacheEnabled(true);

				// The copy is taken before disabling, because disabling the drawing cache discards
				// the cached bitmap this one is made from.
				final Bitmap mergedBitmap = Bitmap.createBitmap(rel
						.getDrawingCache());
				rel.setDrawingCacheEnabled(false);
				logorel.setVisibility(View.INVISIBLE);

				// Non-cancelable, so the user cannot dismiss it early and fire the dismiss
				// listener before filename has been set.
				final ProgressDialog ringProgressDialog = ProgressDialog.show(
						PasteActivity.this, "",
						getString(R.string.save_image_), true);
				ringProgressDialog.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {

						try {

							// Saves into a subfolder of the public DCIM directory. If the folder
							// can't be created, saveFailed reports it and the worker returns
							// without the normal dismissal.
							File sdCard = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							File dir = new File(sdCard,
									"/Cut and paste photos");
							if (!dir.exists()) {
								if (!dir.mkdirs()) {
									Log.d("", "Can't create directory to save image.");
									saveFailed(ringProgressDialog, "Can't create directory to save image.");
									return;
								}
							}

							// The millisecond timestamp gives each save its own file name, so
							// earlier saves are kept rather than overwritten.
							String fname = "Photo_" +System.currentTimeMillis()+".png";
							filename= dir.getPath() + File.separator
							+ fname;
							File file = new File (filename);
							try {
								

								if (!file.exists()) {
									file.createNewFile();
								}
								FileOutputStream ostream = new FileOutputStream(file);
								// A false return from compress is turned into an exception so the
								// catch below deletes the partial file and reports the failure.
								if (!mergedBitmap.compress(CompressFormat.PNG, 10, ostream)) {
									throw new IOException("Can't write " + filename);
								}

								ostream.flush();
								ostream.close();

							} catch (Exception e) {
								e.printStackTrace();
								file.delete();
								saveFailed(ringProgressDialog, getString(R.string.save_failed));
								return;
							}
							// Keeps the dialog on screen about one second even when the write is
							// fast.
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						// Reached on success and after anything caught by the outer catch; the
						// dismissal triggers the listener registered below.
						ringProgressDialog.dismiss();

					}
				}).start();

				ringProgressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

									public void onDismiss(DialogInterface dialog) {
										Toast.makeText(getApplicationContext(),
												getString(R.string.saved)+" "
														+ filename,
														Toast.LENGTH_SHORT).show();
										// Inserts a MediaStore row for the new PNG so it is listed
										// among the device's images.
										addImageGallery(new File(filename));
										

										// The rating flag is reread on every save so that a choice
										// made in ratedialog takes effect immediately.
										rated = ratePreferences.getBoolean("rate", false);

										if (rated == false) {

											saveCount = ratePreferences.getInt("count", 0);
											// Reading count as 0, 1, 2 or 3 takes the else branch,
											// which stores 1 through 4 and offers an interstitial.
											// The fifth save reads 4, shows ratedialog instead and
											// stores 0. The prompt therefore recurs every fifth
											// save until "rate" becomes true.
											if (saveCount == 4) {
												ratedialog();
												saveCount = 0;
												Editor e = ratePreferences.edit();
												e.putInt("count", saveCount);
												e.commit();

											} else {
												saveCount = saveCount + 1;
												Editor e = ratePreferences.edit();
												e.putInt("count", saveCount);
												e.commit();
												if (mInterstitialAd.isLoaded()) {
													mInterstitialAd.show();
												}

											}
										}else {
											// Once rated, every save offers the interstitial if
											// one has finished loading.
											if (mInterstitialAd.isLoaded()) {
												mInterstitialAd.show();
												
										}}

									}

								});

			}
		});

		share.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				bgrel.setVisibility(View.GONE); 
				backgroundsHidden=true;

				logorel.setVisibility(TextView.VISIBLE);
				rel.setDrawingCacheEnabled(true);

				// Same capture sequence as save: logo shown, cache copied, cache disabled, logo
				// hidden.
				final Bitmap mergedBitmap = Bitmap.createBitmap(rel
						.getDrawingCache());
				rel.setDrawingCacheEnabled(false);
				logorel.setVisibility(View.INVISIBLE);
				final ProgressDialog ringProgressDialog = ProgressDialog
						.show(PasteActivity.this, "",
								getString(R.string.plzwait), true);
				ringProgressDialog.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {

						try {

							File sdCard = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							// dir is never created; its path plus ".png" names DCIM/share.png.
							// Each share writes over it, since FileOutputStream truncates the
							// file.
							File dir = new File(sdCard, "share");
							File file = new File(dir + ".png");
							try {

								if (!file.exists()) {
									file.createNewFile();
								}
								FileOutputStream ostream = new FileOutputStream(
										file);
								if (!mergedBitmap.compress(
										CompressFormat.PNG, 10, ostream)) {
									throw new IOException("Can't write " + file);
								}

								ostream.flush();
								ostream.close();

							} catch (Exception e) {
								e.printStackTrace();
								// Rethrown so the outer catch shows the share-failed toast and no
								// share intent is started.
								throw e;
							}
							// The intent carries the app name as subject, a text body ending in
							// this package's store link, and the PNG as a stream.
							final Intent sharingIntent = new Intent(
									Intent.ACTION_SEND);
							sharingIntent.setType("image/*");
							sharingIntent
							.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									getResources().getString(
											R.string.app_name));
							String shareBody = getResources()
									.getString(R.string.sharetext)
									+ " "
									+ getResources().getString(
											R.string.app_name)
											+ ". "
											+ getResources().getString(
													R.string.sharetext1);
							sharingIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									shareBody
									+ "https://play.google.com/store/apps/details?id="
									+ getPackageName());
							// This authority must match the FileProvider authority declared for
							// the package. Otherwise getUriForFile throws, and the outer catch
							// tells the user instead of showing a share sheet.
							Uri shareUri = FileProvider.getUriForFile(
									getApplicationContext(),
									getApplicationContext()
									.getPackageName()
									+ ".provider", file);
							// Each app that can handle this ACTION_SEND is granted read and write
							// access to the content URI, since the intent itself carries no grant
							// flags.
							List<ResolveInfo> resInfoList = getPackageManager()
									.queryIntentActivities(sharingIntent,
											PackageManager.MATCH_DEFAULT_ONLY);
							for (ResolveInfo resolveInfo : resInfoList) {
								String packageName = resolveInfo.activityInfo.packageName;
								grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}
							sharingIntent.putExtra(Intent.EXTRA_STREAM,
									shareUri);
							startActivity(Intent.createChooser(sharingIntent,
									PasteActivity.this.getString(
											R.string.shareusing)));

						} catch (Exception e) {
							// The catch runs on the worker thread, so the toast is posted to the
							// UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), getString(R.string.share_failed), Toast.LENGTH_LONG).show();
								}
							});
						}
						// Dismissed on both outcomes, so the ad logic in the dismiss listener runs
						// even after a failed share.
						ringProgressDialog.dismiss();

					}
				}).start();

				ringProgressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

									public void onDismiss(DialogInterface dialog) {
										// If the shared ads helper already holds an ad, it is
										// shown. Otherwise a helper is built and a load started,
										// so nothing is shown this time.
										if (Ads_init.isLoaded()) {
											Ads_init.showInterstitialAd(PasteActivity.this,getPackageName(),getResources().getString(R.string.dev_name));
										}else{
											Ads_init adsInit = new Ads_init (PasteActivity.this,getPackageName(),getResources().getString(R.string.dev_name));		
											adsInit.loadInterstitialAds();
										}

									}

								});

			}
		});

		}


	/**
	 * Called from the save worker when nothing was saved: closes the progress dialog without its
	 * dismiss listener, so no save is reported, registered or counted, and shows why.
	 */
	private void saveFailed(final ProgressDialog dialog, final String message) {
		// Posted to the UI thread. The save onClick registers its dismiss listener before
		// returning, and this runnable runs after that, so setting null here does remove it.
		runOnUiThread(new Runnable() {
			public void run() {
				dialog.setOnDismissListener(null);
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Called only from the save dismiss listener, with the path of the file just written.
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * Opens a dialog with camera and gallery buttons; each button launches its intent and then
	 * closes the dialog.
	 */
	public void camgal() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.camgal_dialog);
		dialog.setTitle(getResources().getString(R.string.select));
		Button cam = (Button) dialog.findViewById(R.id.cam);
		cam.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Fixed capture target at the root of external storage, so each new capture
				// replaces the previous one.
				File fileImage = new File(Environment.getExternalStorageDirectory(), "UPCP.jpg");

				// The camera app gets a FileProvider content URI, while selectedImage keeps the
				// plain file URI of the same file for imageFromCamera to read.
				Uri photo = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fileImage);
				selectedImage = Uri.fromFile(fileImage);
				// Every camera handler is granted access explicitly, and the intent also carries
				// the grant flags.
				List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					grantUriPermission(packageName, photo, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent, IMAGE_CAPTURE);

				dialog.dismiss();
			}
		});
		Button gal = (Button) dialog.findViewById(R.id.gal);
		gal.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Check for SD Card
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

				} else {
					Intent i = new Intent();
					i.setType("image/*");
					i.setAction(Intent.ACTION_PICK);
					startActivityForResult(
							Intent.createChooser(
									i,
									getApplicationContext().getString(
											R.string.selectfrom)),
											IMAGE_PICK);

				}
				// Dismissed in both cases; when external storage is not mounted, the gallery is
				// never opened.
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored, leaving the current background in place.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_PICK:
				try {
					// An exception from either loader is only logged, and the activity keeps
					// running.
					imageFromGallery(resultCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case IMAGE_CAPTURE:
				try {
					imageFromCamera(resultCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}



	/**
	 * Reads the capture through selectedImage, set in camgal; resultCode and data are not used. It
	 * scales the result the same way the gallery loader does and resizes rel to it.
	 */
	private void imageFromCamera(int resultCode, Intent data) throws Exception {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;

		// Height limit is the screen height minus ImageUtils.dpToPx(this, 120). For example, with
		// 1920 pixels and a helper result of 360, scaleSize is 1560, which is passed together with
		// screenWidth to the resampling and resizing helpers.
		int scaleSize = displayMetrics.heightPixels-ImageUtils.dpToPx(this, 120);

		String realPath = ImageUtils.getRealPathFromURI(this, selectedImage);
		Bitmap finalBitmap = ImageUtils.resampleImage(realPath, scaleSize);
		finalBitmap = ImageUtils.resizeBitmap(finalBitmap, screenWidth, scaleSize);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel.getLayoutParams();

		// rel takes the final bitmap's size, as in the background buttons, so the snapshot follows
		// the photo's dimensions.
		params.width = finalBitmap.getWidth();
		params.height = finalBitmap.getHeight();
		rel.setLayoutParams(params);
		image.setImageBitmap(finalBitmap);
	}

	/**
	 * Same path as the camera loader, except the URI comes from the result. Null data makes
	 * data.getData() throw, and onActivityResult only logs that.
	 */
	private void imageFromGallery(int resultCode, Intent data) throws Exception {
		selectedImage = data.getData();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;

		int scaleSize = displayMetrics.heightPixels-ImageUtils.dpToPx(this, 120);

		String realPath = ImageUtils.getRealPathFromURI(this, selectedImage);
		Bitmap finalBitmap = ImageUtils.resampleImage(realPath, scaleSize);
		finalBitmap = ImageUtils.resizeBitmap(finalBitmap, screenWidth, scaleSize);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel.getLayoutParams();

		params.width = finalBitmap.getWidth();
		params.height = finalBitmap.getHeight();
		rel.setLayoutParams(params);
		image.setImageBitmap(finalBitmap);

	}

	

	/**
	 * Builds a fresh request on every call; it is used at start and after each interstitial
	 * closes.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Two-step prompt. Accepting opens this package's store page and sets "rate". Declining leads
	 * to a feedback dialog, where accepting also sets "rate" and declining leaves it false and
	 * offers an interstitial.
	 */
	public void ratedialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(PasteActivity.this)
		.create();
		// Setting Dialog Title
		alertDialog.setTitle(getResources().getString(R.string.rate_us));
		alertDialog.setIcon(R.drawable.icon);
		// Setting Dialog Message
		alertDialog.setMessage(getResources().getString(R.string.rate_msg));
		// On pressing yes button
		alertDialog.setButton(getResources().getString(R.string.yes1),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// After the store page is launched, "rate" is stored as true so the save listener
				// stops counting and prompting.
				final String appName = getPackageName();
				String link = "https://play.google.com/store/apps/details?id="
						+ appName;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				startActivity(intent);

				Editor e = ratePreferences.edit();
				e.putBoolean("rate", true);
				e.commit();
				dialog.cancel();

			}
		});
		// on pressing cancel button
		alertDialog.setButton2(getResources().getString(R.string.no1),
				new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {

				// Declining the rating opens a second dialog asking for feedback instead.
				AlertDialog feedbackDialog = new AlertDialog.Builder(
						PasteActivity.this).create();

				feedbackDialog.setMessage(getResources().getString(
						R.string.sugg_msg));
				feedbackDialog.setButton(
						getResources().getString(R.string.yes1),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// ACTION_SENDTO with a bare mailto: URI limits handlers to email
								// apps. When none exists, the catch below shows a toast.
								Intent emailIntent = new Intent(
										Intent.ACTION_SENDTO);
								emailIntent.setData(Uri.parse("mailto:"));
								emailIntent.putExtra(Intent.EXTRA_EMAIL,
										new String[] { "feedback@mail.example" });
								emailIntent.putExtra(
										Intent.EXTRA_SUBJECT,
										getResources().getString(
												R.string.app_name)
												+ " V1.4 6");
								emailIntent.putExtra(
										Intent.EXTRA_TEXT,
										getResources().getString(
												R.string.email_msg));

								try {

									startActivity(emailIntent);

								} catch (ActivityNotFoundException ex) { 
									Toast.makeText(
											PasteActivity.this,
											getResources().getString(
													R.string.email_error),
													Toast.LENGTH_SHORT).show();
								}

								// Set even when no email app was found, so the prompt does not
								// return.
								Editor e = ratePreferences.edit();
								e.putBoolean("rate", true);
								e.commit();
								dialog.cancel();

							}
						});

				feedbackDialog.setButton2(
						getResources().getString(R.string.no1),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {


								// Declining feedback leaves "rate" false, so the counter keeps
								// running and the prompt comes back after more saves.
								if (mInterstitialAd.isLoaded()) {
									mInterstitialAd.show();
								}
								dialog.cancel();

							}
						});

				feedbackDialog.show();

				// Closes the first dialog after the feedback dialog has been shown.
				dialog.cancel();
			}
		});

		alertDialog.show();
	}

	}

/*
 * Lets the user pick a gallery picture, shrink a copy of it to 100×100, upload it and then leave
 * for another screen. onCreate either builds the screen at once or first waits behind a progress
 * dialog in Start, then shows a privacy notice. A pick flows from onActivityResult through copy,
 * resize and savePrompt. Confirming that prompt, or pressing the bottom button, runs Update, which
 * uploads file_path and opens BelowAPI11 or AboveAPI11 depending on the platform level.
 * initializeActivity has to run before any pick, because the copy steps use ProfilePic and
 * ChattieUser, which it sets.
 */
package me.zenlalin.preferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.zenlalin.GlobalVariables;
import me.zenlalin.R;
import me.zenlalin.profiles.UpdateUserData;
import me.zenlalin.profiles.UserData;
import me.zenlalin.social.SocialOrganizer;

@SuppressLint("NewApi")
public class ChangePicActivity extends Activity {
	public ImageView ProfilePic;
	public Button ChangePic;
	public UserData ChattieUser;
	public Button Save;
	public UpdateUserData update;
	/**
	 * Static, so the last picked path is shared by every instance and outlives the activity. It
	 * holds the path of the picked original file, and that is the file Update uploads.
	 */
	public static String file_path;
	public SocialOrganizer SocialNetworks;

	/**
	 * Copies src to dst in 1 KB chunks, overwriting dst if it exists. The loop ends when read
	 * returns -1 at end of file. Both streams are closed, also when a step fails.
	 */
	public void copy(String src, String dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Copies the pick to profile_pic.jpg at the external storage root, shows the stored picture,
	 * shrinks the copy and asks whether to save. It returns false only when a NullPointerException
	 * was caught, for example from an image that could not be decoded. An IOException from copy or
	 * resize goes to the caller, which then retries in internal storage.
	 */
	public boolean copyAndResizeExternally() throws IOException {
		try {
			copy(file_path, Environment.getExternalStorageDirectory()
					+ File.separator + "profile_pic.jpg");
			ProfilePic.setImageDrawable(ChattieUser.getProfilePicture());
			resize(Environment.getExternalStorageDirectory());
			savePrompt();
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(),
					"قياسات الصورة غير مناسبة, يرجى اختيار صورة اخرى",
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Does the same steps in the app's private files directory. It is used only after the external
	 * copy throws IOException; an image that could not be decoded shows the same toast.
	 */
	public void copyAndResizeInternally() throws IOException {
		try {
			copy(file_path, getFilesDir() + File.separator + "profile_pic.jpg");
			ProfilePic.setImageDrawable(ChattieUser.getProfilePicture());
			resize(getFilesDir());
			savePrompt();
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(),
					"قياسات الصورة غير مناسبة, يرجى اختيار صورة اخرى",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Binds the views, shows the stored picture and creates the UserData and UpdateUserData
	 * helpers that the copy and upload steps read from.
	 */
	public void initializeActivity() {
		ProfilePic = (ImageView) findViewById(R.id.profile_pic);
		ChangePic = (Button) findViewById(R.id.changephoto);
		ChattieUser = new UserData(getApplicationContext());
		ProfilePic.setImageDrawable(ChattieUser.getProfilePicture());
		update = new UpdateUserData(getApplicationContext());

		ChangePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				Uri mImageCaptureUri = Uri.fromFile(new File(
						getFilesDir().toString()));
				// Request code 1 must match the check in onActivityResult, or the pick is ignored.
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri.getScheme().compareTo("content") == 0) {
					Cursor cursor = this.getContentResolver().query(uri, null,
							null, null, null);
					// Resolve the content URI to a file path on disk. A provider with no file path
					// for the picture gives nothing to copy.
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst() && column_index >= 0
							&& !cursor.isNull(column_index)) {
						uri = Uri.parse(cursor.getString(column_index));
						uri.getLastPathSegment().toString();
						file_path = uri.getPath();
						// External storage is tried first and internal storage second. If both
						// fail, the user is told.
						try {
							copyAndResizeExternally();
							Log.d("ProfilePic", "SAVING EXTERNALLY");
							Log.d("FILE", file_path);
						} catch (IOException e) {
							try {
								copyAndResizeInternally();
								Log.d("ProfilePic", "SAVING INTERNALLY");
								Log.d("FILE", file_path);
							} catch (IOException e1) {
								e1.printStackTrace();
								Toast.makeText(getApplicationContext(),
										"لا يمكن حفظ هذه الصورة, يرجى اختيار صورة اخرى",
										Toast.LENGTH_LONG).show();
							}
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"لا يمكن حفظ هذه الصورة, يرجى اختيار صورة اخرى",
								Toast.LENGTH_LONG).show();
					}
					// Closed on both branches, after any copy and resize has finished.
					cursor.close();
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pic);
		// On API 9 and up, StrictMode is told to permit everything, so disk and network work on
		// the main thread is not flagged. The copy and resize steps run on the UI thread from
		// onActivityResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Social Networks
		SocialNetworks = new SocialOrganizer(getApplicationContext());

		Save = (Button) findViewById(R.id.continues);
		Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Update();

			}
		});
		// The screen is built directly only when user data has finished loading and Facebook
		// reports online. Otherwise Start shows a wait dialog first and builds the screen
		// afterwards.
		if (GlobalVariables.doneLoadingUserData
				&& SocialNetworks.isFacebookOnline()) {
			Save.setText("العودة");
			initializeActivity();
		} else {
			Start();
		}
	}

	/**
	 * inSampleSize 4 decodes a 2000×1600 photo as 500×400. That bitmap is then stretched to
	 * exactly 100×100, ignoring aspect ratio. PNG data is written over profile_pic.jpg, and a write
	 * error goes to the caller.
	 */
	public void resize(File dir) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		Bitmap b = BitmapFactory.decodeFile(dir + File.separator
				+ "profile_pic.jpg", options);
		Bitmap out = Bitmap.createScaledBitmap(b, 100, 100, false);
		File file = new File(dir, "profile_pic.jpg");
		FileOutputStream fOut = new FileOutputStream(file);
		try {
			// compress returning false is turned into an IOException, so the caller handles it the
			// same way as a failed copy.
			if (!out.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
				throw new IOException("could not write " + file);
			}
			fOut.flush();
			b.recycle();
			out.recycle();
		} finally {
			fOut.close();
		}
		System.gc();
	}

	/**
	 * Yes runs Update, which uploads the picture and leaves this activity. No only closes the
	 * dialog, so the new picture stays on screen without being uploaded.
	 */
	public void savePrompt() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.save_photo_prompt))
				.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Update();
								dialog.cancel();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

	public void Start() {
		// The 2000 passed to execute only makes params non-empty; the two-second wait is the fixed
		// sleep. onPostExecute ignores the result, so the screen is built even if the sleep is
		// interrupted. The screen is built before the dialog closes, and the privacy notice
		// follows.
		new AsyncTask<Integer, Integer, Boolean>() {
			ProgressDialog progressDialog;

			@Override
			protected Boolean doInBackground(Integer... params) {
				boolean t = true;

				if (params == null)
					t = false;
				else {
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
						return false;
					}
				}
				return t;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				initializeActivity();
				progressDialog.dismiss();
				PrivacyNotification();
			}

			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(ChangePicActivity.this,
						"", "يرجى الانتظار");
			}
		}.execute(2000);
	}

	/**
	 * Shows a notice that cannot be cancelled and that the user dismisses with its only button.
	 */
	public void PrivacyNotification() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("مهم!!");
		alertDialogBuilder
				.setMessage(
						"يرجى التأكد من تحديد جميع معلوماتك والتأكد من تحديد ما سيظهر للمجهول")
				.setCancelable(false)
				.setPositiveButton("متابعة",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		try {
			alertDialog.show();
		} catch (WindowManager.BadTokenException e) {
			// Activity window is gone; nothing to show the dialog on
		}

	}

	/**
	 * Uploads file_path with the user's id on a background thread. onPostExecute ignores the
	 * result, so the next screen opens and this activity finishes whether or not the upload
	 * succeeded.
	 */
	public void Update() {
		new AsyncTask<Integer, Integer, Boolean>() {
			ProgressDialog progressDialog;

			@Override
			protected Boolean doInBackground(Integer... params) {
				boolean t = true;

				if (params == null)
					t = false;
				else {
					try {
						update.updateProfilePic(
								"http://www.app.example/android/upload.php",
								file_path, ChattieUser.getUserId());
					} catch (Exception e) {
						return false;
					}

				}
				return t;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Any exception thrown while dismissing the dialog is dropped, so navigation still
				// happens.
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {

				}
				Class<?> c;
				// HONEYCOMB is API 11, so devices below it get BelowAPI11.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					c = BelowAPI11.class;
				} else {
					c = AboveAPI11.class;
				}
				Intent i = new Intent(ChangePicActivity.this, c);
				i.putExtra("LoggedIn", true);
				startActivity(i);
				finish();
			}

			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(ChangePicActivity.this,
						"", "يرجى الانتظار");
			}
		}.execute(2000);
	}

}

/*
 * Stores a signed-in user's profile after a Facebook or Google login and passes it on to the
 * server. GetDataFromFacebook queues a Graph "me" request, and its callback hands the fields to
 * saveFacebookData; saveGoogleData is called directly with its fields. Both paths write the
 * profile and default privacy flags into the "Chattie" SharedPreferences and save profile_pic.jpg
 * to external storage or the app's files directory. They then set the GlobalVariables ready flags
 * and start a Register and a SocialOrganizer registration. saveFacebookData relies on the static
 * appcontext and SocialNetworks that GetDataFromFacebook set.
 */
package me.zenlalin.profiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import me.zenlalin.ChatActivity;
import me.zenlalin.GlobalVariables;
import me.zenlalin.preferences.ChangePicActivity;
import me.zenlalin.social.SocialOrganizer;

import org.apache.http.conn.ConnectTimeoutException;

public class SetUserData extends ChatActivity {

	static String ProfilePicPath = Environment.getExternalStorageState() + "/Chattie";
	/**
	 * This static state is overwritten by each login path, so the last caller's context and
	 * SocialOrganizer are the ones used.
	 */
	static SharedPreferences pref;

	public static SocialOrganizer SocialNetworks;
	public static Context appcontext;

	/**
	 * Returns true as soon as the request is queued. The profile is saved later in onCompleted, if
	 * at all, so the return value says nothing about success.
	 */
	public static boolean GetDataFromFacebook(Session session, final Context c) throws ConnectTimeoutException {
		appcontext = c;
		SocialNetworks = new SocialOrganizer(appcontext);
		/**
		 * If fetching the user data successful, it's saved to the SharedPreference wit the given Facebook value-pair
		 */
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser user, Response response) {
				// Replies for a session that is no longer the active one are dropped, so a closed
				// or replaced login does not overwrite stored data.
				if (session == Session.getActiveSession()) {
					if (user != null) {
						// The email, gender, locale and location values are dereferenced directly.
						// If any of them is absent, the NullPointerException is swallowed and
						// nothing is saved for this login.
						try {
							String Id = user.getId();
							String UserName = user.getUsername();
							String Name = user.getName();
							String FirstName = user.getFirstName();
							String MiddleName = user.getMiddleName();
							String LastName = user.getLastName();
							String Birthday = user.getBirthday();
							String Email = user.asMap().get("email").toString();
							String Gender = user.asMap().get("gender").toString();
							// City is fixed to "Chattie" instead of being read from the user, and
							// the location name is stored as the Country.
							String City = "Chattie";
							String Country = user.getLocation().getProperty("name").toString();
							String Locale = user.asMap().get("locale").toString();
							saveFacebookData(Id, UserName, Name, FirstName, MiddleName, LastName, Birthday, Gender, Email, Country, City,
									Locale, true, c);
						} catch (NullPointerException e) {
						}
					}
				}
				// This check runs whether or not the data was saved above, and its branch does
				// nothing.
				if (response.getError() != null) {
					// On some error
				}
			}
		});
		request.executeAsync(); // Executing the fetching process in another
								// thread
		return true;
	}

	/**
	 * After every thing ended successfully tell the application everything is ready
	 */

	private static void saveFacebookData(String Id, String UserName, String Name, String FirstName, String MiddleName, String LastName,
			String Birthday, String Gender, String Email, String Country, String City, String Locale, boolean b, Context c) {
		/**
		 * Start the user session and login to save the data in shared preference
		 */
		pref = appcontext.getSharedPreferences("Chattie", Context.MODE_PRIVATE); // get
																				// the
																				// SharedPreference
																				// variable
		SharedPreferences.Editor editor = pref.edit(); // edit it
		SocialNetworks.LogIn("Facebook");
		// Put all the user data into the SharedPreference
		editor.putString("UserID", Id);
		// The keys must match the ones UserData reads, including "UserID" for the ID and
		// "Birthday" for the birth date.
		editor.putString("UserName", UserName);
		editor.putString("Name", Name);
		editor.putString("FirstName", FirstName);
		editor.putString("MiddleName", MiddleName);
		editor.putString("LastName", LastName);
		editor.putString("Birthday", Birthday);
		editor.putString("Email", Email);
		editor.putString("Gender", Gender);
		editor.putString("Locale", Locale);
		editor.putString("Country", Country);
		editor.putString("City", City);

		// put other values

		editor.putBoolean("ShowFirstName", false);
		// The privacy defaults are rewritten on every login: names and gender hidden, picture
		// shown, not friendable, notifications on. They replace any earlier choices.
		editor.putBoolean("ShowLastName", false);
		editor.putBoolean("ShowGender", false);
		editor.putBoolean("ShowPic", true);
		editor.putBoolean("Frindable", false);
		editor.putBoolean("notify", true);

		// commit all changes maded
		editor.commit();

		// Built after the synchronous commit so its constructor reads the values just written;
		// Register then posts them.
		UserData ChattieUser = new UserData(appcontext);
		/**
		 * Store the profile picture in the external storage to be accessible in any application
		 */
		URL img_value = null;
		try {

			// The ID is read back from the just-committed preferences to build the picture
			// address.
			img_value = new URL("https://graph.facebook.com/" + pref.getString("UserID", "null") + "/picture?type=large");
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		// External storage is tried first. On IOException the connection is opened again and the
		// picture is saved to the app's files directory; a second failure is only printed.
		try {
			SaveExternally(img_value.openConnection().getInputStream());
		} catch (IOException e) {
			try {
				File dir = appcontext.getFilesDir();
				SaveInternally(img_value.openConnection().getInputStream(), dir);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		// Both flags are set whatever happened to the picture.
		GlobalVariables.UserReady = true;
		GlobalVariables.doneLoadingUserData = true;

		// Send the user data to the server
		SocialNetworks.Register("Facebook");
		new Register(ChattieUser);

	}

	/**
	 * Runs its work, including the picture download, on the calling thread. Unlike the Facebook
	 * path, it stores UserName under "Name" and writes no "UserName" or "City" keys. Those keys
	 * keep any earlier values, or UserData's "null" default.
	 */
	public static void saveGoogleData(String ID, String UserName, String FirstName, String MiddleName, String LastName, String Gender,
			String Birthday, String Email, String Country, String proPic, String Locale, Context c) {
		pref = c.getSharedPreferences("Chattie", Context.MODE_PRIVATE); // get
																		// the
																		// SharedPreference
																		// variable
		SharedPreferences.Editor editor = pref.edit(); // edit it
		// Here appcontext and SocialNetworks are set from the argument before they are used.
		appcontext = c;
		SocialNetworks = new SocialOrganizer(appcontext);
		SocialNetworks.LogIn("Google");

		editor.putString("UserID", ID);
		editor.putString("Name", UserName);
		editor.putString("FirstName", FirstName);
		editor.putString("MiddleName", MiddleName);
		editor.putString("LastName", LastName);
		editor.putString("Birthday", Birthday);
		editor.putString("Email", Email);
		editor.putString("Gender", Gender);
		editor.putString("Locale", Locale);
		editor.putString("Country", Country);
		// put other values

		editor.putBoolean("ShowFirstName", false);
		editor.putBoolean("ShowLastName", false);
		editor.putBoolean("ShowGender", false);
		editor.putBoolean("ShowPic", true);
		editor.putBoolean("Frindable", false);
		editor.putBoolean("notify", true);
		// commit all changes maded
		editor.commit();

		UserData ChattieUser = new UserData(appcontext);
		/**
		 * Store the profile picture in the external storage to be accessible in any application
		 */
		URL img_value = null;
		try {

			// proPic must be a complete URL; the picture is fetched from it as given.
			img_value = new URL(proPic);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		try {
			SaveExternally(img_value.openConnection().getInputStream());
		} catch (IOException e) {
			try {
				File dir = appcontext.getFilesDir();
				SaveInternally(img_value.openConnection().getInputStream(), dir);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		GlobalVariables.UserReady = true;
		GlobalVariables.doneLoadingUserData = true;

		new Register(ChattieUser);
		SocialNetworks.Register("Google");
	}

	/**
	 * Functions that directly saves the profile picture in the system
	 * 
	 * @param img
	 * @throws IOException
	 */
	public static void SaveExternally(InputStream img) throws IOException {
		// Decodes the whole stream and re-encodes it in memory as a JPEG at quality 100. It then
		// writes it as profile_pic.jpg at the external storage root, the file
		// UserData.getProfilePicture reads first.
		Bitmap ProfilePic = BitmapFactory.decodeStream(img);
		img.close();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ProfilePic.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(Environment.getExternalStorageDirectory() + File.separator + "profile_pic.jpg");
		// createNewFile returns false for an existing file, but the FileOutputStream truncates it
		// anyway, so an older picture is replaced.
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		try {
			fo.write(bytes.toByteArray());
		} finally {
			fo.close();
		}
		// ChangePicActivity.file_path ends up holding the path of the last picture written.
		ChangePicActivity.file_path = f.getAbsoluteFile().toString();
	}

	/**
	 * Function saves the profile picture internally if cannot do it externally
	 * 
	 * @param img
	 * @param path
	 * @throws IOException
	 */
	public static void SaveInternally(InputStream img, File path) throws IOException {
		// Follows the same steps as SaveExternally but writes profile_pic.jpg into the given
		// directory, which UserData.getProfilePicture checks when the external file is absent.
		Bitmap ProfilePic = BitmapFactory.decodeStream(img);
		img.close();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ProfilePic.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(path + File.separator + "profile_pic.jpg");
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		try {
			fo.write(bytes.toByteArray());
		} finally {
			fo.close();
		}
		ChangePicActivity.file_path = f.getAbsoluteFile().toString();
	}
}

package me.zenlalin.profiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;

import java.io.File;

import me.zenlalin.R;
import me.zenlalin.social.GoogleSignInActivity;

/**
 * This class manages the user data set stored in the SharedPreference
 * 
 */
public class UserData {
	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	private boolean LoggedIn = false;
	private Context ApplicationContext;

	// ########################## Personal Information #########################
	private String Id;
	private String UserName;
	private String Name;
	private String FirstName;
	private String MiddleName;
	private String LastName;
	private String Birthdate;
	private String Country;
	private String City;
	private String Email;
	private String Gender;
	private String Locale;

	// #######################################################################
	// ######################### Privacy Settings ##########################
	private boolean ShowFirstName;
	private boolean ShowLastName;
	private boolean ShowGender;
	private boolean ShowPic;
	private boolean Frindable;
	// #######################################################################

	// ######################## Misc. Settings ###############################
	private boolean Notify;

	// ########################-------------------################################

	public UserData(Context context) {

		// Takes a snapshot of the "Chattie" preferences at construction. Later writes are not seen
		// until a new instance is made. Missing strings read as the text "null", never a Java
		// null.
		ApplicationContext = context;
		preferences = ApplicationContext.getSharedPreferences("Chattie",
				Context.MODE_PRIVATE);
		Id = preferences.getString("UserID", "null");
		UserName = preferences.getString("UserName", "null");
		Name = preferences.getString("Name", "null");
		FirstName = preferences.getString("FirstName", "null");
		MiddleName = preferences.getString("MiddleName", "null");
		LastName = preferences.getString("LastName", "null");
		Birthdate = preferences.getString("Birthday", "null");
		Country = preferences.getString("Country", "null");
		City = preferences.getString("City", "null");
		Email = preferences.getString("Email", "null");
		Gender = preferences.getString("Gender", "null");
		Locale = preferences.getString("Locale", "null");

		LoggedIn = preferences.getBoolean("LoggedIn", false);

		ShowFirstName = preferences.getBoolean("ShowFirstName", false);
		ShowLastName = preferences.getBoolean("ShowLastName", false);
		ShowGender = preferences.getBoolean("ShowGender", false);
		ShowPic = preferences.getBoolean("ShowPic", false);
		Frindable = preferences.getBoolean("Frindable", false);

		// When a key is absent, notify defaults to true, while LoggedIn and all privacy flags
		// default to false.
		Notify = preferences.getBoolean("notify", true);
	}

	/**
	 * Gets user friend-able status.
	 * 
	 * @return true if this user is frind-able.
	 */
	public boolean Frindable() {
		return Frindable;
	}

	/**
	 * 
	 * @return the name if there's one or the first name if no name set
	 */
	public String getName() {
		return Name.equals("null") ? FirstName : Name;
	}

	public Drawable getProfilePicture() {
		Drawable ProfilePic;
		// Looks first at the external storage root, then under the app's files directory if that
		// file does not exist. These are the two places SaveExternally and SaveInternally write.
		File imgFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "profile_pic.jpg");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		System.gc();
		Bitmap ProfileBitmap = BitmapFactory.decodeFile(
				imgFile.getAbsolutePath(), options);
		// An external file that exists but cannot be decoded does not trigger the internal
		// fallback; it goes straight to the default picture.
		if (!imgFile.exists()) {
			File imgFile1 = new File(ApplicationContext.getFilesDir()
					+ File.separator + "profile_pic.jpg");
			ProfileBitmap = BitmapFactory.decodeFile(
					imgFile1.getAbsolutePath(), options);
		}
		ProfilePic = new BitmapDrawable(ApplicationContext.getResources(),
				ProfileBitmap);
		// Fall back to a default picture when no stored picture could be decoded
		if (ProfileBitmap == null) {
			// Gender comes from the preferences. The text "null", or any value other than "male"
			// or "female", gives the unknown picture.
			if (getUserGender().equals("male")) {
				ProfilePic = ApplicationContext.getResources().getDrawable(
						R.drawable.default_profile_picture_male);
			} else if (getUserGender().equals("female")) {
				ProfilePic = ApplicationContext.getResources().getDrawable(
						R.drawable.default_profile_picture_female);
			} else {
				ProfilePic = ApplicationContext.getResources().getDrawable(
						R.drawable.unknown_profile_picture);
			}
		}
		return ProfilePic;
	}

	/**
	 * 
	 * @return User's birthdate
	 */
	public String getUserBirthDate() {
		return Birthdate;
	}

	/**
	 * 
	 * @return User's provided city
	 */
	public String getUserCity() {
		return City;
	}

	/**
	 * 
	 * @return User's provided country
	 */
	public String getUserCountry() {
		return Country;
	}

	/**
	 * 
	 * @return User's email address.
	 */
	public String getUserEmailAddress() {
		return Email;
	}

	/**
	 * 
	 * @return First name.
	 */
	public String getUserFirstName() {
		return FirstName;
	}

	/**
	 * 
	 * @return Provided gender.
	 */
	public String getUserGender() {
		return Gender;
	}

	/**
	 * 
	 * @return User Id.
	 */
	public String getUserId() {
		return Id;
	}

	/**
	 * 
	 * @return Last Name.
	 */
	public String getUserLastName() {
		return LastName;
	}

	/**
	 * 
	 * @return Locale.
	 */
	public String getUserLocale() {
		return Locale;
	}

	/**
	 * 
	 * @return Middle Name (if exists).
	 */
	public String getUserMiddleName() {
		return MiddleName;
	}

	/**
	 * 
	 * @return the Username if there's one or the first name if no Username set
	 */
	public String getUserName() {
		return UserName.equals("null") ? FirstName : UserName;
	}

	/**
	 * User log out.
	 */
	public void LogOut() {

		// Clears and commits the login flags before closing any session, so they are stored
		// whatever happens below. The stored profile values are kept.
		editor = preferences.edit();

		editor.putBoolean("LoggedIn", false);
		editor.putBoolean("Facebook", false);
		editor.putBoolean("Google", false);
		editor.commit();

		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// Closing with closeAndClearTokenInformation also drops the cached Facebook token, so
			// the next Facebook login must authenticate again.
			session.closeAndClearTokenInformation();
		}
		// mPlusClient may be null when Google sign-in was never opened; the catch covers that
		// case.
		try {

			if (GoogleSignInActivity.mPlusClient.isConnected()) {
				GoogleSignInActivity.mPlusClient.disconnect();
			}
		} catch (NullPointerException e) {
			// Do nothing
		}

		// Marks later crash reports as coming from a logged-out user.
		Crashlytics.setString("LoggedIn", "no");
	}

	/**
	 * Gets user notify status.
	 * 
	 * @return true if this user wants to get notifications.
	 * 
	 */
	public boolean Notify() {
		return Notify;
	}

	/**
	 * the first name of the user.
	 * <p>
	 * If the user wants others to see his first name or not.
	 * 
	 * @return true if he wants them to see it, and false if he doesn't.
	 * 
	 */
	public boolean ShowFirstName() {
		return ShowFirstName;
	}

	/**
	 * Gets the status of visibility to others.
	 * 
	 * @return true if other strangers can see this user's gender and false if he doesn't show it to others.
	 * 
	 */
	public boolean ShowGender() {
		return ShowGender;
	}

	/**
	 * the Last Name of the user.
	 * <p>
	 * If the user wants others to see his Last name or not.
	 * 
	 * @return true if he wants them to see it, and false if he doesn't.
	 * 
	 */
	public boolean ShowLastName() {
		return ShowLastName;
	}

	/**
	 * Gets the status of visibility to others.
	 * 
	 * @return true if other strangers can see this user's profile picture and false if he doesn't show it to others.
	 * 
	 */
	public boolean ShowPic() {
		return ShowPic;
	}

	/**
	 * 
	 * <b>NOTICE</b><br>
	 * <i> LoggedIn variable is for the app use only whether the user is logged in or not</i>
	 * 
	 * @return true if the user has been logged in previously, and false if not.
	 */
	public boolean UserLoggedIn() {
		// Returns the value read at construction. LogOut does not change it on this instance.
		return LoggedIn;
	}

}

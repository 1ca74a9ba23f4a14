/*
 * Sends the stored user profile to the registration endpoint on a background thread. Creating a
 * Register starts an AsyncTask at once. The task copies each value out of the UserData, posts them
 * as form fields through Utils.postData, and reads "success" and "error" from the JSON reply. A
 * "1" records the user ID in Crashlytics. A "0" records the server error and every submitted
 * field, logs a RegistrationFailed, and posts the same fields a second time.
 */
package me.zenlalin.profiles;

import android.os.AsyncTask;
import android.util.Log;

import com.galvelor.utils.Utils;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Register {
	/**
	 * Construction alone triggers the request; no reference to the task or its outcome is kept.
	 */
	Register(UserData ChattieUser) {
		new RegisterUser().execute(ChattieUser);
	}

	private class RegisterUser extends AsyncTask<UserData, Void, Void> {
		/**
		 * The values are kept in fields so the failure branch can report exactly what was posted.
		 */
		private String Id, UserName, Name, FirstName, LastName, Gender, Birthdate, Email, Country, City;
		private String Locale = null;
		private String Success;
		private String Error = null;
		private String ResponseString = null;
		private JSONObject Response = null;

		@Override
		protected Void doInBackground(UserData... params) {

			Id = params[0].getUserId();
			UserName = params[0].getUserName();
			Name = params[0].getName();
			FirstName = params[0].getUserFirstName();
			LastName = params[0].getUserLastName();
			Gender = params[0].getUserGender();
			Birthdate = params[0].getUserBirthDate();
			Email = params[0].getUserEmailAddress();
			Country = params[0].getUserCountry();
			City = params[0].getUserCity();
			Locale = params[0].getUserLocale();
			Log.d("FUCK1", "FUCK1");
			List<NameValuePair> NewUser = new ArrayList<NameValuePair>();
			// Unset profile keys arrive here as the text "null", because UserData uses that as its
			// default, so the server receives that word rather than an empty field.
			NewUser.add(new BasicNameValuePair("Id", Id));
			NewUser.add(new BasicNameValuePair("UserName", UserName));
			NewUser.add(new BasicNameValuePair("Name", Name));
			NewUser.add(new BasicNameValuePair("FirstName", FirstName));
			NewUser.add(new BasicNameValuePair("LastName", LastName));
			NewUser.add(new BasicNameValuePair("Gender", Gender));
			NewUser.add(new BasicNameValuePair("Birthdate", Birthdate));
			NewUser.add(new BasicNameValuePair("Email", Email));
			NewUser.add(new BasicNameValuePair("Country", Country));
			NewUser.add(new BasicNameValuePair("City", City));
			NewUser.add(new BasicNameValuePair("Locale", Locale));

			ResponseString = Utils.postData(NewUser, "https://www.chat-service.example/android/register/register.php");
			// Any parse problem, including a null response, leaves Success null. Neither branch
			// below then runs; the error is only printed.
			try {
				Response = new JSONObject(ResponseString);
				Success = Response.get("success").toString();
				// If "error" is missing, get throws after Success has already been assigned, so
				// the branches below still run with Error left null.
				Error = Response.get("error").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// Comparing from the constant side keeps a null Success from throwing. Any other
			// value, such as "2", skips both branches.
			if ("1".equals(Success)) {
				Log.d("Registration", "Success");

				Crashlytics.setString("NewFacebookUserID", Id);
			} else if ("0".equals(Success)) {
				Log.d("Registration", "Failed");
				Log.d("Registration", Error);

				Crashlytics.setString("MySQLResuly", Error);
				Crashlytics.setString("RegistrationFailed_ID", Id);
				Crashlytics.setString("RegistrationFailed_UserName", UserName);
				Crashlytics.setString("RegistrationFailed_Name", Name);
				Crashlytics.setString("RegistrationFailed_FirstName", FirstName);
				Crashlytics.setString("RegistrationFailed_LastName", LastName);
				Crashlytics.setString("RegistrationFailed_Gender", Gender);
				Crashlytics.setString("RegistrationFailed_Birthdate", Birthdate);
				Crashlytics.setString("RegistrationFailed_Email", Email);
				Crashlytics.setString("RegistrationFailed_Country", Country);
				Crashlytics.setString("RegistrationFailed_City", City);
				Crashlytics.setString("RegistrationFailed_Locale", Locale);

				// Report the failure, then retry the registration once
				try {
					// Throwing and catching in place gives logException an exception whose stack
					// trace points here. The reply to the second post is not read.
					throw new RegistrationFailed();
				} catch (RegistrationFailed e) {
					Crashlytics.logException(e);
					Utils.postData(NewUser, "https://www.chat-service.example/android/register/register.php");
				}
			}
			return null;
		}

	}

	/**
	 * Carries no message or data and serves only as the exception handed to Crashlytics.
	 */
	class RegistrationFailed extends Exception {

		private static final long serialVersionUID = 7752226405723632414L;

		public RegistrationFailed() {
		}

	}

}

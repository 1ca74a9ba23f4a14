/*
 * Holds the profile of the stranger on the other end of a chat. setStrangerData fills it from a
 * ServerEvent, and its visibility flags are only ever switched on. getProfilePicture downloads the
 * stranger's PNG by ID from the chat server and falls back to a bundled drawable chosen by gender.
 * Any instance whose picture is requested must be made with the context constructor.
 */
package me.zenlalin.profiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import me.zenlalin.R;
import me.zenlalin.communication.ServerEvent;

import org.json.JSONException;

public class StrangerData implements Serializable {
	private String Id;
	private String Name;
	private String FirstName;
	private String LastName;
	private String Gender = null;
	private String Country;

	private boolean ShowFirstName;
	private boolean ShowLastName;
	private boolean ShowGender;
	private boolean ShowPic = false;
	private boolean Frindable;
	private boolean LoggedIn = false;

	/**
	 * getProfilePicture needs this for resources; the no-argument constructor leaves it null.
	 */
	private Context ApplicationContext;

	public StrangerData() {
	}

	public StrangerData(Context context) {
		ApplicationContext = context;
	}

	/**
	 * A missing key throws JSONException part-way, leaving the earlier fields set. The "City"
	 * value is stored as the country, and "FacebookUserName" goes to setStrangerName, which keeps
	 * nothing. A flag switches on only when its value's text equals "true" ignoring case, so
	 * "TRUE" counts and "1" does not. Since no flag is ever switched off, a reused instance keeps
	 * earlier true flags.
	 */
	public StrangerData setStrangerData(ServerEvent data) throws JSONException {

		setStrangerId(data.getString("ID"));
		setStrangerName(data.get("FacebookUserName").toString());
		setName(data.get("FacebookName").toString());
		setStrangerFirstName(data.get("FirstName").toString());
		setStrangerLastName(data.get("LastName").toString());
		setStrangerCountry(data.get("City").toString());
		setStrangerGender(data.get("Gender").toString());
		if (data.get("ShowFirstName").toString().equalsIgnoreCase("true")) {
			setShowFirstName();

		}
		if (data.get("ShowLastName").toString().equalsIgnoreCase("true")) {
			setShowLastName();

		}
		if (data.get("ShowGender").toString().equalsIgnoreCase("true")) {
			setShowGender();

		}
		if (data.get("Frindable").toString().equalsIgnoreCase("true")) {
			setFrindable();
		}
		if (data.get("ShowPic").toString().equalsIgnoreCase("true")) {
			setShowPic();
		}

		return this;
	}

	public boolean Frindable() {
		return Frindable;
	}

	public String getName() {
		// Only a real null falls back to FirstName; UserData checks for the text "null" instead.
		return Name == null ? FirstName : Name;
	}

	/**
	 * Blocks the calling thread on a network fetch unless the ID is "anon". A failed connection or
	 * an undecodable image leaves the bitmap null, and then Gender picks the drawable. "male" and
	 * "female" give their defaults; anything else, including null, gives the unknown picture.
	 */
	public Drawable getProfilePicture() {
		Bitmap ProfilePic = null;
		Drawable ProfilePicDrawable;
		if (getStrangerId().equals("anon")) {
			ProfilePicDrawable = ApplicationContext.getResources().getDrawable(
					R.drawable.unknown_profile_picture);
		} else {
			Log.d("!!!!", "Getting his/her profile picture");
			URL img_value = null;
			try {
				Log.d("ID", getStrangerId());
				img_value = new URL(
						"http://www.chat-service.example/android/profile_pics/"
								+ getStrangerId() + ".png");

			} catch (MalformedURLException e2) {
				e2.printStackTrace();

			}
			try {
				InputStream in = img_value.openConnection().getInputStream();
				ProfilePic = BitmapFactory.decodeStream(in);
				in.close();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				try {
					InputStream in = img_value.openConnection().getInputStream();
					ProfilePic = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// The drawable is built even around a null bitmap, and in that case it is replaced
			// just below.
			ProfilePicDrawable = new BitmapDrawable(
					ApplicationContext.getResources(), ProfilePic);
			// Fall back to a default picture when none could be loaded
			if (ProfilePic == null) {
				if ("male".equals(getStrangerGender())) {
					ProfilePicDrawable = ApplicationContext.getResources()
							.getDrawable(R.drawable.default_profile_picture_male);
				} else if ("female".equals(getStrangerGender())) {
					ProfilePicDrawable = ApplicationContext.getResources()
							.getDrawable(
									R.drawable.default_profile_picture_female);
				} else {
					ProfilePicDrawable = ApplicationContext.getResources()
							.getDrawable(R.drawable.unknown_profile_picture);
				}
			}
		}
		return ProfilePicDrawable;
	}

	public String getStrangerCountry() {
		return Country;
	}

	public String getStrangerFirstName() {
		return FirstName;
	}

	public String getStrangerGender() {
		return Gender;
	}

	public String getStrangerId() {
		return Id;
	}

	public String getStrangerLastName() {
		return LastName;
	}

	public void setFrindable() {
		this.Frindable = true;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public void setShowFirstName() {
		this.ShowFirstName = true;
	}

	public void setShowGender() {
		this.ShowGender = true;
	}

	public void setShowLastName() {
		this.ShowLastName = true;
	}

	public void setShowPic() {
		this.ShowPic = true;
	}

	public void setStrangerCountry(String country) {
		this.Country = country;
	}

	public void setStrangerFirstName(String firstname) {
		this.FirstName = firstname;
	}

	public void setStrangerGender(String MorF) {
		this.Gender = MorF;
	}

	/**
	 * A null ID becomes the "anon" sentinel, which getProfilePicture treats as an anonymous
	 * stranger with no download.
	 */
	public void setStrangerId(String id) {
		if (id == null) {
			this.Id = "anon";
		} else {
			this.Id = id;
		}
	}

	public void setStrangerLastName(String lastname) {
		this.LastName = lastname;
	}

	/**
	 * The argument is discarded; no user name is stored.
	 */
	public void setStrangerName(String username) {
	}

	public boolean ShowFirstName() {
		return ShowFirstName;
	}

	public boolean ShowGender() {
		return ShowGender;
	}

	public boolean ShowLastName() {
		return ShowLastName;
	}

	public boolean ShowPic() {
		return ShowPic;
	}

	public boolean StrangerLoggedIn() {
		return LoggedIn;
	}

}

/*
 * Shows one stranger's profile screen, built almost entirely from intent extras: "ID", "Name",
 * "City", "Gender", "ShowPic" and "ShowGender". A StrangerData is used only to turn the ID into a
 * downloaded picture when ShowPic is true. Otherwise a gendered default drawable is shown. The
 * extras bundle must be present, because every read goes through getExtras().
 */
package me.zenlalin.profiles;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import me.zenlalin.R;

public class ProfileActivity extends Activity {
	public String Name;
	public String FirstName;
	public String LastName;
	public String Gender;
	public String City;

	public ImageView ProfilePic;
	public TextView StrangerFullName;
	public TextView StrangerGender;
	public TextView StrangerLocation;

	public boolean ShowFN = false;
	public boolean ShowLN = false;
	public boolean ShowPic = false;
	public boolean Frindable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		StrangerData s = new StrangerData(getApplicationContext());
		// A null "ID" extra becomes "anon", and for that ID getProfilePicture returns the
		// unknown-picture drawable without any download.
		s.setStrangerId(getIntent().getExtras().getString("ID"));

		ProfilePic = (ImageView) findViewById(R.id.profile_pic);
		StrangerFullName = (TextView) findViewById(R.id.FullName);
		StrangerGender = (TextView) findViewById(R.id.Gender);
		StrangerLocation = (TextView) findViewById(R.id.Location);

		if (!getIntent().getExtras().getBoolean("ShowPic")) {
			// Any Gender other than "male", including an unexpected value, picks the female
			// default.
			if (getIntent().getExtras().getString("Gender").equals("male")) {
				ProfilePic.setBackgroundResource(R.drawable.default_profile_picture_male);
			} else {
				ProfilePic.setBackgroundResource(R.drawable.default_profile_picture_female);
			}

		} else {
			ProfilePic.setImageDrawable(s.getProfilePicture());
		}

		StrangerFullName.setText(getIntent().getExtras().getString("Name"));
		// When ShowGender is false, the gender view keeps whatever text the layout gives it.
		if (getIntent().getExtras().getBoolean("ShowGender")) {
			if (getIntent().getExtras().getString("Gender").equals("male")) {
				StrangerGender.setText("شاب");
			} else {
				StrangerGender.setText("بنت");
			}
		}

		StrangerLocation.setText(getIntent().getExtras().getString("City"));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.profile, menu);
		return true;
	}

}

// Stand-in for Google Play services' Person, used by GoogleSignInActivity; not the real SDK. Reads a Google+ people JSON.
package com.google.android.gms.plus.model.people;

import org.json.JSONObject;

public class Person {
	JSONObject Json;

	public Person(JSONObject json) {
		Json = json;
	}

	String s(String name) {
		return Json.optString(name, null);
	}

	public String getId() {
		return s("id");
	}

	public String getDisplayName() {
		return s("displayName");
	}

	public Name getName() {
		return new Name(Json.optJSONObject("name"));
	}

	public String getBirthday() {
		return s("birthday");
	}

	public Image getImage() {
		return new Image(Json.optJSONObject("image"));
	}

	public int getGender() {
		return Json.optInt("gender");
	}

	public String getCurrentLocation() {
		return s("currentLocation");
	}

	public String getLanguage() {
		return s("language");
	}

	/**
	 * Name subclasses Person here, so it also has Person's getters; in Play services, Person.Name
	 * is a separate interface.
	 */
	public static class Name extends Person {
		Name(JSONObject json) {
			super(json);
		}

		public String getGivenName() {
			return s("givenName");
		}

		public String getMiddleName() {
			return s("middleName");
		}

		public String getFamilyName() {
			return s("familyName");
		}
	}

	public static class Image extends Person {
		Image(JSONObject json) {
			super(json);
		}

		public String getUrl() {
			return s("url");
		}
	}
}

// Stand-in for the Facebook SDK 3.x GraphUser, used by SetUserData; not the real SDK. Reads the graph "me" fields.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}

	String s(String name) {
		return (String) getProperty(name);
	}

	public String getId() {
		return s("id");
	}

	public String getUsername() {
		return s("username");
	}

	public String getName() {
		return s("name");
	}

	public String getFirstName() {
		return s("first_name");
	}

	public String getMiddleName() {
		return s("middle_name");
	}

	public String getLastName() {
		return s("last_name");
	}

	public String getBirthday() {
		return s("birthday");
	}

	public GraphObject getLocation() {
		JSONObject l = Json.optJSONObject("location");
		return l == null ? null : new GraphObject(l);
	}
}

// Stand-in for the Facebook SDK 3.x GraphObject, used by Sharer and SetUserData; not the real SDK. Wraps the graph JSON.
package com.facebook.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GraphObject {
	JSONObject Json;

	public GraphObject(JSONObject json) {
		Json = json;
	}

	public Object getProperty(String name) {
		return Json.opt(name);
	}

	public JSONObject getInnerJSONObject() {
		return Json;
	}

	public Map<String, Object> asMap() {
		Map<String, Object> m = new HashMap<String, Object>();
		for (Iterator<String> k = Json.keys(); k.hasNext();) {
			String key = k.next();
			m.put(key, Json.opt(key));
		}
		return m;
	}
}

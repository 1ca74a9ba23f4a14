// Stand-in for the Facebook SDK 3.x Response, used by SetUserData and Sharer; not the real SDK.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	GraphObject Graph;
	FacebookRequestError Error;

	Response(GraphObject graph, FacebookRequestError error) {
		Graph = graph;
		Error = error;
	}

	public FacebookRequestError getError() {
		return Error;
	}

	public GraphObject getGraphObject() {
		return Graph;
	}
}

// Stand-in for the Facebook SDK 3.x HttpMethod, used by Sharer; not the real SDK.
package com.facebook;

public enum HttpMethod {
	GET, POST
}

package com.galvelor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

public class Utils {

	/** A random key, told to the chat server so that my own messages can be told apart */
	public static String GetKey() {
		return UUID.randomUUID().toString();
	}

	/** Posts the pairs as a form; returns the response body, or null when the request fails */
	public static String postData(List<NameValuePair> pairs, String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(URLEncodedUtils.format(pairs, "UTF-8").getBytes("UTF-8"));
			out.close();
			Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return body.hasNext() ? body.next() : "";
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Intent getOpenFacebookIntent(Context context, String pageId) {
		return open(context, "com.facebook.katana", "fb://page/" + pageId, "https://www.facebook.com/" + pageId);
	}

	public static Intent getOpenTwitterIntent(Context context, String name) {
		return open(context, "com.twitter.android", "twitter://user?screen_name=" + name, "https://twitter.com/" + name);
	}

	/** Opens the app's link when the app is installed, else the web link */
	private static Intent open(Context context, String app, String appLink, String webLink) {
		try {
			context.getPackageManager().getPackageInfo(app, 0);
		} catch (PackageManager.NameNotFoundException e) {
			appLink = webLink;
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
	}
}

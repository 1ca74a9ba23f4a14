/*
 * Uploads a profile picture as multipart/form-data in one blocking HttpURLConnection request, so
 * it must run off the main thread. The constructor keeps nothing, and any I/O failure is thrown to
 * the caller.
 */
package me.zenlalin.profiles;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateUserData {

	public UpdateUserData(Context context) {
	}

	/**
	 * Posts the file as multipart/form-data with the fields "userId" and "file".
	 */
	public void updateProfilePic(String url, String filePath, String userId)
			throws IOException {
		// The body wraps each part in "--" plus this boundary and ends with "--" boundary "--",
		// matching the Content-Type header below.
		String boundary = "ChattieBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.writeBytes("--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n"
				+ userId + "\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ new File(filePath).getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		InputStream in = new FileInputStream(filePath);
		byte[] buf = new byte[1024];
		int len;
		// read returns -1 at end of file. A 2500-byte file is copied as 1024, 1024 and 452 bytes.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.writeBytes("\r\n--" + boundary + "--\r\n");
		out.close();
		// getResponseCode completes the request and reads the status. The status is only logged,
		// so a failed upload throws nothing.
		Log.d("UpdateUserData", "upload: " + conn.getResponseCode());
		conn.disconnect();
	}
}

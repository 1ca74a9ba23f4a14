// Stand-in for the Facebook SDK 3.x RequestAsyncTask, used by Sharer and Request.executeAsync; not the real SDK.
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	Request Req;

	public RequestAsyncTask(Request request) {
		Req = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return Req.run();
	}

	@Override
	protected void onPostExecute(Response response) {
		Req.Cb.onCompleted(response);
	}
}

/*
 * Takes free-text feedback and posts it as the form field "feedback" on a background thread, then
 * returns to the chat screen. Text that is empty or only whitespace shows a toast and sends
 * nothing.
 */
package me.zenlalin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvelor.utils.Analytics;
import com.galvelor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackActivity extends Activity {

	public EditText FeedbackText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		FeedbackText = (EditText) findViewById(R.id.feedback_text);

		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String text = FeedbackText.getText().toString();
				// The trim lets whitespace-only input such as "   " count as empty.
				if (text.trim().equals("")) {
					Toast.makeText(getApplicationContext(), "يرجى كتابة رأيك أولاً", Toast.LENGTH_LONG).show();
					return;
				}
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						List<NameValuePair> feedback = new ArrayList<NameValuePair>();
						feedback.add(new BasicNameValuePair("feedback", text));
						// The reply is not checked. postData returns null on failure, so
						// onPostExecute runs and the screen closes whether or not the feedback
						// arrived.
						Utils.postData(feedback, "http://www.chat-service.example/android/feedback.php");
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						Analytics.feedbackSent();
						// ChatActivity finished when it opened this screen
						startActivity(new Intent(FeedbackActivity.this, ChatActivity.class));
						// Finishing keeps this screen off the back stack behind the new chat
						// screen.
						finish();
					}
				}.execute();
			}
		});
	}
}

// Stand-in for Google Play services' PlusOneButton, used by sharer_google and Sharer; not the real SDK.
// A button that, when clicked, hands its listener the intent to +1 the URL.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {
	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	public void initialize(final String url, final OnPlusOneClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onPlusOneClick(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}
}

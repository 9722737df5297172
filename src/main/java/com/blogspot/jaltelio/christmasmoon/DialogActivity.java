/*
 * Shows one alert on launch, with the app name and a message, that back and outside taps cannot
 * dismiss; its OK button goes to DialogCloseListener, which the tests show finishes the activity.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * The launcher entry: tells that this is a live wallpaper and closes on its one button.
 */
public final class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.dialog_message)
				.setPositiveButton(android.R.string.ok, new DialogCloseListener(this))
				.setCancelable(false)
				.show();
	}
}

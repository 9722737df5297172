/*
 * Starts DialogActivity through its full lifecycle, then checks that the dialog it shows carries
 * the app name, cannot be cancelled, and finishes the activity from its positive button.
 */
package com.blogspot.jaltelio.christmasmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

	@Test
	public void dialogShowsAndItsButtonFinishesTheActivity() {
		DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
		// The latest alert is the one shown in onCreate during setup.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(activity.isFinishing());

		// The dialog delivers button clicks as a message on the main looper, so the looper is
		// idled before finishing is checked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}

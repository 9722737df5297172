/*
 * Dialog button listener that finishes the owning DialogActivity, whichever button was pressed.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.content.DialogInterface;

final class DialogCloseListener implements DialogInterface.OnClickListener {
final DialogActivity activity;
DialogCloseListener(DialogActivity dialogActivity)
{
activity = dialogActivity;
}
public final void onClick(DialogInterface dialog, int which)
{
activity.finish();
}
}

/*
 * Shows a one-button alert on the given activity, titled and worded by the caller; its OK button
 * only closes it.
 */
package org.libsdl.app;

import android.app.Activity;
import android.app.AlertDialog;

public class Diag {
    public static void msgBox(String title, String message, Activity a) {
        new AlertDialog.Builder(a).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }
}

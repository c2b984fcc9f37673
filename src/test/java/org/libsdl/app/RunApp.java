/*
 * Launches the splash activity as the launcher would, with external storage mounted. It waits for
 * it to start the next activity and prints what happened to standard output: each dialog shown,
 * the started intent, and every file extracted under the Credit.alias folder.
 */
package org.libsdl.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the launcher would, on a device with an SD card: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output to the console so it appears next to the printed results.
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Rv2 rv2 = Robolectric.buildActivity(Rv2.class, launch).setup().get();
        Intent started = Rv2Test.awaitStart(rv2);
        // The set drops dialogs recorded more than once while keeping the order they were shown
        // in.
        for (Dialog d : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            System.out.println("dialog shown: " + shadowOf(d).getTitle() + ", still showing: " + d.isShowing());
        }
        System.out.println("started: " + started + ", splash finishing: " + rv2.isFinishing());
        print(new File(Environment.getExternalStorageDirectory(), Credit.alias));
    }

    /**
     * Walks folders depth-first and prints each plain file with its size in bytes.
     */
    private static void print(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles()) print(c);
        } else {
            System.out.println("file: " + f + " (" + f.length() + " bytes)");
        }
    }
}

/*
 * Robolectric tests for the Rv2 splash. When storage is mounted, it copies the raw data resource
 * to Paks/data.pak, writes Saves/data.cfg and a save file, then starts SDLActivity and finishes.
 * Each test closes the ad session first and computes the expected paths under the Credit.alias
 * folder. awaitStart pumps the main looper until a start intent appears, and RunApp reuses it.
 */
package org.libsdl.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.volcanic.bk6.R;

import cn.waps.AppConnect;

@RunWith(RobolectricTestRunner.class)
public class Rv2Test {
    File root, pak, cfg;
    byte[] data;

    @Before
    public void setUp() throws Exception {
        AppConnect.getInstance(RuntimeEnvironment.getApplication()).close();
        root = new File(Environment.getExternalStorageDirectory(), Credit.alias);
        pak = new File(root, "Paks/data.pak");
        cfg = new File(root, "Saves/data.cfg");
        // The expected pak contents are the bytes of the raw resource, so the comparison follows
        // whatever that resource holds.
        data = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.data)
                .readAllBytes();
    }

    /** Runs the splash's looper until it starts an activity or about 3 s pass. */
    static Intent awaitStart(Rv2 rv2) throws Exception {
        // Thirty rounds of idling queued main-looper tasks with a 100 ms sleep between them give
        // roughly 3 s; a null result means nothing was started in that time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(rv2).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(100);
        }
        return null;
    }

    private Rv2 start() {
        return Robolectric.buildActivity(Rv2.class).setup().get();
    }

    @Test
    public void launchExtractsTheDataAndStartsTheGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Rv2 rv2 = start();
        Intent started = awaitStart(rv2);

        assertEquals(SDLActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly reorder-to-front, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.getFlags());
        assertTrue(rv2.isFinishing());
        assertArrayEquals(data, Files.readAllBytes(pak.toPath()));
        assertTrue(cfg.length() > 0);
        // Credit is zero in a fresh run, so the save file holds the text "0".
        assertEquals("0", new String(Files.readAllBytes(new File(root, "Saves/data/save.s").toPath())));
    }

    @Test
    public void withoutExternalStorageNothingIsExtracted() throws Exception {
        // With storage removed, nothing is extracted, nothing is started and the splash stays
        // open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Rv2 rv2 = start();

        assertNull(awaitStart(rv2));
        assertFalse(pak.exists());
        assertFalse(rv2.isFinishing());
    }

    @Test
    public void aPakOfTheRightLengthAndAnExistingConfigAreKept() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // All zeros but of the right length: the pak is kept, which shows its length is the only
        // thing compared.
        byte[] same = new byte[data.length];
        pak.getParentFile().mkdirs();
        cfg.getParentFile().mkdirs();
        Files.write(pak.toPath(), same);
        Files.write(cfg.toPath(), "mine".getBytes());

        awaitStart(start());
        assertArrayEquals(same, Files.readAllBytes(pak.toPath()));
        assertEquals("mine", new String(Files.readAllBytes(cfg.toPath())));

        // One byte longer than the resource, so the next launch extracts it again over the old
        // file.
        Files.write(pak.toPath(), new byte[data.length + 1]);
        awaitStart(start());
        assertArrayEquals(data, Files.readAllBytes(pak.toPath()));
    }

    @Test
    public void aFailedExtractionShowsTheErrorAndStartsNoGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A folder at the pak path makes writing the file fail, which exercises the error dialog
        // path.
        pak.mkdirs(); // a folder where the pak should go cannot be written

        assertNull(awaitStart(start()));
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(box.isShowing());
        assertTrue(shadowOf(box).getMessage().toString().startsWith("文件不存在"));
    }
}

/*
 * Robolectric tests for Credit and the Info unlock screen, driven through two preference files:
 * the ad service's "waps" file and the app's own file named by Credit.alias. Each test starts with
 * a fresh ad session and zero static credit. It then sets points or online parameters in "waps"
 * and checks one of these: the static Credit.credit, the stored "credit" value, the save file, or
 * the views and dialogs the screen builds.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.waps.AppConnect;

/** Points, save unlock, ads switch, unlock screen, quit pop-up and version. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {
    Application app;
    SharedPreferences waps, stored;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Dropping the singleton makes the next getInstance build a new session, so state such as
        // a readied pop-up ad cannot leak in from an earlier test.
        AppConnect.getInstance(app).close();
        // The field is static and outlives each test, so it is reset here by hand.
        Credit.credit = 0;
        // The ad service's own file: only tests set points or parameters in it.
        waps = app.getSharedPreferences("waps", Context.MODE_PRIVATE);
        stored = app.getSharedPreferences(Credit.alias, Context.MODE_PRIVATE);
    }

    private void offline() {
        // With no active network, the ad service's getPoints reports a failure instead of a
        // balance.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private static ViewGroup content(Info info) {
        // The single child of android.R.id.content is the root of the activity's own layout, so
        // indexes count the screen's views.
        return (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void resumeKeepsTheReportedPointsAndAFailureChangesNothing() {
        waps.edit().putInt("points", 15).commit();
        // setup runs create, start and resume, so the points query has already answered 15 when it
        // returns.
        ActivityController<Info> c = Robolectric.buildActivity(Info.class).setup();
        assertEquals(15, Credit.credit);
        assertEquals(15, stored.getInt("credit", 0));

        offline();
        waps.edit().putInt("points", 20).commit();
        // The offline resume reports a failure, so the 20 now in "waps" never replaces the earlier
        // 15.
        c.pause().resume();
        assertEquals(15, Credit.credit);
        assertEquals(15, stored.getInt("credit", 0));
    }

    @Test
    public void getCreditsReadsTheStoredValueOnlyWhenOffline() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        stored.edit().putInt("credit", 7).commit();
        Credit.credit = 3;
        // While online, the static value 3 is returned and the stored 7 is ignored.
        assertEquals(3, info.cre.getCredits(info));

        offline();
        assertEquals(7, info.cre.getCredits(info));
    }

    @Test
    public void unLockCharWritesTheCreditAsText() throws Exception {
        Credit.credit = 15;
        new Credit(app).unLockChar();
        File save = new File(Environment.getExternalStorageDirectory(), "BareKnuckle6/Saves/data/save.s");
        // The credit is written as decimal text, so 15 becomes the two bytes "15" and not a binary
        // int.
        assertEquals("15", new String(Files.readAllBytes(save.toPath())));
    }

    @Test
    public void onlyExactlyNoTurnsAdsOffAndTheFirstAnswerIsKept() {
        Credit first = new Credit(app);
        assertTrue(first.showAd());
        waps.edit().putString("showAd", "no").commit();
        // The answer is fixed when a Credit first asks, so the same object still says true after
        // the parameter changes to "no".
        assertTrue(first.showAd());
        assertFalse(new Credit(app).showAd());
        waps.edit().putString("showAd", "No").commit();
        // The comparison is case-sensitive, so "No" leaves ads on.
        assertTrue(new Credit(app).showAd());
    }

    @Test
    public void unlockScreenOffersTheWallWhenAdsAreOn() {
        ActivityController<Info> c = Robolectric.buildActivity(Info.class).setup();
        ViewGroup lay = content(c.get());
        TextView offer = (TextView) lay.getChildAt(0);
        assertEquals("解锁无限接关仅需要1积分,让你玩的更爽.", offer.getText().toString());
        assertEquals(Color.YELLOW, offer.getCurrentTextColor());
        Button unlock = (Button) lay.getChildAt(1);
        assertEquals("立刻解锁", unlock.getText().toString());
        unlock.performClick();
        // The unlock button opens the offers wall, which shows up as the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppConnect session = AppConnect.getInstance(app);
        c.destroy();
        // Destroying the screen closes the ad session, so the next getInstance gives a new object.
        assertNotSame(session, AppConnect.getInstance(app));
    }

    @Test
    public void unlockScreenHasNoOfferWhenAdsAreOff() {
        waps.edit().putString("showAd", "no").commit();
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        ViewGroup lay = content(info);
        // With ads off, the layout is a single empty text view, with no offer text and no button.
        assertEquals(1, lay.getChildCount());
        assertEquals("", ((TextView) lay.getChildAt(0)).getText().toString());
    }

    @Test
    public void quitPopShowsThePopUpAd() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        info.cre.showQuitPop();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void versionIsTheManifestsVersionName() {
        assertEquals("1.0", new Credit(app).getVersion());
    }
}

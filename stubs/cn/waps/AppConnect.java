/*
 * Stand-in for the cn.waps ad and offers-wall SDK, which no registry serves. Its online parameters
 * and point balance are read from its own SharedPreferences file "waps"; nothing here sets them, so
 * it answers unpaid (0 points). Plain dialogs stand for the pop-up ad and the offers wall.
 */
package cn.waps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppConnect {
    private static AppConnect instance;
    private final Context context;
    private boolean popAdReady = false;

    private AppConnect(Context c) {
        this.context = c.getApplicationContext();
    }

    /** One session per process, until close. */
    public static synchronized AppConnect getInstance(Context c) {
        if (instance == null) instance = new AppConnect(c);
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("waps", Context.MODE_PRIVATE);
    }

    /** The online parameter key, "" when unset. */
    public String getConfig(String key) {
        return prefs().getString(key, "");
    }

    /** Reports the point balance, or a failure when there is no active network. */
    public void getPoints(UpdatePointsNotifier notifier) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        if (net == null || !net.isConnected()) {
            notifier.getUpdatePointsFailed("no network");
        } else {
            notifier.getUpdatePoints("points", prefs().getInt("points", 0));
        }
    }

    public void initPopAd(Context c) {
        popAdReady = true;
    }

    /** Shows the pop-up ad once initPopAd has readied it. */
    public void showPopAd(Context c) {
        if (popAdReady) dialog(c, "Ad");
    }

    public void showOffers(Context c) {
        dialog(c, "Offers");
    }

    public void close() {
        synchronized (AppConnect.class) {
            if (instance == this) instance = null;
        }
    }

    private static void dialog(Context c, String title) {
        new AlertDialog.Builder(c).setTitle(title).setPositiveButton("OK", null).show();
    }
}

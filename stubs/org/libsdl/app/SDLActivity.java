/*
 * Stand-in for SDL's game activity: the game engine and its native code are not rebuilt here, so a
 * plain Activity is the screen that Rv2 starts.
 */
package org.libsdl.app;

import android.app.Activity;

/**
 * Empty here, unlike SDL's SDLActivity, which loads native libraries and runs the game.
 */
public class SDLActivity extends Activity {
}

// Stand-in for the game engine's main activity (game engine, not rebuilt): a plain Activity standing for the game.
package org.cocos2dx.lua;

import android.app.Activity;

public class AppActivity extends Activity {
}

package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which is not served: a plain Activity that
 * the app's MainActivity extends, with no engine behind it.
 */
public class UnityPlayerActivity extends Activity {
}

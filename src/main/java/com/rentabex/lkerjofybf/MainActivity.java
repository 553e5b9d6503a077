package com.rentabex.lkerjofybf;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity, which runs the Unity game, and the target of a push notification's tap.
 */
public class MainActivity extends UnityPlayerActivity {
}

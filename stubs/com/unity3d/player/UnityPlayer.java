// Stand-in for Unity's player, the host: only the activity that Unity sets and AppManager reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}

/*
 * Supplies the Unity activity and the Unity object name that every callback message targets.
 */
package com.mintegral.msdk.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class MintegralUnityPluginUtils {
	
    public static final String unityCallBackClassName = "MintegralManager";
	
	protected static Activity getActivity() {
		return UnityPlayer.currentActivity;
	}
	
}

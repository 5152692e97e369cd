// The example: plays the hosts that can't run here (Unity's scripts, the ad SDK's mediation),
// calls the plug-ins as they would, and prints what comes back.
// Run with: mvn -B test -Dtest=HostExample
package com.solbelor.example;

import com.solbelor.unityandroidsystem.UnityAndroidSystem;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        final UnityAndroidSystem activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        System.out.println("activity started; current activity is it: " + (UnityPlayer.currentActivity == activity));
        activity.setRequestPermissionsResultListener(new UnityAndroidSystem.IOnRequestPermissionsResultListener() {
            public void onRequestPermissionsResult(int requestCode, String permissions, String grants) {
                UnityPlayer.UnitySendMessage("Permissions", "OnResult", permissions + " " + grants);
            }
        });
        activity.onRequestPermissionsResult(1, new String[] {"android.permission.CAMERA", "android.permission.CAMERA"}, new int[] {0, 0});
        UnityAndroidSystem.callNetAction = new UnityAndroidSystem.NethotAction() {
            public void Do() {
                UnityPlayer.UnitySendMessage("Net", "OnReady", "");
            }
        };
        activity.UnityOnAwake();
    }
}

/*
 * Checks the UnityAndroidSystem activity: starting it sets UnityPlayer.currentActivity and creates
 * billingManager, and each activity callback goes to the listener registered for it. Permission
 * results are flattened into two "|"-joined strings before they reach the listener. UnityOnAwake
 * sets isUnityReady and runs the static callNetAction on every call. The tests record each
 * callback in a list and compare the whole list as one string, so both order and format are
 * checked.
 */
package com.solbelor.unityandroidsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAndroidSystemTest {

    @Test
    public void startsAndForwardsEachCallbackToItsListener() {
        UnityAndroidSystem activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        // billingManager must already exist once setup() has returned.
        assertNotNull(activity.billingManager);
        assertSame(activity, UnityPlayer.currentActivity);

        final List<String> seen = new ArrayList<String>();
        activity.setActivityResultListener(new UnityAndroidSystem.IOnActivityResultListener() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                seen.add("result " + requestCode + " " + resultCode);
            }
        });
        activity.setNewIntentListener(new UnityAndroidSystem.IOnNewIntentListener() {
            public void onNewIntent(Intent intent) {
                seen.add("intent " + intent.getAction());
            }
        });
        activity.setConfigurationChangedListener(new UnityAndroidSystem.IOnConfigurationChangedListener() {
            public void onConfigurationChanged(Configuration newConfig) {
                seen.add("config " + newConfig.orientation);
            }
        });
        activity.setRequestPermissionsResultListener(new UnityAndroidSystem.IOnRequestPermissionsResultListener() {
            public void onRequestPermissionsResult(int requestCode, String permissionResult, String grantResultValue) {
                seen.add("permissions " + requestCode + " " + permissionResult + " " + grantResultValue);
            }
        });

        // -1 is the value of Activity.RESULT_OK; the listener receives both codes unchanged.
        activity.onActivityResult(7, -1, null);
        activity.onNewIntent(new Intent("go"));
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        // Three permissions with grants 0, 0 and -1. The first entry is dropped and the rest are
        // joined with "|", giving "B|C" and "0|-1".
        activity.onRequestPermissionsResult(3, new String[] {"A", "B", "C"}, new int[] {0, 0, -1});

        // "config 2" is Configuration.ORIENTATION_LANDSCAPE, passed through unchanged.
        assertEquals("[result 7 -1, intent go, config 2, permissions 3 B|C 0|-1]", seen.toString());
    }

    @Test
    public void permissionsOfOneOrNoneGiveEmptyStrings() {
        UnityAndroidSystem activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        final List<String> seen = new ArrayList<String>();
        activity.setRequestPermissionsResultListener(new UnityAndroidSystem.IOnRequestPermissionsResultListener() {
            public void onRequestPermissionsResult(int requestCode, String permissionResult, String grantResultValue) {
                seen.add("[" + permissionResult + "][" + grantResultValue + "]");
            }
        });
        // A single entry leaves nothing after the first, so both strings are empty.
        activity.onRequestPermissionsResult(1, new String[] {"A"}, new int[] {0});
        // Null arrays must also give two empty strings rather than throw.
        activity.onRequestPermissionsResult(1, null, null);
        assertEquals("[[][], [][]]", seen.toString());
    }

    @Test
    public void unityOnAwakeRunsTheStoredActionEveryTime() {
        UnityAndroidSystem activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        final int[] runs = {0};
        // Reset first, so that the later assertion shows UnityOnAwake itself sets the flag.
        UnityAndroidSystem.isUnityReady = false;
        UnityAndroidSystem.callNetAction = new UnityAndroidSystem.NethotAction() {
            public void Do() {
                runs[0]++;
            }
        };
        activity.UnityOnAwake();
        activity.UnityOnAwake();
        // The action is static; clearing it keeps the counter from running for any activity
        // created later.
        UnityAndroidSystem.callNetAction = null;
        assertTrue(UnityAndroidSystem.isUnityReady);
        // Two calls give two runs, so the action is kept after it runs.
        assertEquals(2, runs[0]);
    }
}

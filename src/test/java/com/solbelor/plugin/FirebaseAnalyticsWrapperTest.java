/*
 * Checks the Firebase wrapper: init fetches remote config, always logs a promotion_policy_set
 * event, and sends IabController.CanShowLaoYiBa() to Unity only when promotion_policy is
 * "zf_not_spend". The record methods each log one named event with its parameters.
 * FirebaseRemoteConfig.console stands in for the server's values, nextFetchFails makes the next
 * fetch fail, and events is the list the test analytics instance appends to as "name {params}".
 * Setup empties both shared lists before each test.
 */
package com.solbelor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solbelor.unityandroidsystem.UnityAndroidSystem;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsWrapperTest {
    private Activity activity;
    private List<String> events;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        // The wrapper logs through this same instance, so this list shows every event it records.
        events = FirebaseAnalytics.getInstance(activity).events;
        events.clear();
        UnityPlayer.messages.clear();
    }

    /**
     * The policy must be set before init because init reads it when the fetch completes, which
     * happens only once the main looper is drained.
     */
    private void initWithPolicy(String policy) {
        FirebaseRemoteConfig.console.put("promotion_policy", policy);
        FirebaseAnalyticsWrapper.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initAppliesThePolicyAndEventsAreLogged() {
        initWithPolicy("zf_not_spend");
        FirebaseAnalyticsWrapper.recordOpen();
        FirebaseAnalyticsWrapper.recordPurchase("gems_100", "USD", 0.99);
        FirebaseAnalyticsWrapper.recordLevelUp(7, "knight");
        FirebaseAnalyticsWrapper.recordTutorialBegin();
        FirebaseAnalyticsWrapper.recordTutorialComplete();
        FirebaseAnalyticsWrapper.recordUnlockAchievement("first-win");

        assertEquals(Collections.singletonList("IabController.CanShowLaoYiBa()"), UnityPlayer.messages);
        // For example, recordPurchase("gems_100", "USD", 0.99) logs ecommerce_purchase with
        // ProductID gems_100, currency USD and value 0.99.
        assertEquals(Arrays.asList("promotion_policy_set {}", "app_open {}", "ecommerce_purchase {ProductID=gems_100, currency=USD, value=0.99}",
                "level_up {character=knight, level=7}", "tutorial_begin {}", "tutorial_complete {}", "unlock_achievement {achievement_id=first-win}"), events);
    }

    @Test
    public void anotherPolicySendsNothing() {
        initWithPolicy("spend");
        assertTrue(UnityPlayer.messages.isEmpty());
        // Any other policy value still logs promotion_policy_set but sends nothing to Unity.
        assertEquals(Collections.singletonList("promotion_policy_set {}"), events);
    }

    @Test
    public void aFailedFetchRunsThePolicyOnTheValuesActiveBefore() {
        initWithPolicy("zf_not_spend");
        // The second fetch fails, so the policy is decided from the values activated before,
        // "zf_not_spend", even though the console now says "spend".
        FirebaseRemoteConfig.nextFetchFails = true;
        initWithPolicy("spend");
        assertEquals(Arrays.asList("IabController.CanShowLaoYiBa()", "IabController.CanShowLaoYiBa()"), UnityPlayer.messages);
        // Two events means promotion_policy_set is logged on each init, including the one whose
        // fetch failed.
        assertEquals(2, events.size());
    }

    @Test
    public void anEmptyCharacterIsLeftOutOfLevelUp() {
        initWithPolicy("spend");
        FirebaseAnalyticsWrapper.recordLevelUp(3, "");
        FirebaseAnalyticsWrapper.recordLevelUp(4, null);
        // An empty or null character leaves the character parameter out; subList(1, 3) skips the
        // promotion_policy_set entry logged by init.
        assertEquals(Arrays.asList("level_up {level=3}", "level_up {level=4}"), events.subList(1, 3));
    }
}

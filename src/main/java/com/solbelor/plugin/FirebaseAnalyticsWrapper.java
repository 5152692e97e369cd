/*
 * Static helper that records game events to Firebase Analytics and fetches Remote Config to set a
 * promotion flag in Unity. init must run first, because every record method uses
 * mFirebaseAnalytics without a null check. Fetch works asynchronously. Its completion calls
 * executePromotionPolicy whether or not the fetch succeeded, so the policy is read from whatever
 * values are active at that point.
 */
package com.solbelor.plugin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

public class FirebaseAnalyticsWrapper {

    private static FirebaseAnalytics mFirebaseAnalytics;

    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static void init(Context context) {
        Log.d("FA","Init");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        FirebaseApp.initializeApp(context);
        // Returns before the config arrives; the promotion decision happens later in the
        // completion callback.
        Fetch(context);
        Log.d("FA","Init " + (mFirebaseAnalytics != null));
    }

    public static void recordOpen() {
        Log.d("FA","Open " + (mFirebaseAnalytics != null));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN,null);
    }

    public static void recordPurchase(String productId,String currency,double value) {

        Bundle bundle = new Bundle();
        // Custom bundle keys; "ProductID" keeps its capitalisation as written.
        bundle.putString("ProductID",productId);
        bundle.putString("currency",currency);
        bundle.putDouble("value",value);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE,bundle);
    }

    public static void recordLevelUp(long level, String character)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("level",level);

        // The level is always sent; character is added only when it is neither null nor empty.
        if(character != null && !character.equals(""))
        {
            bundle.putString("character",character);
        }

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP,bundle);
    }

    public static void recordTutorialBegin()
    {
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN,null);
    }

    public static void recordTutorialComplete()
    {
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE,null);
    }

    public static void recordUnlockAchievement(String achievementId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("achievement_id",achievementId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT,bundle);
    }

    public static void Fetch(final Context context) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        Log.d("Firebase","Prediction Start");
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.d("Firebase","Prediction Task:" + task.isSuccessful());
                if (task.isSuccessful()) {
                    // Makes the fetched values visible to getString; on failure the previously
                    // active values stay in place.
                    mFirebaseRemoteConfig.activateFetched();
                    Log.d("Firebase","activateFetched");
                }

                // Runs on failure too, so Unity can still get the flag from earlier active values.
                executePromotionPolicy(context);
            }
        });
    }
    private static void executePromotionPolicy(Context context) {
        String promotionPolicy = mFirebaseRemoteConfig.getString("promotion_policy");

        Log.d("Firebase","Prediction promotion_policy:" + promotionPolicy);


        // Only the exact value "zf_not_spend" sends CanShowLaoYiBa to IabController; any other
        // value is only logged.
        if(promotionPolicy.equals("zf_not_spend")){
            Log.d("Firebase","promotion_not_spend_predicted");
            UnityPlayer.UnitySendMessage("IabController", "CanShowLaoYiBa","");
        }
        // Logged after every fetch, whatever the policy value was.
        FirebaseAnalytics.getInstance(context).logEvent("promotion_policy_set", null);
    }
}

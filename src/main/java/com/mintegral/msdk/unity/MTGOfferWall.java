/*
 * Wraps the Mintegral offer wall for Unity and reaches the handler class only by reflection. The
 * constructor works on the UI thread: it builds a property map of unit, user, category, styling
 * and alert texts, creates the handler through its (Context, Map) constructor, and attaches a
 * listener that forwards each wall event to the Unity object. loadOfferwall, showOfferwall and
 * queryOfferwallRewards later look up methods by name and call them on that instance. Reward data
 * reaches Unity as a JSON array of {rewardName, rewardAmount}, with each amount as a string.
 */
package com.mintegral.msdk.unity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.mintegral.msdk.out.MTGOfferWallRewardListener;
import com.mintegral.msdk.out.OfferWallListener;
import com.mintegral.msdk.out.OfferWallRewardInfo;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTGOfferWall {
	private static final String TAG = "MVOfferWall";
	/**
	 * Handler instance created by reflection; it stays null until the constructor task runs, and
	 * also if the class lookup or constructor call fails.
	 */
	private Object invoke_offerwall = null;
	/**
	 * Class of the handler, used to look up each method by name at call time.
	 */
	private Class clazz_offerwall = null;
	private Activity mActivity = MintegralUnityPluginUtils.getActivity();
	public MTGOfferWall(final String funitId,final String fuserId,final String fcategoryType,final String falertMessage) {
		if (mActivity == null) {
			Log.e("MTGOfferWall", " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> properties = new HashMap<String, Object>();
				properties.put("unit_id", funitId);
				properties.put("offerwall_user_id", fuserId);
				properties.put("catetory", fcategoryType);
				// These styling values are fixed; only the unit, user, category and alert texts
				// come from the caller.
				properties.put("offerwall_backgroud_color", Color.parseColor("#ffffff"));
				properties.put("offerwall_text", "MobistaOfferWall");
				properties.put("offerwall_title_font_color", Color.parseColor("#00ff00"));
				properties.put("offerwall_font_size", 50);
				properties.put("offerwall_foint_typeface", 2);
				properties.put("open_warn", true);
				try{
					// A non-empty falertMessage must be a JSON object with "leftButtonTitle",
					// "rightButtonTitle" and "alertContent"; a missing key falls back to
					// optString's default. Null or empty input uses the built-in texts below.
					if(!TextUtils.isEmpty(falertMessage)){
						JSONObject obj = new JSONObject(falertMessage);
						properties.put("offerwall_reward_video_stop_text", obj.optString("leftButtonTitle"));
						properties.put("offerwall_reward_video_resume_text", obj.optString("rightButtonTitle"));
						properties.put("offerwall_reward_video_wanr_text", obj.optString("alertContent"));
					}else{
						properties.put("offerwall_reward_video_stop_text", "关闭");
						properties.put("offerwall_reward_video_resume_text", "继续看");
						properties.put("offerwall_reward_video_wanr_text", "不要关闭好么");
					}
				}catch(JSONException e){
					// On malformed JSON the alert texts are left unset, but the handler is still
					// created below.
					e.printStackTrace();
				}
				
				
				try{
					// Any failure in this block, from class lookup to setting the listener, is
					// only logged, which leaves the fields null or the listener unset.
					clazz_offerwall = Class.forName("com.mintegral.msdk.out.MTGOfferWallHandler");
					Constructor cons = clazz_offerwall.getConstructor(Context.class,Map.class);
					invoke_offerwall = cons.newInstance(mActivity.getApplicationContext(),properties);
					Method listener_offerwall = clazz_offerwall.getMethod("setOfferWallListener", OfferWallListener.class);
					listener_offerwall.invoke(invoke_offerwall, new OfferWallListener() {
						
						@Override
						public void onOfferWallLoadSuccess() {
							// called when loading successfully
							UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onOfferWallLoaded", "");
						}
						
						@Override
						public void onOfferWallLoadFail(String message) {
							// called when loading failing
							UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onOfferWallFailed", message);
						}
						
						@Override
						public void onOfferWallOpen() {
							// called when offer show
							UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onOfferWallShown", "");
						}
						
						@Override
						public void onOfferWallShowFail(String message) {
							// called when offer show failure
							UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onOfferWallShownFailed", message);
						}
						
						@Override
						public void onOfferWallClose() {
							// called when close offer
							UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onOfferWallClosed", "");
						}
						
						@Override
						public void onOfferWallCreditsEarned(String rewardName, int rewardAmount) {
							// received credits immediately
							JSONArray array = new JSONArray();
							try {
								JSONObject rewardset = new JSONObject();
								rewardset.put("rewardName", rewardName);
								rewardset.put("rewardAmount", rewardAmount+"");
								array.put(rewardset);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onOfferWallEarnedImmediately", array.toString());
						}
						
						@Override
						public void onOfferWallAdClick() {
							// called when click offer
							UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onOfferWallDidClick", "");
						}
					});
					
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		});
		
		

	}
	
	/**
	 * start offerwall activity,show offer content
	 */
	public void showOfferwall(){
		if (mActivity == null) {
			Log.e("MTGOfferWall", " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both fields are checked because construction runs later on the UI thread and may
				// have failed.
				if(clazz_offerwall != null && invoke_offerwall != null ){
					try {
						Method showMethod = clazz_offerwall.getMethod("show");
						showMethod.invoke(invoke_offerwall);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	/**
	 * query offers rewards
	 */
	public void queryOfferwallRewards(){
		if (mActivity == null) {
			Log.e("MTGOfferWall", " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					// If construction has not succeeded, clazz_offerwall is null and this lookup
					// throws; the catch below only logs it.
					Method queryMethod = clazz_offerwall.getMethod("queryOfferWallRewards", MTGOfferWallRewardListener.class);
					queryMethod.invoke(invoke_offerwall, new MTGOfferWallRewardListener() {

						@Override
						public void responseRewardInfo(List<OfferWallRewardInfo> rewards) {
							// A null or empty list sends nothing to Unity; otherwise all rewards
							// go to Unity in one array message.
							if(rewards != null && rewards.size() > 0){
								JSONArray array = new JSONArray();
								try {
									Iterator<OfferWallRewardInfo> it = rewards.iterator(); 
							        while(it.hasNext()){ 
							        	OfferWallRewardInfo key = it.next();
										JSONObject rewardset = new JSONObject();
										rewardset.put("rewardName", key.getRewardName());
										rewardset.put("rewardAmount", key.getRewardAmount()+"");
										array.put(rewardset);
							        }
								} catch (JSONException e) {
									e.printStackTrace();
								}
								UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onOfferWallNotifyCreditsEarnedAfterQuery", array.toString());
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
	}
	
	
	/**
	 * load offerwall content
	 */
	public void loadOfferwall(){
		if (mActivity == null) {
			Log.e("MTGOfferWall", " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same guard as showOfferwall: nothing loads until the reflective construction has
				// produced both the class and the instance.
				if(clazz_offerwall != null && invoke_offerwall != null ){
					try {
						Method loadMethod = clazz_offerwall.getMethod("load");
						loadMethod.invoke(invoke_offerwall);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}

}

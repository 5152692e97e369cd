package com.mintegral.msdk.unity;

import android.app.Activity;
import android.util.Log;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges rewarded video to Unity. The handler is created on the UI thread, and callbacks go to
 * Unity as strings.
 */
public class MTGReward {
	
	private static final String TAG = "MTGReward";
	private MTGRewardVideoHandler mTGRewardVideoHandler;
	private Activity mActivity = MintegralUnityPluginUtils.getActivity();
	
	public MTGReward(final String funitId) {
		if (mActivity == null) {
			Log.e(TAG, " mActivity is null");
			return;
		}
		// A static flag, so it applies to every reward instance in the process. It is set only
		// when an activity exists.
		MIntegralConstans.IS_DOWANLOAD_FINSH_PLAY = true;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//mActivity, unitId
				mTGRewardVideoHandler = new MTGRewardVideoHandler(mActivity, funitId);
				mTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
					
					@Override
					public void onVideoLoadSuccess(String placementId) {
						// Incentive video loads Success callback: placementId: ad position ID 
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onRewardedVideoLoaded", placementId);
					}
					
					@Override
					public void onVideoLoadFail(String message) {
						// Incentive video loads failed callback: message: Error information
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onRewardedVideoFailed", message);
					}
					
					@Override
					public void onShowFail(String message) {
						// Incentive video playback failed callback: message: Error information
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onRewardedVideoShownFailed", message);
					}
					
					@Override
					public void onAdShow() {
						// Incentive video plays the success callback: called every time the video is successfully played
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onRewardedVideoShown", "");
					}
					
					@Override
					public void onAdClose(boolean isCompleteView, String reward_name, float reward_amount) {
						// isCompleteView: If true, the playback is complete. If false, it has been stopped halfway
						// reward_name: Return name of the reward
						// reward_amount: Return the number of rewards
						// Incentive Video ad close callback: called every time the video is closed
						JSONObject obj = new JSONObject();
						try {
							obj.put("rewardName", reward_name);
							// The float is sent as text, so 10f arrives as "10.0".
							obj.put("rewardAmount", reward_amount+"");
							// "1" means the video was watched to the end, "0" means it was closed
							// early.
							if(isCompleteView){
								obj.put("converted", "1");
							}else{
								obj.put("converted", "0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onRewardedVideoClosed", obj.toString());
					}

					@Override
					public void onVideoAdClicked(String placementId) {
						// Incentive Video Ad click callback: placementId: ad location ID
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onRewardedVideoClicked", placementId);
					}
				});
				
			}
		});
		
	}
	/**
	 * show MTGRewardVideoActivity, play video
	 */
	public void showRewardView(final String frewardId,final String fuserId){
		if (mActivity == null) {
			Log.e(TAG, " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mTGRewardVideoHandler != null){
					mTGRewardVideoHandler.show(frewardId, fuserId);
				}
			}
		});
	}
	
	/**
	 * the ad begin to be loaded
	 */
	public void loadRewardView(){
		if (mActivity == null) {
			Log.e(TAG, " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mTGRewardVideoHandler != null){
					mTGRewardVideoHandler.load();
				}
			}
		});
	}
	
	/**
	 * cleanRewardView
	 */
	public void cleanRewardView(){
		if (mActivity == null) {
			Log.e(TAG, " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mTGRewardVideoHandler != null){
					mTGRewardVideoHandler.clearVideoCache();
				}
			}
		});
	}
	
	/**
	 * Runs on the caller's thread, not posted. It returns false until the UI-thread runnable has
	 * created the handler.
	 */
	public boolean isReady(){
		if(mTGRewardVideoHandler != null){
			return mTGRewardVideoHandler.isReady();
		}else{
			return false;
		}
		
	}

}

/*
 * Bridges native ads from the Mintegral SDK to a Unity game. The constructor builds a
 * MtgNativeHandler on the UI thread, using templates parsed from a JSON string, and sets listeners
 * that forward load, click, impression and redirection events to the Unity object as JSON strings.
 * Each loaded campaign is appended to campaignList and reported with an "index" equal to its
 * position there. Unity passes that index back to registerView and unRegisterView, which lay a
 * transparent view over the given rectangle and tie it to the campaign. loadNative does nothing
 * until the constructor's task has set the handler, while preloadNative works on its own through
 * the shared SDK instance.
 */
package com.mintegral.msdk.unity;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTGNative {
	
	private static final String TAG = "MTGNative";
	/**
	 * Set inside the constructor's UI-thread task, so it may still be null when the constructor
	 * returns; loadNative, registerView and unRegisterView each check it first.
	 */
	private MtgNativeHandler nativeHandle;
	/**
	 * Written only in onAdLoaded's loop, so it holds the last campaign of the latest non-empty
	 * batch.
	 */
	private Campaign campaign ;
	/**
	 * Campaigns from every load, in arrival order; a campaign's position here is the index sent to
	 * Unity and parsed back later. Nothing removes entries, so indices keep growing across loads.
	 */
	private List<Campaign> campaignList = new ArrayList<Campaign>();
	/**
	 * Overlay views keyed by the campaign index string, so each index has at most one overlay
	 * until it is unregistered.
	 */
	private Map<String,View> mapRegisteredView = new HashMap<String,View>();
	/**
	 * Read once when the object is created; if it is null, every public method only logs and
	 * returns.
	 */
	private Activity mActivity = MintegralUnityPluginUtils.getActivity();
	
	public MTGNative(final String funitId, final String ffb_placement_id,final String fcategoryType,final String fsupportedTemplateStr) {
		if (mActivity == null) {
			Log.e(TAG, " mActivity is null");
			return;
		}
		// runOnUiThread posts this task when called from another thread, so the handler and its
		// listeners exist only once the UI thread has run it.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//create nativeHandle to do something as loading and clicking ads
				Map<String, Object> properties = MtgNativeHandler.getNativeProperties(funitId);
				properties.put("facebook_placementid", ffb_placement_id);
				nativeHandle = new MtgNativeHandler(properties, mActivity.getApplicationContext());
				//according to supported template type, add template for offer loading
				try {
					// Expects an object whose "objects" array holds entries with "templateType"
					// and "adsNum", and optInt turns a missing key into 0. For example
					// {"objects":[{"templateType":2,"adsNum":1}]} adds one template of type 2 that
					// asks for one ad.
					JSONArray suportArray = new JSONObject(fsupportedTemplateStr).getJSONArray("objects");
					for(int i = 0 ; i < suportArray.length();i++){
						JSONObject obj = suportArray.getJSONObject(i);
						nativeHandle.addTemplate(new NativeListener.Template(obj.optInt("templateType"), obj.optInt("adsNum")));
					}
				} catch (JSONException e1) {
					// Malformed JSON is only logged: templates added before the bad entry stay,
					// and the listeners below are still set.
					e1.printStackTrace();
				}
				nativeHandle.setAdListener(new NativeListener.NativeAdListener() {
					
					@Override
					public void onAdLoaded(List<Campaign> campaigns, int templateType) {
						// A null or empty batch sends nothing to Unity and uses up no index.
						if(campaigns != null && campaigns.size() > 0){

							JSONObject resultsEntity = new JSONObject();
							JSONArray objectsArr = new JSONArray();
							try {
								for(int i = 0; i < campaigns.size();i++){
									campaign = campaigns.get(i);
									JSONObject campaignObj = processCampaignToJsonObject(campaign);
									// The index is the campaign's future position in campaignList,
									// because addAll runs only after this loop. With 3 campaigns
									// already stored and 2 new ones, the new ones get "3" and "4".
									campaignObj.put("index", campaignList.size()+i+"");
									objectsArr.put(campaignObj);
								}
								resultsEntity.put("objects", objectsArr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs even when building the JSON failed, so later batches are still
							// numbered by their real position in the list.
							campaignList.addAll(campaigns);
							UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onNativeLoaded", resultsEntity.toString());	
						}
					}
					
					@Override
					public void onAdLoadError(String message) {
						Log.e("", "onAdLoadError"+message);
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onNativeFailed", message);
					}
					
					@Override
					public void onAdClick(Campaign campaign) {
						// The clicked campaign is sent with the same fields as loaded ones, but
						// with no "index".
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onNativeDidClick", processCampaignToJsonObject(campaign).toString());				
					}

					@Override
					public void onLoggingImpression(int arg0) {
						// The SDK's integer argument is passed on unchanged as a decimal string.
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onNativeLoggingImpression", String.valueOf(arg0));				
					}

					@Override
					public void onAdFramesLoaded(List<Frame> arg0) {
					}
				});
				
				nativeHandle.setTrackingListener(new NativeListener.NativeTrackingListener() {
					@Override
					public boolean onInterceptDefaultLoadingDialog() {
						return false;
					}
					@Override
					public void onShowLoading(Campaign arg0) {
						
					}
					@Override
					public void onStartRedirection(Campaign campaign, String url) {
						// Redirection start and finish both send {"campaign": ..., "url": ...};
						// they differ only in the Unity method called.
						JSONObject campaignobj = processCampaignToJsonObject(campaign);
						JSONObject  newobj = new JSONObject();
						try {
							newobj.put("campaign", campaignobj);
							newobj.put("url", url);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onNativeRedirectionStart", newobj.toString());		
					}
					@Override
					public void onRedirectionFailed(Campaign arg0, String arg1) {
					}
					@Override
					public void onFinishRedirection(Campaign campaign, String url) {
						JSONObject campaignobj = processCampaignToJsonObject(campaign);
						JSONObject  newobj = new JSONObject();
						try {
							newobj.put("campaign", campaignobj);
							newobj.put("url", url);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						UnityPlayer.UnitySendMessage(MintegralUnityPluginUtils.unityCallBackClassName, "onNativeRedirectionFinished", newobj.toString());
					}
					@Override
					public void onDismissLoading(Campaign arg0) {
					}
					@Override
					public void onDownloadProgress(int arg0) {
					}
					@Override
					public void onDownloadStart(Campaign arg0) {
					}
					@Override
					public void onDownloadFinish(Campaign arg0) {
					}
				});
			}
		});
	}
	
	/**
	 * preload ads data
	 *
	 */
	public void preloadNative(final String funitId, final String ffb_placement_id,final String fcategoryType,final String fsupportedTemplateStr) {
		if (mActivity == null) {
			Log.e(TAG, " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Goes through the shared SDK instance rather than nativeHandle, so it does not
				// depend on the constructor having run.
				MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
				Map<String, Object> preloadValues = new HashMap<String, Object>();
				preloadValues.put("layout_type", 0);
				preloadValues.put("facebook_placementid", ffb_placement_id);
				preloadValues.put("unit_id", funitId);
				List<NativeListener.Template> templateList = new ArrayList<NativeListener.Template>();
				try {
					JSONArray suportArray = new JSONObject(fsupportedTemplateStr).getJSONArray("objects");
					for(int i = 0 ; i < suportArray.length();i++){
						JSONObject obj = suportArray.getJSONObject(i);
						templateList.add(new NativeListener.Template(obj.optInt("templateType"), obj.optInt("adsNum")));
					}
					// On a JSON error this put is skipped, so "native_info" is absent but the
					// preload still runs with the other values.
					preloadValues.put("native_info", MtgNativeHandler.getTemplateString(templateList));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				preloadValues.put("catetory", fcategoryType);
				sdk.preload(preloadValues);
			}
		});
	}
	
	/**
	 * start loading ads
	 */
	public void loadNative(){
		if (mActivity == null) {
			Log.e(TAG, " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skipped without a message if the handler is not set yet. Tasks posted to the UI
				// thread run in order, so a load posted after the constructor's task still finds
				// the handler.
				if(nativeHandle != null){
					nativeHandle.load();
				}
			}
		});
		
	}
	
	/**
	 * Flattens a campaign into the fields Unity reads. If a put throws, the object returned holds
	 * only the fields set before it. The campaign is expected to be a CampaignEx, because
	 * "dataTemplate" is read from that type.
	 */
	private JSONObject processCampaignToJsonObject(Campaign campaign) {

		JSONObject campaignObj = new JSONObject();
		try {
			campaignObj.put("adId", campaign.getId());
			campaignObj.put("packageName", campaign.getPackageName());
			campaignObj.put("appName", campaign.getAppName());
			campaignObj.put("appDesc", campaign.getAppDesc());
			campaignObj.put("appSize", campaign.getSize());
			campaignObj.put("iconUrl", campaign.getIconUrl());
			campaignObj.put("imageUrl", campaign.getImageUrl());
			campaignObj.put("adCall", campaign.getAdCall());
			campaignObj.put("type", campaign.getType());
			campaignObj.put("timestamp", campaign.getTimestamp());
			CampaignEx campaignex = (CampaignEx) campaign;
			campaignObj.put("dataTemplate", campaignex.getTemplate() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return campaignObj;
	}
	
	/**
	 *  register view of the offer in order to reward, record count, jump
	 * @param fleft
	 * @param ftop
	 * @param fwidth
	 * @param fheight
	 * @param findex_campain
	 */
	public void registerView(final int fleft,final int  ftop,final int  fwidth,final int  fheight,final String findex_campain){
		if (mActivity == null) {
			Log.e(TAG, " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A second registration for the same index is ignored until unRegisterView removes
				// the first overlay.
				View expView = mapRegisteredView.get(findex_campain);
				if(expView != null){
					return;
				}
				// Transparent overlay added on top of the activity content; the SDK then binds the
				// campaign to it.
				View view = new View(mActivity.getApplicationContext());
				FrameLayout.LayoutParams paramsbutton = new FrameLayout.LayoutParams(fwidth, fheight);
				paramsbutton.leftMargin = fleft;
				paramsbutton.topMargin = ftop;
				// Margins count from the top-left corner of the content frame. For example, left
				// 10, top 20 and size 300x250 cover x 10–310 and y 20–270.
				paramsbutton.gravity = Gravity.LEFT|Gravity.TOP;
				view.setLayoutParams(paramsbutton);
				view.setBackgroundColor(Color.parseColor("#00000000"));
				mActivity.addContentView(view, paramsbutton);
				
				mapRegisteredView.put(findex_campain, view);
				if(nativeHandle!=null){
					// The index string must parse to an integer within campaignList; it is the
					// "index" value sent in onNativeLoaded.
					nativeHandle.registerView(view,  campaignList.get(Integer.parseInt(findex_campain)));
				}
			}
		});
	}
	
	/**
	 * unregisterView
	 * @param findex_campain
	 */
	public void unRegisterView(final String findex_campain){
		if (mActivity == null) {
			Log.e(TAG, " mActivity is null");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(nativeHandle!=null){
					// The SDK registration is dropped first, using the view and campaign looked up
					// by the same index.
					nativeHandle.unregisterView(mapRegisteredView.get(findex_campain),campaignList.get(Integer.parseInt(findex_campain)));
				}
				// Detaches the overlay from its parent and forgets the index, so registerView can
				// create a new overlay for it.
				if(mapRegisteredView.get(findex_campain) != null){
					ViewGroup p = (ViewGroup) mapRegisteredView.get(findex_campain).getParent();
					p.removeView(mapRegisteredView.get(findex_campain));
					mapRegisteredView.remove(findex_campain);
				}
			}
		});
		
	}
	

}

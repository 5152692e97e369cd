/*
 * Bridges a Unity game to the ad SDK on Android. Static methods called from the Unity side forward
 * to the SDK's ad classes, passing UnityPlayer.currentActivity where an activity is needed, and
 * listener objects send SDK events back as UnitySendMessage calls. start must run first, because
 * it starts the SDK and registers the listeners that route each ad type's events to a named Unity
 * object and method. Most wrappers log any RuntimeException and rethrow it, so the caller still
 * sees the failure; the demographic setters instead catch parse failures and only warn. showBanner
 * records a banner tag that the banner callbacks read and destroyBanner clears.
 */
package com.heyzap.sdk.extensions.unity3d;

import android.location.Location;
import android.view.Gravity;

import com.heyzap.internal.Constants;
import com.heyzap.internal.DevLogger;
import com.heyzap.internal.Logger;
import com.heyzap.mediation.hacks.ChartboostHack;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.DemographicInfo;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.OfferWall;
import com.heyzap.sdk.ads.VideoAd;
import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityHelper{

	/**
	 * Parses birth dates written as year/month/day with slashes, such as "1990/04/21". It is
	 * shared by every setUserBirthDate call, and because it is public and non-final, other code
	 * can replace it.
	 */
	public static DateFormat birthdateFormat = new SimpleDateFormat("yyyy/MM/dd");
	
	private UnityHelper() {}

	/**
	 * Relays network callbacks to one Unity object and method pair. The message is the tag and
	 * value joined by a comma, so tag "net1" with value "ok" becomes "net1,ok".
	 */
	public static class UnityNetworkCallbackListener implements HeyzapAds.NetworkCallbackListener {
		private String klassName = null;
		private String methodName = null;
		
		public UnityNetworkCallbackListener(String klass, String method) {
			this.klassName = klass;
			this.methodName = method;
		}
		
		@Override
		public void onNetworkCallback(String tag, String callbackValue) {
			// Unlike the status listener, this does not replace a null callbackValue, so
			// String.format writes the text "null" in its place.
			String formatted = String.format("%s,%s", tag, callbackValue);
			Logger.format("(UNITY) Sending network callback message to %s: %s", klassName, formatted);
			UnityPlayer.UnitySendMessage(klassName, methodName, formatted);
		}
	}
		
	/**
	 * One class serves three listener interfaces, so start can register the same kind of object
	 * for status events, incentive results and banner events. Each instance is bound to the Unity
	 * class name and method given at construction.
	 */
	public static class UnityOnStatusListener implements HeyzapAds.OnStatusListener, HeyzapAds.OnIncentiveResultListener, HeyzapAds.BannerListener {

		private String klassName = null;
		private String methodName = null;

		public UnityOnStatusListener(String klass, String method) {
			this.klassName = klass;
			this.methodName = method;
		}

		/**
		 * Builds "event,value" and turns a null value into an empty string, so an event with no
		 * tag still keeps the two-field shape, for example "show,".
		 */
		private void sendMessage(String event, String value) {
			String message = String.format("%s,%s", event, (value == null)?"":value);
			Logger.format("(UNITY) Sending message to %s: %s", this.klassName, message);
			UnityPlayer.UnitySendMessage(this.klassName, this.methodName, message);
		}
		
		@Override
		public void onShow(String tag) {
			sendMessage(CALLBACK_SHOW, tag);
		}
		
		@Override
		public void onClick(String tag) {
			sendMessage(CALLBACK_CLICK, tag);
		}

		@Override
		public void onHide(String tag) {
			sendMessage(CALLBACK_HIDE, tag);
		}
		
		@Override
		public void onFailedToShow(String tag) {
			sendMessage(CALLBACK_FAILED, tag);
		}
		
		@Override
		public void onAvailable(String tag) {
			sendMessage(CALLBACK_AVAILABLE, tag);	
		}
		
		@Override
		public void onFailedToFetch(String tag) {
			sendMessage(CALLBACK_FETCH_FAILED, tag);
		}
		
		/**
		 * Audio callbacks carry no tag, so they always send an empty value, giving
		 * "audio_starting," and "audio_finished,".
		 */
		@Override
		public void onAudioStarted() {
			sendMessage(CALLBACK_AUDIO_STARTING, "");
		}		
		
		@Override
		public void onAudioFinished() {
			sendMessage(CALLBACK_AUDIO_FINISHED, "");
		}
		
		@Override
		public void onComplete(String tag) {
			sendMessage(CALLBACK_INCENTIVIZED_COMPLETE, tag);
		}

		@Override
		public void onIncomplete(String tag) {
			sendMessage(CALLBACK_INCENTIVIZED_INCOMPLETE, tag);
		}

		/**
		 * The banner callbacks report the tag stored by the most recent showBanner, not anything
		 * taken from the view. After destroyBanner that tag is null, and sendMessage sends it as
		 * an empty value, for example "loaded,".
		 */
		@Override
		public void onAdError(BannerAdView view, HeyzapAds.BannerError e) {
			sendMessage(CALLBACK_ERROR, UnityHelper.bannerAdTag);
		}

		@Override
		public void onAdLoaded(BannerAdView view) {
			sendMessage(CALLBACK_LOADED, UnityHelper.bannerAdTag);			
		}

		@Override
		public void onAdClicked(BannerAdView view) {
			sendMessage(CALLBACK_CLICK, UnityHelper.bannerAdTag);
		}
	}
	
	/**
	 * UnitySendMessage finds its receiver by these object and method names, so renaming one side
	 * without the other stops delivery.
	 */
	private static String LOCAL_CALLBACK_METHOD = "SetCallback";
	private static String LOCAL_NETWORK_CALLBACK_METHOD = "SetNetworkCallbackMessage";
	private static String LOCAL_INTERSTITIAL_KLASS = "HZInterstitialAd";
	private static String LOCAL_VIDEO_KLASS = "HZVideoAd";
	private static String LOCAL_INCENTIVIZED_KLASS = "HZIncentivizedAd";
	private static String LOCAL_HEYZAP_KLASS = "HeyzapAds";	
	private static String LOCAL_BANNER_KLASS = "HZBannerAd";	
	
	/**
	 * Event names form the first comma-separated field of each message. "click" is used for both
	 * ad clicks and banner clicks, and only the receiving class tells them apart.
	 */
	private static String CALLBACK_SHOW = "show";
	private static String CALLBACK_CLICK = "click";
	private static String CALLBACK_HIDE = "hide";
	private static String CALLBACK_FAILED = "failed";
	private static String CALLBACK_AVAILABLE = "available";
	private static String CALLBACK_FETCH_FAILED = "fetch_failed";
	private static String CALLBACK_AUDIO_STARTING = "audio_starting";
	private static String CALLBACK_AUDIO_FINISHED = "audio_finished";
	private static String CALLBACK_ERROR = "error";
	private static String CALLBACK_LOADED = "loaded";
	private static String CALLBACK_INCENTIVIZED_COMPLETE = "incentivized_result_complete";
	private static String CALLBACK_INCENTIVIZED_INCOMPLETE = "incentivized_result_incomplete";
	
	private static String BANNER_POSITION_TOP = "top";
	private static String BANNER_POSITION_BOTTOM = "bottom";

	/**
	 * Holds the tag of the banner last displayed. showBanner writes it after display returns,
	 * destroyBanner resets it to null, and the banner callbacks read it.
	 */
	private static String bannerAdTag;
	
	/**
	 * Sets the framework marker before starting the SDK, then registers the listeners.
	 * Incentivized ads get two listener objects with the same target: one for status events and
	 * one for complete or incomplete results. If a step throws partway through, the registrations
	 * made before it stay in place, and the exception is logged and rethrown.
	 */
	public static void start(String publisherId, int options) {
		try {
			HeyzapAds.framework = "unity3d";
			HeyzapAds.start(publisherId, UnityPlayer.currentActivity, options);
			HeyzapAds.slowClose(true);
			
			InterstitialAd.setOnStatusListener(new UnityOnStatusListener(LOCAL_INTERSTITIAL_KLASS, LOCAL_CALLBACK_METHOD));
			VideoAd.setOnStatusListener(new UnityOnStatusListener(LOCAL_VIDEO_KLASS, LOCAL_CALLBACK_METHOD));
			IncentivizedAd.setOnStatusListener(new UnityOnStatusListener(LOCAL_INCENTIVIZED_KLASS, LOCAL_CALLBACK_METHOD));
			IncentivizedAd.setOnIncentiveResultListener(new UnityOnStatusListener(LOCAL_INCENTIVIZED_KLASS, LOCAL_CALLBACK_METHOD));
			BannerAd.setBannerListener(new UnityOnStatusListener(LOCAL_BANNER_KLASS, LOCAL_CALLBACK_METHOD));
			HeyzapAds.setNetworkCallbackListener(new UnityNetworkCallbackListener(LOCAL_HEYZAP_KLASS, LOCAL_NETWORK_CALLBACK_METHOD));
		} catch (RuntimeException e){
			Logger.error("Exception in start", e);
			throw e;
		}
	}
	
	public static boolean onBackPressed() {
		try {
			return HeyzapAds.onBackPressed ();
		} catch (RuntimeException e){
			Logger.error("Exception in onBackPressed", e);
			throw e;
		}
	}
	
	public static boolean isNetworkInitialized(String network) {
		try {
			return HeyzapAds.isNetworkInitialized(network);
		} catch (RuntimeException e){
			Logger.error("Exception in isNetworkInitialized", e);
			throw e;
		}
	}
	
	/**
	 * Returns "left top width height" in pixels, with left and top measured from the banner's
	 * parent, for example "0 1794 1080 150". It returns an empty string when there is no current
	 * banner or when the banner is not attached to a parent.
	 */
	public static String getBannerDimensions() {
		try {
			BannerAdView banner = BannerAd.getCurrentBannerAdView();
	
			if (banner != null && banner.getParent() != null) {
				//x, y, width, height
				return banner.getLeft() + " " +  banner.getTop() + " " + banner.getWidth() + " " + banner.getHeight(); 
			}
			return "";
		} catch (RuntimeException e){
			Logger.error("Exception in getBannerDimensions", e);
			throw e;
		}
	}
	
	
	public static void showInterstitial(String tag) {
		try {
			InterstitialAd.display(UnityPlayer.currentActivity, tag);
		} catch (RuntimeException e){
			Logger.error("Exception in showInterstitial", e);
			throw e;
		}
	}
	
	public static boolean isInterstitialAvailable(String tag) {
		try {
			return InterstitialAd.isAvailable(tag);
		} catch (RuntimeException e){
			Logger.error("Exception in isInterstitialAvailable", e);
			throw e;
		}
	}
		
	public static void fetchInterstitial(String tag) {
		try {
			InterstitialAd.fetch(tag);
		} catch (RuntimeException e){
			Logger.error("Exception in fetchInterstitial", e);
			throw e;
		}
	}

	public static void showIncentivized(String tag) {
		try {
			IncentivizedAd.display(UnityPlayer.currentActivity, tag);
		} catch (RuntimeException e){
			Logger.error("Exception in showIncentivized", e);
			throw e;
		}
	}
	/**
	 * Passes the custom info first and gives no tag, which calls a different display overload than
	 * showIncentivized(tag, customInfo).
	 */
	public static void showIncentivizedWithCustomInfo(String customInfo) {
		try {
			IncentivizedAd.display(customInfo, UnityPlayer.currentActivity);
		} catch (RuntimeException e){
			Logger.error("Exception in showIncentivizedWithCustomInfo", e);
			throw e;
		}
	}
	
	public static void showIncentivized(String tag, String customInfo) {
		try {
			IncentivizedAd.display(UnityPlayer.currentActivity, tag, customInfo);
		} catch (RuntimeException e){
			Logger.error("Exception in showIncentivized", e);
			throw e;
		}
	}
		
	public static boolean isIncentivizedAvailable(String tag) {
		try {
			return IncentivizedAd.isAvailable(tag);
		} catch (RuntimeException e){
			Logger.error("Exception in isIncentivizedAvailable", e);
			throw e;
		}
	}
	
	public static void fetchIncentivized(String tag) {
		try {
			IncentivizedAd.fetch(tag);
		} catch (RuntimeException e){
			Logger.error("Exception in fetchIncentivized", e);
			throw e;
		}
	}

	public static void showVideo(String tag) {
		try {
			VideoAd.display(UnityPlayer.currentActivity, tag);
		} catch (RuntimeException e){
			Logger.error("Exception in showVideo", e);
			throw e;
		}
	}
	
	public static boolean isVideoAvailable(String tag) {
		try {
			return VideoAd.isAvailable(tag);
		} catch (RuntimeException e){
			Logger.error("Exception in isVideoAvailable", e);
			throw e;
		}
	}
		
	public static void fetchVideo(String tag) {
		try {
			VideoAd.fetch(tag);
		} catch (RuntimeException e){
			Logger.error("Exception in fetchVideo", e);
			throw e;
		}
	}
	
	public static void showNetworkActivity() {
		try {
			HeyzapAds.startTestActivity(UnityPlayer.currentActivity);
		} catch (RuntimeException e){
			Logger.error("Exception in showNetworkActivity", e);
			throw e;
		}
	}

	public static String getCustomPublisherData() {
		try {
			// Turns the SDK's remote data object into JSON text so it can cross to the Unity side
			// as a string.
			JSONObject remoteData = HeyzapAds.getRemoteData();
			return remoteData.toString();
		} catch (RuntimeException e){
			Logger.error("Exception in getCustomPublisherData", e);
			throw e;
		}
	}
	
	public static void setGdprConsent(boolean gdprConsent) {
		try {
			HeyzapAds.setGdprConsent(gdprConsent, UnityPlayer.currentActivity);
		} catch (RuntimeException e){
			Logger.error("Exception in setGdprConsent", e);
			throw e;
		}
	}

	public static void showBanner(String bannerTag, String position) {
		try {
			// Set again before every display, so every banner shown through this bridge uses the
			// popup view setting.
			BannerAd.usePopupView = true;
	
			// A null tag falls back to the SDK's default tag. That resolved tag is the one the
			// banner callbacks report later.
			if (bannerTag == null) {
				bannerTag = Constants.DEFAULT_TAG;
			}
			// Only "top" is checked. Any other value, including "bottom", null or unknown text,
			// keeps the bottom gravity.
			int resolved = Gravity.BOTTOM;
			if (position != null) {
				// The comparison ignores case and uses a fixed locale, so "TOP" matches "top" even
				// under locales with their own lowercase rules, such as Turkish with its dotless
				// i.
				if (position.toLowerCase(Locale.US).equals(BANNER_POSITION_TOP)) {
					resolved = Gravity.TOP;
				}
			}
			BannerAd.display(UnityPlayer.currentActivity, resolved, bannerTag);
			// The tag is stored only after display returns; if display throws, the previous tag
			// stays.
			UnityHelper.bannerAdTag = bannerTag;
		} catch (RuntimeException e){
			Logger.error("Exception in showBanner", e);
			throw e;
		}
	}
	
	public static void hideBanner() {
		try {
			// Leaves bannerAdTag unchanged, so callbacks after a hide still report the last tag;
			// only destroyBanner clears it.
			BannerAd.hide();
		} catch (RuntimeException e){
			Logger.error("Exception in hideBanner", e);
			throw e;
		}
	}
	
	public static void destroyBanner() {
		try {
			BannerAd.destroy();
			UnityHelper.bannerAdTag = null;
		} catch (RuntimeException e){
			Logger.error("Exception in destroyBanner", e);
			throw e;
		}
	}
	/*
	* Chartboost
	*/
	public static void chartboostLocationFetch(String location) {
		// The location-based fetch, show and availability calls go straight to the ChartboostHack
		// instance instead of the tag-based ad classes used above, and each call logs its
		// location.
		try {
			Logger.format("UnityHelper - chartboostLocationFetch - location: %s", location);
			ChartboostHack.instance().fetch(location);
		} catch (RuntimeException e){
			Logger.error("Exception in chartboostLocationFetch", e);
			throw e;
		}
	}

	public static void chartboostLocationShow(String location) {
		try {
			Logger.format("UnityHelper - chartboostLocationShow - location: %s", location);
			ChartboostHack.instance().show(location);
		} catch (RuntimeException e){
			Logger.error("Exception in chartboostLocationShow", e);
			throw e;
		}
	}
	
	public static boolean chartboostLocationIsAvailable(String location) {
		try {
			boolean available = ChartboostHack.instance().isAvailable(location);
			Logger.format("UnityHelper - chartboostLocationIsAvailable - location: %s, available: %s", location, String.valueOf(available));
			return available;
		} catch (RuntimeException e){
			Logger.error("Exception in chartboostLocationIsAvailable", e);
			throw e;
		}
	}
		
	public static void showDebugLogs() {
		try {
			// Turns on this SDK's debug logging and third-party verbose logging together;
			// hideDebugLogs turns both off.
			Logger.setDebugLogging(true);
			HeyzapAds.setThirdPartyVerboseLogging(true);
		} catch (RuntimeException e){
			Logger.error("Exception in showDebugLogs", e);
			throw e;
		}
	}

	public static void hideDebugLogs() {
		try {
			Logger.setDebugLogging(false);
			HeyzapAds.setThirdPartyVerboseLogging(false);
		} catch (RuntimeException e){
			Logger.error("Exception in hideDebugLogs", e);
			throw e;
		}
	}
	
	public static void resumeExpensiveWork() {
		try {
			HeyzapAds.resumeExpensiveWork();
		} catch (RuntimeException e){
			Logger.error("Exception in resumeExpensiveWork", e);
			throw e;
		}
	}

	public static void pauseExpensiveWork() {
		try {
			HeyzapAds.pauseExpensiveWork();
		} catch (RuntimeException e){
			Logger.error("Exception in pauseExpensiveWork", e);
			throw e;
		}
	}

	/* DEMOGRAPHIC */

	public static void setUserGender(String gender) {
		// Enum valueOf needs the exact, case-sensitive constant name. An unknown name only logs a
		// warning and leaves the stored gender as it was. A null name throws NullPointerException,
		// which this method does not catch.
		DemographicInfo.Gender parsedGender;
		try {
			parsedGender = DemographicInfo.Gender.valueOf(gender);
			HeyzapAds.getDemographicInfo().setUserGender(parsedGender);
		} catch (IllegalArgumentException e) {
			DevLogger.warn("Gender could not be parsed: " + gender);
		}
	}

	public static void setUserLocation(float latitude, float longitude, float accuracy, float heading,
									 float altitude, double speed) {
		// Latitude and longitude arrive as float, so after widening to double they still hold only
		// float precision, about seven significant digits.
		Location location = new Location("manual");
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setAccuracy(accuracy);
		location.setAltitude(altitude);

		HeyzapAds.setLocation(location);
	}

	public static void setUserPostalCode(String postalCode) {
		HeyzapAds.getDemographicInfo().setUserPostalCode(postalCode);
	}

	public static void setUserHouseholdIncome(int householdIncome) {
		HeyzapAds.getDemographicInfo().setUserHouseholdIncome(householdIncome);
	}

	public static void setUserMaritalStatus(String maritalStatus) {

		// Parses the same way as gender: an unknown status name logs a warning and stores nothing.
		DemographicInfo.MaritalStatus parsedMaritalStatus;
		try {
			parsedMaritalStatus = DemographicInfo.MaritalStatus.valueOf(maritalStatus);
			HeyzapAds.getDemographicInfo().setUserMaritalStatus(parsedMaritalStatus);
		} catch (IllegalArgumentException e) {
			DevLogger.warn("MaritalStatus could not be parsed: " + maritalStatus);
		}
	}

	public static void setUserEducationLevel(String educationLevel) {
		DemographicInfo.EducationLevel parsedEducationLevel;
		// Parses the same way as gender: an unknown education level logs a warning and stores
		// nothing.
		try {
			parsedEducationLevel = DemographicInfo.EducationLevel.valueOf(educationLevel);
			HeyzapAds.getDemographicInfo().setUserEducationLevel(parsedEducationLevel);
		} catch (IllegalArgumentException e) {
			DevLogger.warn("Education Level could not be parsed: " + educationLevel);
		}
	}

	public static void setUserBirthDate(String date) {
		Date parsedDate;
		try {
			// SimpleDateFormat is lenient by default, so "2001/13/01" rolls over to January 2002
			// instead of failing. Text that does not fit the pattern logs a warning and leaves the
			// stored birth date unchanged.
			parsedDate = birthdateFormat.parse(date);
			HeyzapAds.getDemographicInfo().setUserBirthDate(parsedDate);
		} catch (ParseException e) {
			DevLogger.warn("Birthday could not be parsed: " + date);
		}
	}

  /* OFFER WALL */

	public static void showOfferWall(String tag, boolean closeOnRedirect) {
		// The offer wall methods do not use the log-and-rethrow wrapper, so their exceptions reach
		// the caller without being logged here.
		OfferWall.OfferWallOptions options = new OfferWall.OfferWallOptions();
		options.closeOnRedirect = closeOnRedirect;
		OfferWall.display(UnityPlayer.currentActivity, tag, options);
	}

	public static void fetchOfferWall(String tag) {
		OfferWall.fetch(tag);
	}

	public static boolean isOfferWallAvailable(String tag) {
		return OfferWall.isAvailable(tag);
	}


	public static void virtualCurrencyRequest(String tag) {
		// Requests a currency update for the tag. The result goes through the callback to the
		// Unity object HZOfferwallAd: VCSResponse carries a JSON body on success, and VCSError
		// carries text on failure.
		OfferWall.requestVirtualCurrencyUpdate(new OfferWall.VirtualCurrencyCallback() {
			private final String klassName = "HZOfferwallAd";

			@Override
			public void onError(OfferWall.VirtualCurrencyErrorResponse error) {
				// The error text is "code - message", so code 500 with message "timeout" gives
				// "500 - timeout".
				sendError(error.getErrorCode() + " - " + error.getErrorMessage());
			}

			@Override
			public void onSuccess(OfferWall.VirtualCurrencyResponse response) {
				JSONObject data = new JSONObject();
				// If building the JSON fails, the failure is sent as a VCSError message, so the
				// Unity side still gets a reply instead of nothing.
				try {
					data.put("LatestTransactionID", response.getLatestTransactionId());
					data.put("CurrencyID", response.getCurrencyId());
					data.put("CurrencyName", response.getCurrencyName());
					data.put("DeltaOfCurrency", response.getDeltaOfCoins());

					UnityPlayer.UnitySendMessage(klassName, "VCSResponse", data.toString());
				} catch (JSONException e) {
					sendError("JSONException - " + e.getMessage());
				}
			}

			private void sendError(String error) {
				UnityPlayer.UnitySendMessage(klassName, "VCSError", error);
			}
		}, tag);
	}
}

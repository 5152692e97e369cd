// Stand-in for Mintegral's native ad handler (an ad service that can't run here): a load answers each template added with adsNum
// campaigns, their ids from the unit id; a registered view's click reports the click and the
// redirection to the campaign's store page.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each load on the main thread with campaigns made here, adsNum per added template, their
 * ids the unit id plus a running count (unit "u", two ads: "u-0", "u-1"), where Mintegral's SDK
 * requests ads from its servers; the context is ignored, and a click only reports itself and a
 * store redirection.
 */
public class MtgNativeHandler {
    private final Map<String, Object> properties;
    private final List<NativeListener.Template> templates = new ArrayList<NativeListener.Template>();
    private NativeListener.NativeAdListener adListener;
    private NativeListener.NativeTrackingListener trackingListener;
    private int served;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public static String getTemplateString(List<NativeListener.Template> templates) throws JSONException {
        JSONArray array = new JSONArray();
        for (NativeListener.Template template : templates) {
            array.put(new JSONObject().put("id", template.templateType).put("ad_num", template.adsNum));
        }
        return array.toString();
    }

    public void addTemplate(NativeListener.Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
        trackingListener = listener;
    }

    public void load() {
        final Object unitId = properties.get("unit_id");
        final List<NativeListener.Template> asked = new ArrayList<NativeListener.Template>(templates);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || asked.isEmpty()) {
                    adListener.onAdLoadError(unitId == null ? "No unit id" : "No template was added");
                    return;
                }
                for (NativeListener.Template template : asked) {
                    List<Campaign> campaigns = new ArrayList<Campaign>();
                    for (int i = 0; i < template.adsNum; i++) {
                        campaigns.add(new CampaignEx(unitId + "-" + (served++), template.templateType));
                    }
                    adListener.onAdLoaded(campaigns, template.templateType);
                }
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                String url = "market://details?id=" + campaign.getPackageName();
                adListener.onAdClick(campaign);
                trackingListener.onStartRedirection(campaign, url);
                trackingListener.onFinishRedirection(campaign, url);
            }
        });
    }

    public void unregisterView(View view, Campaign campaign) {
        view.setOnClickListener(null);
        view.setClickable(false);
    }
}

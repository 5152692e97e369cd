// Stand-in for Mintegral's native listener types (an ad service that can't run here).
package com.mintegral.msdk.out;

import java.util.List;

/**
 * Holds the Template pair of template type and ad count, and the listener interfaces the native
 * handler calls back.
 */
public class NativeListener {
    public static class Template {
        public final int templateType;
        public final int adsNum;

        public Template(int templateType, int adsNum) {
            this.templateType = templateType;
            this.adsNum = adsNum;
        }
    }

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int templateType);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int adSourceType);

        void onAdFramesLoaded(List<Frame> frames);
    }

    public interface NativeTrackingListener {
        boolean onInterceptDefaultLoadingDialog();

        void onShowLoading(Campaign campaign);

        void onDismissLoading(Campaign campaign);

        void onStartRedirection(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);
    }
}

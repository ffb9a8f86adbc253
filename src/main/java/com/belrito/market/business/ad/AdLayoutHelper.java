/*
 * Shared, stateless helper. show chooses one placement id from a row's ad list and starts a
 * FacebookNativeAd load for it. The caller's AdCallback is handed to the loader as its listener,
 * except when no load can start; in that case show reports the failure itself.
 */
package com.belrito.market.business.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.belrito.market.R;
import com.belrito.market.bean.NativeAdBean;
import com.belrito.market.business.nativeads.FacebookNativeAd;

import java.util.List;

/**
 * Fills an ad slot from the ads a list row carries: the first ad with a placement id is loaded
 * through FacebookNativeAd (Facebook's Audience Network) into the slot, and the callback hears how
 * it went. A row without a placement fails at once.
 */
public class AdLayoutHelper {

    private static final AdLayoutHelper INSTANCE = new AdLayoutHelper();

    public static AdLayoutHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the ad into adLayout in the style adType names (see FacebookNativeAd). The loader is
     * kept on the slot's view (tag R.id.ad_layout) while it loads, so it lives as long as the slot.
     */
    public void show(Context context, List<NativeAdBean> ads, ViewGroup adLayout, int adType, AdCallback callback) {
        // The list is scanned in order, skipping null entries and empty ids. For example, [null,
        // "", "p1", "p2"] picks "p1".
        String placementId = null;
        if (ads != null) {
            for (NativeAdBean ad : ads) {
                if (ad != null && !TextUtils.isEmpty(ad.getPlacementId())) {
                    placementId = ad.getPlacementId();
                    break;
                }
            }
        }
        // A null list, a list with no usable id, or a null layout calls onAdFailed synchronously,
        // before show returns. The callback may be null.
        if (placementId == null || adLayout == null) {
            if (callback != null) callback.onAdFailed();
            return;
        }
        FacebookNativeAd nativeAd = new FacebookNativeAd(context, adType, placementId, adLayout);
        // The listener is attached before loadAd, so the callback is in place when the load
        // starts.
        nativeAd.setListener(callback);
        // A later show on the same layout overwrites this tag, which drops the layout's reference
        // to the earlier loader.
        adLayout.setTag(R.id.ad_layout, nativeAd);
        nativeAd.loadAd();
    }
}

// Placeholder: filled by the Featured issue.
package com.belrito.market.business.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.belrito.market.bean.NativeAdBean;

import java.util.List;

/**
 * Fills an ad slot from the ads a list row carries.
 */
public class AdLayoutHelper {

    private static final AdLayoutHelper INSTANCE = new AdLayoutHelper();

    public static AdLayoutHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, List<NativeAdBean> ads, ViewGroup adLayout, int adType, AdCallback callback) {
    }
}

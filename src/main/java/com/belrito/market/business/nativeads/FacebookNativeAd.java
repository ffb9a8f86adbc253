/*
 * Loads a Facebook native ad for one placement and shows it in an optional container view. loadAd
 * picks the path by adType: 9 asks a NativeAdsManager for several ads, which onAdsLoaded wraps in
 * a NativeAdScrollView. Any other value loads one NativeAd, and its onAdLoaded callback copies the
 * ad's fields into a NativeAdBean, inflates a styled view and registers that view for interaction.
 * Both paths report success, failure and clicks through the AdCallback given to setListener.
 * Events that arrive while no listener is set are dropped, so set it before calling loadAd.
 */
package com.belrito.market.business.nativeads;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.belrito.market.R;
import com.belrito.market.bean.NativeAdBean;
import com.belrito.market.business.ad.AdCallback;

public class FacebookNativeAd implements AdListener, NativeAdsManager.Listener {

	private Context context;

	private String placementId;

	private ViewGroup container;

	/**
	 * adType picks both the load path and the layout: 9 loads several ads, 3 to 8 each select a
	 * single-ad layout in createAdView, and any other value gets the banner layout.
	 */
	private int adType = 0;// or 9:（多广告）

	private NativeAdsManager adsManager;

	private NativeAd nativeAd;

	private NativeAdScrollView scrollView;

	private View adView;

	public FacebookNativeAd(Context context, int adType, String placementId, ViewGroup adContainer) {
		this.context = context;
		this.placementId = placementId;
		this.container = adContainer;
		this.adType = adType;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Only the single-ad path assigns nativeAd, so this identity check ignores callbacks for
		// any other Ad object.
		if (ad == nativeAd) { // single ad only, build a NativeAdView to show.
			bindAdView();
			Log.e("Facebook", "Facebook native ad loaded successfully. Showing ad...");
		}
	}

	@Override
	public void onError(Ad ad, AdError error) {
		Log.e("Facebook", "Facebook native ad failed to load==" + error.getErrorMessage());
		// The failure is only forwarded to the listener; nothing here retries the load.
		if (listener != null) {
			listener.onAdFailed();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		Log.e("Facebook", "Facebook native ad clicked.");
		if (listener != null) {
			listener.onAdClicked();
		}
	}

	/**
	 * Impressions are neither counted nor passed to the listener.
	 */
	public void onLoggingImpression(Ad ad) {
	}

	public void loadAd() {
		// Below Gingerbread nothing loads and no callback fires.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return;
		}
		try {
			// A null or empty placement id also skips loading without calling onAdFailed.
			// Exceptions thrown during setup are printed and swallowed, so the listener hears
			// nothing in that case either.
			if (placementId != null && placementId.length() > 0) {
				if (adType == 9) {
					// 多广告
					loadMultiAd();
				} else {
					// 单广告
					loadSingleAd();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	///////////////////////////// LOGIC CODES /////////////////////////////

	private AdCallback listener;

	private NativeAdBean adBean;

	/** must be called after loadAd(). or null  */
	public View getAdView() {
		// Stays null on the adType 9 path, because only bindAdView assigns adView.
		return adView;
	}

	/** container for ad view or null  */
	public View getContainer() {
		return container;
	}

	public void release() {
	}

	public void setListener(AdCallback listener) {
		this.listener = listener;
	}

	/** must be called after loadAd().   */
	public NativeAdBean getAdBean() {
		// Only bindAdView sets adBean, so it stays null on the multi-ad path.
		return adBean;
	}

	/**
	 * Runs from the single-ad load callback. unregisterView first detaches the ad from any view
	 * registered earlier, so a rebind does not leave an old view wired to the ad. Any exception
	 * skips the onAdLoaded callback.
	 */
	private void bindAdView() {
		if (nativeAd != null) {
			try {
				nativeAd.unregisterView();
				adBean = toAdBean(nativeAd);
				adView = createAdView();
				if (adView != null) {
					if (container != null) { // container view will be changed. so must be set layoutparams.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Clearing the container first keeps exactly one ad view in it across
						// reloads.
						container.removeAllViews();
						container.addView(adView, layoutParams);
					}
					// Registration comes after the view is built and attached, so interaction with
					// the inflated view is reported back through onAdClicked.
					nativeAd.registerViewForInteraction(adView);
				}
				if (listener != null) {
					listener.onAdLoaded();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void loadSingleAd() {
		nativeAd = new NativeAd(context, placementId);
		nativeAd.setAdListener(this);
		// MediaCacheFlag.ALL asks the SDK to cache the ad's images and media as part of the load.
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		Log.e("Facebook", "Facebook loadSingleAd..." + placementId);
	}

	private void loadMultiAd() {
		// Requests up to five ads; the result arrives in onAdsLoaded or onAdError.
		adsManager = new NativeAdsManager(context, placementId, 5 /* Number of ads to load. */);
		adsManager.setListener(this);
		adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
		Log.e("Facebook", "Facebook loadMultiAd..." + placementId);
	}

	public Context getContext() {
		// Prefers the application context taken from the container when a container exists;
		// otherwise it returns the constructor's context.
		return container != null ? container.getContext().getApplicationContext() : context;
	}

	private NativeAdBean toAdBean(NativeAd ad) {
		if (ad == null) return null;
		NativeAdBean adBean = new NativeAdBean();
		adBean.setTitle(ad.getAdTitle());
		adBean.setText(ad.getAdBody());
		adBean.setIconImageUrl(ad.getAdIcon().getUrl());
		adBean.setMainImageUrl(ad.getAdCoverImage().getUrl());
		adBean.setCallToAction(ad.getAdCallToAction());
		if (ad.getAdStarRating() != null) {
			// The star rating is rounded to the nearest whole number, so 4.5 becomes 5 and 4.4
			// becomes 4. It stays unset when the ad has no rating.
			adBean.setStarRating((int)Math.round(ad.getAdStarRating().getValue()));
		}
		return adBean;
	}

	/**
	 * Returns null until the single-ad path has created nativeAd. Each layout must contain the ids
	 * looked up in its branch, or findViewById returns null and the next call on that view throws.
	 */
	public View createAdView() {
		View adView = null;
		if (nativeAd != null) {
			switch (adType) {
				default: {// BANNER
					adView = View.inflate(context, R.layout.ad_native_banner_style, null);
					ImageView icon = (ImageView) adView.findViewById(R.id.ad_icon);
					NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);
					TextView adName = (TextView) adView.findViewById(R.id.ad_name);
					adName.setText(nativeAd.getAdTitle());
					TextView adAction = (TextView) adView.findViewById(R.id.ad_action);
					adAction.setText(nativeAd.getAdCallToAction());
					break;
				}
				case 4:
				case 6:
				case 7: { // list styles
					// Types 4 and 6 share the list layout, and type 7 uses the list card layout.
					if (adType == 7) {
						adView = View.inflate(context, R.layout.ad_native_list_card_style, null);
					} else {
						adView = View.inflate(context, R.layout.ad_native_list_style, null);
					}

					ImageView image = (ImageView) adView.findViewById(R.id.native_image);
					NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), image);
					TextView adName = (TextView) adView.findViewById(R.id.ad_title);
					adName.setText(nativeAd.getAdTitle());
					TextView adAction = (TextView) adView.findViewById(R.id.ad_action);
					adAction.setText(nativeAd.getAdCallToAction());
					TextView adText = (TextView) adView.findViewById(R.id.ad_text);
					adText.setText(nativeAd.getAdBody());
					LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
					// The AdChoices view goes into the layout's ad_choices_container, so every
					// layout reached through this switch other than the banner needs that id.
					AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
					adChoicesView.setBackgroundColor(context.getResources().getColor(R.color.ad_choices_bg));
					adChoicesContainer.addView(adChoicesView);
					break;
				}
				case 3: // card style
				case 8: { // large style
					// Type 3 uses the card layout and type 8 the large layout; both bind a
					// MediaView to the ad.
					if (adType == 3) {
						adView = View.inflate(context, R.layout.ad_native_card_style, null);
					} else {
						adView = View.inflate(context, R.layout.ad_native_large_style, null);
					}

					ImageView icon = (ImageView) adView.findViewById(R.id.ad_icon);
					NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);
					TextView adName = (TextView) adView.findViewById(R.id.ad_name);
					adName.setText(nativeAd.getAdTitle());
					TextView adText = (TextView) adView.findViewById(R.id.ad_text);
					adText.setText(nativeAd.getAdBody());
					MediaView adMedia = (MediaView) adView.findViewById(R.id.ad_media);
					adMedia.setNativeAd(nativeAd);

					LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
					AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
					adChoicesView.setBackgroundColor(context.getResources().getColor(R.color.say_box_text_color));
					adChoicesContainer.addView(adChoicesView);

					TextView adAction = (TextView) adView.findViewById(R.id.ad_action);
					adAction.setText(nativeAd.getAdCallToAction());
					break;
				}
				case 5: { // picture style
					adView = View.inflate(context, R.layout.ad_native_picture_style, null);
					ImageView icon = (ImageView) adView.findViewById(R.id.ad_icon);
					NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);
					TextView adName = (TextView) adView.findViewById(R.id.ad_name);
					adName.setText(nativeAd.getAdTitle());
					TextView adText = (TextView) adView.findViewById(R.id.ad_text);
					adText.setText(nativeAd.getAdBody());
					MediaView adMedia = (MediaView) adView.findViewById(R.id.ad_media);
					adMedia.setNativeAd(nativeAd);

					LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
					AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
					adChoicesView.setBackgroundColor(context.getResources().getColor(R.color.say_box_text_color));
					adChoicesContainer.addView(adChoicesView);

					TextView adAction = (TextView) adView.findViewById(R.id.ad_action);
					adAction.setText(nativeAd.getAdCallToAction());
					break;
				}
			}
		}
		return adView;
	}

	@Override public void onAdsLoaded() {
		Log.e("Facebook", "Facebook onAdsLoaded...");
		try {
			// Each ad in the scroll view is drawn as a NativeAdView of type HEIGHT_300, and the
			// scroll view is placed inside the inflated card layout's ad_container.
			scrollView = new NativeAdScrollView(context, adsManager, NativeAdView.Type.HEIGHT_300);
			View rootView = View.inflate(context, R.layout.ad_cardview_layout_fb, null);
			LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.ad_container);
			adContainer.addView(scrollView);
			// add ad to container view.
			if (container != null) {
				container.removeAllViews();
				// Unlike bindAdView, this adds the root view without explicit layout params.
				container.addView(rootView);
			}
			if (listener != null) {
				listener.onAdLoaded();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failure of the multi-ad request; it reaches the listener the same way onError does.
	 */
	@Override public void onAdError(AdError error) {
		Log.e("Facebook", "Facebook onAdError...");
		if (listener != null) {
			listener.onAdFailed();
		}
	}
}

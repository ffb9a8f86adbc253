/*
 * Holds only the ad list of one card; the type has no behaviour.
 */
package com.belrito.market.bean;

import java.util.List;

/**
 * An ad card the server assigns to a screen: the ads to fill it from.
 */
public class AdBeanCard {

    public List<NativeAdBean> ads;
}

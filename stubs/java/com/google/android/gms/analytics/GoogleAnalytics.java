// Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics), which is not
// served here: it makes the Trackers the app sends its hits to.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The analytics entry point of an application. Its trackers send nothing over the network: each
 * keeps the hits it is sent.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    /**
     * One instance per application; a new application (as each Robolectric test makes) gets a new
     * one.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new GoogleAnalytics(appContext);
        }
        return sInstance;
    }

    /**
     * Makes a tracker configured by an xml resource: its tracking id is the text of the
     * {@code <string name="ga_trackingId">} element, read with the resource's XmlResourceParser.
     */
    public Tracker newTracker(int configResId) {
        XmlResourceParser parser = mContext.getResources().getXml(configResId);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    // Only ga_trackingId is read; other settings in the resource, such as
                    // ga_autoActivityTracking, are ignored here, whereas Google Analytics applies
                    // them.
                    return new Tracker(parser.nextText().trim());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable tracker configuration " + configResId, e);
        } finally {
            parser.close();
        }
        return new Tracker(null);
    }
}

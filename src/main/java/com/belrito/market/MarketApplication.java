/*
 * Application entry point that sets up the main process and handles app-wide follow and collect
 * requests posted on the RxBus. onCreate runs in a fixed order: leak watching first, then a
 * process check that lets secondary processes only start KeepPriorityService, then config,
 * receivers, database, bus registration, fonts and the analytics, tracking, feedback and sharing
 * SDKs. Once registered on the bus, onFollow and onCollect send the user's new follow or collect
 * state to the server. On failure they flip the model back and post a revert event so views can
 * restore the previous state.
 */
package com.belrito.market;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.ProcessUtils;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.commonlib.base.BaseApplication;
import com.belrito.market.bean.App;
import com.belrito.market.bean.DeleteCollectionParams;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.News;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.business.FollowManager;
import com.belrito.market.data.AppConfig;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.event.CollectEvent;
import com.belrito.market.event.FollowEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.receiver.BootReceiver;
import com.belrito.market.receiver.PackageReceiver;
import com.belrito.market.service.KeepPriorityService;
import com.belrito.market.service.UsageStatsServiceBeforeLollipop;
import com.belrito.market.util.AppInitializer;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MarketApplication extends BaseApplication {

    protected com.squareup.leakcanary.RefWatcher refWatcher;

    /**
     * Runs before onCreate, so the Twitter platform configuration is in place before UMShareAPI is
     * obtained at the end of onCreate.
     */
    public MarketApplication() {

        PlatformConfig.setTwitter("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

    }

    @Override
    protected void watchObject(Object obj) {
        // refWatcher is assigned only in onCreate after the analyzer-process check, so this
        // depends on onCreate having reached that point.
        refWatcher.watch(obj);
    }

    @Override
    protected void onPushNotificationClicked(Activity activity, Intent intent, boolean alreadyRunning) {

        // Only intents carrying the from_notification extra count as push clicks. The value under
        // that key is the news id, read as 0 if it is missing, and the remarks extra holds the
        // message id that is logged with the click at the notification-message position.
        if (intent.getExtras() != null && intent.getExtras().containsKey("from_notification")) {

            long newsId = intent.getLongExtra("from_notification", 0);
            String messageId = intent.getStringExtra("remarks");
            AnalyticsUtils.onEvent(activity, "push_notification_clicked");
            EventStatistics.log(newsId, FunctionLog.POSITION_NOTIFICATION_MESSAGE, 1, 0, FunctionLog.POSITION_TYPE_CLICK, 0, messageId);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // LeakCanary runs its heap analysis in a separate process of this app, and that process
        // returns here and skips every other initialization.
        if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = com.squareup.leakcanary.LeakCanary.install(this);

        String currentProcName = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        // Any process whose name differs from the package name is a secondary process. It only
        // starts KeepPriorityService and returns, so the database, bus registration and SDKs are
        // set up only in the main process. A null name falls through to full initialization.
        if (currentProcName != null && !currentProcName.equals(getPackageName())) {
            KeepPriorityService.start(this);
            return;
        }

        // AppConfig is initialized early because the analytics and tracking branches below read
        // its flags and ids.
        AppConfig.init(this);
        PackageReceiver.register(this);

        DatabaseHolder.initDatabase(this);

        // Registration is what makes onFollow and onCollect receive FollowEvent and CollectEvent,
        // and it happens once per main process.
        RxBus.get().register(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Proxima-Nova.otf").setFontAttrId(R.attr.fontPath).build());

        FacebookSdk.sdkInitialize(getApplicationContext());

        // Below Lollipop the usage-stats service is started directly. On Lollipop and later
        // BootReceiver is disabled instead; the check avoids rewriting a state that is already
        // disabled, and DONT_KILL_APP keeps the running process alive across the change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startService(new Intent(this, UsageStatsServiceBeforeLollipop.class));
        } else {
            ComponentName receiver = new ComponentName(getApplicationContext(), BootReceiver.class);
            PackageManager pm = getPackageManager();
            if (pm.getComponentEnabledSetting(receiver) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

        AnalyticsUtils.setTracker(analytics.newTracker(R.xml.global_tracker));

        //AppsFlyer监控
        if (AppConfig.appsFlyerEnabled) {
            com.appsflyer.AppsFlyerLib.getInstance().setDebugLog(true);
        }

        if (AppConfig.analyticsEnabled) {
            AnalyticsUtils.setEnabled(true);
        }

        // Tracking ids are passed to AppsFlyer only on KitKat or later and only when non-empty,
        // while startTracking below runs on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!TextUtils.isEmpty(AppConfig.primaryTrackingId)) {
                com.appsflyer.AppsFlyerLib.getInstance().setImeiData(AppConfig.primaryTrackingId);
            }

            if (!TextUtils.isEmpty(AppConfig.secondaryTrackingId)) {
                com.appsflyer.AppsFlyerLib.getInstance().setAndroidIdData(AppConfig.secondaryTrackingId);
            }
        }

        com.appsflyer.AppsFlyerLib.getInstance().startTracking(this, getString(R.string.appsflyer_key));

        FeedbackAPI.init(this, getString(R.string.baichuan_key));

        AppInitializer.init();

        UMShareAPI.get(this);
    }

    @Subscribe
    public void onFollow(FollowEvent event) {

        // Revert events are posted by this class's own error path, so skipping them keeps a
        // rollback from triggering another server request.
        if (event.revert) {
            return;
        }

        // app.isFollow already holds the state the user asked for, so it picks both the request (1
        // to follow, 2 to unfollow) and the toast texts.
        final App app = event.app;

        Subscriber subscriber = new Subscriber<RequestResult<App>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // Shows the failure for the attempted action, then flips isFollow back and posts a
                // revert FollowEvent so listeners redraw the previous state.
                if (app.isFollow) {
                    ToastUtils.show(R.string.follow_failed);
                } else {
                    ToastUtils.show(R.string.unfollow_failed);
                }
                app.isFollow = !app.isFollow;
                RxBus.get().post(new FollowEvent(app, true));
            }

            @Override
            public void onNext(RequestResult<App> result) {

                handleFollowResult(result);
            }

            public void handleFollowResult(RequestResult<App> result) {
                // A non-zero code counts as failure and goes through onError, so a rejected
                // request is rolled back the same way as a network error. On success FollowManager
                // is updated to match.
                if (result.code == 0) {
                    if (app.isFollow) {
                        ToastUtils.show(R.string.follow_success);
                        FollowManager.getInstance().addFollow(app.id);
                    } else {
                        ToastUtils.show(R.string.unfollow_success);
                        FollowManager.getInstance().removeFollow(app.id);
                    }
                } else {
                    onError(new Throwable());
                }
            }
        };

        if (app.isFollow) {
            // retry(3) resubscribes up to three more times on error, giving at most four attempts
            // before onError. observeOn puts the callbacks, toasts and isFollow changes on the
            // main thread.
            NetUtils.getApi().follow(app.id, 1, app.identifier, app.versionName, app.position, app.positionIndex).retry(3).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        } else {
            NetUtils.getApi().follow(app.id, 2, app.identifier, app.versionName, app.position, app.positionIndex).retry(3).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }

    @Subscribe
    public void onCollect(CollectEvent event) {

        // Skipped for the same reason as in onFollow.
        if (event.revert) {
            return;
        }

        final News news = event.news;
        Subscriber subscriber = new Subscriber<RequestResult<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                if (news.isCollect) {
                    ToastUtils.show(R.string.collect_failed);
                } else {
                    ToastUtils.show(R.string.uncollect_failed);
                }
                news.isCollect = !news.isCollect;
                RxBus.get().post(new CollectEvent(news, true));

            }

            @Override
            public void onNext(RequestResult<Void> result) {

                handleCollectResult(result);
            }

            public void handleCollectResult(RequestResult<Void> result) {
                if (result.code == 0) {
                    if (news.isCollect) {
                        ToastUtils.show(R.string.collect_success);
                    } else {
                        ToastUtils.show(R.string.uncollect_success);
                    }
                } else {
                    onError(new Throwable());
                }
            }
        };


        // Collecting sends one request, while uncollecting goes through the batch delete endpoint
        // with a one-element list. Either way the subscriber reports and rolls back as in
        // onFollow, but success updates no local set.
        if (news.isCollect) {
            NetUtils.getApi().collect(news.id, news.position, news.positionIndex).retry(3).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        } else {
            List<DeleteCollectionParams> deleteParams = new ArrayList<>();
            deleteParams.add(new DeleteCollectionParams(news.id, news.position, news.positionIndex));
            NetUtils.getApi().deleteCollections(deleteParams).retry(3).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded during initialization.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}

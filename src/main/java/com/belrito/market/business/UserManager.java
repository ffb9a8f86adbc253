/*
 * Holds the signed-in user's state in a process-wide singleton and drives Facebook SDK login,
 * logout and the daily sign-in reward. login() either reuses a still-valid AccessToken or asks the
 * SDK for read permissions. The SDK answer comes back through mLoginCallback, which is registered
 * on mCallbackManager, so the host activity has to pass its activity results to
 * getCallbackManager(). Both paths end in doLogin, which exchanges the token with the server,
 * replaces mUserInfo, writes it to Prefs through sync() and reports the outcome. That outcome goes
 * to a one-shot LoginResultCallback, to analytics when the weakly held activity is still alive,
 * and to RxBus as a UserLoginEvent or LoginFailedEvent.
 */
package com.belrito.market.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.belrito.commonlib.utils.ActivityUtils;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;
import com.belrito.market.bean.FBLoginResult;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.bean.SignReward;
import com.belrito.market.data.AppConstants;
import com.belrito.market.event.LoginFailedEvent;
import com.belrito.market.event.SignEvent;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.event.UserLoginEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.AlertDialog;
import com.belrito.market.ui.login.LoginSupportedActivity;
import com.belrito.market.ui.login.LoginTipsActivity;
import com.belrito.market.ui.login.LoginWaitingActivity;
import com.belrito.market.ui.main.SwitchAccountGuideActivity;
import com.belrito.market.util.NumberUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserManager {
    /**
     * onFailed receives one of four codes: 1 when the SDK login is cancelled, 2 on an SDK error, 3
     * for an unexpected server result, and 4 for server codes 10002 or 10003.
     */
    public interface LoginResultCallback{
        void onSuccess();
        void onFailed(int failedCode);
    }
    /**
     * This is a mutable holder shared by every caller of getUserInfo. After invalid(), id is 0 and
     * token is null, while coin keeps its value.
     */
    public static class UserInfo{
        public long id;
        public String token;
        public String avatar;
        public String nickname;
        public int coin;

        public UserInfo(long userId, String token, String avatar, String nickname,int userCoin) {
            this.id = userId;
            this.token = token;
            this.avatar = avatar;
            this.nickname = nickname;
            coin = userCoin;
        }
    }
    private static UserManager instance;

    /**
     * This field is set only by startLogin(activity, callback). It is cleared after the first
     * success or failure, so each callback fires at most once.
     */
    private LoginResultCallback mLoginResultCallback;
    /**
     * The activity is held weakly so that keeping the singleton does not keep the activity alive.
     * It starts as an empty reference, so get() returns null until a login entry point sets it.
     */
    private WeakReference<FragmentActivity> mContextRef;
    private CallbackManager mCallbackManager;
    /**
     * On success, the SDK's access token is handed to doLogin. A cancel reports failure code 1,
     * and an error reports code 2 and shows a toast.
     */
    private FacebookCallback<LoginResult> mLoginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            handleLoginResult(loginResult);
        }

        void handleLoginResult(LoginResult loginResult){
            doLogin(loginResult.getAccessToken().getToken());
        }

        @Override
        public void onCancel() {
            notifyLoginFailed(1);
        }

        @Override
        public void onError(FacebookException e) {
            notifyLoginFailed(2);
            ToastUtils.show(R.string.login_failed);
        }
    };

    private UserInfo mUserInfo;

    /**
     * The saved user is restored from Prefs, with id and coin defaulting to 0. The SDK login
     * callback and this instance's RxBus subscription are registered here. Because of the
     * singleton, they are registered once per process.
     */
    private UserManager() {
        mContextRef = new WeakReference<>(null);
        // The key "LOGIN_TOKERN" must match the one written in sync() character for character, or
        // the saved token would not be found.
        mUserInfo = new UserInfo(Prefs.getLong("LOGIN_ID",0L)
                ,Prefs.getString("LOGIN_TOKERN")
                ,Prefs.getString("LOGIN_AVATAR")
                ,Prefs.getString("LOGIN_NICKNAME")
                ,Prefs.getInt("LOGIN_COIN",0));
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, mLoginCallback);

        RxBus.get().register(this);
    }

    /**
     * Only the stored coin value is updated here, and mUserInfo.coin is left alone. startSign
     * changes mUserInfo.coin itself before it posts a StatusEvent.
     */
    @Subscribe
    public void onUserCoinChanged(StatusEvent statusEvent){
        Prefs.put("LOGIN_COIN",statusEvent.coin);
    }

    /**
     * The instance is created on the first call, with the lock taken only while instance is still
     * null. Later calls return the same object.
     */
    public static UserManager getInstance(){
        if (instance == null){
            synchronized (UserManager.class){
                if (instance == null){
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    /**
     * The callback is invoked and then cleared. Analytics runs only if the activity is still
     * alive, and a LoginFailedEvent is always posted.
     */
    private void notifyLoginFailed(int resultCode){
        if (mLoginResultCallback != null){
            mLoginResultCallback.onFailed(resultCode);
            mLoginResultCallback = null;
        }
        FragmentActivity context = mContextRef.get();
        if (context != null){
            AnalyticsUtils.onEvent(context,"login_failed","result",String.valueOf(resultCode));
        }
        RxBus.get().post(new LoginFailedEvent(resultCode));
    }

    private void notifyLoginSuccess(){
        if (mLoginResultCallback != null){
            mLoginResultCallback.onSuccess();
            mLoginResultCallback = null;
        }
        FragmentActivity context = mContextRef.get();
        if (context != null){
            AnalyticsUtils.onEvent(context,"login_success");
        }
        RxBus.get().post(new UserLoginEvent(true,mUserInfo));
    }

    /**
     * All five fields are written in one edit with apply(). invalid() relies on this to clear the
     * stored login.
     */
    private void sync(){
        Prefs.getPrefs().edit()
                .putLong("LOGIN_ID",mUserInfo.id)
                .putString("LOGIN_TOKERN",mUserInfo.token)
                .putString("LOGIN_AVATAR",mUserInfo.avatar)
                .putString("LOGIN_NICKNAME",mUserInfo.nickname)
                .putInt("LOGIN_COIN",mUserInfo.coin)
                .apply();
    }

    private void doLogin(String token) {
        NetUtils.getApi().getFbLogin(token)
                .compose(new RequestTransformer<RequestResult<FBLoginResult>>(0, AndroidSchedulers.mainThread()))
                .subscribe(new Action1<RequestResult<FBLoginResult>>() {
                    @Override
                    public void call(RequestResult<FBLoginResult> result) {
                        // Success needs both code 0 and a non-null result. Code 0 with a null
                        // result falls through to the last branch and reports code 3. The user
                        // info is replaced and saved before success is announced, so listeners see
                        // the new values.
                        if (result.code == 0 && result.result != null) {
                            mUserInfo = new UserInfo(result.result.id,
                                    result.result.userToken,
                                    result.result.avatar,
                                    result.result.nickName,result.result.available);
                            sync();
                            notifyLoginSuccess();
                        } else if (result.code == 10002 || result.code == 10003){
                            LoginManager.getInstance().logOut();
                            FragmentActivity context = mContextRef.get();
                            if (context != null && !context.isFinishing()) {
                                View messageLayout = LayoutInflater.from(context).inflate(R.layout.switch_account_tips, null);
                                String message = null;
                                // 10002 selects the device message and 10003 the account message,
                                // each with its own analytics event.
                                if (result.code == 10002){
                                    message = context.getString(R.string.login_device_invalid);
                                    AnalyticsUtils.onEvent(context,"login_invalid_device");
                                }else {
                                    message = context.getString(R.string.login_account_invalid);
                                    AnalyticsUtils.onEvent(context,"login_invalid_account");
                                }
                                TextView text = (TextView) messageLayout.findViewById(R.id.tv_message);
                                text.setText(message);

                                View tvHowTo = messageLayout.findViewById(R.id.tv_how_to);
                                final FragmentActivity finalContext = context;

                                // getApplicationInfo throws NameNotFoundException when the package
                                // is not installed. In that case the how-to link is hidden;
                                // otherwise it opens SwitchAccountGuideActivity.
                                try {
                                    context.getPackageManager().getApplicationInfo("com.facebook.katana",0);
                                    tvHowTo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AnalyticsUtils.onEvent(finalContext,"how_to_switch_account");
                                            ActivityUtils.open(finalContext, SwitchAccountGuideActivity.class);
                                        }
                                    });
                                } catch (PackageManager.NameNotFoundException e) {
                                    tvHowTo.setVisibility(View.GONE);
                                }

                                // Failure is reported before the dialog appears, so the one-shot
                                // callback is already cleared when the user picks an option.
                                notifyLoginFailed(4);
                                new AlertDialog.Builder(context).setView(messageLayout)
                                        .setTitle(R.string.common_tip)
                                        .setPositiveButton(R.string.switch_account, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AnalyticsUtils.onEvent(finalContext,"account_switch_account");
                                                // If the package is installed, it is opened.
                                                // Otherwise this activity becomes mContextRef again
                                                // and LoginWaitingActivity is started with request
                                                // code 99.
                                                try {
                                                    finalContext.getPackageManager().getApplicationInfo("com.facebook.katana",0);
                                                    ActivityUtils.openApp(finalContext, "com.facebook.katana");
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    e.printStackTrace();
                                                    mContextRef = new WeakReference<FragmentActivity>(finalContext);
                                                    startLogin();
                                                }
                                            }
                                        })
                                        .setNegativeButton(R.string.account_unbind, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AnalyticsUtils.onEvent(finalContext,"account_unbind");
                                                // The email body uses the id stored under the Prefs
                                                // key "USER_ID", defaulting to 0, not mUserInfo.id.
                                                ActivityUtils.sendEmail(finalContext, AppConstants.FEEDBACK_EMAIL,
                                                        finalContext.getString(R.string.account_unbind_email_title),
                                                        finalContext.getString(R.string.account_unbind_email_content
                                                        , Prefs.getLong("USER_ID", 0L)));
                                            }
                                        })
                                        .setWidth(finalContext.getResources().getDimensionPixelSize(R.dimen.wide_dialog_width))
                                        .create().show();

                            }
                        } else {
                            // Any other result logs the SDK out, shows a toast and reports failure
                            // code 3.
                            LoginManager.getInstance().logOut();
                            ToastUtils.show(R.string.login_failed);
                            notifyLoginFailed(3);
                        }
                    }
                });
    }

    /**
     * A LoginWaitingActivity does not replace mContextRef, so an activity saved earlier stays the
     * target for dialogs and analytics. Permissions come from R.array.facebook_permissions, and
     * their result arrives through mLoginCallback.
     */
    public void login(LoginSupportedActivity context) {
        if (!(context instanceof LoginWaitingActivity)) {
            mContextRef = new WeakReference<FragmentActivity>(context);
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            doLogin(accessToken.getToken());
        } else {
            String[] permissions = context.getResources().getStringArray(R.array.facebook_permissions);
            LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList(permissions));

        }
    }

    /**
     * This does nothing if the activity is gone. Request code 99 is used for the result.
     */
    private void startLogin(){
        FragmentActivity context = mContextRef.get();
        if (context != null) {
            context.startActivityForResult(new Intent(context, LoginWaitingActivity.class)
                    , 99);
        }
    }

    /**
     * Opens LoginTipsActivity from the given activity and makes it the new mContextRef. Any
     * pending callback is left as it is.
     */
    public void startLogin(FragmentActivity activity){
        mContextRef = new WeakReference<FragmentActivity>(activity);
        ActivityUtils.open(mContextRef.get(), LoginTipsActivity.class);
    }

    /**
     * The callback is assigned after the tips screen is opened. A callback that was still pending
     * is overwritten without being notified.
     */
    public void startLogin(FragmentActivity activity,LoginResultCallback callback){
        startLogin(activity);
        mLoginResultCallback = callback;
    }

    public void startSign(final FragmentActivity activity,final IBinder token,final View view) {
        NetUtils.getApi().getSignReward()
                .compose(new RequestTransformer<RequestResult<SignReward>>())
                .subscribe(new Action1<RequestResult<SignReward>>() {
                    @Override
                    public void call(RequestResult<SignReward> result) {
                        if (result.code == 0){
                            if (result.result != null){
                                // A restDays of 0 passes an empty string for the continuous-sign
                                // line. Otherwise the line is formatted with restDays and
                                // nextReward.
                                ShareBussiness.getInstance().showSignReward(activity,
                                        result.result.reward,activity.getResources().getString(R.string.user_sign_success),
                                        activity.getString(R.string.user_sign_share_integral, NumberUtils.format(result.result.share.shareReward)),
                                        result.result.restDays == 0 ? "" : activity.getString(R.string.user_sign_continuous_integral, result.result.restDays, NumberUtils.format(result.result.nextReward)),
                                        result.result.share,token,view);
                                Prefs.put("USER_SIGN", true);
                                RxBus.get().post(new SignEvent(true,result.result));
                                // The reward is added to the in-memory coin before StatusEvent is
                                // posted, and onUserCoinChanged in this class then saves the
                                // total. For example, 100 coins plus a reward of 20 posts 120.
                                UserInfo info = UserManager.getInstance().getUserInfo();
                                info.coin = info.coin + result.result.reward;
                                RxBus.get().post(new StatusEvent(UserManager.getInstance().getUserInfo().coin));
                                AnalyticsUtils.onEvent(activity,"user_sign_success");
                                continuousSignEvent(activity,result.result.continuous);
                                EventStatistics.logSignEvent(result.result.continuous, FunctionLog.POSITION_USER_SIGN, 0, FunctionLog.POSITION_TYPE_CLICK, 1);
                            }else {
                                ToastUtils.show(activity.getString(R.string.mission_status_tip_data_wrong));
                                AnalyticsUtils.onEvent(activity,"user_sign_fail");
                                EventStatistics.logSignEvent(FunctionLog.POSITION_USER_SIGN, FunctionLog.POSITION_TYPE_CLICK, 2);
                            }
                        }else if (result.code == 30022){//已经签过到
                            // With a non-null result, USER_SIGN is set, the day count is shown
                            // only when continuous is non-zero, and a SignEvent is posted. Coins
                            // and analytics are not touched. A null result does nothing.
                            if (result.result != null) {
                                Prefs.put("USER_SIGN", true);
                                if (result.result != null && result.result.continuous != 0){
                                    ToastUtils.show(activity.getString(R.string.user_sign_day, result.result.continuous));
                                }
                                RxBus.get().post(new SignEvent(true, result.result));
                            }
                        }else if (result.code == RequestTransformer.CODE_FAILED){
                            // CODE_FAILED shows the network error message, while every other code
                            // shows the server error message. Both log a failed sign-in.
                            EventStatistics.logSignEvent(FunctionLog.POSITION_USER_SIGN, FunctionLog.POSITION_TYPE_CLICK, 2);
                            AnalyticsUtils.onEvent(activity,"user_sign_fail");
                            ToastUtils.show(activity.getString(R.string.empty_network_error));
                        }else {
                            EventStatistics.logSignEvent(FunctionLog.POSITION_USER_SIGN, FunctionLog.POSITION_TYPE_CLICK, 2);
                            AnalyticsUtils.onEvent(activity,"user_sign_fail");
                            ToastUtils.show(activity.getString(R.string.empty_server_error));
                        }
                    }
                });
    }

    /**
     * The request uses the current id and token before they are cleared. onNext ignores the
     * response, and both completion and error log the SDK out and call invalid(), so the local
     * logout happens whatever the server returns.
     */
    public void logout(){
        NetUtils.getApi().logout(mUserInfo.id,mUserInfo.token)
                .compose(new RequestTransformer<RequestResult<Void>>(0)).subscribe(new Subscriber<RequestResult<Void>>() {
                @Override
                public void onCompleted() {
                    LoginManager.getInstance().logOut();
                    invalid();
                }

                @Override
                public void onError(Throwable e) {
                    LoginManager.getInstance().logOut();
                    invalid();
                }

                @Override
                public void onNext(RequestResult<Void> result) {
                }
            });
    }
    /**
     * Only streaks of 3, 7, 12, 20 and 30 days log an event, and any other value logs nothing.
     */
    private void continuousSignEvent(Context context, int continuous){
        switch (continuous) {
            case 3:
                AnalyticsUtils.onEvent(context,"sign_three_day");
                break;
            case 7:
                AnalyticsUtils.onEvent(context,"sign_seven_day");
                break;
            case 12:
                AnalyticsUtils.onEvent(context,"sign_twele_day");
                break;
            case 20:
                AnalyticsUtils.onEvent(context,"sign_twenty_day");
                break;
            case 30:
                AnalyticsUtils.onEvent(context,"sign_thirty_day");
                break;
        }
    }
    /**
     * id, token, avatar and nickname are cleared and saved, while coin keeps its value. isLogin()
     * returns false afterwards because token is null.
     */
    public void invalid(){
        mUserInfo.id = 0;
        mUserInfo.token = null;
        mUserInfo.avatar = null;
        mUserInfo.nickname = null;
        sync();
        RxBus.get().post(new UserLoginEvent(false,mUserInfo));
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Only the token is checked. Right after startup this depends on the value stored under
     * "LOGIN_TOKERN".
     */
    public boolean isLogin(){
        return mUserInfo.token != null;
    }
}

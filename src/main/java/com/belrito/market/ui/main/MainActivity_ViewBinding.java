/*
 * Connects MainActivity's layout to its fields and click handlers. The constructor looks up each
 * view in the given root by resource ID and stores it in a field on the target activity. Some
 * views also get click listeners that call a handler method on the activity. Every view with a
 * listener is also kept here, so that unbind can detach the listeners, clear the activity's view
 * fields and drop the target, in that order.
 */
package com.belrito.market.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrito.market.R;

/**
 * The type parameter is bounded by MainActivity, so the same binder also accepts a subclass of it
 * as the target.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as "already unbound" and throws.
   */
  protected T target;

  /**
   * This field and the fifteen below it keep each view that has a click listener, since some of
   * them have no field on the activity; unbind needs these references to remove the listeners.
   */
  private View logoutView;

  private View userSignView;

  private View userSignedView;

  private View feedbackView;

  private View userAgreementView;

  private View privacyPolicyView;

  private View collectionsView;

  private View inviteFriendsView;

  /**
   * Holds the view with ID rl_account, whose clicks call onAvatar; the field name and the ID name
   * differ.
   */
  private View avatarView;

  private View exchangeView;

  private View accountDetailView;

  /**
   * Holds the rl_payout view, whose clicks call onRedeem.
   */
  private View redeemView;

  private View clearCacheView;

  private View updateView;

  private View notificationsView;

  private View myGamesView;

  /**
   * Must run on the UI thread after the activity's content view exists. If any ID is missing from
   * source, or a view has the wrong type, ButterKnife's Utils throws, and the quoted description
   * names the field or method in the error. In that case binding stops partway through.
   */
  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup searches the whole source hierarchy, so IDs such as tv_notifications inside the
    // navigation drawer resolve as well as those in the main content.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mContent'", FrameLayout.class);
    target.mBottomGroup = Utils.findRequiredViewAsType(source, R.id.rg_bottom, "field 'mBottomGroup'", RadioGroup.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'mBottomLayout'", FrameLayout.class);
    target.mEarnRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_earn_point, "field 'mEarnRedPoint'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'mBarLayout'", AppBarLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mCacheSize'", TextView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
    target.mUid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'mUid'", TextView.class);
    target.mLoginAvatar = Utils.findRequiredViewAsType(source, R.id.iv_login_avatar, "field 'mLoginAvatar'", ImageView.class);
    target.mLoginText = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'mLoginText'", TextView.class);
    // The lookup and the cast are separate steps here because this one view serves both a field
    // and a click handler; its description names both for the error message.
    View view = Utils.findRequiredView(source, R.id.fl_logout, "field 'mLogout' and method 'onLogout'");
    target.mLogout = Utils.castView(view, R.id.fl_logout, "field 'mLogout'", FrameLayout.class);
    logoutView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap calls onLogout only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onLogout();
      }
    });
    target.mToolbarNotifications = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_notifications, "field 'mToolbarNotifications'", TextView.class);
    target.mDrawerNotifications = Utils.findRequiredViewAsType(source, R.id.tv_notifications, "field 'mDrawerNotifications'", TextView.class);
    target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'mLoginLayout'", RelativeLayout.class);
    // The sign and signed buttons are two separate views with their own handlers. Which of them is
    // visible is up to the activity.
    view = Utils.findRequiredView(source, R.id.user_sign_btn, "field 'mUserSignLinearLayout' and method 'onUserSign'");
    target.mUserSignLinearLayout = Utils.castView(view, R.id.user_sign_btn, "field 'mUserSignLinearLayout'", LinearLayout.class);
    userSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onUserSign();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_signed_btn, "field 'mUserSignedLinearLayout' and method 'onUserSigned'");
    target.mUserSignedLinearLayout = Utils.castView(view, R.id.user_signed_btn, "field 'mUserSignedLinearLayout'", LinearLayout.class);
    userSignedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onUserSigned();
      }
    });
    target.mUserSignTextView = Utils.findRequiredViewAsType(source, R.id.user_sign_textview, "field 'mUserSignTextView'", TextView.class);
    target.mToolbarAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mToolbarAvatar'", ImageView.class);
    // This and the views after it are looked up only to attach a click handler and have no field
    // on the activity; feedbackView is the only reference kept to this one.
    view = Utils.findRequiredView(source, R.id.rl_feedbacks, "method 'onFeedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_agreement, "method 'onUserAgreement'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onUserAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy_policy, "method 'onPrivacyPolicy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_collections, "method 'onMyCollections'");
    collectionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onMyCollections();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_invite_friends, "method 'onInviteFriends'");
    inviteFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onInviteFriends();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account, "method 'onAvatar'");
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_exchange, "method 'onExchange'");
    exchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onExchange();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account_detail, "method 'onAccountDetail'");
    accountDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onAccountDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_payout, "method 'onRedeem'");
    redeemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onRedeem();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_cache, "method 'onClearCache'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update, "method 'onUpdate'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notifications, "method 'onNotification'");
    notificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_games, "method 'onMyGame'");
    myGamesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onMyGame();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here rather than calling methods on views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field stops the activity from holding its views after unbinding, so a
    // destroyed view tree is not kept alive through them.
    target.mContent = null;
    target.mBottomGroup = null;
    target.mBottomLayout = null;
    target.mEarnRedPoint = null;
    target.mToolbar = null;
    target.mBarLayout = null;
    target.mNavigationView = null;
    target.mDrawer = null;
    target.mCacheSize = null;
    target.mVersion = null;
    target.mUid = null;
    target.mLoginAvatar = null;
    target.mLoginText = null;
    target.mLogout = null;
    target.mToolbarNotifications = null;
    target.mDrawerNotifications = null;
    target.mLoginLayout = null;
    target.mUserSignLinearLayout = null;
    target.mUserSignedLinearLayout = null;
    target.mUserSignTextView = null;
    target.mToolbarAvatar = null;

    // The anonymous listeners capture target. Removing them keeps a view that outlives the binding
    // from also keeping the activity reachable. Each field is then nulled.
    logoutView.setOnClickListener(null);
    logoutView = null;
    userSignView.setOnClickListener(null);
    userSignView = null;
    userSignedView.setOnClickListener(null);
    userSignedView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    collectionsView.setOnClickListener(null);
    collectionsView = null;
    inviteFriendsView.setOnClickListener(null);
    inviteFriendsView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    exchangeView.setOnClickListener(null);
    exchangeView = null;
    accountDetailView.setOnClickListener(null);
    accountDetailView = null;
    redeemView.setOnClickListener(null);
    redeemView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    notificationsView.setOnClickListener(null);
    notificationsView = null;
    myGamesView.setOnClickListener(null);
    myGamesView = null;

    // Cleared last, so the check at the top of unbind catches a repeated call.
    this.target = null;
  }
}

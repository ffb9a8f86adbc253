/*
 * Drives the share picker and each of its targets inside a Robolectric activity, against a fake
 * server held in a rule, and checks which intents start, which dialogs and toasts appear and how
 * the coin balance moves. The helpers chain together. signIn logs a user in, installs the Facebook
 * app and runs the daily sign-in until the balance reaches 165, and the button of that reward
 * dialog starts the Facebook share. postedOnFacebook then feeds a successful post back through the
 * share callback manager. installSharingApp gives app-specific targets a handler to resolve, and
 * content supplies the fixed ShareContent that every expected intent text is built from.
 */
package com.belrito.market.business;

import static com.belrito.market.testing.DiscoverTesting.text;
import static com.belrito.market.testing.HotGameTesting.idle;
import static com.belrito.market.testing.HotGameTesting.settle;
import static com.belrito.market.testing.LoginTesting.install;
import static com.belrito.market.testing.LoginTesting.lastStartedForResult;
import static com.belrito.market.testing.LoginTesting.login;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belrito.commonlib.ui.LoadingDialog;
import com.belrito.commonlib.ui.dialog.CommonDialog;
import com.belrito.market.R;
import com.belrito.market.bean.ShareContent;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.login.LoginSupportedActivity;
import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.NativeProtocol;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** ShareBussiness: the share picker and its targets. */
@RunWith(RobolectricTestRunner.class)
public class ShareBussinessTest {

    /**
     * JUnit applies this one static rule both around the whole class and around each test; tests
     * read and steer the fake server through server.state().
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private LoginSupportedActivity host;

    @Before
    public void setUp() {
        // Granted before the activity is built, so anything that checks the permission while the
        // activity is created already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist for dialogs and for the sign-in anchor.
        host = Robolectric.buildActivity(LoginSupportedActivity.class).setup().get();
    }

    @Test
    public void sharingTheSignInRewardToFacebookAddsTheShareReward() throws Exception {
        // signIn leaves the balance at 165: login stores 120 coins and the sign-in reward adds 45.
        Dialog reward = signIn();

        // The reward dialog's button is what starts the Facebook share, and the dialog must close
        // first.
        reward.findViewById(R.id.gift_dialog_button).performClick();

        assertFalse(reward.isShowing());
        // The share must have been started for result into FacebookActivity, under the Share
        // request code of the Facebook callback manager.
        ShadowActivity.IntentForResult share = lastStartedForResult(host, FacebookActivity.class);
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), share.requestCode);
        // Only a reported "post" completion counts as shared; the share reward of 5 then moves the
        // balance from 165 to 170.
        postedOnFacebook(share);
        // The claim does not finish within the click, so the cached balance is polled until it
        // reads 170.
        waitFor(coins(170));

        // The thanks dialog reuses the gift dialog layout and shows the reward "5" with the same
        // total line as the sign-in dialog.
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals(host.getString(R.string.share_success), text(thanks, R.id.gift_dialog_title));
        assertEquals("5", text(thanks, R.id.gift_dialog_reward));
        assertEquals(host.getString(R.string.user_sign_continuous_integral, 4, "70"), text(thanks, R.id.gift_dialog_total));
        // The server's own record must match the client's cached 170.
        assertEquals(170, server.state().user(5001).get("coins").getAsInt());
        thanks.findViewById(R.id.gift_dialog_button).performClick();
        assertFalse(thanks.isShowing());
        // Closing the thanks dialog must not start a second share.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void aCancelledShareOrAMissingFacebookAppClaimsNothing() throws Exception {
        // Same sign-in path as the first test, but this time the share is cancelled instead of
        // posted.
        signIn().findViewById(R.id.gift_dialog_button).performClick();
        ShadowActivity.IntentForResult share = lastStartedForResult(host, FacebookActivity.class);

        // The result intent carries a FacebookOperationCanceledException, the shape a cancelled
        // share returns, and is routed through the singleton's callback manager under the share's
        // request code.
        ShareBussiness.getInstance().getCallbackManager().onActivityResult(share.requestCode, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(share.intent, null, new FacebookOperationCanceledException()));
        // Pending work runs here so the cancel toast exists before it is read.
        idle();

        assertEquals(host.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        // Any wrongly claimed reward would show in the two balances once pending work has
        // finished; both must stay at the post-sign-in 165.
        settle();
        assertEquals(165, server.state().user(5001).get("coins").getAsInt());
        assertEquals(165, UserManager.getInstance().getUserInfo().coin);

        // Removing the Facebook package sends the next shareFacebook call down the not-installed
        // path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.facebook.katana");
        ShareBussiness.getInstance().shareFacebook(host, content(), null);

        Dialog missing = ShadowDialog.getLatestDialog();
        assertTrue(missing instanceof CommonDialog && missing.isShowing());
        // The dialog message is the two not-installed strings joined by a newline.
        assertEquals(host.getString(R.string.facebook_not_install_tip) + "\n" + host.getString(R.string.facebook_not_install_tip_manual),
                text(missing, R.id.common_dialog_message));
        // With the app missing, nothing may be started for result.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void eachTargetOfThePickerSharesItsOwnWay() throws Exception {
        installSharingApp("com.whatsapp", "text/plain");
        installSharingApp("com.twitter.android", "text/plain");
        installSharingApp("com.instagram.android", "image/*");
        ShareContent content = content();
        String[] names = host.getResources().getStringArray(R.array.share_target);
        // Icons are listed in the same order as the share_target names, and tile i must show both
        // names[i] and icons[i]; a new target needs an entry in both.
        int[] icons = {R.drawable.share_fb, R.drawable.share_whatsapp, R.drawable.share_twitter, R.drawable.share_instagram,
                R.drawable.share_message, R.drawable.share_email, R.drawable.share_copyurl, R.drawable.share_all};
        // One slot per tile; a tile that starts nothing leaves null, as copy-URL does.
        Intent[] sent = new Intent[names.length];
        for (int i = 0; i < names.length; i++) {
            // The picker is reopened for every tile because clicking a tile closes it.
            ShareBussiness.getInstance().show(host, content, ShareBussiness.SHARE_TYPE_APP);
            idle();
            CommonDialog picker = (CommonDialog) ShadowDialog.getLatestDialog();
            RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycle_view);
            // Every tile must be laid out as a child, otherwise getChildAt(i) could not reach the
            // later ones.
            assertEquals(names.length, grid.getChildCount());
            View tile = grid.getChildAt(i);
            assertEquals(names[i], text(tile, R.id.tv_title));
            assertEquals(icons[i], shadowOf(((ImageView) tile.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
            // Drains intents started earlier, so the one read after the click belongs to this tile
            // alone.
            while (shadowOf(host).getNextStartedActivityForResult() != null) {
            }

            tile.performClick();
            idle();

            assertFalse(picker.isShowing());
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            sent[i] = started == null ? null : started.intent;
        }

        // Tile 0 goes to Facebook's own activity rather than a plain send intent.
        assertEquals(FacebookActivity.class.getName(), sent[0].getComponent().getClassName());
        // WhatsApp joins title and URL with a space and newline; Twitter uses the subtitle and URL
        // with one space.
        assertSend(sent[1], "com.whatsapp", content.title + " \n" + content.clickUrl);
        assertSend(sent[2], "com.twitter.android", content.subTitle + " " + content.clickUrl);
        // Instagram gets the image URL as an EXTRA_STREAM Uri instead of text.
        assertEquals("com.instagram.android", sent[3].getPackage());
        assertEquals(Uri.parse(content.imageUrl), sent[3].getParcelableExtra(Intent.EXTRA_STREAM));
        // The last LoadingDialog shown during the run must be closed again once the Instagram
        // intent has gone out.
        LoadingDialog loading = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            loading = dialog instanceof LoadingDialog ? (LoadingDialog) dialog : loading;
        }
        assertFalse(loading.isShowing());
        // SMS and email both use ACTION_SENDTO with bare smsto: and mailto: URIs; the SMS body
        // puts two spaces between title and URL.
        assertEquals(Intent.ACTION_SENDTO, sent[4].getAction());
        assertEquals("smsto:", sent[4].getDataString());
        assertEquals(content.title + "  " + content.clickUrl, sent[4].getStringExtra("sms_body"));
        assertEquals(Intent.ACTION_SENDTO, sent[5].getAction());
        assertEquals("mailto:", sent[5].getDataString());
        assertEquals(content.title, sent[5].getStringExtra(Intent.EXTRA_SUBJECT));
        // Copy-URL starts no activity and puts clickUrl on the clipboard instead.
        assertNull(sent[6]);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content.clickUrl, clipboard.getText().toString());
        // The last tile wraps an ACTION_SEND, whose text is title, two spaces and URL, inside a
        // system chooser.
        assertEquals(Intent.ACTION_CHOOSER, sent[7].getAction());
        Intent all = sent[7].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, all.getAction());
        assertEquals(content.title + "  " + content.clickUrl, all.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTargetWhoseAppIsMissingSaysSoAndStartsNothing() {
        ShareContent content = content();
        // Indices 1 and 3 are the WhatsApp and Instagram tiles, and this test installs neither
        // package, so each click must toast and start nothing.
        for (int i : new int[]{1, 3}) {
            ShareBussiness.getInstance().show(host, content, ShareBussiness.SHARE_TYPE_APP);
            idle();
            RecyclerView grid = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
            // Drains earlier started intents so the null check after the click concerns only that
            // click.
            while (shadowOf(host).getNextStartedActivity() != null) {
            }

            grid.getChildAt(i).performClick();

            assertEquals(host.getString(i == 1 ? R.string.whatsapp_not_install_tip : R.string.instagram_not_install_tip),
                    ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(host).getNextStartedActivity());
        }
    }

    /**
     * Logs in with fb-token-ann, installs Facebook so the share resolves to its activity, runs the
     * daily sign-in anchored at the decor view, and returns the reward dialog once the cached
     * coins reach 165.
     */
    private Dialog signIn() throws Exception {
        login(host, "fb-token-ann");
        install("com.facebook.katana");
        View anchor = host.getWindow().getDecorView();
        UserManager.getInstance().startSign(host, anchor.getWindowToken(), anchor);
        waitFor(coins(165));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The bundle fields stand for a completed post; the callback manager hands the result to the
     * share callback by its request code.
     */
    private static void postedOnFacebook(ShadowActivity.IntentForResult share) {
        Bundle results = new Bundle();
        results.putString("completionGesture", "post");
        results.putString("postId", "post-1");
        ShareBussiness.getInstance().getCallbackManager().onActivityResult(share.requestCode, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, results, null));
    }

    private static ShareContent content() {
        ShareContent content = new ShareContent();
        content.title = "Castle Rush";
        content.subTitle = "Build, defend, conquer";
        content.clickUrl = "https://www.market.example/app/101";
        content.imageUrl = "https://img.market.example/app/101.png";
        return content;
    }

    /**
     * Intent resolution needs an activity whose filter has ACTION_SEND, the DEFAULT category and a
     * matching MIME type; addActivityIfNotPresent keeps repeated calls from adding the same
     * activity twice.
     */
    private static void installSharingApp(String packageName, String type) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + ".ShareActivity");
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        packageManager.addIntentFilterForActivity(activity, filter);
    }

    private static void assertSend(Intent intent, String packageName, String text) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(packageName, intent.getPackage());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Gives waitFor a condition on the cached coin balance only, not on the server's record.
     */
    private static Callable<Boolean> coins(int coins) {
        return () -> UserManager.getInstance().getUserInfo().coin == coins;
    }
}

/*
 * Drives the Earn tab's MissionFragment inside a Robolectric activity against the ServerRule fake
 * server, checking the offer list, the invite and redeem cards, the red dot, the task buttons,
 * claiming and sharing rewards, and scrolling to a pending offer. Every test goes through start,
 * which hands the fragment and the per-test EarnTesting.Events recorder to EarnTesting.start. The
 * helpers then read the adapter data, the laid-out row texts and the last posted ItemState. Server
 * data is changed either through EarnHandlers or inside onServer, which holds the lock on
 * server.state() while the change runs. tearDown winds the activity down only if a test started
 * one.
 */
package com.belrito.market.ui.main;

import static com.belrito.market.testing.HotGameTesting.idle;
import static com.belrito.market.testing.HotGameTesting.layoutTall;
import static com.belrito.market.testing.HotGameTesting.list;
import static com.belrito.market.testing.HotGameTesting.settle;
import static com.belrito.market.testing.HotGameTesting.texts;
import static com.belrito.market.testing.LoginTesting.install;
import static com.belrito.market.testing.LoginTesting.lastStartedForResult;
import static com.belrito.market.testing.LoginTesting.login;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.belrito.market.bean.MissionAbstract;
import com.belrito.market.bean.MissionShareReward;
import com.belrito.market.bean.MissionSummary;
import com.belrito.market.business.MissionBusiness;
import com.belrito.market.business.ShareBussiness;
import com.belrito.market.business.UserManager;
import com.belrito.market.event.ItemState;
import com.belrito.market.event.MissionListEvent;
import com.belrito.market.testing.EarnTesting;
import com.belrito.market.testing.LoginTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.server.EarnHandlers;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hwangjr.rxbus.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Earn tab (MissionFragment in an activity) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MissionFragmentTest {

    /**
     * The static field carries both annotations, so JUnit applies the same rule once around the
     * whole class and again around each test.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * Toast text that both the refused and the failed share paths must end with.
     */
    private static final String SHARE_FAIL_TIP = "Could not claim the share reward. Please try again later.";

    /**
     * Stays null until start runs, which is why tearDown checks it before pausing.
     */
    private ActivityController<BaseActivity> controller;
    private MissionFragment fragment;
    /**
     * Created and registered anew in setUp, so the event lists start empty for every test.
     */
    private EarnTesting.Events events;

    @Before
    public void setUp() {
        events = new EarnTesting.Events().register();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Must run before any helper that reads fragment, since they all dereference it.
     */
    private void start(MissionFragment missionFragment) throws Exception {
        fragment = missionFragment;
        controller = EarnTesting.start(fragment, events);
    }

    /**
     * Reads the adapter's data list directly, so it also covers offers whose rows were never laid
     * out.
     */
    private List<MissionSummary> offers() {
        return ((MissionListAdapter) list(fragment).getAdapter()).getData();
    }

    /**
     * Builds one line per offer from its name and each task's taskStatus in order. For example,
     * "Castle Rush 3 1" is an offer with two tasks whose statuses are 3 and 1.
     */
    private List<String> describe() {
        List<String> described = new ArrayList<>();
        for (MissionSummary offer : offers()) {
            StringBuilder text = new StringBuilder(offer.name);
            for (MissionAbstract task : offer.tasks) {
                text.append(' ').append(task.taskStatus);
            }
            described.add(text.toString());
        }
        return described;
    }

    /**
     * Runs layoutTall before collecting texts, so rows below the normal viewport are included as
     * well.
     */
    private List<String> shown() {
        layoutTall(list(fragment));
        return texts(list(fragment));
    }

    /**
     * Joins the visible card names and trims the result, so invite alone gives "invite" rather
     * than "invite ", and no visible cards gives "".
     */
    private String cards() {
        return ((fragment.enterInviteFriendsCardview.getVisibility() == View.VISIBLE ? "invite " : "")
                + (fragment.enterRedeemCodeCardView.getVisibility() == View.VISIBLE ? "redeem" : "")).trim();
    }

    /**
     * Only the newest ItemState counts. With no event recorded, get(-1) throws, and an event for
     * another position fails the assertion.
     */
    private boolean redDot() {
        ItemState last = events.itemStates.get(events.itemStates.size() - 1);
        assertEquals(ItemState.TYPE_ITEM, last.position);
        return last.selected;
    }

    /**
     * Runs the change while holding the monitor of the server state object.
     */
    private static void onServer(Runnable change) {
        synchronized (server.state()) {
            change.run();
        }
    }

    private static JsonElement json(String json) {
        return new JsonParser().parse(json);
    }

    /**
     * After the server moves Word Garden's task from 0 to 2, a refresh must light the red dot and
     * show the "Offers updated" toast.
     */
    @Test
    public void theTabListsOffersAndTasksWithTheCardsAndAPullReloadsAndLightsTheRedDot() throws Exception {
        start(new MissionFragment());

        assertEquals(Arrays.asList("Castle Rush 3 1", "Word Garden 0", "Sky Racer 0"), describe());
        List<String> texts = shown();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Castle Rush", "Install Castle Rush", "+50 coins",
                "Play on three days", "+100 coins", "1 of 3 done", "Word Garden", "Sky Racer", "Install Sky Racer")));
        assertFalse(texts.toString(), texts.contains("Rate Sky Racer"));
        assertEquals("invite redeem", cards());
        assertEquals("Earn 500 coins for every friend you invite", fragment.inviteFriendsRewardTextView.getText().toString());
        assertFalse(redDot());

        // Changes Word Garden's single task status to 2, as the describe call after the refresh
        // shows.
        EarnHandlers.setTaskStatus(server.state(), 2, 1, 2);
        EarnTesting.refresh(fragment);
        assertTrue(redDot());
        assertEquals(Arrays.asList("Castle Rush 3 1", "Word Garden 2", "Sky Racer 0"), describe());
        assertEquals("Offers updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDoneCodeEntryShowsOnlyTheInviteCardAndNoRuleOrAFailedLoadHidesBoth() throws Exception {
        start(new MissionFragment());
        // The tip text must carry exactly one ClickableColorSpan, and clicking it opens the
        // invite-rule dialog.
        ClickableColorSpan[] spans = ((Spanned) fragment.promptRewardTextViewTip.getText())
                .getSpans(0, fragment.promptRewardTextViewTip.length(), ClickableColorSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(fragment.promptRewardTextViewTip);
        idle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("Each friend who enters your invite code earns you 500 coins, for up to 10 friends a day.",
                ((TextView) tips.findViewById(android.R.id.message)).getText().toString());
        tips.dismiss();

        // Marks user 5001 as having entered a code before login, so the logged-in view drops the
        // redeem card and keeps it dropped across refreshes.
        onServer(() -> server.state().users.get(5001L).addProperty("codeEntered", true));
        login(controller.get(), "fb-token-ann");
        // Waits for the first flag event, which signals that the post-login reload has finished.
        waitFor(() -> !events.flags.isEmpty());
        assertEquals("invite", cards());
        EarnTesting.refresh(fragment);
        assertEquals("invite", cards());
        // The invite reward and the code-entered state are also mirrored into Prefs.
        assertEquals(500, Prefs.getInt("invite_a_friend_reward", 0));
        assertFalse(Prefs.getBoolean("invite_friends_code_enter", true));

        // Without an inviteRule both cards hide, and the code-entered pref flips back to true.
        onServer(() -> server.state().data.remove("inviteRule"));
        EarnTesting.refresh(fragment);
        assertEquals("", cards());
        assertTrue(Prefs.getBoolean("invite_friends_code_enter", false));

        onServer(() -> server.state().data.add("inviteRule",
                json("{\"id\": 1, \"inviterReward\": 500, \"inviteeReward\": 100, \"dailyInviteCount\": 10}")));
        EarnTesting.refresh(fragment);
        assertEquals("invite", cards());
        // A failed offerwalls load hides both cards but keeps the three offers already loaded.
        server.state().fail("/mission/offerwalls");
        EarnTesting.refresh(fragment);
        assertEquals("", cards());
        assertEquals(3, offers().size());
    }

    /**
     * Finds the first view showing title, climbs its parents up to the mission_item_layout row and
     * returns that row's action button. A title that is not laid out makes get(0) throw.
     */
    private TextView action(String title) {
        ArrayList<View> titles = new ArrayList<>();
        layoutTall(list(fragment));
        list(fragment).findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
        View row = titles.get(0);
        while (row.getId() != R.id.mission_item_layout) {
            row = (View) row.getParent();
        }
        return (TextView) row.findViewById(R.id.mission_item_action);
    }

    /**
     * Besides installing the package, this registers a launcher ResolveInfo named package +
     * ".Main". That lets a launch intent for the package resolve, so an "Open" click starts an
     * activity in it.
     */
    private static void installWithLauncher(String packageName) {
        install(packageName);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void aTaskDrawsItsStateAndItsButtonOpensTheDownloadOrTheApp() throws Exception {
        // Set before start, so the first load already shows Word Garden's task as finished.
        EarnHandlers.setTaskStatus(server.state(), 2, 1, 2);
        start(new MissionFragment());
        BaseActivity activity = controller.get();

        assertEquals("Done", action("Install Castle Rush").getText().toString());
        assertFalse(action("Install Castle Rush").isEnabled());
        TextView play = action("Play on three days");
        assertEquals("Install", play.getText().toString());
        assertEquals("Install", action("Install Word Garden").getText().toString());
        // With the game not installed, the button starts an ACTION_VIEW download intent carrying
        // the offer id.
        play.performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://market.example/app?id=com.example.castlerush&offer=1", download.getDataString());

        installWithLauncher("com.example.castlerush");
        installWithLauncher("com.example.wordgarden");
        // Rebinding is needed because the rows decide Install, Open or Claim from the installed
        // packages when they are bound.
        list(fragment).getAdapter().notifyDataSetChanged();
        idle();
        play = action("Play on three days");
        assertEquals("Open", play.getText().toString());
        assertFalse(play.isSelected());
        TextView claim = action("Install Word Garden");
        assertEquals("Claim", claim.getText().toString());
        assertTrue(claim.isSelected());
        play.performClick();
        assertEquals("com.example.castlerush", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // No user is logged in here, so Claim asks for a login first.
        claim.performClick();
        LoginTesting.prompt(activity);
    }

    /**
     * Grants INTERNET and installs com.facebook.katana before logging in as the test user. It then
     * finishes Word Garden's task, installs the game and refreshes. It returns that task, which is
     * offer index 1, task 0, after laying rows out so action can find them.
     */
    private MissionAbstract loginAndFinishWordGardenInstall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        install("com.facebook.katana");
        login(controller.get(), "fb-token-ann");
        EarnHandlers.setTaskStatus(server.state(), 2, 1, 2);
        installWithLauncher("com.example.wordgarden");
        EarnTesting.refresh(fragment);
        shown();
        return offers().get(1).tasks.get(0);
    }

    /**
     * Posts a TYPE_SHARE MissionListEvent for one task with a 10-coin share reward and a callback
     * URL from EarnHandlers.shareCallbackUrl(2, 1). idle lets the subscriber show its dialog,
     * which is returned as the latest one.
     */
    private Dialog rewardOf(MissionAbstract finished) {
        MissionShareReward shareReward = new MissionShareReward();
        shareReward.shareReward = 10;
        shareReward.callBackUrl = EarnHandlers.shareCallbackUrl(2, 1);
        RxBus.get().post(new MissionListEvent(Arrays.asList(finished), shareReward, MissionListEvent.TYPE_SHARE));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the dialog's share button and takes the FacebookActivity intent started for result.
     * It then feeds back RESULT_OK with completionGesture "post" through the ShareBussiness
     * callback manager, which acts as a completed post.
     */
    private void shareFinished(Dialog reward) {
        reward.findViewById(R.id.gift_dialog_share).performClick();
        ShadowActivity.IntentForResult share = lastStartedForResult(controller.get(), FacebookActivity.class);
        Bundle results = new Bundle();
        results.putString("completionGesture", "post");
        ShareBussiness.getInstance().getCallbackManager().onActivityResult(share.requestCode, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, results, null));
    }

    @Test
    public void claimCreditsAFinishedTaskOnceAndShowsTheRewardWhoseShareClaimsTheShareReward() throws Exception {
        start(new MissionFragment());
        MissionAbstract finished = loginAndFinishWordGardenInstall();
        assertTrue(redDot());

        // Claiming credits 80 coins, shown in the dialog, taking the user from 120 to 200 both
        // locally and on the server, and clears the red dot.
        action("Install Word Garden").performClick();
        waitFor(() -> !events.statuses.isEmpty());
        assertEquals(Arrays.asList("Castle Rush 3 1", "Word Garden 3", "Sky Racer 0"), describe());
        assertEquals("Done", action("Install Word Garden").getText().toString());
        assertFalse(redDot());
        assertEquals(200, Prefs.getInt("LOGIN_COIN", 0));
        assertEquals(200, server.state().user(5001).get("coins").getAsInt());
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Task complete!", "80", "Word Garden\nInstall Word Garden", "More offers",
                "Share for 10 more coins"), texts(reward.getWindow().getDecorView()));
        // A second claim of the same task must be refused with a toast, and no more coins are
        // credited.
        MissionBusiness.getInstance().claim(controller.get(), finished);
        waitFor(() -> "The reward of this task was claimed already".equals(ShadowToast.getTextOfLatestToast()));

        // Sharing adds the 10-coin share reward, so the balance goes from 200 to 210 on both
        // sides.
        shareFinished(reward);
        waitFor(() -> events.statuses.size() > 1);
        assertEquals(210, UserManager.getInstance().getUserInfo().coin);
        assertEquals(210, server.state().user(5001).get("coins").getAsInt());
        assertEquals(Arrays.asList(fragment.getString(R.string.share_success), "10", fragment.getString(R.string.main_search_guide_button)),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /**
     * Neither a refused share nor a failed share credits anything: no status events arrive and the
     * balance stays at 120.
     */
    @Test
    public void aShareRewardThatIsRefusedOrFailsCreditsNothing() throws Exception {
        start(new MissionFragment());
        MissionAbstract finished = loginAndFinishWordGardenInstall();

        // Recording "2/1", matching the ids given to shareCallbackUrl, in the user's sharedTasks
        // makes the server refuse the first share.
        onServer(() -> {
            JsonArray shared = new JsonArray();
            shared.add("2/1");
            server.state().users.get(5001L).add("sharedTasks", shared);
        });
        shareFinished(rewardOf(finished));
        waitFor(() -> SHARE_FAIL_TIP.equals(ShadowToast.getTextOfLatestToast()));

        // Clears the earlier toast, so the next wait can only pass on the second failure.
        ShadowToast.reset();
        server.state().fail("/mission/share");
        shareFinished(rewardOf(finished));
        waitFor(() -> SHARE_FAIL_TIP.equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(events.statuses.isEmpty());
        assertEquals(120, UserManager.getInstance().getUserInfo().coin);
        assertEquals(120, server.state().user(5001).get("coins").getAsInt());
    }

    private int topRow() {
        return ((LinearLayoutManager) list(fragment).getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * The short h180dp screen ensures the list must actually scroll to reach offer 3. The pending
     * offer is set before start and takes effect once the list loads.
     */
    @Test
    @Config(qualifiers = "h180dp")
    public void aPendingOfferIsScrolledToOnceTheListHasLoaded() throws Exception {
        MissionFragment missionFragment = new MissionFragment();
        missionFragment.setPendingOffer(3, "page_id_news_list");
        missionFragment.scrollToOffer(3);
        start(missionFragment);
        idle();
        assertEquals(3, topRow());
        // The data index is one less than the adapter position here, so row 3 holds the offer at
        // data index 2, whose offerId is 3.
        assertEquals(3, offers().get(topRow() - 1).offerId);
        // Only the refresh toast appears; a found pending offer shows no tip.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Offers updated", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An offer id missing from the list shows a tip once and leaves the list at the top. A later
     * refresh shows only "Offers updated", so the pending offer was cleared.
     */
    @Test
    public void anUnknownPendingOfferTipsOnceAndIsForgotten() throws Exception {
        MissionFragment missionFragment = new MissionFragment();
        missionFragment.setPendingOffer(9, "page_id_app_detail");
        start(missionFragment);
        assertEquals("This offer is no longer available.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, topRow());

        ShadowToast.reset();
        EarnTesting.refresh(fragment);
        assertEquals("Offers updated", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

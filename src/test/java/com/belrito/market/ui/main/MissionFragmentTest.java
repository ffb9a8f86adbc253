package com.belrito.market.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.bean.MissionAbstract;
import com.belrito.market.bean.MissionSummary;
import com.belrito.market.bean.MissionShareReward;
import com.belrito.market.business.MissionBusiness;
import com.belrito.market.business.ShareBussiness;
import com.belrito.market.business.UserManager;
import com.belrito.market.event.MissionListEvent;
import com.hwangjr.rxbus.RxBus;
import com.belrito.market.event.ItemState;
import com.belrito.market.testing.EarnTesting;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.server.EarnHandlers;
import com.facebook.internal.NativeProtocol;
import com.google.gson.JsonParser;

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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The Earn tab (MissionFragment in an activity) against the server replacement: its offers and
 * tasks, the cards the invite rule decides, the red dot, the mission events and the pending offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionFragmentTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private ActivityController<BaseActivity> controller;
    private MissionFragment fragment;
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
        events.unregister();
        UserManager.getInstance().getUserInfo().token = null;
    }

    private void start(MissionFragment missionFragment) throws Exception {
        fragment = missionFragment;
        controller = EarnTesting.start(fragment, events);
    }

    private List<MissionSummary> offers() {
        return ((MissionListAdapter) HotGameTesting.list(fragment).getAdapter()).getData();
    }

    /** Each offer as its name and the status of each of its tasks. */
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

    /** The texts the list shows, every row bound. */
    private List<String> shown() {
        HotGameTesting.layoutTall(HotGameTesting.list(fragment));
        return HotGameTesting.texts(HotGameTesting.list(fragment));
    }

    private static Set<String> claimedShares() {
        synchronized (server.state()) {
            return new HashSet<>(server.state().claimedShares);
        }
    }

    private boolean redDot() {
        ItemState last = events.itemStates.get(events.itemStates.size() - 1);
        assertEquals(ItemState.TYPE_ITEM, last.position);
        return last.selected;
    }

    /** Job 1: the offers and their tasks, both cards; a pull reloads and lights the red dot. */
    @Test
    public void theTabListsOffersAndTasksWithTheCardsAndAPullReloadsAndLightsTheRedDot() throws Exception {
        start(new MissionFragment());

        // Sky Racer's task of an unknown kind is not shown.
        assertEquals(Arrays.asList("Castle Rush 3 1", "Word Garden 0", "Sky Racer 0"), describe());
        List<String> texts = shown();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Castle Rush", "Install Castle Rush",
                "Play on three days", "1 of 3 done", "Word Garden", "Sky Racer", "Install Sky Racer")));
        assertFalse(texts.toString(), texts.contains("Rate Sky Racer"));
        assertEquals(View.VISIBLE, fragment.enterInviteFriendsCardview.getVisibility());
        assertEquals(View.VISIBLE, fragment.enterRedeemCodeCardView.getVisibility());
        assertEquals("Earn 500 coins for every friend you invite", fragment.inviteFriendsRewardTextView.getText().toString());
        assertFalse(redDot());

        EarnHandlers.setTaskStatus(server.state(), 2, 1, 2);
        EarnTesting.pull(fragment);
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return redDot();
            }
        });
        assertEquals(Arrays.asList("Castle Rush 3 1", "Word Garden 2", "Sky Racer 0"), describe());
        assertEquals("Offers updated", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The rule's other branches: isReward shows only the invite card and keeps its reward, no rule
     * hides both cards, and so does a failed load; the tip's "invite code" opens the tips dialog.
     */
    @Test
    public void isRewardShowsOnlyTheInviteCardAndNoRuleOrAFailedLoadHidesBoth() throws Exception {
        start(new MissionFragment());
        ClickableColorSpan[] spans = ((Spanned) fragment.promptRewardTextViewTip.getText())
                .getSpans(0, fragment.promptRewardTextViewTip.length(), ClickableColorSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(fragment.promptRewardTextViewTip);
        HotGameTesting.idle();
        android.app.Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("Each friend who enters your invite code earns you 500 coins, for up to 10 friends a day.",
                ((TextView) tips.findViewById(android.R.id.message)).getText().toString());
        tips.dismiss();

        synchronized (server.state()) {
            server.state().codeEntryDone = true;
        }
        EarnTesting.pull(fragment);
        assertEquals(View.VISIBLE, fragment.enterInviteFriendsCardview.getVisibility());
        assertEquals(View.GONE, fragment.enterRedeemCodeCardView.getVisibility());
        assertEquals(500, Prefs.getInt("invite_a_friend_reward", 0));
        assertFalse(Prefs.getBoolean("invite_friends_code_enter", true));

        synchronized (server.state()) {
            server.state().data.remove("inviteRule");
        }
        EarnTesting.pull(fragment);
        assertEquals(View.GONE, fragment.enterInviteFriendsCardview.getVisibility());
        assertEquals(View.GONE, fragment.enterRedeemCodeCardView.getVisibility());
        assertTrue(Prefs.getBoolean("invite_friends_code_enter", false));

        // A failed load hides the cards the same way and keeps the offers shown.
        synchronized (server.state()) {
            server.state().data.add("inviteRule", new JsonParser()
                    .parse("{\"id\": 1, \"inviterReward\": 500, \"dailyInviteCount\": 10}"));
        }
        EarnTesting.pull(fragment);
        assertEquals(View.VISIBLE, fragment.enterInviteFriendsCardview.getVisibility());
        server.state().fail("/mission/offerwalls");
        EarnTesting.pull(fragment);
        assertEquals(View.GONE, fragment.enterInviteFriendsCardview.getVisibility());
        assertEquals(View.GONE, fragment.enterRedeemCodeCardView.getVisibility());
        assertEquals(3, offers().size());
    }

    /** The action button of the shown task with that title. */
    private TextView action(String title) {
        List<View> rows = new ArrayList<>();
        HotGameTesting.layoutTall(HotGameTesting.list(fragment));
        collectRows(HotGameTesting.list(fragment), rows);
        for (View row : rows) {
            if (title.equals(((TextView) row.findViewById(R.id.mission_item_title)).getText().toString())) {
                return (TextView) row.findViewById(R.id.mission_item_action);
            }
        }
        throw new AssertionError("no task " + title);
    }

    private static void collectRows(View view, List<View> rows) {
        if (view.getId() == R.id.mission_item_layout) {
            rows.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /** Installs the package with a launcher activity. */
    private static void install(String packageName) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName), launcher);
    }

    /**
     * A task draws its state into its button: done and disabled, install (the offer's download
     * link) while its app is missing, and once the app is installed, on the next redraw, open
     * (the app) or, for a finished task, claim, highlighted.
     */
    @Test
    public void aTaskDrawsItsStateAndItsButtonOpensTheDownloadOrTheApp() throws Exception {
        EarnHandlers.setTaskStatus(server.state(), 2, 1, 2);
        start(new MissionFragment());
        BaseActivity activity = controller.get();

        TextView done = action("Install Castle Rush");
        assertEquals("Done", done.getText().toString());
        assertFalse(done.isEnabled());
        TextView play = action("Play on three days");
        assertEquals("Install", play.getText().toString());
        assertTrue(play.isEnabled());
        assertFalse(play.isSelected());
        assertEquals("Install", action("Install Word Garden").getText().toString());
        play.performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://market.example/app?id=com.example.castlerush&offer=1", download.getDataString());

        install("com.example.castlerush");
        install("com.example.wordgarden");
        // The tab's timer redraws the list every few seconds; this is one redraw.
        HotGameTesting.list(fragment).getAdapter().notifyDataSetChanged();
        HotGameTesting.idle();
        play = action("Play on three days");
        assertEquals("Open", play.getText().toString());
        assertFalse(play.isSelected());
        TextView claim = action("Install Word Garden");
        assertEquals("Claim", claim.getText().toString());
        assertTrue(claim.isSelected());
        assertEquals("Done", action("Install Castle Rush").getText().toString());
        play.performClick();
        assertEquals("com.example.castlerush", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        claim.performClick();
        assertEquals("com.example.wordgarden", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * Posts the tasks of Word Garden's offer as the server now has them (install finished, a new
     * task added) in a MissionListEvent, and returns the finished task as its row bound it.
     */
    private MissionAbstract finishWordGardenInstall() throws Exception {
        EarnHandlers.setTaskStatus(server.state(), 2, 1, 2);
        MissionAbstract installed = new MissionAbstract();
        installed.offerId = 2;
        installed.taskType = MissionBusiness.TASK_INSTALL;
        installed.taskStatus = 2;
        installed.name = "Install Word Garden";
        installed.credits = 80;
        MissionAbstract play = new MissionAbstract();
        play.offerId = 2;
        play.taskType = MissionBusiness.TASK_OPEN;
        play.name = "Play on two days";
        play.quantity = 2;
        RxBus.get().post(new MissionListEvent(Arrays.asList(installed, play)));
        HotGameTesting.idle();
        shown();
        return installed;
    }

    /**
     * Posts the finished mission with its share reward, taps the reward dialog's share button and
     * answers the Facebook share dialog as posted, the way MainActivity hands the result on.
     */
    private void shareFinished(MissionAbstract finished, int reward) throws Exception {
        MissionShareReward shareReward = new MissionShareReward();
        shareReward.shareReward = reward;
        shareReward.callBackUrl = EarnHandlers.shareCallbackUrl(2, 1);
        RxBus.get().post(new MissionListEvent(Arrays.asList(finished), shareReward, MissionListEvent.TYPE_SHARE));
        HotGameTesting.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_share).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(controller.get()).getNextStartedActivityForResult();
        Bundle results = new Bundle();
        results.putString("completionGesture", "post");
        ShareBussiness.getInstance().getCallbackManager().onActivityResult(facebook.requestCode, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(facebook.intent, results, null));
    }

    /**
     * Facebook here: its app installed, and its activity, which the SDK's own manifest declares in
     * a merged build, known.
     */
    private static void installFacebook() {
        install("com.facebook.katana");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName(RuntimeEnvironment.getApplication(), "com.facebook.FacebookActivity"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * Job 5: a MissionListEvent replaces its offer's tasks at once; a finished mission's event
     * shows the reward dialog, whose share claims the share reward at the server's callback URL.
     */
    @Test
    public void aFinishedMissionShowsTheRewardWhoseShareClaimsTheShareRewardAndOtherEventsUpdateTheOffer() throws Exception {
        UserManager.getInstance().getUserInfo().token = "token";
        UserManager.getInstance().getUserInfo().coin = 100;
        installFacebook();
        start(new MissionFragment());
        shown();
        assertFalse(redDot());

        MissionAbstract finished = finishWordGardenInstall();
        assertEquals(Arrays.asList("Castle Rush 3 1", "Word Garden 2 0", "Sky Racer 0"), describe());
        assertTrue(redDot());
        assertTrue(shown().contains("Play on two days"));

        shareFinished(finished, 10);
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.statuses.isEmpty();
            }
        });
        assertEquals(110, events.statuses.get(0).status);
        assertEquals(110, UserManager.getInstance().getUserInfo().coin);
        assertEquals(Collections.singleton("2/1"), claimedShares());
        assertTrue(HotGameTesting.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Share success"));
    }

    /**
     * Without a share reward the share button names none; a share reward the server refuses
     * (claimed already) or a failed call shows the failure tip and credits nothing.
     */
    @Test
    public void aShareRewardThatIsRefusedOrFailsCreditsNothing() throws Exception {
        UserManager.getInstance().getUserInfo().token = "token";
        UserManager.getInstance().getUserInfo().coin = 100;
        installFacebook();
        start(new MissionFragment());
        shown();
        MissionAbstract finished = finishWordGardenInstall();

        RxBus.get().post(new MissionListEvent(Arrays.asList(finished), null, MissionListEvent.TYPE_SHARE));
        HotGameTesting.idle();
        android.app.Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Task complete!", "Word Garden\nInstall Word Garden", "More offers", "Share"),
                HotGameTesting.texts(reward.getWindow().getDecorView()));
        reward.dismiss();

        synchronized (server.state()) {
            server.state().claimedShares.add("2/1");
        }
        shareFinished(finished, 10);
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Could not claim the share reward. Please try again later.".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        ShadowToast.reset();
        server.state().fail("/mission/share");
        shareFinished(finished, 10);
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Could not claim the share reward. Please try again later.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(events.statuses.isEmpty());
        assertEquals(100, UserManager.getInstance().getUserInfo().coin);
    }

    /** The adapter position of the list's top row as the window lays it out. */
    private int topRow() {
        RecyclerView list = HotGameTesting.list(fragment);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Job 6: the offer MainActivity's tab extras name (setPendingOffer, then scrollToOffer before
     * the list has data) is scrolled to once the list has loaded, past the header, in a window
     * short enough for Sky Racer's, the last, row to reach the top.
     */
    @Test
    @Config(qualifiers = "h180dp")
    public void aPendingOfferIsScrolledToOnceTheListHasLoaded() throws Exception {
        MissionFragment missionFragment = new MissionFragment();
        missionFragment.setPendingOffer(3, "page_id_news_list");
        missionFragment.scrollToOffer(3);
        start(missionFragment);
        HotGameTesting.idle();
        assertEquals(3, topRow());
        assertEquals(3, offers().get(topRow() - 1).offerId);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Offers updated", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An offer that is not in the list shows the no-match tip once, logs the source page's event,
     * and is then forgotten: the next load neither tips nor scrolls again.
     */
    @Test
    public void anUnknownPendingOfferTipsOnceAndIsForgotten() throws Exception {
        MissionFragment missionFragment = new MissionFragment();
        missionFragment.setPendingOffer(9, "page_id_app_detail");
        start(missionFragment);
        assertEquals("This offer is no longer available.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, topRow());

        ShadowToast.reset();
        EarnTesting.pull(fragment);
        assertEquals("Offers updated", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

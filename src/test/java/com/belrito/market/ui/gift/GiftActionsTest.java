package com.belrito.market.ui.gift;

import static com.belrito.market.testing.GiftTesting.logIn;
import static com.belrito.market.testing.GiftTesting.row;
import static com.belrito.market.testing.GiftTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.bean.InstalledPkgInfo;
import com.belrito.market.business.UserManager;
import com.belrito.market.data.AppConfig;
import com.belrito.market.event.GiftEvent;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.testing.GiftTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.exchange.ExchangeActivity;
import com.belrito.market.ui.login.LoginTipsActivity;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * GiftActions' jobs, run through the exchange centre's list as the drawer opens it (on a screen
 * tall enough to show every row).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GiftActionsTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private RecyclerView mList;

    private ExchangeActivity open() throws Exception {
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        mList = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mList.getAdapter().getItemCount() > 0 && mList.getChildCount() > 0;
            }
        }));
        return activity;
    }

    private TextView button(String giftName) {
        return (TextView) row(mList, giftName).findViewById(R.id.btn_gift_action);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of a view of the gift dialog shown last. */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : text(dialog.findViewById(id));
    }

    private static boolean dialogShows(int id, String text) {
        return text.equals(dialogText(id)) && ShadowDialog.getLatestDialog().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Sets a field of the server's gift. */
    private static void setOnServer(long giftId, String field, int value) {
        synchronized (server.state()) {
            server.state().gifts.get(giftId).addProperty(field, value);
        }
    }

    /** Keeps the GiftEvents and the coins of the StatusEvents posted while it is registered. */
    public static class GiftEvents {

        final List<GiftEvent> events = new ArrayList<>();

        final List<Integer> coins = new ArrayList<>();

        @Subscribe
        public void onGift(GiftEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onCoins(StatusEvent event) {
            coins.add(event.status);
        }
    }

    /** Job 1: reserving a gift shows the success dialog, then the refreshed gift. */
    @Test
    public void reservingAGiftShowsTheSuccessDialogThenTheRefreshedGift() throws Exception {
        open();

        button("Sky Racer launch pack").performClick();

        assertTrue(waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShows(R.id.gift_dialog_title, "Reserved");
            }
        }));
        assertEquals("We will let you know when the gift starts.", dialogText(R.id.gift_dialog_message));
        assertTrue(server.state().bespoken().contains(304L));
        assertTrue(waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Reserved".equals(text(button("Sky Racer launch pack")));
            }
        }));
        assertFalse(button("Sky Racer launch pack").isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 1: 30024 says the gift has started and marks it so: its button takes it now. */
    @Test
    public void reservingAStartedGiftMarksItStarted() throws Exception {
        open();
        setOnServer(304, "status", 3);

        button("Sky Racer launch pack").performClick();

        assertTrue(waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Get".equals(text(button("Sky Racer launch pack")));
            }
        }));
        assertEquals("This gift has already started. Take it now!", ShadowToast.getTextOfLatestToast());
        assertTrue(button("Sky Racer launch pack").isEnabled());
        assertTrue(server.state().bespoken().isEmpty());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /**
     * Job 2: taking a code shows the loading dialog, then the decoded code with copy; the coins
     * and the used count change on both sides, and GiftEvent carries the taken gift.
     */
    @Test
    public void takingACodeShowsItDecodedAndSpendsTheCoins() throws Exception {
        logIn(300);
        GiftEvents events = new GiftEvents();
        RxBus.get().register(events);

        try {
            open();

            button("Castle Rush gold chest").performClick();

            assertTrue(dialogShows(R.id.gift_dialog_message, "Getting your code…"));
            assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_progress).getVisibility());
            assertTrue(waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return dialogShows(R.id.gift_dialog_code, "CRGC-0006");
                }
            }));
            assertEquals("Code received", dialogText(R.id.gift_dialog_title));
            // The gift has an activation page, so the confirm button activates.
            assertEquals("Activate", dialogText(R.id.gift_dialog_button));
            ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_copy).performClick();
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("CRGC-0006", clipboard.getText().toString());

            assertEquals(100, server.state().coins());
            assertEquals(6, server.state().gift(302).get("usedQuantity").getAsInt());
            assertEquals(100, UserManager.getInstance().getUserInfo().coin);
            assertTrue(waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return events.coins.contains(100) && !events.events.isEmpty()
                            && "Received".equals(text(button("Castle Rush gold chest")));
                }
            }));
            GiftEvent event = events.events.get(events.events.size() - 1);
            assertEquals(302, event.gift.id);
            assertTrue(event.gift.isGet);
            assertEquals(6, event.gift.usedQuantity);
            assertEquals("CRGC-0006", text(row(mList, "Castle Rush gold chest").findViewById(R.id.txt_gift_code)));
        } finally {
            RxBus.get().unregister(events);
        }
    }

    /** Job 2: each of the server's refusals shows its own message; nothing is taken. */
    @Test
    public void eachRefusedTakeShowsItsOwnMessage() throws Exception {
        logIn(300);
        Object[][] cases = {
                {"Castle Rush starter pack", "status", 1, "This gift has expired.", "OK"},
                {"Castle Rush starter pack", "usedQuantity", 7, "All codes of this gift have been taken.", "OK"},
                {"Castle Rush gold chest", "coins", 100, "You do not have enough credits for this gift.", "Get more credits"},
                {"Castle Rush starter pack", "frozen", 1, "Your account is frozen. Please contact us.", "Contact us"},
                {"Castle Rush starter pack", "versionCode", 10, "Please update the game to the latest version to get this gift.", "OK"},
        };
        for (Object[] refusal : cases) {
            server.state().reset();
            long giftId = "Castle Rush gold chest".equals(refusal[0]) ? 302 : 301;
            if ("coins".equals(refusal[1])) {
                server.state().setCoins((Integer) refusal[2]);
            } else if ("frozen".equals(refusal[1])) {
                server.state().setAccountFrozen(true);
            } else if ("versionCode".equals(refusal[1])) {
                installPackage("com.example.castlerush", (Integer) refusal[2]);
            }
            open();
            if (!"coins frozen versionCode".contains((String) refusal[1])) {
                setOnServer(giftId, (String) refusal[1], (Integer) refusal[2]);
            }

            button((String) refusal[0]).performClick();

            final String message = (String) refusal[3];
            assertTrue(message, waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return dialogShows(R.id.gift_dialog_message, message);
                }
            }));
            assertEquals(message, refusal[4], dialogText(R.id.gift_dialog_button));
            assertTrue(message, server.state().takenCodes().isEmpty());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    private static PackageInfo installPackage(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * Job 5: a taken gift's button activates (an activation page), else opens the installed app,
     * else opens its download; in the list it says so in the disabled look but stays clickable.
     */
    @Test
    public void aTakenGiftsButtonActivatesOpensOrInstalls() throws Exception {
        logIn(300);
        synchronized (server.state()) {
            server.state().takenCodes.put(301L, "CRSP-0003");
            server.state().takenCodes.put(302L, "CRGC-0005");
            server.state().takenCodes.put(303L, "WGHB-0002");
        }
        PackageInfo castleRush = installPackage("com.example.castlerush", 30);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.castlerush");
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.castlerush";
        main.activityInfo.name = "com.example.castlerush.MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, main);
        AppConfig.INSTALLED_APPS.put("com.example.castlerush", new InstalledPkgInfo(castleRush));
        try {
            ExchangeActivity activity = open();
            ShadowActivity shadow = shadowOf(activity);
            for (String gift : new String[]{"Castle Rush gold chest", "Castle Rush starter pack", "Word Garden hint bundle"}) {
                assertEquals(gift, "Received", text(button(gift)));
                assertTrue(gift, button(gift).isEnabled());
                assertEquals(gift, R.drawable.common_btn_disabled, shadowOf(button(gift).getBackground()).getCreatedFromResId());
            }

            button("Castle Rush gold chest").performClick();
            Intent activate = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, activate.getAction());
            assertEquals("http://castlerush.example/activate", activate.getDataString());

            button("Castle Rush starter pack").performClick();
            Intent open = shadow.getNextStartedActivity();
            assertEquals("com.example.castlerush.MainActivity", open.getComponent().getClassName());

            button("Word Garden hint bundle").performClick();
            Intent install = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("https://market.example/app?id=com.example.wordgarden", install.getDataString());
            assertEquals(null, ShadowDialog.getLatestDialog());
        } finally {
            AppConfig.INSTALLED_APPS.remove("com.example.castlerush");
        }
    }

    /**
     * Job 3: a gift whose receive action is not 1 is shared to Facebook first (the SDK's feed
     * dialog, whose result is given back as FacebookActivity would), then its code is taken.
     */
    @Test
    public void aShareFirstGiftIsSharedToFacebookThenTaken() throws Exception {
        logIn(300);
        installPackage("com.facebook.katana", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ExchangeActivity activity = open();

        button("Word Garden hint bundle").performClick();

        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), share.intent.getComponent().getClassName());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.state().takenCodes().isEmpty());

        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, new Bundle(), null));

        assertTrue(waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShows(R.id.gift_dialog_code, "WGHB-0003");
            }
        }));
        // Taken after a share, so the dialog offers no share again.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_share).getVisibility());
        assertEquals("WGHB-0003", server.state().takenCodes().get(303L));
    }

    /** Job 2: a logged-out take asks for login first and takes nothing. */
    @Test
    public void aLoggedOutTakeAsksForLoginFirst() throws Exception {
        GiftTesting.logOut();
        ExchangeActivity activity = open();

        button("Castle Rush starter pack").performClick();

        assertEquals(LoginTipsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.state().takenCodes().isEmpty());
    }

    /** Job 6: a taken gift's code is fetched again for its row; the row shows what is left. */
    @Test
    public void aTakenGiftFetchesItsCodeAgainAndShowsWhatIsLeft() throws Exception {
        logIn(300);
        synchronized (server.state()) {
            server.state().takenCodes.put(301L, "CRSP-0003");
        }
        open();

        assertTrue(waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View code = row(mList, "Castle Rush starter pack").findViewById(R.id.txt_gift_code);
                return code != null && "CRSP-0003".equals(text(code));
            }
        }));
        View row = row(mList, "Castle Rush starter pack");
        // 4 of 7 left is 57 percent, not 56.
        assertEquals("57% left", text(row.findViewById(R.id.tv_remaining)));
        row.findViewById(R.id.btn_gift_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CRSP-0003", clipboard.getText().toString());
        // Fetching again costs nothing and uses no code.
        assertEquals(300, server.state().coins());
        assertEquals(3, server.state().gift(301).get("usedQuantity").getAsInt());
        // A gift not taken has no code in its row.
        assertEquals(0, ((android.view.ViewGroup) row(mList, "Word Garden hint bundle").findViewById(R.id.fl_gift_code)).getChildCount());
    }

    /** Job 5: the button's label, look and enabled state follow the gift's status. */
    @Test
    public void theButtonFollowsTheGiftsStatus() throws Exception {
        open();

        String[][] expected = {
                {"Castle Rush starter pack", "Get", "true", "blue"},
                {"Castle Rush gold chest", "Redeem", "true", "blue"},
                {"Word Garden hint bundle", "Share to get", "true", "blue"},
                {"Sky Racer launch pack", "Reserve", "true", "blue"},
                {"Sky Racer turbo pack", "Expired", "false", "grey"},
                {"Word Garden weekend pack", "Starting soon", "false", "grey"},
                {"Sky Racer skins", "All gone", "false", "grey"},
        };
        for (String[] gift : expected) {
            TextView button = button(gift[0]);
            assertEquals(gift[0], gift[1], text(button));
            assertEquals(gift[0], Boolean.parseBoolean(gift[2]), button.isEnabled());
            int background = shadowOf(button.getBackground()).getCreatedFromResId();
            assertEquals(gift[0], gift[3].equals("blue") ? R.drawable.blue_btn_bg : R.drawable.common_btn_disabled, background);
        }
    }
}

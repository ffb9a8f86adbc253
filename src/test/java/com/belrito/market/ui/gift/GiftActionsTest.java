/*
 * Exercises GiftActions through the gift rows of ExchangeActivity, with a ServerRule server
 * holding users, gifts and their codes. open() builds the activity and waits for rows. button()
 * then finds a row by gift name and returns its action button, and dialogText() reads a view of
 * the latest dialog only while it is visible. Tests log user 5001 in with a coin balance and
 * sometimes already-taken codes, tap a button, then check the label, dialog, toast, clipboard,
 * RxBus events and the server's record of the user read through ann(). The h2000dp qualifier gives
 * a 2000dp-tall screen, so more rows exist as child views for lookups by name.
 */
package com.belrito.market.ui.gift;

import static com.belrito.market.testing.GiftTesting.logIn;
import static com.belrito.market.testing.GiftTesting.row;
import static com.belrito.market.testing.GiftTesting.setOnServer;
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
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.bean.Gift;
import com.belrito.market.bean.InstalledPkgInfo;
import com.belrito.market.business.UserManager;
import com.belrito.market.data.AppConfig;
import com.belrito.market.event.GiftEvent;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.LoginTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.exchange.ExchangeActivity;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.google.gson.JsonObject;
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

/** GiftActions, run through the exchange centre's list as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GiftActionsTest {

    /**
     * Applied by JUnit both once for the class and around every test, as one static instance.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * Set by open() and read by button(), so every test must call open() before touching a button.
     */
    private RecyclerView mList;

    /**
     * setup() takes the activity through create, start and resume. The wait then holds until the
     * recycler view has at least one child, since every button lookup goes through its children.
     */
    private ExchangeActivity open() throws Exception {
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        mList = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> mList.getChildCount() > 0);
        return activity;
    }

    /**
     * Returns the action button of the row whose gift name matches.
     */
    private TextView button(String giftName) {
        return (TextView) row(mList, giftName).findViewById(R.id.btn_gift_action);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns null when there is no dialog, the id is absent or the view is not VISIBLE, so
     * assertNull on it checks that a part of the dialog is hidden.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? null : text(view);
    }

    /**
     * The server-side JSON record of the logged-in user. Tests read its coins, bespokeGifts and
     * giftCodes directly to see what a tap changed.
     */
    private static JsonObject ann() {
        return server.state().user(5001);
    }

    /**
     * Registers the package with the given version code in Robolectric's package manager, so the
     * app sees the game as installed.
     */
    private static PackageInfo installPackage(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * An RxBus subscriber that records every GiftEvent and every coin value carried by a
     * StatusEvent. A test registers it before open() so that no event from the take is missed.
     */
    public static class Events {

        final List<GiftEvent> gifts = new ArrayList<>();

        final List<Integer> coins = new ArrayList<>();

        @Subscribe
        public void onGift(GiftEvent event) {
            gifts.add(event);
        }

        @Subscribe
        public void onCoins(StatusEvent event) {
            coins.add(event.coin);
        }
    }

    @Test
    public void reservingAGiftShowsTheSuccessDialogThenTheRefreshedGift() throws Exception {
        logIn(server, 120);
        open();

        button("Sky Racer launch pack").performClick();

        // Both the dialog title and the button label arrive asynchronously, so the wait covers
        // both before anything else is checked.
        waitFor(() -> "Reserved".equals(dialogText(R.id.gift_dialog_title))
                && "Reserved".equals(text(button("Sky Racer launch pack"))));
        assertEquals("We will let you know when the gift starts.", dialogText(R.id.gift_dialog_message));
        // The reservation is stored on the server as the first entry of the user's bespokeGifts.
        assertEquals(304, ann().getAsJsonArray("bespokeGifts").get(0).getAsInt());
        assertFalse(button("Sky Racer launch pack").isEnabled());
        // Tapping the dialog's own button dismisses it.
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reservingAStartedGiftMarksItStarted() throws Exception {
        logIn(server, 120);
        open();
        // The status is changed on the server after the list has loaded, so the row still offers
        // Reserve while the server's answer reports the gift as started.
        setOnServer(server, 304, "status", 3);

        button("Sky Racer launch pack").performClick();

        waitFor(() -> "Get".equals(text(button("Sky Racer launch pack"))));
        assertEquals("This gift has already started. Take it now!", ShadowToast.getTextOfLatestToast());
        assertTrue(button("Sky Racer launch pack").isEnabled());
        // A started gift produces only a toast: no reservation is stored and no dialog opens.
        assertFalse(ann().has("bespokeGifts"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void takingACodeShowsItDecodedAndSpendsTheCoins() throws Exception {
        // The user starts with 300 coins and ends with 100, so taking the gold chest costs 300 −
        // 200 = 100 less… that is, a cost of 200.
        logIn(server, 300);
        Events events = new Events();
        // Registered before open() so every event from the take is caught.
        RxBus.get().register(events);
        open();

        button("Castle Rush gold chest").performClick();

        // The dialog opens at once with the progress text and spinner, before the server has
        // answered.
        assertEquals("Getting your code…", dialogText(R.id.gift_dialog_message));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_progress).getVisibility());
        waitFor(() -> "CRGC-0006".equals(dialogText(R.id.gift_dialog_code)));
        assertEquals("Code received", dialogText(R.id.gift_dialog_title));
        assertEquals("Activate", dialogText(R.id.gift_dialog_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CRGC-0006", clipboard.getText().toString());
        // The spend shows both on the server and in UserManager's cached user info.
        assertEquals(100, ann().get("coins").getAsInt());
        assertEquals(6, server.state().gift(302).get("usedQuantity").getAsInt());
        assertEquals(100, UserManager.getInstance().getUserInfo().coin);

        // The coin and gift events arrive later than the dialog, so they are waited for together
        // with the Received label.
        waitFor(() -> events.coins.contains(100) && !events.gifts.isEmpty()
                && "Received".equals(text(button("Castle Rush gold chest"))));
        // The last GiftEvent describes gift 302 as taken with the new usedQuantity of 6.
        GiftEvent event = events.gifts.get(events.gifts.size() - 1);
        assertEquals(302, event.gift.id);
        assertTrue(event.gift.isGet);
        assertEquals(6, event.gift.usedQuantity);
        assertEquals("CRGC-0006", text(row(mList, "Castle Rush gold chest").findViewById(R.id.txt_gift_code)));
    }

    @Test
    public void eachRefusedTakeShowsItsOwnMessage() throws Exception {
        // Each entry holds the gift name, the field to change, its value, the expected message and
        // the expected dialog button label.
        Object[][] refusals = {
                {"Castle Rush starter pack", "status", 1, "This gift has expired.", "OK"},
                {"Castle Rush starter pack", "usedQuantity", 7, "All codes of this gift have been taken.", "OK"},
                {"Castle Rush gold chest", "coins", 100, "You do not have enough credits for this gift.", "Get more credits"},
                {"Castle Rush starter pack", "frozen", 1, "Your account is frozen. Please contact us.", "Contact us"},
                {"Castle Rush starter pack", "versionCode", 10, "Please update the game to the latest version to get this gift.", "OK"},
        };
        for (Object[] refusal : refusals) {
            // All cases share one server, so its state is reset at the start of each round.
            server.state().reset();
            // The coins case logs in with only 100 coins, below the 200 the gold chest costs. The
            // other cases get 300 so that coins are not what refuses them.
            logIn(server, "coins".equals(refusal[1]) ? 100 : 300);
            // The flag is written while holding the state's monitor, as the other direct writes to
            // server state in these tests are.
            if ("frozen".equals(refusal[1])) {
                synchronized (server.state()) {
                    server.state().users.get(5001L).addProperty("frozen", true);
                }
            } else if ("versionCode".equals(refusal[1])) {
                // With version 10 installed, the starter pack asks for an update, so that version
                // is below what the gift needs.
                installPackage("com.example.castlerush", 10);
            }
            open();
            // A substring test on "status usedQuantity" matches only the status and usedQuantity
            // cases. Those fields are set on gift 301 after the list loads.
            if ("status usedQuantity".contains((String) refusal[1])) {
                setOnServer(server, 301, (String) refusal[1], (Integer) refusal[2]);
            }

            button((String) refusal[0]).performClick();

            String message = (String) refusal[3];
            waitFor(() -> message.equals(dialogText(R.id.gift_dialog_message)));
            // The message serves as the assertion text, so a failing round names its own case.
            assertEquals(message, refusal[4], dialogText(R.id.gift_dialog_button));
            // No refusal ever hands out a code.
            assertEquals(message, 0, ann().getAsJsonObject("giftCodes").size());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void aLoggedOutTakeAsksForLoginFirst() throws Exception {
        // No logIn here, so the tap is made while logged out.
        ExchangeActivity activity = open();

        button("Castle Rush starter pack").performClick();

        // The logged-out tap goes to the login prompt instead of a take: no dialog appears and
        // gift 301 keeps its usedQuantity of 3.
        LoginTesting.prompt(activity);
        HotGameTesting.settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3, server.state().gift(301).get("usedQuantity").getAsInt());
    }

    @Test
    public void aShareFirstGiftIsSharedToFacebookThenTaken() throws Exception {
        logIn(server, 120);
        // With the Facebook app present and INTERNET granted, sharing goes through
        // FacebookActivity.
        LoginTesting.install("com.facebook.katana");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ExchangeActivity activity = open();

        button("Word Garden hint bundle").performClick();

        // While the share is still open, nothing has been taken yet.
        ShadowActivity.IntentForResult share = LoginTesting.lastStartedForResult(activity, FacebookActivity.class);
        HotGameTesting.settle();
        assertEquals(0, ann().getAsJsonObject("giftCodes").size());
        // A success result built with Facebook's NativeProtocol ends the share, and only then is
        // the code taken.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, new Bundle(), null));

        waitFor(() -> "WGHB-0003".equals(dialogText(R.id.gift_dialog_code)));
        // Once the code is shown, the share button in the dialog is hidden.
        assertNull(dialogText(R.id.gift_dialog_share));
        assertEquals("WGHB-0003", ann().getAsJsonObject("giftCodes").get("303").getAsString());
    }

    @Test
    public void theButtonFollowsTheGiftsStatus() throws Exception {
        // Logged out, so each label follows the gift's status alone.
        open();

        // Each entry holds the gift name, the expected label and whether the button is enabled.
        // Enabled buttons draw blue_btn_bg and disabled ones common_btn_disabled.
        String[][] expected = {
                {"Castle Rush starter pack", "Get", "true"},
                {"Castle Rush gold chest", "Redeem", "true"},
                {"Word Garden hint bundle", "Share to get", "true"},
                {"Sky Racer launch pack", "Reserve", "true"},
                {"Sky Racer turbo pack", "Expired", "false"},
                {"Word Garden weekend pack", "Starting soon", "false"},
                {"Sky Racer skins", "All gone", "false"},
        };
        for (String[] gift : expected) {
            TextView button = button(gift[0]);
            boolean enabled = Boolean.parseBoolean(gift[2]);
            assertEquals(gift[0], gift[1], text(button));
            assertEquals(gift[0], enabled, button.isEnabled());
            assertEquals(gift[0], enabled ? R.drawable.blue_btn_bg : R.drawable.common_btn_disabled,
                    shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void aTakenGiftsButtonActivatesOpensOrInstalls() throws Exception {
        // Logs in with codes already taken for gifts 301, 302 and 303.
        logIn(server, 120, 301, "CRSP-0003", 302, "CRGC-0005", 303, "WGHB-0002");
        // Castle Rush is installed with a launcher activity and put in the static
        // AppConfig.INSTALLED_APPS. The finally block removes it so later tests do not see it.
        PackageInfo castleRush = installPackage("com.example.castlerush", 30);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.castlerush";
        main.activityInfo.name = "com.example.castlerush.MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.castlerush"), main);
        AppConfig.INSTALLED_APPS.put("com.example.castlerush", new InstalledPkgInfo(castleRush));
        try {
            ShadowActivity activity = shadowOf(open());
            for (String gift : new String[]{"Castle Rush gold chest", "Castle Rush starter pack", "Word Garden hint bundle"}) {
                // Received buttons stay enabled but take the disabled background.
                assertEquals(gift, "Received", text(button(gift)));
                assertTrue(gift, button(gift).isEnabled());
                assertEquals(gift, R.drawable.common_btn_disabled, shadowOf(button(gift).getBackground()).getCreatedFromResId());
            }

            // The three taps take different paths: the gold chest opens its activation URL, the
            // installed starter-pack game is launched, and the uninstalled Word Garden opens its
            // market page, all with no dialog.
            button("Castle Rush gold chest").performClick();
            assertEquals("http://castlerush.example/activate", activity.getNextStartedActivity().getDataString());
            button("Castle Rush starter pack").performClick();
            assertEquals("com.example.castlerush.MainActivity", activity.getNextStartedActivity().getComponent().getClassName());
            button("Word Garden hint bundle").performClick();
            Intent install = activity.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("https://market.example/app?id=com.example.wordgarden", install.getDataString());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            AppConfig.INSTALLED_APPS.remove("com.example.castlerush");
        }
    }

    @Test
    public void aTakenGiftFetchesItsCodeAgainAndShowsWhatIsLeft() throws Exception {
        logIn(server, 120, 301, "CRSP-0003");
        open();

        // The code view may not exist until the code has been fetched again, so the wait checks
        // for null first.
        waitFor(() -> {
            View code = row(mList, "Castle Rush starter pack").findViewById(R.id.txt_gift_code);
            return code != null && "CRSP-0003".equals(text(code));
        });
        View row = row(mList, "Castle Rush starter pack");
        assertEquals("57% left", text(row.findViewById(R.id.tv_remaining)));
        Gift exactHalf = new Gift();
        exactHalf.quantity = 40;
        // 3 of 40 left is 7.5%, and the expected 8 shows that the percentage rounds the half up
        // rather than truncating.
        exactHalf.usedQuantity = 37;
        assertEquals(8, GiftActions.getRemainingPercent(exactHalf));
        row.findViewById(R.id.btn_gift_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CRSP-0003", clipboard.getText().toString());
        // Copying an existing code spends no coins and takes no new code.
        assertEquals(120, ann().get("coins").getAsInt());
        assertEquals(3, server.state().gift(301).get("usedQuantity").getAsInt());
        // A gift with no code taken leaves its code container empty.
        assertEquals(0, ((ViewGroup) row(mList, "Word Garden hint bundle").findViewById(R.id.fl_gift_code)).getChildCount());
    }
}

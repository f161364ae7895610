/*
 * Drives the main menu and the screens it opens in Robolectric, and checks what each one starts,
 * saves to the "msys" preferences, keeps in GameCache and sends as server packets. Most tests
 * first mark the app as already started so the main screen opens without registration. Each test
 * then clicks real views and asserts on the started intent, a toast or snackbar, or a packet code
 * awaited through AppTestBase. Server traffic goes both ways: broadcasts and server messages drive
 * the screens, and packets are awaited by their code. GameCache and the preferences are static and
 * shared across tests, so several tests set or reset them before building activities.
 */
package lu.mibenex.lotto.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import billing.Store;
import lu.mibenex.lotto.free.diferent.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.similar.FeedbackMessageActivity;
import lu.mibenex.lotto.free.similar.UiConstants;

/**
 * The main menu and the screens it opens: each button, the first start, the settings, sharing,
 * the star store, feedback and buying coins.
 */
public class MainMenuTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("msys", Context.MODE_PRIVATE);
    }

    private static MainActivity main() {
        // Without this flag the main screen treats the launch as a first start and opens
        // registration and training, which would come before the intents these tests expect.
        prefs().edit().putBoolean("isFirstStart", false).commit();
        // setup() runs create, start and resume, so the returned activity is visible and its click
        // listeners are live.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The text of the snackbar the activity shows, or null. */
    private static String snackbar(Activity activity) {
        // The snackbar is posted rather than shown at once, so the looper is drained before the
        // view is looked up.
        idle();
        // The snackbar view is attached to the window, so it is searched from the decor view
        // rather than from the activity's own layout.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void playOpensTheGameListOnlyWithANetwork() throws Exception {
        MainActivity main = main();
        click(main, R.id.imageView_play_game_main_activity);
        // The first click runs with Robolectric's default active network, so the game list opens.
        nextStarted(ListGameActivity.class);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline for the second click.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, R.id.imageView_play_game_main_activity);
        assertEquals(main.getString(R.string.check_internet_message), snackbar(main));
        // The offline click must start nothing, so the queue of started activities is empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void menuButtonsOpenTheirScreens() throws Exception {
        MainActivity main = main();
        click(main, R.id.textViewSettingsMainActivity);
        nextStarted(SettingsActivity.class);
        click(main, R.id.textViewShareMainActivity);
        nextStarted(ShareActivity.class);
        click(main, R.id.textViewStarMainActivity);
        nextStarted(StarActivity.class);
        click(main, R.id.textViewInnAppMainActivity);
        nextStarted(InnAppActivity.class);
        click(main, R.id.textViewHelpMainActivity);
        nextStarted(WizardActivity.class);
        click(main, R.id.textViewFeedbackMainActivity);
        nextStarted(FeedbackMessageActivity.class);
    }

    @Test
    public void soundButtonSwitchesAndSavesTheSetting() throws Exception {
        // Sound starts enabled so the first click turns it off and the second turns it back on.
        GameCache.setSoundEnabled(true);
        MainActivity main = main();
        click(main, R.id.imageView_sound_main_activity);
        assertFalse(GameCache.isSoundEnabled());
        // Each getBoolean default is the opposite of the expected value, so the assertion passes
        // only if the click really wrote the key.
        assertFalse(prefs().getBoolean("isSoundOn", true));
        click(main, R.id.imageView_sound_main_activity);
        assertTrue(prefs().getBoolean("isSoundOn", false));
    }

    @Test
    public void aNewNameIsSentAndAnEmptyOneRefused() throws Exception {
        MainActivity main = main();
        EditText name = main.findViewById(R.id.nameEditTextMainActivity);
        // The field is clicked before the text is set, in the order a user would act.
        click(main, R.id.nameEditTextMainActivity);
        // A name of only spaces is refused with the length message, and no packet 201 may appear
        // during the 300 wait.
        name.setText("   ");
        click(main, R.id.buttonChangeNameTextViewMainActivity);
        assertEquals(main.getString(R.string.max_length_name_message), snackbar(main));
        assertNoPacket(201, 300);
        name.setText("Ann");
        click(main, R.id.buttonChangeNameTextViewMainActivity);
        assertEquals("Ann", awaitPacket(201).getString("playerName"));
        // After a name is sent, the change-name button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.buttonChangeNameTextViewMainActivity).getVisibility());
    }

    @Test
    public void themeButtonsAskToInstallAMissingApp() throws Exception {
        MainActivity main = main();
        click(main, R.id.textViewThemeBlackMainActivity);
        nextStarted(EventApproveInstallAppsActivity.class);
        // The theme button stores the package to install in GameCache; the theme image then opens
        // the market details page for that package.
        assertEquals("com.example.lotto.free.bbc", GameCache.getPackageName());
        click(main, R.id.imageViewThemeMainActivity);
        assertEquals("market://details?id=com.example.lotto.free.bbc",
                shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void serverBroadcastsFollowFontAndTimeoutAndSettings() throws Exception {
        MainActivity main = main();
        // A live game screen is set as the current one so the 514 broadcast has a screen to
        // finish.
        GameActivity.currentActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameCache.setFontSizeCoefficient(1.5f);
        // Each broadcast action is the server key followed by a code: 502 reapplies the font
        // coefficient, 500 saves the settings and 514 closes the game screen.
        main.sendBroadcast(new Intent(UiConstants.getServerKey() + "502"));
        idle();
        // With coefficient 1.5 the money label is expected at 30 px, within half a pixel.
        assertEquals(30f, ((TextView) main.findViewById(R.id.textViewMoneyMainActivity)).getTextSize(), 0.5f);
        GameCache.setPlayerName("Zed");
        main.sendBroadcast(new Intent(UiConstants.getServerKey() + "500"));
        idle();
        assertEquals("Zed", prefs().getString("playerName", ""));
        main.sendBroadcast(new Intent(UiConstants.getServerKey() + "514"));
        idle();
        assertTrue(GameActivity.currentActivity.isFinishing());
    }

    @Test
    public void turningThePhoneKeepsTheMainScreenAndItsConnection() throws Exception {
        prefs().edit().putBoolean("isFirstStart", false).commit();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The current configuration is copied and only the orientation is changed, so nothing else
        // differs after the turn.
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
        // Robolectric keeps the same instance through configurationChange only when the activity
        // handles the change itself; otherwise the controller would hold a new instance.
        assertEquals(main, screen.get());
        // A balance packet that arrives after the turn must still reach the label, with 4321 shown
        // as "4,321".
        serverSendsAndAwait("{\"techCode\":122,\"balanceMoney\":4321,\"countGame\":2,\"countWin\":1,\"countStar\":0}",
                () -> ((TextView) main.findViewById(R.id.textViewMoneyMainActivity)).getText().toString().equals("4,321"));
    }

    @Test
    public void exitSavesTheSettingsAndClosesTheConnection() throws Exception {
        MainActivity main = main();
        GameCache.setPlayerName("Kim");
        click(main, R.id.imageViewExitMainActivity);
        // Exit writes the current player name to the preferences before it finishes the screen.
        assertEquals("Kim", prefs().getString("playerName", ""));
        assertTrue(main.isFinishing());
        // The connection closes asynchronously, so the test waits for it instead of checking once.
        await(() -> !lu.mibenex.lotto.free.similar.ChatConnection.isConnected());
    }

    @Test
    public void firstStartShowsTheTrainingAndRegistersTheName() throws Exception {
        // With the preferences cleared, isFirstStart is absent and the first-start path runs.
        prefs().edit().clear().commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A first start opens registration first and then the training wizard, in that order.
        nextStarted(RegistrationActivity.class);
        Intent training = nextStarted(WizardActivity.class);
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, training).setup().get();
        click(wizard, R.id.textViewExitWizardActivity);
        assertTrue(wizard.isFinishing());

        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Back must not leave registration, so a name is required before the app can be used.
        registration.onBackPressed();
        assertFalse(registration.isFinishing());
        click(registration, R.id.textViewNameForRegistration);
        // An empty name is refused with a toast and no packet 201.
        assertEquals(registration.getString(R.string.max_length_name_message), lastToast());
        assertNoPacket(201, 300);
        ((EditText) registration.findViewById(R.id.nameRegistrationEditText)).setText("Lea");
        click(registration, R.id.textViewNameForRegistration);
        assertEquals("Lea", awaitPacket(201).getString("playerName"));
        assertTrue(registration.isFinishing());

        // A second launch after registration must start nothing more, and the registered name must
        // be kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Lea", GameCache.getPlayerName());
    }

    @Test
    public void registrationResultsShowTheirMessages() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The reply carries an account name as an account picker would return it.
        Intent account = new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "lea@example.org");
        // RESULT_OK shows the account name as a toast and sends it as idMail in packet 202.
        result(registration, Activity.RESULT_OK, account);
        assertEquals("lea@example.org", lastToast());
        assertEquals("lea@example.org", awaitPacket(202).getString("idMail"));
        // Result code 1 shows FIRST_USER, and a cancelled result shows a toast that starts with a
        // fixed warning prefix.
        result(registration, 1, null);
        assertEquals("FIRST_USER", lastToast());
        result(registration, Activity.RESULT_CANCELED, null);
        assertTrue(lastToast().startsWith("Внимание"));
    }

    private static void result(Activity activity, int resultCode, Intent data) {
        // onActivityResult is protected, so it is called through reflection with the request code
        // that RegistrationActivity handles.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                ClassParameter.from(int.class, 823274345), ClassParameter.from(int.class, resultCode),
                ClassParameter.from(Intent.class, data));
    }

    @Test
    public void settingsChangeSoundAndFontSizeOfTheOpenScreens() throws Exception {
        MainActivity main = main();
        GameCache.setSoundEnabled(true);
        // 2 is the size MainActivity sets on a tablet: opening the settings keeps it.
        GameCache.setFontSizeCoefficient(2f);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(2f, GameCache.getFontSizeCoefficient(), 0.001f);
        // Clicking the sound label turns sound off and changes the label to the off text.
        click(settings, R.id.textViewSoundSettingsActivity);
        assertFalse(GameCache.isSoundEnabled());
        assertEquals(settings.getString(R.string.settingsActivity_off),
                ((TextView) settings.findViewById(R.id.textViewSoundSettingsActivity)).getText().toString());
        ((SeekBar) settings.findViewById(R.id.seekBarActivitySettings_fontSize)).setProgress(200);
        idle();
        // Bar progress 200 is expected to give coefficient 1.5 and label size 30, and the main
        // screen, which is still open, is resized to the same 30 px.
        assertEquals(1.5f, GameCache.getFontSizeCoefficient(), 0.001f);
        assertEquals(30, UiConstants.labelSize);
        assertEquals(30f, ((TextView) main.findViewById(R.id.textViewMoneyMainActivity)).getTextSize(), 0.5f);
        // The scale of 5 reads back as 4.99998: the bar and its label stay at 5.
        SeekBar fontSize = settings.findViewById(R.id.seekBarActivitySettings_fontSize);
        fontSize.setProgress(5);
        assertEquals(5, fontSize.getProgress());
        assertEquals("5", ((TextView) settings.findViewById(R.id.textViewActivitySettings_fontSize)).getText().toString());
        click(settings, R.id.textViewActivitySettings_fontSize_default);
        // The default button restores the coefficient to UiConstants.scaleFactor.
        assertEquals(UiConstants.scaleFactor, GameCache.getFontSizeCoefficient(), 0.001f);
        click(settings, R.id.textViewSupportUsSettingsActivity);
        // Support-us opens the same market link GameCache builds and then closes the settings
        // screen.
        assertEquals(GameCache.getMarketIntent().getData(), shadowOf(settings).getNextStartedActivity().getData());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void shareGoesThroughAnInstalledMessengerOnly() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        click(share, R.id.textViewTelegramShareActivity);
        // With no messenger installed, the click shows a snackbar and starts nothing.
        assertEquals(share.getString(R.string.app_not_installed), snackbar(share));
        assertNull(shadowOf(share).getNextStartedActivity());
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(share.getPackageManager()).installPackage(telegram);
        GameCache.setPlayerName("Ann");
        click(share, R.id.textViewTelegramShareActivity);
        // The started intent wraps the share intent as EXTRA_INTENT, so the target package and
        // text are read from the inner intent.
        Intent shared = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", shared.getPackage());
        // The shared text holds the player name, a newline and the web store link.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Ann\n" + GameCache.getWebStoreUrl()));
    }

    @Test
    public void starsAreExchangedOnlyWhenThereAreEnough() throws Exception {
        // Nine stars are one short of the 10-star pack but enough for the 7-star pack.
        GameCache.setCountStar(9);
        StarActivity stars = Robolectric.buildActivity(StarActivity.class).setup().get();
        click(stars, R.id.linearLayout_10_StarStore);
        // The refused pack shows a toast, keeps the screen open and sends no packet 212.
        assertEquals(stars.getString(R.string.enough_star_message), lastToast());
        assertFalse(stars.isFinishing());
        assertNoPacket(212, 300);
        click(stars, R.id.linearLayout_7_StarStore);
        assertEquals(7, awaitPacket(212).getInt("starValue"));
        assertTrue(stars.isFinishing());
    }

    @Test
    public void feedbackIsSentUnlessEmpty() throws Exception {
        FeedbackMessageActivity feedback = Robolectric.buildActivity(FeedbackMessageActivity.class).setup().get();
        // An empty message is refused with a toast and no packet 125.
        click(feedback, R.id.textViewSendFeedbackMessage);
        assertEquals(feedback.getString(R.string.write_feedback_message), lastToast());
        assertNoPacket(125, 300);
        ((EditText) feedback.findViewById(R.id.editTextFeedbackMessage)).setText(" Nice game ");
        click(feedback, R.id.textViewSendFeedbackMessage);
        // Surrounding spaces are trimmed before the message is sent, and sending closes the
        // screen.
        assertEquals("Nice game", awaitPacket(125).getString("feedbackMessage"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aPaidPurchaseIsSentUntilTheServerConfirmsIt() throws Exception {
        // Called before the screens start, so that the later resumes see only the purchase made
        // here.
        GameCache.onPurchaseDelivered();
        prefs().edit().putBoolean("isFirstStart", false).commit();
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        InnAppActivity shop = Robolectric.buildActivity(InnAppActivity.class).setup().get();
        click(shop, R.id.textViewBuyInnAppActivity);
        // While the store reports no payment, buying shows a toast and sends no packet 210.
        assertEquals(shop.getString(R.string.purchase_not_paid_message), lastToast());
        assertNoPacket(210, 300);
        // The paying flag is static, so finally turns it back off even if the click throws;
        // otherwise later tests would see a paid store.
        Store.setPayingForTest(true);
        try {
            click(shop, R.id.textViewBuyInnAppActivity);
        } finally {
            Store.setPayingForTest(false);
        }
        String signedData = awaitPacket(210).getString("signedData");
        assertTrue(shop.isFinishing());
        // The signed purchase data stays in GameCache until the server confirms it.
        assertEquals(signedData, GameCache.getSignedData());
        // Resuming the main screen resends the same unconfirmed purchase.
        main.pause().resume();
        assertEquals(signedData, awaitPacket(210).getString("signedData"));
        // Reply 211 confirms the purchase and clears the signed data, so the next resume sends
        // nothing.
        serverSendsAndAwait("{\"techCode\":211}", () -> GameCache.getSignedData().isEmpty());
        main.pause().resume();
        assertNoPacket(210, 300);
    }
}

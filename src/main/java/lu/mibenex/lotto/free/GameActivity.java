/*
 * Runs the screen for one game round. It builds a grid of 81 number cells, a strip of recent draws
 * and two lines of player names, then keeps them in step with server events that arrive as
 * broadcasts. onCreate builds the views and fills them from GameCache. The receiver set up in
 * registerGameActions then updates cells, the current number, money figures, player highlights and
 * result messages as each action comes in. Cell ids follow row*10+column and player views use ids
 * from 700 up, and the receiver and helpers find views again through these ids. When a round ends,
 * a nine-second timer opens the new-game screen; onDestroy unregisters the receiver, cancels that
 * timer and wipes the cached game data.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Queue;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.PrepareGameActivity;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.similar.UiConstants;

public class GameActivity extends Activity {
    /**
     * Assigned in onCreate, so code that holds only the class can reach the running game screen.
     */
    public static Activity currentActivity;
    LinearLayout rootLayout;
    LinearLayout historyLayout;
    LinearLayout listPlayersLine1Layout;
    LinearLayout listPlayersLine2Layout;
    private LinearLayout.LayoutParams fillParams;
    private TableLayout.LayoutParams cellParams;
    private TableLayout.LayoutParams playerParams;
    private TextView bankMoneyView;
    private TextView stavkaView;
    private TextView myMoneyView;
    private TextView currentBochonokView;
    /**
     * Holds at most four history views, with the oldest at the head. Each view added here is also
     * inserted at position 0 of historyLayout, and once the size passes four the head is removed
     * from both, which keeps the queue and the layout in step.
     */
    private Queue<TextView> historyQueue = new LinkedList<>();
    /**
     * Holds only the latest countdown started by startNewGameCountdown; action 9879 and onDestroy
     * cancel through it.
     */
    private android.os.CountDownTimer newGameTimer;
    private Drawable drawnDrawable;
    private Drawable missedDrawable;
    BroadcastReceiver gameReceiver;
    IntentFilter gameIntentFilter;
    /**
     * The TextView for the number now on the big display, which is not yet in the history strip.
     * showCurrentBochonok moves it into the strip when the next number arrives; null means there
     * is nothing to move.
     */
    private TextView pendingView;

    /**
     * Set true when a finish action (108, 133 or 110) arrives, and it decides whether Back asks
     * for confirmation. Only the constructor sets it false.
     */
    private boolean gameFinished;

    /**
     * No views or drawables can be built here because they need the Context, so that work waits
     * for onCreate.
     */
    public GameActivity() {
        Logger.logInfo("GameActivity CONSTRUCT ");
        GameCache.clearHistory();
        gameFinished = false;
    }

    /**
     * Resets the cached game state and empties the history strip and both player lines. Called
     * from onDestroy.
     */
    private void clearDataOnUi() {
        Logger.logInfo("GameActivity clearDataOnUI ");

        // Zeroes the cached money and empties the cached ids and card before the views are reset,
        // so the next onCreate of this screen finds an empty card string and zeroed figures.
        GameCache.setBankMoney( 0);
        GameCache.setStavka( 0);

        GameCache.clearPlayerList();
        GameCache.setGameID( "");
        GameCache.setCardGame( "");
        GameCache.clearHistory();
        resetHistoryLayout();
        clearListPlayers();
    }

    /**
     * removeAllViews empties the layout but leaves historyQueue holding the old views, and the
     * four blanks from createEmptyHistory push those out of the queue. The fresh, empty
     * pendingView means the first number shown afterwards pushes one blank entry into the strip.
     */
    private void resetHistoryLayout() {
        historyLayout.removeAllViews();
        pendingView = new TextView(this);
        createEmptyHistory();
    }

    /**
     * Asks the server for the game list before closing the screen; any exception from finish is
     * caught and ignored.
     */
    private void exitFromCurrentGame() {
        Logger.logInfo("GameActivity exitFromCurrentGame ");
        PacketSender packetSender = new PacketSender();
        packetSender.sendRequestGames();
        try {
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Only builds the filter and the receiver. Registration happens in onCreate, just after this
     * call.
     */
    void registerGameActions() {
        // Each action is the server key followed by a numeric code. onReceive compares the full
        // string, so both parts must match exactly.
        gameIntentFilter = new IntentFilter();
        gameIntentFilter.addAction(UiConstants.getServerKey() + "122");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "106");

        gameIntentFilter.addAction(UiConstants.getServerKey() + "126");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "105");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "109");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "107");

        gameIntentFilter.addAction(UiConstants.getServerKey() + "135");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "108");

        gameIntentFilter.addAction(UiConstants.getServerKey() + "133");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "9879");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "103");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "113");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "124");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "112");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "114");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "110");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "207");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "502");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "136");
        // Every branch below is a separate if, so an action runs only the branch for its own code.
        // The receiver is registered without a handler, so onReceive runs on the main thread and
        // can touch the views directly.
        gameReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.logInfo("onReceive: BroadcastReceiver  " + "GameActivity");

                // 207 closes the screen; onDestroy then unregisters this receiver and clears the
                // cached data.
                if ((intent.getAction().equals(UiConstants.getServerKey() + "207"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "EXIT_FROM_CURRENT_GAME  ");
                    finish();
                }

                if ((intent.getAction().equals(UiConstants.getServerKey() + "129"))) {
                    setBigGameCountKvartir(intent.getStringExtra("bigGameCountKvartir"));
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "BIG_GAME_COUNT_KVARTIR  ");
                }
                if ((intent.getAction().equals(UiConstants.getServerKey() + "115"))) {
                    setListPlayers();
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "BIG_GAME_SIZE_LIST_PLAYERS  ");
                }


                // 122 and 124 only re-read balance, stake and bank from GameCache, so the figures
                // shown are whatever the cache holds when the broadcast arrives.
                if ((intent.getAction().equals(UiConstants.getServerKey() + "122"))) {

                    setFinanceDataToUi();
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "COUNTS_OF_PLAYER  ");
                }


                // 106 carries the drawn number under the extra key "106". showCurrentBochonok
                // ignores an empty value and throws on a missing one.
                if ((intent.getAction().equals(UiConstants.getServerKey() + "106"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "GameActivity" + "  CURRENT_BOCHONOK_FROM_MESHOK  ");
                    SoundPlayer.playTap();
                    showCurrentBochonok(intent.getStringExtra(String.valueOf(106)));
                }
                if ((intent.getAction().equals(UiConstants.getServerKey() + "126"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");

                    restoreHistory(intent.getStringExtra(String.valueOf(126)));
                }

                if ((intent.getAction().equals(UiConstants.getServerKey() + "105"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    // 105 and 109 carry a cell id as a decimal string, and the cell gets the drawn
                    // look (105) or the missed look (109). Integer.valueOf throws on a non-numeric
                    // id, and an id with no view leads to a NullPointerException on the cast
                    // result.
                    final int viewId = Integer.valueOf(intent.getStringExtra(String.valueOf(105)));
                    // Devices below JELLY_BEAN get a flat colour in place of the
                    // drawn drawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ((TextView) findViewById(viewId)).setBackgroundColor(UiConstants.accentColor);
                    } else {
                        ((TextView) findViewById(viewId)).setBackground(drawnDrawable);
                    }
                }
                if ((intent.getAction().equals(UiConstants.getServerKey() + "109"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    final int viewID = Integer.valueOf(intent.getStringExtra(String.valueOf(109)));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ((TextView) findViewById(viewID)).setBackgroundColor(UiConstants.errorColor);
                    } else {
                        ((TextView) findViewById(viewID)).setBackground(missedDrawable);
                    }
                }

                if ((intent.getAction().equals(UiConstants.getServerKey() + "107"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    String msg = intent.getStringExtra("message");
                    // The message splits into winner name, line index and win sum. With at least
                    // three fields the text is the prefix, then the winner, the line name, the sum
                    // label and the sum. For example, the fields "Player", "4" and "250000" give
                    // the middle line and a sum shown as 250,000 in an English locale.
                    // Integer.valueOf throws if field 1 or field 2 is not a number.
                    final String[] msgArr = msg.split(UiConstants.listSeparator);
                    if (3 <= msgArr.length) {
                    ((TextView) findViewById(R.id.messageGame)).setText
                            (getString(R.string.next_game_continue_message) +
                                    getString(R.string.next_game_continue_winner_message) + " " +
                    msgArr[0] + " " + getLineName(Integer.valueOf(msgArr[1])) +
                            getString(R.string.next_game_win_sum_message) + " " +
                            String.format(Locale.getDefault(), "%,d", Integer.valueOf(msgArr[2])));
                } else {
                        ((TextView) findViewById(R.id.messageGame)).setText(

                                getString(R.string.next_game_continue_rezerv_message));
                        // With fewer than three fields, the reserve text is shown and the approve
                        // screen opens with it. The return keeps the winner-text launch below from
                        // reading fields that do not exist.
                        ChatConnection.startActivityWithMessage(EventNextGameApproveActivity.class,
                                getString(R.string.next_game_continue_rezerv_message));
                        return;
                    }
                    // The approve screen gets the same winner text as the message view, but
                    // without the continue prefix.
                    ChatConnection.startActivityWithMessage(EventNextGameApproveActivity.class,
                            getString(R.string.next_game_continue_winner_message) + " " +
                            msgArr[0] + " " + getLineName(Integer.valueOf(msgArr[1])) +
                            getString(R.string.next_game_win_sum_message) + " " +
                                    String.format(Locale.getDefault(), "%,d", Integer.valueOf(msgArr[2])));
                }

                if ((intent.getAction().equals(UiConstants.getServerKey() + "135"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");

                    // 135 redraws the card first. A missing cardGame extra gives null, setCardGame
                    // throws on it, and the catch falls back to the card kept in GameCache.
                    String msg = intent.getStringExtra("message");
                    final String[] msgArr = msg.split(UiConstants.listSeparator);
                    try {
                        setCardGame(intent.getStringExtra("cardGame"));
                    } catch (Exception e) {
                        setCardGame(GameCache.getCardGame());
                    }
                    if (3 <= msgArr.length) {
                        ((TextView) findViewById(R.id.messageGame)).setText
                                (getString(R.string.next_game_rejected_message) +
                                        getString(R.string.next_game_continue_winner_message) + " " +
                                        msgArr[0] + " " + getLineName(Integer.valueOf(msgArr[1])) +
                                        getString(R.string.next_game_win_sum_message) + " " +
                                        String.format(Locale.getDefault(), "%,d", Integer.valueOf(msgArr[2])));

                    } else {
                        ((TextView) findViewById(R.id.messageGame)).setText(

                                getString(R.string.next_game_continue_rezerv_message));

                    }

                    // Like 108, 133 and 110, this ends with the nine-second countdown to the
                    // new-game screen.
                    startNewGameCountdown();
                }

                // 136 blanks the result message and returns the card, history and player colours
                // to their start state for a new round.
                if ((intent.getAction().equals(UiConstants.getServerKey() + "136"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "START_GAME_CLEAR_UI  ");
                    ((TextView) findViewById(R.id.messageGame)).setText("");
                    restoreDefaultCardGame();
                }

                if ((intent.getAction().equals(UiConstants.getServerKey() + "108"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    // 108 marks the game finished, so Back no longer asks for confirmation, and it
                    // redraws the card from the cache before showing either the winner text or the
                    // reserve text.
                    gameFinished = true;
                    setCardGame(GameCache.getCardGame());

                    final String msg = intent.getStringExtra(String.valueOf(108));
                    final String[] msgArr = msg.split(UiConstants.listSeparator);

                    if (3 <= msgArr.length) {
                        ((TextView) findViewById(R.id.messageGame)).setText
                                (getString(R.string.stop_game_finish_message) + " " +
                                        msgArr[0] + " " + getLineName(Integer.valueOf(msgArr[1])) +
                                        getString(R.string.stop_game_win_sum_message) + " " +
                                        String.format(Locale.getDefault(), "%,d", Integer.valueOf(msgArr[2])));


                    } else {
                        ((TextView) findViewById(R.id.messageGame)).setText(
                                getString(R.string.stop_game_finish_rezerv_message));
                    }

                    startNewGameCountdown();
                }

                // 133 is the finish with no winner. It uses the same card redraw, flag and
                // countdown as 108, but with a fixed message.
                if ((intent.getAction().equals(UiConstants.getServerKey() + "133"))) {
                    Logger.logInfo(" GameActivity  " + "BroadcastReceiver" +
                            " -> stopGameNoWinner");

                    setCardGame(GameCache.getCardGame());

                    gameFinished = true;
                    ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.stop_game_finish_no_winner_message));

                    startNewGameCountdown();


                }


                // 110 shows the winner list text as sent and the money from an int extra, which is
                // 0 when missing. The money is formatted with grouping and a trailing dollar sign.
                if ((intent.getAction().equals(UiConstants.getServerKey() + "110"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    gameFinished = true;
                    final String msg = intent.getStringExtra("bigGameWinListPlayers");
                    ((TextView) findViewById(R.id.messageGame)).setText
                            (getString(R.string.stop_game_finish_message) + " " +
                                    msg + " " +
                                    getString(R.string.stop_game_win_sum_message) + " " +
                                    String.format(Locale.getDefault(), "%,d", intent.getIntExtra("bigGameWinMoney", 0)) + "$");

                    startNewGameCountdown();
                }
                // 9879 stops a pending countdown so the new-game screen does not open; if no timer
                // was started it does nothing.
                if ((intent.getAction().equals(UiConstants.getServerKey() + "9879"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    if (newGameTimer != null) {
                        newGameTimer.cancel();
                    }
                }

                // 103 only redraws the card, and falls back to the cached card when the extra is
                // missing.
                if ((intent.getAction().equals(UiConstants.getServerKey() + "103"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    try {
                        setCardGame(intent.getStringExtra("cardGame"));
                    } catch (Exception e) {
                        setCardGame(GameCache.getCardGame());
                    }
                }

                if ((intent.getAction().equals(UiConstants.getServerKey() + "113"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    setListPlayers();
                }
                if ((intent.getAction().equals(UiConstants.getServerKey() + "124"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "BANK_MONEY_AND_STAVKA  ");
                    setFinanceDataToUi();
                }

                if ((intent.getAction().equals(UiConstants.getServerKey() + "112"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    // 112 paints the player whose id equals the extra in the accent colour. Views
                    // are looked up as 700 + j for each index of the cached list, and ids with no
                    // view are skipped.
                    for (int j = 0; j < GameCache.getPlayerList().size(); j++) {
                        final TextView curView = findViewById(700 + j);

                        if (curView == null) continue;
                        if (curView.getTag().equals(intent.getStringExtra(String.valueOf(112)))) {
                            curView.setBackgroundColor(UiConstants.accentColor);
                        }
                    }
                }

                if ((intent.getAction().equals(UiConstants.getServerKey() + "114"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "____  ");
                    final String winners = intent.getStringExtra(String.valueOf(114));
                    // 114 carries several player ids. Each matching player view is painted in the
                    // error colour, and its shown name, already cut to six characters, is added on
                    // its own line under the multi-winner heading. An id with no matching view
                    // adds nothing.
                    final String[] winnerIds = winners.split(UiConstants.listSeparator);

                    StringBuilder outMessage = new StringBuilder();
                    outMessage.append(getString(R.string.multi_winner_message)).append("\n");
                    for (String winner : winnerIds) {
                        for (int j = 0; j < GameCache.getPlayerList().size(); j++) {
                            final TextView curView = findViewById(700 + j);

                            if (curView == null) continue;
                            if (curView.getTag().equals(winner)) {
                                curView.setBackgroundColor(UiConstants.errorColor);
                                outMessage.append(curView.getText()).append("\n");
                            }
                        }
                    }
                    ((TextView) findViewById(R.id.messageGame)).setText(outMessage);
                }

                if ((intent.getAction().equals(UiConstants.getServerKey() + "502"))) {
                    Logger.logInfo("onReceive: BroadcastReceiver   " + "BROADCAST_RECEIVER_CHANGE_FONT  ");
                    // 502 applies the current text sizes from UiConstants again, this time
                    // including all 81 card cells, since the cells exist by now.
                    setTextSizes(true);
                }
            }
        };
    }

    /**
     * Must run after setContentView. It looks up the layout views and builds the shared layout
     * params that createCardGame, createEmptyHistory, setListPlayers and addBochonokToHistory use.
     */
    void initScreenItems() {
        Logger.logInfo("GameActivity initializationScreenItems ");
        currentBochonokView = (TextView) findViewById(R.id.textViewCurrentBochonok);
        bankMoneyView = (TextView) findViewById(R.id.bankMoneyGameActivityTextView);
        stavkaView = (TextView) findViewById(R.id.stavkaGameActivityTextView);
        myMoneyView = (TextView) findViewById(R.id.myMoneyGameActivityTextView);
        // Passes false because the card cells are not created yet, and resizing them here would
        // find no views.
        setTextSizes(false);

        listPlayersLine1Layout = (LinearLayout) findViewById(R.id.listPlayersLinearLayoutLine1);
        listPlayersLine2Layout = (LinearLayout) findViewById(R.id.listPlayersLinearLayoutLine2);
        historyLayout = (LinearLayout) findViewById(R.id.historyLinearLayout);
        rootLayout = (LinearLayout) findViewById(R.id.rootLinearLayoutCardGame);
        fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        fillParams.weight = 1;

        // Weight 1 with 1-pixel margins. Every card cell and every history entry shares these
        // params, so the entries in a row split its width equally.
        cellParams = new TableLayout.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        cellParams.topMargin = 1;
        cellParams.leftMargin = 1;
        cellParams.rightMargin = 1;
        cellParams.bottomMargin = 1;


        // Player labels share weight 1 on their line, with 2-pixel side and bottom margins and no
        // top margin.
        playerParams = new TableLayout.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

        playerParams.leftMargin = 2;
        playerParams.rightMargin = 2;
        playerParams.bottomMargin = 2;

        bankMoneyView = (TextView) findViewById(R.id.bankMoneyGameActivityTextView);
        bankMoneyView.setTextSize(UiConstants.moneyTextSize);

        stavkaView = (TextView) findViewById(R.id.stavkaGameActivityTextView);
        stavkaView.setTextSize(UiConstants.moneyTextSize);

        myMoneyView = (TextView) findViewById(R.id.myMoneyGameActivityTextView);
        myMoneyView.setTextSize(UiConstants.moneyTextSize);

        AnimationUtils.loadAnimation(this, R.anim.o_animation_point);
        // drawnDrawable and missedDrawable are the shared backgrounds for drawn and missed cells
        // on JELLY_BEAN and later.
        drawnDrawable = getResources().getDrawable(R.drawable.o);
        getResources().getDrawable(R.drawable.o_temp_touch);
        missedDrawable = getResources().getDrawable(R.drawable.x);
    }

    void initVibrator() {
        Vibrator v = null;
        try {
            v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restoreDefaultCardGame() {
        Logger.logInfo("GameActivity restoreToDefaultValueCardGame ");

        ((TextView) findViewById(R.id.textViewCurrentBochonok)).setText("");
        // Adding four blanks pushes every old entry out of the strip. Clearing pendingView means
        // the next number drawn is not preceded by a stale entry from the last round.
        createEmptyHistory();
        pendingView = null;

        // Repaints every player view found by id 700 + j to the plain colour, which undoes the
        // highlights set by 112 and 114.
        for (int j = 0; j < GameCache.getPlayerList().size(); j++) {
            final TextView curView = findViewById(700 + j);

            if (curView == null) continue;
            curView.setBackgroundColor(UiConstants.backgroundColor);
        }
        GameCache.clearHistory();
    }

    void setFinanceDataToUi() {
        Logger.logInfo("GameActivity setFinanceDataToUi ");
        // Copies preformatted strings from GameCache; nothing is computed here.
        myMoneyView.setText(GameCache.getBalanceFormatted());
        stavkaView.setText(GameCache.getStavkaFormatted());
        bankMoneyView.setText(GameCache.getBankMoneyFormatted());
    }

    void setListPlayers() {
        Logger.logInfo("GameActivity setListPlayers ");
        // Rebuilds both player lines from GameCache. The local player always comes first, with id
        // 700 and a bold name, and every other player gets the next id from 701 in list order.
        clearListPlayers();

        final TextView layerTextView = new TextView(this);
        layerTextView.setLayoutParams(playerParams);

        layerTextView.setTag(GameCache.getPlayerId());

        layerTextView.setId(700);
        layerTextView.setTypeface(null, Typeface.BOLD);
        layerTextView.setGravity(Gravity.CENTER);

        layerTextView.setTextSize(UiConstants.playerTextSize);
        layerTextView.setBackgroundColor(UiConstants.backgroundColor);

        layerTextView.setText(truncateName(GameCache.getPlayerName()));
        listPlayersLine1Layout.addView(layerTextView);
        Logger.logInfo("layerTextView.setText = " + GameCache.getPlayerName());

        int tempId = 701;
        for (final PlayerInfo item : GameCache.getPlayerList()) {
            // The local player's own list entry is skipped by id, so that player is not shown
            // twice.
            if (!item.getPlayerId().equals(GameCache.getPlayerId())) {
                TextView layerTextView2 = new TextView(this);
                layerTextView2.setLayoutParams(playerParams);
                layerTextView2.setText(truncateName(item.getPlayerName()));
                layerTextView2.setTag(item.getPlayerId());

                layerTextView2.setId(tempId++);
                layerTextView2.setGravity(Gravity.CENTER);

                layerTextView2.setTextSize(UiConstants.playerTextSize);
                layerTextView2.setBackgroundColor(UiConstants.backgroundColor);
                Logger.logInfo("layerTextView.setText = " + item.getPlayerName() + item.getPlayerId());
                // The first line holds six views, counting the local player, and the rest go to
                // line two. With nine players in the list, including the local one, line one shows
                // the local player and five others, and line two shows three.
                if (listPlayersLine1Layout.getChildCount() < 6) {
                    listPlayersLine1Layout.addView(layerTextView2);
                } else {
                    listPlayersLine2Layout.addView(layerTextView2);
                }
            }
        }
    }


    public void listenerInnAppGameActivity(View view) {
        SoundPlayer.playFanfare();
        ChatConnection.startActivityNewTask(InnAppActivity.class);
    }

    public void listenerSettingsGameActivity(View view) {
        SoundPlayer.playFanfare();
        ChatConnection.startActivityNewTask(SettingsActivity.class);
    }

    public void listenerSoundGameActivity(View view) {
        SoundPlayer.playFanfare();
        // The tapped view must be an ImageView, since its icon is swapped to show the new sound
        // state.
        if (GameCache.isSoundEnabled()) {
            ((ImageView) view).setImageResource(R.drawable.ic_volume_off_grey600_24dp);
            GameCache.setSoundEnabled(false);

        } else {
            ((ImageView) view).setImageResource(R.drawable.ic_volume_high_grey600_24dp);
            GameCache.setSoundEnabled(true);
        }
        // Action 500 tells listeners elsewhere that the sound setting changed.
        sendBroadcast(new Intent(
                UiConstants.getServerKey() + "500"));
    }

    @Override
    public void onBackPressed() {
        // Before the game has finished, Back asks for confirmation. OK requests the game list and
        // closes the screen, and Cancel keeps the game. After a finish action, Back behaves as
        // usual.
        if (!gameFinished) {
            TextView message = new TextView(this);
            message.setTextSize(UiConstants.dialogTextSize);
            message.setText(R.string.game_activity_onBackPressed_question);
            message.setTextColor(UiConstants.dividerColor);
            message.setGravity(Gravity.CENTER);

            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogNextGame))
                    .setView(message)
                    .setPositiveButton(getString(R.string.string_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            SoundPlayer.playFanfare();
                            exitFromCurrentGame();
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must exist before any findViewById below.
        setContentView(R.layout.activity_game);
        currentActivity = this;
        // Closes the preparation screen if a reference to it is stored; a null reference or any
        // other exception is ignored.
        try {
            PrepareGameActivity.currentActivity.finish();
        } catch (Exception e) {
        }
        // The receiver is registered before the views are found. Its broadcasts run on the main
        // thread, though, so none can be handled until onCreate returns.
        registerGameActions();
        registerReceiver(gameReceiver, gameIntentFilter);

        Logger.logInfo(" \n\n GameActivity on Create \n\n ");
        initVibrator();
        // Order matters here. initScreenItems builds the layout params the next calls use, and
        // createCardGame must create the cells before setCardGame writes into them.
        initScreenItems();
        createEmptyHistory();
        createCardGame();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setCardGame(GameCache.getCardGame());
        setListPlayers();
        setFinanceDataToUi();

        // Cached history, when present, is replayed into the big number and the history strip.
        if (!GameCache.getLimitedHistory().isEmpty()) {
            restoreHistory(GameCache.getLimitedHistory());
            Logger.logInfo("GameActivity (!Cashe.getLimitedHistoryReconnect().isEmpty()) = " + GameCache.getLimitedHistory());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate.
        unregisterReceiver(gameReceiver);

        // Marks the game screen closed, wipes the cached game data and the views, and shows or
        // loads an interstitial ad. It then stops the countdown so the new-game screen does not
        // open after this screen is gone.
        ChatConnection.gameScreenOpen = false;
        clearDataOnUi();
        AdManager.showInterstitialOrLoad();


        if (newGameTimer != null) {
            newGameTimer.cancel();
        }
        Logger.logInfo("GameActivity onDestroy ");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.logInfo("GameActivity onPause ");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set true on every resume and false only in onDestroy, so it stays true while the screen
        // is paused or stopped.
        ChatConnection.gameScreenOpen = true;
        Logger.logInfo("GameActivity onResume ");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.logInfo("GameActivity onStop ");
    }

    void createCardGame() {
        Logger.logInfo("GameActivity createCardGame ");
        // Builds three blocks of three rows with nine cells each. index counts rows across all
        // blocks from 0 to 8, and each cell id is index*10 + column, so the ids run 0–8, 10–18 and
        // so on up to 80–88. For example, the second block's second row has index 4, so its column
        // 3 gets id 43. setCardGame, setTextSizes and the receiver find cells by these ids.
        int index = 0;


        for (int i = 0; i < 3; i++) {

            LinearLayout blockLayout = new LinearLayout(this);
            blockLayout.setOrientation(LinearLayout.VERTICAL);


            final LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Smaller paddings and margins for screens with reference height between 230 and 480
            if (UiConstants.referenceHeight >= 230
                    && UiConstants.referenceHeight <= 480
            ) {
                blockLayout.setPadding(2, 2, 2, 2);
                blockParams.weight = 1.0f;
                blockParams.leftMargin = 1;
                blockParams.rightMargin = 1;
                blockParams.topMargin = 1;
                rowParams.weight = 1.0f;
            } else {
                blockLayout.setPadding(5, 5, 5, 5);
                blockParams.weight = 1.0f;
                blockParams.leftMargin = 5;
                blockParams.rightMargin = 5;
                blockParams.topMargin = 5;
                rowParams.weight = 1.0f;
            }


            // Blocks use the primary colour while cells use the background colour, so the padding
            // and margins show as a frame around each block.
            blockLayout.setLayoutParams(blockParams);
            blockLayout.setBackgroundColor(UiConstants.primaryColor);


            for (int k = 0; k < 3; k++) {
                LinearLayout subRowLayout = new LinearLayout(this);
                subRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                subRowLayout.setLayoutParams(rowParams);

                for (int l = 0; l < 9; l++) {
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(cellParams);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(UiConstants.smallTextSize);
                    textView.setBackgroundColor(UiConstants.backgroundColor);

                    textView.setId((index * 10 + l));
                    Logger.logInfo("textView.getId = " + textView.getId());

                    // A tap sends the cell's id and number to the server only when the cell holds
                    // a number. The sound and pulse animation play even on an empty cell.
                    textView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TextView tv = (TextView) view;
                                    if (tv.getText().length() > 0) {
                                        PacketSender packetSender = new PacketSender();
                                        packetSender.sendTouchNumber(view.getId(), tv.getText().toString());
                                    }
                                    SoundPlayer.playFanfare();
                                    view.startAnimation(AnimationUtils.loadAnimation(
                                            GameActivity.this, R.anim.o_animation_point));
                                }
                            }
                    );
                    subRowLayout.addView(textView);
                }
                blockLayout.addView(subRowLayout);
                ++index;
            }
            rootLayout.addView(blockLayout);
        }
    }

    void createEmptyHistory() {
        Logger.logInfo("GameActivity createEmptyHistoryBochonki ");
        // Adds four blank entries at the front of the strip. The queue is trimmed to four after
        // each add, so it ends up holding only these blanks, whatever the strip held before. The
        // catch only logs errors from the queue or the layout.
        int count = 4;
        for (int i = 0; i < count; i++) {
            TextView blankView = new TextView(this);
            blankView.setLayoutParams(cellParams);

            try {
                historyQueue.add(blankView);
                historyLayout.addView(blankView, 0);

                if (historyQueue.size() > 4) {
                    View oldView = historyQueue.remove();
                    historyLayout.removeView(oldView);
                }
            } catch (IllegalStateException | NoSuchElementException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The input is a list of entries split by cardSeparator. Each entry is "cellId, listSeparator,
     * number", then cellStateSeparator, then the state: 0 is plain, 1 is drawn and 2 is missed.
     * Any other state leaves the background as it is. A malformed entry throws partway through,
     * and cells set before it keep their new values.
     */
    public void setCardGame(String cardGameInput) {
        Logger.logInfo("GameActivity setCardGame ");

        // An empty card is not drawn: a rating request goes to the server instead and every cell
        // keeps its content. A null input throws here, and the receiver's try/catch handles that
        // case.
        if (cardGameInput.isEmpty()) {
            Logger.logInfo("GameActivity setCardGame - FAIL CardGame is EMPTY");
            PacketSender packetSender = new PacketSender();
            packetSender.sendRequestRating();
            return;
        }
        // For example, an entry made of 43, the list separator, 17, the state separator and 1 puts
        // 17 in cell 43 with the drawn look.
        final String[] lineArr = cardGameInput.split(UiConstants.cardSeparator);
        for (String cellArr : lineArr) {
            final String[] colArr = cellArr.split(UiConstants.cellStateSeparator);
            final String[] cellIndexWithNumber = colArr[0].split(UiConstants.listSeparator);
            Logger.logInfo("cellIndexWithNumber = " + colArr[0]);
            ((TextView) findViewById(Integer.valueOf(cellIndexWithNumber[0]))).setText(cellIndexWithNumber[1]);
            // Integer.valueOf throws on a non-numeric state, and colArr[1] throws when an entry
            // lacks the state separator.
            switch (Integer.valueOf(colArr[1])) {
                case 0:
                    ((TextView) findViewById(Integer.valueOf(cellIndexWithNumber[0]))).setBackgroundColor(UiConstants.backgroundColor);
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ((TextView) findViewById(Integer.valueOf(cellIndexWithNumber[0]))).setBackgroundColor(UiConstants.accentColor);
                    } else {
                        ((TextView) findViewById(Integer.valueOf(cellIndexWithNumber[0]))).setBackground(drawnDrawable);
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ((TextView) findViewById(Integer.valueOf(cellIndexWithNumber[0]))).setBackgroundColor(UiConstants.errorColor);
                    } else {
                        ((TextView) findViewById(Integer.valueOf(cellIndexWithNumber[0]))).setBackground(missedDrawable);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    void setBigGameCountKvartir(String bigGameCountKvartir) {
    }

    private void setTextSizes(final boolean isOnFly) {
        currentBochonokView.setTextSize(UiConstants.nameTextSizeBase);
        bankMoneyView.setTextSize(UiConstants.moneyTextSize);
        stavkaView.setTextSize(UiConstants.moneyTextSize);
        myMoneyView.setTextSize(UiConstants.moneyTextSize);

        // Change on fly
        if (isOnFly) {

            // Covers the same 81 ids that createCardGame assigns, so this may run only after the
            // cells exist; with false the loop is skipped.
            for (int j = 0; j < 9; j++) {
                for (int l = 0; l < 9; l++) {
                    ((TextView) findViewById((j * 10 + l))).setTextSize(UiConstants.smallTextSize);
                }
            }
        }
    }

    protected String getLineName(final int rakLine) {
        String lineName = "";
        // Maps a row index to its line name by the row's place within a block of three: 0, 3 and 6
        // are the top line, 1, 4 and 7 the middle, and 2, 5 and 8 the bottom. For example, 4 gives
        // the middle line. Any other value gives an empty string.
        switch (rakLine) {
            case 0:
            case 3:
            case 6:
                lineName = getString(R.string.top_line);
                break;
            case 1:
            case 4:
            case 7:
                lineName = getString(R.string.middle_line);
                break;
            case 2:
            case 5:
            case 8:
                lineName = getString(R.string.bottom_line);
                break;
        }

        return lineName;
    }

    protected void showCurrentBochonok(final String value) {
        // The big view shows the new number at once, but the history strip lags by one, since each
        // number enters the strip only when the next one arrives. After 5, 17 and 42, the display
        // shows 42 and the strip, newest first, shows 17, then 5, then blanks.
        if (value.isEmpty()) {
            return;
        }

        // Set value
        ((TextView) findViewById(R.id.textViewCurrentBochonok)).setText(value);
        if (pendingView != null) {
            addBochonokToHistory(pendingView);
        }

        // For history
        pendingView = new TextView(this);
        // pendingView is only created here; addBochonokToHistory adds it to a layout and sets its
        // look.
        pendingView.setText(value);
    }

    void startNewGameCountdown() {

        // Runs for 9000 ms with 1000 ms ticks. The ticks do nothing, and onFinish opens the
        // new-game screen in a new task. Each call replaces the stored reference, so only the
        // latest timer can be cancelled through newGameTimer.
        newGameTimer = new android.os.CountDownTimer(9000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                ChatConnection.startActivityNewTask(EventNewGameActivity.class);
            }
        }.start();
    }

    void addBochonokToHistory(TextView view) {
        Logger.logInfo("GameActivity" + " addBochonokToLimitedHistory ");

        try {
            historyQueue.add(view);
            view.setTypeface(null, Typeface.NORMAL);
            view.setLayoutParams(cellParams);
            view.setTextSize(UiConstants.historyTextSize);
            view.setGravity(Gravity.CENTER);
            // Inserting at position 0 puts the newest entry first. When the queue passes four, the
            // oldest entry is removed from both the queue and the layout. IllegalStateException
            // from addView or NoSuchElementException from the queue is caught and logged.
            historyLayout.addView(view, 0);
            if (historyQueue.size() > 4) {
                View oldView = historyQueue.remove();
                historyLayout.removeView(oldView);
            }
        } catch (IllegalStateException | NoSuchElementException e) {
            e.printStackTrace();
        }
    }

    void clearListPlayers() {
        listPlayersLine1Layout.removeAllViews();
        listPlayersLine2Layout.removeAllViews();
    }

    private void restoreHistory(String limitedHistory) {
        // Clears the cached history string, resets the strip, then feeds each number through
        // showCurrentBochonok in order. The last number ends on the big display, and empty entries
        // are skipped.
        GameCache.setLimitedHistory("");
        final String[] bochonkiArr = limitedHistory.split(UiConstants.listSeparator);
        resetHistoryLayout();
        for (String bochonok : bochonkiArr) {
            showCurrentBochonok(bochonok);
        }
    }

    String truncateName(String value) {
        // Keeps at most the first six characters, so a nine-character name becomes its first six
        // and shorter names stay whole. Throws on null.
        return 6 < value.length() ? value.substring(0, 6) : value;
    }
}

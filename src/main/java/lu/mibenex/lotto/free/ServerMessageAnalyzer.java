/*
 * Decodes one JSON message from the game server and reacts to it according to its integer
 * techCode. The constructor parses the text and at once calls dispatch, which runs one private
 * handler. Handlers read fields from the shared json and store results in static GameCache state.
 * They may also send an Android broadcast whose action is UiConstants.getServerKey() followed by a
 * code string, or open an activity through ChatConnection. Many handlers first send a keep-alive
 * through PacketSender, and several game handlers act only when the message's gameID matches
 * GameCache.getGameID(). Some handlers call sleepSeconds, which can block the thread that built
 * the analyzer.
 */
package lu.mibenex.lotto.free;

import android.content.Intent;

import lu.mibenex.lotto.free.diferent.notsorted.EventBigGameStart_5_minut_Activity;
import lu.mibenex.lotto.free.diferent.notsorted.onlygray.PrepareGameActivity;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.similar.UiConstants;
import lu.mibenex.lotto.free.similar.EventMessageActivity;
import lu.mibenex.lotto.free.Lotto;
import lu.mibenex.lotto.free.similar.TranslatedDialog;
import lu.mibenex.lotto.free.similar.TranslatedText;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerMessageAnalyzer {
    /**
     * Parsed message, assigned once in the constructor and read by the handlers. getString and
     * getInt throw JSONException when a key is missing, and that exception leaves the constructor.
     */
    private final JSONObject json;

    /**
     * Construction does all the work and there is no other public member, so one instance handles
     * exactly one message. Text that is not a JSON object throws JSONException before dispatch
     * runs.
     */
    public ServerMessageAnalyzer(final String serverMessage) throws JSONException {
        json = new JSONObject(serverMessage);
        // dispatch runs only after json is assigned, because every handler reads that final field.
        dispatch();
    }

    private void onPlayersGameList() throws JSONException {
        new PacketSender().sendKeepAlive();
        // The list is cached before the "113" broadcast, so a receiver that reads GameCache on
        // that action sees the new list.
        GameCache.setPlayerListFromJson(json.getString("playersGameList"));
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "113"));
        Logger.logInfo("listPlayersGame = " + json.getString("playersGameList"));
    }

    private void onPlayersPrepareGameList() throws JSONException {
        // Needs a prepared game already in GameCache, as stored by onPrepareGameShow, because the
        // list is set on that object.
        GameCache.getGamePrepare().setPlayersPrepareGameList(json.getString("playersPrepareGameList"));
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "119"));
        Logger.logInfo("listPlayersPrepareGame ");
    }

    private void onPrivateMessage() throws JSONException {
        // An empty message text is ignored entirely, and any dialog already cached stays in place.
        if (json.getString("message").isEmpty()) {
            return;
        }
        // A dialog is cached and shown when none is cached or its text differs from the cached
        // one. For example, receiving the same text twice in a row opens EventMessageActivity only
        // once.
        if (GameCache.getEventMessage() == null) {
            GameCache.setEventMessage(new TranslatedDialog(json));
        } else if (!GameCache.getEventMessage().getMessage().equals(json.getString("message"))) {
            GameCache.setEventMessage(new TranslatedDialog(json));
        } else {
            //такое сообщение уже было получено - игнорим ----
            if (GameCache.getEventMessage().isShown()) {
            }
            return;
        }
        // Reached only for a new or changed message.
        ChatConnection.startActivityNewTask(EventMessageActivity.class);
    }

    private void onInviteMessage() throws JSONException {
        // Empty text neither replaces the cached admin message nor triggers the "401" broadcast.
        if (json.getString("message").isEmpty()) {
            return;
        }

        //--- Показываем только одно сообщение из Админки:
        //    сообщение хранится в кэше и заменяется только новым
        if (GameCache.getAdminMessage() == null) {
            GameCache.setAdminMessage(new TranslatedText(json));

        } else if (!GameCache.getAdminMessage().getMessage().equals(json.getString("message"))) {
            GameCache.setAdminMessage(new TranslatedText(json));
        }

        // Broadcast even when the text equals the cached one, so listeners on "401" hear about
        // every non-empty invite message. The cache keeps the TranslatedText built the first time
        // that text arrived.
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "401"));

    }

    private void onServerMessage() throws JSONException {
        // Only stored: there is no broadcast or activity, so the text reaches only code that reads
        // GameCache afterwards.
        GameCache.setServerMessage(json.getString("message"));
    }

    private void onApproveTime() throws JSONException {
        new PacketSender().sendKeepAlive();
        // Pauses about 2 seconds unless the game screen is open, so the ringtone, the cache update
        // and the "107" broadcast all come after that delay.
        reconnectSleepSomeTime();
        SoundPlayer.playRingtone();
        // The approve time is cached before the broadcast, which carries the text as the "message"
        // extra.
        GameCache.setApproveTime(json.getInt("approveTime"));
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "107")
                .putExtra("message", json.getString("message")));
    }

    private void onGameFinished() throws JSONException {
        new PacketSender().sendKeepAlive();
        reconnectSleepSomeTime();
        SoundPlayer.playRingtone();
        // Only a result for the game held in GameCache is applied. A finish for another gameID
        // still plays the ringtone and sleeps, but it changes nothing else.
        if (GameCache.getGameID().equals(json.getString("gameID"))) {
            GameCache.setCardGame(json.getString("cardGame"));
            // Stored in a public static field of GameCache as well as being sent as a broadcast
            // extra.
            GameCache.gameFinishedMessage = json.getString("message");
            Lotto.getAppContext()
                    .sendBroadcast(new Intent(UiConstants.getServerKey() + "135")
                    .putExtra("message", json.getString("message")).putExtra("cardGame", json.getString("cardGame")));
        }

    }

    private void onPrepareGameShow() throws JSONException {
        new PacketSender().sendKeepAlive();
        Logger.logInfo("prepareGameShow ");
        Logger.logInfo("JSON_FIELD_PIN_CODE_PRIVATE_GAME: " + json.getString("pinPrivate"));
        // Replaces any previous prepared game with a new GameResult built from stavka, gameMode
        // and pinPrivate. Its player list is then set on the object just stored, so this order is
        // required.
        GameCache.setGamePrepare(new GameResult(json.getInt("stavka"), json.getInt("gameMode"), json.getString("pinPrivate")));
        GameCache.getGamePrepare().setPlayersPrepareGameList(json.getString("playersPrepareGameList"));
        Logger.logInfo(" Cashe.getGamePrepare().getPinCode : " + GameCache.getGamePrepare().getPinCode());
        // The activity starts only after the cache is filled, so it finds the new prepared game.
        ChatConnection.startActivityNewTask(PrepareGameActivity.class);
    }

    /**
     * Marks the connection as up and reconnecting. Unlike onConnect, it leaves the session timer
     * flag and the queued packages alone.
     */
    private void onReconnect() {
        Logger.logInfo("reconnect ");
        ChatConnection.setConnected(true);
        ChatConnection.setReconnecting(true);
    }

    private void onRegisterPlayerId() throws JSONException {
        Logger.logInfo("registrationPlayerId = " + json.getString("playerId"));
        // The id is kept in GameCache and persisted under "playerID" in the private "msys"
        // preferences. apply() writes to disk asynchronously, but the in-memory preferences see
        // the value at once.
        GameCache.setPlayerId(json.getString("playerId"));
        Lotto.getAppContext().getSharedPreferences("msys",
                android.content.Context.MODE_PRIVATE).edit().putString("playerID", GameCache.getPlayerId()).apply();
    }

    private void onRequestRating() {
        Logger.logInfo(" requestRating  ");
        // This broadcast action ends in "9879", not in the techCode 254 that selected this
        // handler.
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "9879"));
        ChatConnection.startActivityNewTask(EventRatingActivity.class);
    }

    private void onRequestUpdate() {
        Logger.logInfo("requestUpdate ");
        ChatConnection.startActivityNewTask(UpdateVersionActivity.class);
    }

    /**
     * Forwards the text using the code "112" both as the action suffix and as the extra key.
     * onMessage114, onYourCardGameValidate, onCheckResult, onUnusedBochonok, onCurrentBochonok and
     * onLimitedHistory follow the same pattern with their own codes.
     */
    private void onMessage112() throws JSONException {
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "112")
                .putExtra(String.valueOf(112), json.getString("message")));
    }

    private void onMessage114() throws JSONException {
        new PacketSender().sendKeepAlive();
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "114")
                .putExtra(String.valueOf(114), json.getString("message")));
    }

    private void onServerShutdown() {
        Logger.logInfo("serverIsShutdown ");
        try {
            // Any exception from switching port and reconnecting is swallowed, so a shutdown
            // notice never throws out of the constructor.
            ChatConnection.switchPortAndReconnect();
        } catch (Exception e) {
        }
    }

    private void onGameStart() throws JSONException {
        new PacketSender().sendKeepAlive();
        SoundPlayer.playRingtone();
        Logger.logInfo("startGame ");
        // A start for the game already in GameCache is a repeat and ends here, after the
        // keep-alive and ringtone. A new gameID resets the history and the card before
        // GameActivity opens.
        if (GameCache.getGameID().equals(json.getString("gameID"))) {
            return;
        }
        GameCache.setGameID(json.getString("gameID"));
        Logger.logInfo("curent field : " + GameCache.getCardGame());
        // History is cleared before the new card is stored, so the activity starts with no entries
        // left from the previous game.
        GameCache.clearHistory();
        GameCache.setCardGame(json.getString("cardGame"));
        Logger.logInfo("___ field : " + GameCache.getCardGame());
        ChatConnection.startActivityNewTask(GameActivity.class);
    }

    /**
     * Only notifies listeners on "136" and changes no cache state.
     */
    private void onGameBreak() {
        new PacketSender().sendKeepAlive();
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "136"));
    }

    private void onYourCardGameValidate() throws JSONException {
        new PacketSender().sendKeepAlive();
        // The pause comes before the gameID check, so messages for another game are also delayed
        // by it.
        reconnectSleepSomeTime();
        // A card for another game is ignored. For the current game, the card is cached before the
        // "108" broadcast.
        if (GameCache.getGameID().equals(json.getString("gameID"))) {
            GameCache.setCardGame(json.getString("cardGame"));
            Lotto.getAppContext()
                    .sendBroadcast(new Intent(UiConstants.getServerKey() + "108")
                    .putExtra(String.valueOf(108), json.getString("message")));
        }
    }

    private void onStopGameNoWinner() throws JSONException {
        new PacketSender().sendKeepAlive();
        Logger.logInfo(" AnalyzerInputStream -> stopGameNoWinner");
        reconnectSleepSomeTime();
        // Only the current game's card is replaced. The "133" broadcast carries no extras, so
        // receivers read the card from GameCache.
        if (GameCache.getGameID().equals(json.getString("gameID"))) {
            GameCache.setCardGame(json.getString("cardGame"));
            Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "133"));
        }
    }

    /**
     * Forwards the "unusedBochonok" field without caching it and without sending a keep-alive.
     */
    private void onUnusedBochonok() throws JSONException {
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "109")
                .putExtra(String.valueOf(109), json.getString("unusedBochonok")));
    }

    /**
     * Fixed 2-second pause used by the result, validation and draw handlers.
     */
    private void reconnectSleepSomeTime() {
        sleepSeconds(2);
    }

    private void onAdsIds() throws JSONException {
        Logger.logInfo("analyzerMessage - adsBannersId");
        // The three ids are read and set in order. If a later key is missing, JSONException leaves
        // the earlier setters already applied.
        AdManager.setNativeUnitId(json.getString("AdsIDSN"));
        AdManager.setInterstitialUnitId(json.getString("AdsIDI"));
        AdManager.setRewardedUnitId(json.getString("AdsIDRW"));
    }

    private void onAdsCanBeShow() throws JSONException {
        Logger.logInfo("analyzerMessage - adsIsCanBeShow");
        // The mode is read as an int, so a missing or non-numeric value throws before the "253"
        // broadcast.
        AdManager.setAdsMode(json.getInt("AdsIsCanBeShow"));
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "253"));

    }

    /**
     * Entry point for every decoded message. A message with no techCode, or with a null one, is
     * dropped. Code 333, the server's acknowledgement, needs no answer: it returns before the log
     * line, so acknowledgements are never logged. Codes with no case here, and 255, change nothing. A
     * missing field read by a handler throws JSONException out of the constructor, and a handler
     * that throws stops at that point.
     */
    private void dispatch() throws JSONException {
        // isNull is true both for a missing key and for a JSON null, so either case drops the
        // message before getInt is tried.
        if (json.isNull("techCode")) {
            return;
        }

        if (json.getInt("techCode") == 333) {
            return;
        }
        Logger.logInfo(" AnalyzerInputStream  incomeMessage = " + json);
        // The code is read again here. For example, {"techCode":102,...} runs onGameStart, and a
        // code that matches no case falls through to do nothing.
        switch (json.getInt("techCode")) {
            case 104:
                onCardGameSync();
                break;
            case 103:
                onCardGameReconnect();
                break;
            case 101:
                onGameListStart();
                break;
            case 203:
                onConnect();
                break;
            case 204:
                onReconnect();
                break;
            case 214:
                onServerShutdown();
                break;
            case 102:
                onGameStart();
                break;
            case 136:
                onGameBreak();
                break;
            case 122:
                onBalanceUpdate();
                break;
            case 209:
                onRequestUpdate();
                break;
            case 257:
                onAppLinks();
                break;
            case 118:
                onPrepareGameShow();
                break;
            case 200:
                onRegisterPlayerId();
                break;
            case 124:
                onBankMoney();
                break;
            case 126:
                onLimitedHistory();
                break;
            case 107:
                onApproveTime();
                break;
            case 135:
                onGameFinished();
                break;
            case 350:
                onStarsExpired();
                break;
            case 208:
                onExitApp();
                break;
            case 254:
                onRequestRating();
                break;
            case 134:
                onJoinPrivateGameFailed();
                break;
            case 133:
                onStopGameNoWinner();
                break;
            case 105:
                onCheckResult();
                break;
            case 106:
                onCurrentBochonok();
                break;
            case 109:
                onUnusedBochonok();
                break;
            case 108:
                onYourCardGameValidate();
                break;
            case 211:
                onDeliveredPurchase();
                break;
            case 252:
                onAdsIds();
                break;
            case 253:
                onAdsCanBeShow();
                break;
            case 255:
                Logger.logInfo("RESPONSE_PACKAGE_DELIVERED ");
                break;
            case 303:
                onChatMessage();
                break;
            case 119:
                onPlayersPrepareGameList();
                break;
            case 127:
                onBigGameState();
                break;
            case 111:
                onBigGameEvent();
                break;
            case 128:
                onBigGameStart();
                break;
            case 112:
                onMessage112();
                break;
            case 113:
                onPlayersGameList();
                break;
            case 110:
                onBigGameWin();
                break;
            case 130:
                onBigGameApprove();
                break;
            case 114:
                onMessage114();
                break;
            case 115:
                onBigGameSizeListPlayers();
                break;
            case 129:
                onBigGameCountKvartir();
                break;
            case 258:
                onBonusDay();
                break;
            case 400:
                onServerMessage();
                break;
            case 401:
                onInviteMessage();
                break;
            case 402:
                onPrivateMessage();
                break;
        }

    }

    private void onAppLinks() throws JSONException {
        // Both store links are set in order; a missing appLinkMarketFree key throws after the web
        // URL is already stored.
        GameCache.setWebStoreUrl(json.getString("appLinkUrlFree"));
        GameCache.setMarketUrl(json.getString("appLinkMarketFree"));
    }

    private void onBankMoney() throws JSONException {
        new PacketSender().sendKeepAlive();
        // Both values are cached before the "124" broadcast, so receivers read them from
        // GameCache.
        GameCache.setBankMoney(json.getInt("bankMoney"));
        GameCache.setStavka(json.getInt("stavka"));
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "124"));
    }

    private void onBigGameApprove() throws JSONException {
        new PacketSender().sendKeepAlive();
        SoundPlayer.playRingtone();
        Logger.logInfo("bigGameApprove ");
        // The id goes to the separate big-game slot, not to GameCache.getGameID, so the regular
        // game checks are not affected. The approve time is cached before the activity opens.
        GameCache.setBigGameID(json.getString("gameID"));
        GameCache.setBigGameApproveTime(json.getInt("approveTime"));
        ChatConnection.startActivityNewTask(EventBigGameApproveActivity.class);

    }

    private void onBigGameCountKvartir() throws JSONException {
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "129")
                .putExtra("bigGameCountKvartir", json.getString("bigGameCountKvartir")));
    }

    private void onBigGameEvent() {
        new PacketSender().sendKeepAlive();
        SoundPlayer.playRingtone();
        Logger.logInfo("bigGameEvent ");
        ChatConnection.startActivityNewTask(EventBigGameStart_5_minut_Activity.class);
    }

    /**
     * All five values are read as ints while the intent is being built. A missing key throws
     * before sendBroadcast runs, so nothing is sent.
     */
    private void onBigGameState() throws JSONException {
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "127")
                .putExtra("bigGameJackpot", json.getInt("bigGameJackpot"))
                .putExtra("bigGameStavka", json.getInt("bigGameStavka"))
                .putExtra("bigGameSizeListPlayers", json.getInt("bigGameSizeListPlayers"))
                .putExtra("bigGameTime", json.getInt("bigGameTime"))
                .putExtra("bigGameIsJoined", json.getInt("bigGameIsJoined")));
    }

    private void onBigGameSizeListPlayers() throws JSONException {
        new PacketSender().sendKeepAlive();
        // The same key is logged through getString and stored through getInt.
        Logger.logInfo("bigGameSizeListPlayers  = " + json.getString("bigGameSizeListPlayers"));
        GameCache.setBigGameSizeListPlayers(json.getInt("bigGameSizeListPlayers"));
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "115"));
    }

    private void onBigGameStart() throws JSONException {
        new PacketSender().sendKeepAlive();
        Logger.logInfo("bigGameStart ");
        // Same repeat check and reset as onGameStart, but with no ringtone, and it opens
        // BigGameActivity instead.
        if (GameCache.getGameID().equals(json.getString("gameID"))) {
            return;
        }
        GameCache.setGameID(json.getString("gameID"));
        GameCache.clearHistory();
        GameCache.setCardGame(json.getString("cardGame"));
        ChatConnection.startActivityNewTask(BigGameActivity.class);
    }

    private void onBigGameWin() throws JSONException {
        new PacketSender().sendKeepAlive();
        // Winners and amount are broadcast only after the pause, unless the game screen is open.
        reconnectSleepSomeTime();
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "110")
                .putExtra("bigGameWinListPlayers", json.getString("bigGameWinListPlayers"))
                .putExtra("bigGameWinMoney", json.getInt("bigGameWinMoney")));
    }

    private void onBonusDay() throws JSONException {
        Logger.logInfo("analyzerMessage - bonusDay");
        // The state is cached before the "258" broadcast.
        GameCache.setBonusDayState(json.getInt("bonusDayState"));
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "258"));
    }

    private void onCardGameSync() throws JSONException {
        new PacketSender().sendKeepAlive();
        // Replaces the current game's card quietly, with no broadcast. A message for another
        // gameID is ignored.
        if (GameCache.getGameID().equals(json.getString("gameID"))) {
            Logger.logInfo("curent field : " + GameCache.getCardGame());
            GameCache.setCardGame(json.getString("cardGame"));
            Logger.logInfo("___104 field : " + GameCache.getCardGame());
            Logger.logInfo("cardGame = " + json.getString("cardGame"));
        }
    }

    /**
     * Unlike code 104, this handler sends no keep-alive and broadcasts the new card on "103".
     */
    private void onCardGameReconnect() throws JSONException {
        Logger.logInfo("cardGameReconnect  ");
        if (GameCache.getGameID().equals(json.getString("gameID"))) {
            GameCache.setCardGame(json.getString("cardGame"));
            Lotto.getAppContext()
                    .sendBroadcast(new Intent(UiConstants.getServerKey() + "103")
                    .putExtra("cardGame", json.getString("cardGame")));
        }
    }

    private void onChatMessage() throws JSONException {
        Logger.logInfo("analyzerMessage - chatMessage");
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "303")
                .putExtra("chatMsg", json.getString("chatMsg")));
    }

    private void onCheckResult() throws JSONException {
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "105")
                .putExtra(String.valueOf(105), json.getString("checkResult")));
    }

    /**
     * Differs from onReconnect only by also calling setSessionTimerRunning(false) and notifying
     * PacketSender of the new connection.
     */
    private void onConnect() {
        Logger.logInfo("connect ");
        ChatConnection.setConnected(true);
        ChatConnection.setSessionTimerRunning(false);
        ChatConnection.setReconnecting(true);
        // Queued packages are sent only after the flags mark the connection as up.
        GameCache.sendQueuedPackages();
    }

    private void onBalanceUpdate() throws JSONException {
        // Four counters are read before the broadcast. A missing key throws partway through,
        // leaving the earlier setters applied and sending no "122" broadcast.
        GameCache.setBalance(json.getInt("balanceMoney"));
        GameCache.setCountGame(json.getInt("countGame"));
        GameCache.setCountWin(json.getInt("countWin"));
        GameCache.setCountStar(json.getInt("countStar"));
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "122"));
    }

    private void onCurrentBochonok() throws JSONException {
        new PacketSender().sendKeepAlive();
        if (GameCache.getGameID().equals(json.getString("gameID"))) {
            // A true result from addToHistory is handled as a newly added number: the handler
            // pauses and then broadcasts "106" with the number as a string. A false result is
            // logged as a duplicate and nothing is broadcast.
            if (GameCache.addToHistory(json.getInt("currentBochonok"))) {
                Logger.logInfo(" AnalyzerInputStream -> currentBochonokFromMeshok -> !Cashe.addCurrentBochonokToHistoryAllBochonoks(jsonInputMessage.getInt(Core.JSON_FIELD_CURRENT_BOCHONOK)) = [FALSE} Cashe.getGameID() = "
                        + GameCache.getGameID() + "jsonInputMessage.getString(Core.JSON_FIELD_GAME_ID) = " + json.getString("gameID")
                );
                reconnectSleepSomeTime();
                Lotto.getAppContext()
                        .sendBroadcast(new Intent(UiConstants.getServerKey() + "106")
                        .putExtra(String.valueOf(106), json.getString("currentBochonok")));
                Logger.logInfo(" AnalyzerInputStream -> currentBochonokFromMeshok ");
            } else {
                Logger.logInfo(" addCurrentBochonokToHistoryAllBochonoks duplicate : " + json.getInt("currentBochonok"));
            }
        } else {
            // A number for a different game is only logged.
            Logger.logInfo(" AnalyzerInputStream -> currentBochonokFromMeshok -> Cashe.getGameID().equals(jsonInputMessage.getString(Core.JSON_FIELD_GAME_ID) = [FALSE} Cashe.getGameID() = "
                    + GameCache.getGameID() + "jsonInputMessage.getString(Core.JSON_FIELD_GAME_ID) = " + json.getString("gameID")
            );
        }


    }

    private void onDeliveredPurchase() {
        new PacketSender().sendKeepAlive();
        Logger.logInfo("analyzerMessage - deliveredInnAppVerifyPurchase");
        // Completion is handed to GameCache after the keep-alive, with no broadcast.
        GameCache.onPurchaseDelivered();
    }

    private void onStarsExpired() {
        Logger.logInfo("eventStarsExpired ");
        try {
            // Any exception from starting the activity is swallowed, so this message never throws
            // out of the constructor.
            ChatConnection.startActivityNewTask(EventStarsExpired.class);
        } catch (Exception e) {
        }
    }

    private void onExitApp() {
        Logger.logInfo("exitFromApp ");
        try {
            // Closes through the static MainActivity.activity, and any exception from doing so is
            // swallowed.
            ChatConnection.resetAndCloseActivity(MainActivity.activity);
        } catch (Exception e) {
        }

    }

    private void onJoinPrivateGameFailed() {
        Logger.logInfo("failJoinToPrivateGame ");
        // Drops the prepared game before telling listeners on "134". A later code 119 then has no
        // GameResult to update until code 118 stores a new one.
        GameCache.setGamePrepare(null);
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "134"));
    }

    private void onLimitedHistory() throws JSONException {
        // The history is both cached and sent as the "126" extra.
        GameCache.setLimitedHistory(json.getString("limitedHistory"));
        Lotto.getAppContext()
                .sendBroadcast(new Intent(UiConstants.getServerKey() + "126")
                .putExtra(String.valueOf(126), json.getString("limitedHistory")));
        Logger.logInfo("limitedHistoryReconnect = " + json.getString("limitedHistory"));
    }

    private void onGameListStart() throws JSONException {
        Logger.logInfo("listGameStart ");
        // The game list and jackpot are cached before "101" is broadcast, so receivers can read
        // both from GameCache.
        GameCache.setGameListFromJson(json.getString("prepareGameList"));
        GameCache.setBigGameJackpot(json.getInt("bigGameJackpot"));
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "101"));
    }

    /**
     * Blocks the calling thread, so every handler that sleeps delays the messages queued behind it
     * on that thread. The sleep is skipped while ChatConnection.gameScreenOpen is set. For
     * example, 2 seconds becomes 2000 ms. An interrupt ends the sleep early and the handler
     * carries on.
     */
    private void sleepSeconds(int seconds) {
        if (!ChatConnection.gameScreenOpen) {
            try {
                // Catching InterruptedException clears the thread's interrupt flag, so code that
                // runs later on this thread does not see the interrupt.
                Thread.sleep(seconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

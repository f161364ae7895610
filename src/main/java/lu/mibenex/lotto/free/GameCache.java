/*
 * Holds the client's process-wide state in static fields: player identity and name, balance and
 * game counters, the lists of open games and of players, server and admin messages, store URLs,
 * purchase signatures, sound settings and an outgoing packet queue. Other classes read and write
 * it only through static accessors, because the class is abstract and has no instances. The lists
 * are replaced whole from JSON and handed out as copies, so list views hold snapshots. Packets
 * that fail to send are added with addPackageToQueue and retried in order by sendQueuedPackages,
 * all under the class lock. Loading the class needs Lotto.getAppContext(), because field
 * initializers call it.
 */
package lu.mibenex.lotto.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.Lotto;
import lu.mibenex.lotto.free.similar.TranslatedDialog;
import lu.mibenex.lotto.free.similar.TranslatedText;
import lu.mibenex.lotto.free.similar.UiConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameCache {
    private static String packageName = "lu.mibenex.lotto.free";
    private static boolean soundEnabled = true;
    private static boolean musicEnabled = true;
    private static boolean bonusDay = false;
    private static int bigGameJackpot = 0;
    private static int balance = 0;
    private static int countGame = 0;
    private static int countWin = 0;
    private static int countStar = 0;
    private static int bigGameSizeListPlayers = 0;
    private static int bankMoney = 0;
    private static int stavka = 0;

    private static int approveTime = 9;
    private static int bigGameApproveTime = 11;
    public static String gameFinishedMessage;

    /**
     * Both stay empty until setSignedPurchase fills them, and onPurchaseDelivered sets them back
     * to empty strings; the getters hand out copies.
     */
    private static String signedData = "";
    private static String signature = "";


    /**
     * Both store URLs are built once, when the class loads, from the application's package name.
     * Lotto.getAppContext() must therefore be ready before GameCache is first used. The setters can
     * replace either URL later.
     */
    private static String marketUrl = "market://details?id=" + Lotto.getAppContext().getPackageName();
    private static String webStoreUrl = "https://play.google.com/store/apps/details?id=" + Lotto.getAppContext().getPackageName();
    private static int clientVersionCode = 2726;


    /**
     * A LinkedHashSet keeps the numbers in the order they were first added and rejects repeats:
     * adding 5, 12 and then 5 again leaves [5, 12], and the second add of 5 returns false through
     * addToHistory.
     */
    private static Set<Integer> bochonokHistory = new LinkedHashSet<>();
    /**
     * Both lists are replaced as whole objects by the JSON setters and by clearPlayerList, and
     * their getters return copies, so a list already handed to an adapter does not change
     * afterwards.
     */
    private static ArrayList<GameInfo> gameList = new ArrayList<>();
    private static ArrayList<PlayerInfo> playerList = new ArrayList<>();
    private static int gameMode = 0;
    private static int privateMode = 0;
    /**
     * Read once from UiConstants.scaleFactor when the class loads; after that only
     * setFontSizeCoefficient changes this field.
     */
    private static float fontSizeCoefficient = UiConstants.scaleFactor;



    /**
     * Returns a copy of the stored string. If setBigGameID has been given null, this throws
     * NullPointerException.
     */
    public static String getBigGameID() {
        return new String(bigGameID);
    }

    public static void setBigGameID(String bigGameID) {
        GameCache.bigGameID = bigGameID;
    }

    public static void setLimitedHistory(String limitedHistory) {
        GameCache.limitedHistory = limitedHistory;
        Logger.logMessage(limitedHistory);
    }

    public static String getLimitedHistory() {
        // Returns a copy; after setLimitedHistory(null) this throws NullPointerException.
        return new String(limitedHistory);
    }

    /**
     * These initializers run in declaration order when the class loads, before any getter above
     * can be called, so declaring them after the methods changes nothing.
     */
    private static String bigGameID = "";
    private static String gameID = "";
    private static String playerName = "GUEST";
    /**
     * Starts at 3, and decrementPinAttempts has no lower bound: four decrements take it 3 → 2 → 1
     * → 0 → -1, and only resetPinAttempts or the countdown thread brings it back to 3.
     */
    private static int pinAttemptsLeft = 3;
    private static String limitedHistory = "";
    private static String playerId = "GUEST";

    /**
     * A FIFO of serialized packets, which PacketSender adds already ending in CR LF; only the
     * synchronized methods addPackageToQueue, removeHeadFromQueue and sendQueuedPackages touch it.
     */
    private static final Queue<String> packageQueue = new LinkedList<>();

    public static String getDeviceLanguage() {
        // Reads the default locale on every call, so it follows a locale change; the result is the
        // language part only, such as "en" for en_US.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Null until setEventMessage is called; getAdminMessage is likewise null until
     * setAdminMessage, while getServerMessage starts as an empty string.
     */
    public static TranslatedDialog getEventMessage() {
        return eventMessage;
    }

    public static TranslatedText getAdminMessage() {
        return adminMessage;
    }

    public static String getServerMessage() {
        return serverMessage;
    }

    public static int getBalance() {
        return balance;
    }

    public static String getBalanceFormatted() {
        // "%,d" adds the grouping separators of the default locale: a balance of 1234567 reads
        // "1,234,567" under an English locale and "1.234.567" under a German one. The other
        // Formatted getters work the same way.
        return String.format(Locale.getDefault(), "%,d", balance);
    }





    public static String getPackageName() {
        return packageName;
    }

    public static String getPlayerId() {
        // While the in-memory id is still GUEST, each call reads the stored id from preferences
        // again; once a stored id other than GUEST has been read, later calls skip the read.
        if (playerId.equals("GUEST")){
            Logger.logInfo("Cashe  getPlayerID " + playerId);
            playerId = loadPlayerId();
        }
        return new String(playerId);
    }

    public static String getPlayerName() {
        return new String(playerName);
    }

    public static ArrayList<PlayerInfo> getPlayerList() {
        // This is a shallow copy: callers can add or remove entries without touching the cache,
        // but the PlayerInfo objects are shared.
        return new ArrayList<>(playerList);
    }

    public static int getClientVersionCode() {
        return clientVersionCode;
    }

    public static ArrayList<GameInfo> getGameList() {
        return new ArrayList<>(gameList);
    }

    public static int getPrivateMode() {
        return privateMode;
    }


    public static int getStavka() {
        return stavka;
    }

    public static String getStavkaFormatted() {
        return String.format(Locale.getDefault(), "%,d", stavka);
    }

    public static int getBigGameApproveTime() {
        return bigGameApproveTime;
    }

    public static int getApproveTime() {
        return approveTime;
    }

    public static boolean isBonusDay() {
        return bonusDay;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static synchronized String loadPlayerId() {
        // Reads the key playerID from the private preferences file msys and falls back to GUEST
        // when the key is absent; nothing in this class writes that key.
        return Lotto.getAppContext().getSharedPreferences("msys", Context.MODE_PRIVATE).getString("playerID", "GUEST");
    }

    public static synchronized void removeHeadFromQueue() {
        packageQueue.poll();
        Logger.logInfo("removeHeadPackageFromQueue ");
        Logger.logInfo("Queue : " + packageQueue.size());

    }

    public static void resetPinAttempts() {
        pinAttemptsLeft = 3;
    }

    /**
     * Iterates a snapshot so each sent packet can leave packageQueue during the loop without a
     * ConcurrentModificationException. A failed send is printed and stays queued, and the loop
     * moves on. The class lock is held for the whole flush, so addPackageToQueue waits until it
     * ends.
     */
    public static synchronized void sendQueuedPackages() {
        LinkedList<String> packageQueueCopy = new LinkedList<>(packageQueue);

        for (String packet : packageQueueCopy) {
            try {
                ChatConnection.getChatClient().getChannel().send(packet);
                Logger.logInfo("sendPackageFromQueue " + packet);
                packageQueue.remove(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * Each call starts its own thread, which sleeps 306000 ms (5 min 6 s) and then sets
     * pinAttemptsLeft back to 3. An interrupt ends the sleep early, and the reset still runs. The
     * lock covers only starting the thread, so two calls give two separate resets.
     */
    public static synchronized void startPinCountDownTimer() {
        Logger.logInfo("startCountDownTimerTryPinCode ");
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(306000);
                } catch (InterruptedException ignored) {
                }
                GameCache.resetPinAttempts();

            }
        }).start();

    }

    public static void setFontSizeCoefficient(float fontSizeCoefficient) {
        GameCache.fontSizeCoefficient = fontSizeCoefficient;
        Logger.logInfo("setFontSizeCoefficient : " + fontSizeCoefficient);
    }

    /**
     * Empties the stored signed data and signature before broadcasting, so receivers of the
     * broadcast read empty strings.
     */
    public static void onPurchaseDelivered() {
        signedData = "";
        signature = "";
        // This is the same action string that setSignedPurchase sends, so receivers of that action
        // are told both when the pair is filled and when it is cleared.
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "500"));
    }

    public static void setWebStoreUrl(String webStoreUrl) {
        GameCache.webStoreUrl = webStoreUrl;
    }

    public static void decrementPinAttempts() {
        pinAttemptsLeft--;
    }

    public static String getWebStoreUrl() {
        return new String(webStoreUrl);
    }

    public static String getBankMoneyFormatted() {
        return String.format(Locale.getDefault(), "%,d", bankMoney);
    }

    public static void handleNotice(String t) {
    }

    public static String getBigGameSizeListPlayersFormatted() {
        return String.format(Locale.getDefault(), "%,d", bigGameSizeListPlayers);
    }

    /**
     * Only state 0 makes a bonus day; every other value ends it.
     */
    public static void setBonusDayState(int state) {
        bonusDay = (state == 0);
    }

    /**
     * Paired with the synchronized setCardGame, so a value set on one thread is visible to readers
     * on another.
     */
    public static synchronized String getCardGame() {
        return new String(cardGame);
    }

    public static int getCountGame() {
        return countGame;
    }

    public static void handleMessage(String code) {


    }

    public static void setPackageName(String p) {
     GameCache.packageName = p;
    }

    public static int getCountStar() {
        return countStar;
    }

    public static String getCountStarFormatted() {
        return String.format(Locale.getDefault(), "%,d", countStar);
    }

    public static void setBigGameApproveTime(int bigGameApproveTime) {
        GameCache.bigGameApproveTime = bigGameApproveTime;
    }

    public static void setApproveTime(int approveTime) {
        GameCache.approveTime = approveTime;
    }

    public static int getPinAttemptsLeft() {
        return pinAttemptsLeft;
    }

    public static float getFontSizeCoefficient() {
        return fontSizeCoefficient;
    }

    public static String getGameID() {
        return new String(gameID);
    }

    public static int getGameMode() {
        return gameMode;
    }

    /**
     * Never returns null. With no game being prepared, each call builds a fresh
     * GameResult(0, 0, "0"), so changes to it are not kept.
     */
    public static GameResult getGamePrepare() {
        if (gamePrepare != null) {
            return GameCache.gamePrepare;
        } else {
            return new GameResult(0, 0, "0");
        }
    }

    public static String getSignature() {
        return new String(signature);
    }

    public static String getSignedData() {
        return new String(signedData);
    }

    public static Intent getMarketIntent() {
        // Built from the current marketUrl on each call, so a URL changed with setMarketUrl takes
        // effect on the next intent; getWebStoreIntent works the same way with webStoreUrl.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));

    }

    public static Intent getWebStoreIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(webStoreUrl));
    }

    public static String getBigGameJackpotFormatted() {
        return String.format(Locale.getDefault(), "%,d", bigGameJackpot);
    }

    public static void setBigGameSizeListPlayers(int bigGameSizeListPlayers) {
        GameCache.bigGameSizeListPlayers = bigGameSizeListPlayers;
    }

    public static void setGameID(String gameID) {
        GameCache.gameID = gameID;
    }

    public static void setGameMode(int gameMode) {
        GameCache.gameMode = gameMode;
    }

    /**
     * Only the in-memory id changes, and preferences keep their value. Setting GUEST makes the
     * next getPlayerId read preferences again, and any other value stops those reads.
     */
    public static synchronized void setPlayerId(String playerId) {
        GameCache.playerId = playerId;
    }

    public static void setBalance(int balance) {
        GameCache.balance = balance;
    }

    public static String getCountGameFormatted() {
        return String.format(Locale.getDefault(), "%,d", countGame);
    }

    public static void setPrivateMode(int privateMode) {
        GameCache.privateMode = privateMode;
    }

    public static void setPlayerName(String name) {
        playerName = name;
    }

    public static int getCountWin() {
        return countWin;
    }

    public static String getCountWinFormatted() {
        return String.format(Locale.getDefault(), "%,d", countWin);
    }

    /**
     * Stores the pair that getSignedData and getSignature return as copies; onPurchaseDelivered
     * later empties both.
     */
    public static void setSignedPurchase(String signedData, String signature) {

        GameCache.signedData = signedData;
        GameCache.signature = signature;

        // The broadcast goes out after both fields are assigned, so receivers read the new signed
        // data and signature.
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "500"));
    }

    public static void clearPlayerList() {
        // Assigns a new list instead of clearing the old one, so copies and lists already handed
        // out keep their entries.
        playerList = new ArrayList<>();
    }

    public static void setCountGame(int countGame) {
        GameCache.countGame = countGame;
    }

    public static void setCountWin(int countWin) {
        GameCache.countWin = countWin;
    }

    public static void setServerMessage(String s) {
        serverMessage = s;
    }

    public static void setClientVersionCode(int code) {
        GameCache.clientVersionCode = code;
    }

    public static void setStavka(int stavka) {
        GameCache.stavka = stavka;
    }

    // Replaces the player list with the entries of a JSON array
    public static synchronized void setPlayerListFromJson(String json) throws JSONException {
        // The list is emptied before parsing, so bad input leaves it partly filled: for an array
        // of three objects where the second lacks playerName, one entry stays and the
        // JSONException reaches the caller.
        clearPlayerList();
        Logger.logInfo(" Cashe.playersInGameArrayList  - C L E A R ");
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // PlayerInfo takes the id first, then the name.
            playerList.add(new PlayerInfo(jsonObject.getString("playerId"), jsonObject.getString("playerName")));
            Logger.logInfo(" Cashe.playersInGameArrayList  - add playersInGame: ");
        }
        Logger.logMessage(json);
    }

    // Replaces the game list with the entries of a JSON array
    public static synchronized void setGameListFromJson(String json) throws JSONException {
        // As with the player list, a JSONException part-way through leaves only the entries parsed
        // before it.
        gameList = new ArrayList<>();
        Logger.logInfo(" Cashe.prepareGameArrayList - C L E A R ");
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // The JSON keys gameID, nameOwnerGame, stavka and sizePlayerList map in that order to
            // GameInfo(gameId, ownerName, stake, playersCount). getInt throws if a number field is
            // missing or cannot be read as a number.
            gameList.add(new GameInfo(jsonObject.getString("gameID"), jsonObject.getString("nameOwnerGame"),
                    jsonObject.getInt("stavka"), jsonObject.getInt("sizePlayerList")));
        }
    }

    public static void setMusicEnabled(boolean isMusicEnabled) {
        GameCache.musicEnabled = isMusicEnabled;
    }

    public static void setBigGameJackpot(int bigGameJackpot) {
        GameCache.bigGameJackpot = bigGameJackpot;
    }

    public static void setMarketUrl(String url) {
        GameCache.marketUrl = url;
    }

    public static void setCountStar(int countStar) {
        GameCache.countStar = countStar;
    }

    public static void setSoundEnabled(boolean isSoundEnabled) {
        GameCache.soundEnabled = isSoundEnabled;
    }

    public static void setBankMoney(int bankMoney) {
        GameCache.bankMoney = bankMoney;
    }

    public static void setGamePrepare(GameResult gamePrepare) {
        GameCache.gamePrepare = gamePrepare;
    }

    private static GameResult gamePrepare = null;
    private static TranslatedText adminMessage = null;
    private static TranslatedDialog eventMessage = null;
    private static String serverMessage = "";
    private static String cardGame = "";


    public static void setAdminMessage(TranslatedText adminMessage) {
        GameCache.adminMessage = adminMessage;
    }

    public static void setEventMessage(TranslatedDialog eventMessage) {
        GameCache.eventMessage = eventMessage;
    }

    public static synchronized void addPackageToQueue(String s) {

        // Appended at the tail, so sendQueuedPackages retries packets in the order they failed.
        packageQueue.add(s);
        Logger.logInfo("addPackageToQueue " + s);
        Logger.logInfo("Queue : " + packageQueue.size());

    }

    public static boolean addToHistory(int bochonok) {
        // Returns false when the number is already recorded, which lets a caller spot a repeat.
        return bochonokHistory.add(bochonok);
    }

    public static void clearHistory() {
        Logger.logInfo(" clearHistoryAllBochonoks before : " + bochonokHistory);
        bochonokHistory = new LinkedHashSet<>();
        Logger.logInfo(" clearHistoryAllBochonoks after : " + bochonokHistory);
    }

    public static synchronized void setCardGame(String cardGame) {
        GameCache.cardGame = cardGame;
        Logger.logMessage(cardGame);
    }

}

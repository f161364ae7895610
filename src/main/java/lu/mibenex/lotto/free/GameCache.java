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

/**
 * Abstract so it is never instantiated directly; all state is static and shared by the whole
 * process.
 */
public abstract class GameCache {
    private static String packageName = "lu.mibenex.lotto.free";
    private static boolean soundEnabled = true;
    private static boolean musicEnabled = true;
    private static boolean connected = false;
    private static int coinsTotal = 0;
    private static int balance = 0;
    private static int bonusCoins = 0;
    private static int drawCount = 0;
    private static int pointsTotal = 0;
    private static int dailyBonus = 0;
    private static int rankPoints = 0;
    private static int level = 0;

    private static int maxRounds = 9;
    private static int maxPlayers = 11;
    public static String statusMessage;

    private static String messageText = "";
    private static String messageLang = "";


    /**
     * Both store URLs are built once, when the class loads, from the application's package name.
     * Lotto.getAppContext() must therefore be ready before GameCache is first used. The setters can
     * replace either URL later.
     */
    private static String marketUrl = "market://details?id=" + Lotto.getAppContext().getPackageName();
    private static String webStoreUrl = "https://play.google.com/store/apps/details?id=" + Lotto.getAppContext().getPackageName();
    private static int clientVersionCode = 2726;


    /**
     * The set is insertion-ordered, so addToHistory can detect a repeated number and iteration
     * keeps the order numbers were added.
     */
    private static Set<Integer> bochonokHistory = new LinkedHashSet<>();
    private static ArrayList<GameInfo> gameList = new ArrayList<>();
    private static ArrayList<PlayerInfo> playerList = new ArrayList<>();
    private static int pendingCount = 0;
    private static int playersInGame = 0;
    private static float fontSizeCoefficient = UiConstants.scaleFactor;



    /**
     * Returns a copy of the stored string. If setPinCode has been given null, this throws
     * NullPointerException.
     */
    public static String getPinCode() {
        return new String(pinCode);
    }

    public static void setPinCode(String pinCode) {
        GameCache.pinCode = pinCode;
    }

    public static void setPrivatePin(String privatePin) {
        GameCache.privatePin = privatePin;
        Logger.logMessage(privatePin);
    }

    public static String getPrivatePin() {
        return new String(privatePin);
    }

    private static String pinCode = "";
    private static String gameName = "";
    private static String playerName = "GUEST";
    private static int pinAttemptsLeft = 3;
    private static String privatePin = "";
    private static String playerId = "GUEST";

    private static final Queue<String> packageQueue = new LinkedList<>();

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static TranslatedDialog getServerListener() {
        return serverListener;
    }

    public static TranslatedText getServerChannel() {
        return serverChannel;
    }

    public static String getChatMessage() {
        return chatMessage;
    }

    public static int getBalance() {
        return balance;
    }

    /**
     * Formatted with the device locale's digit grouping, e.g. 1234567 becomes "1,234,567" in
     * English.
     */
    public static String getBalanceFormatted() {
        return String.format(Locale.getDefault(), "%,d", balance);
    }





    public static String getPackageName2() {
        return packageName;
    }

    /**
     * "GUEST" doubles as the not-yet-loaded marker. While preferences also hold no id, every call
     * rereads them and still returns "GUEST".
     */
    public static String getPlayerId() {
        if (playerId.equals("GUEST")){
            Logger.logInfo("Cashe  getPlayerID " + playerId);
            playerId = loadPlayerId();
        }
        return new String(playerId);
    }

    public static String getPlayerName() {
        return new String(playerName);
    }

    /**
     * Shallow copy: callers can change the returned list freely, but the PlayerInfo objects are
     * shared.
     */
    public static ArrayList<PlayerInfo> getPlayerList() {
        return new ArrayList<>(playerList);
    }

    public static int getClientVersionCode() {
        return new Integer(clientVersionCode);
    }

    /**
     * Shallow copy of the lobby list; GameInfo elements are shared with the cache.
     */
    public static ArrayList<GameInfo> getGameList() {
        return new ArrayList<>(gameList);
    }

    public static int getPlayersInGame() {
        return new Integer(playersInGame);
    }


    public static int getLevel() {
        return level;
    }

    public static String getLevelFormatted() {
        return String.format(Locale.getDefault(), "%,d", level);
    }

    public static int getMaxPlayers() {
        return maxPlayers;
    }

    public static int getMaxRounds() {
        return maxRounds;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    /**
     * Reads "playerID" from the private "msys" preferences and falls back to "GUEST". It locks the
     * class monitor, the same lock the packet queue methods use.
     */
    public static synchronized String loadPlayerId() {
        return Lotto.getAppContext().getSharedPreferences("msys", Context.MODE_PRIVATE).getString("playerID", "GUEST");
    }

    /**
     * poll on an empty queue returns null, so calling this with nothing queued is harmless.
     */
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
     * Each call starts its own thread, which restores three attempts after 306000 ms (306 s). An
     * interrupt ends the sleep early and the reset happens at once.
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

    public static void clearMessage() {
        messageText = "";
        messageLang = "";
        // Listeners for the server key plus "500" are notified on clear as well as on set.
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

    public static String getRankPointsFormatted() {
        return String.format(Locale.getDefault(), "%,d", rankPoints);
    }

    public static void handleNotice(String t) {
    }

    public static String getDailyBonusFormatted() {
        return String.format(Locale.getDefault(), "%,d", dailyBonus);
    }

    /**
     * Only code 0 means connected; every other value sets disconnected.
     */
    public static void setConnected(int i) {
        connected = (i == 0);
    }

    public static synchronized String getPinCodeInput() {
        return new String(pinCodeInput);
    }

    public static int getBonusCoins() {
        return bonusCoins;
    }

    public static void handleMessage(String code) {


    }

    public static void setPackageName(String p) {
     GameCache.packageName = p;
    }

    public static int getPointsTotal() {
        return pointsTotal;
    }

    public static String getPointsTotalFormatted() {
        return String.format(Locale.getDefault(), "%,d", pointsTotal);
    }

    public static void setMaxPlayers(int maxPlayers) {
        GameCache.maxPlayers = maxPlayers;
    }

    public static void setMaxRounds(int maxRounds) {
        GameCache.maxRounds = maxRounds;
    }

    public static int getPinAttemptsLeft() {
        return pinAttemptsLeft;
    }

    public static float getFontSizeCoefficient() {
        return fontSizeCoefficient;
    }

    public static String getGameName() {
        return new String(gameName);
    }

    public static int getPendingCount() {
        return new Integer(pendingCount);
    }

    /**
     * Never returns null. With no stored result, each call builds a fresh GameResult(0, 0, "0"),
     * so changes to it are not kept.
     */
    public static GameResult getLastResult() {
        if (lastResult != null) {
            return GameCache.lastResult;
        } else {
            return new GameResult(0, 0, "0");
        }
    }

    public static String getMessageLang() {
        return new String(messageLang);
    }

    public static String getMessageText() {
        return new String(messageText);
    }

    public static Intent getMarketIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));

    }

    public static Intent getWebStoreIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(webStoreUrl));
    }

    public static String getCoinsFormatted() {
        return String.format(Locale.getDefault(), "%,d", coinsTotal);
    }

    public static void setDailyBonus(int dailyBonus) {
        GameCache.dailyBonus = dailyBonus;
    }

    public static void setGameName(String gameName) {
        GameCache.gameName = gameName;
    }

    public static void setPendingCount(int pendingCount) {
        GameCache.pendingCount = pendingCount;
    }

    public static synchronized void setPlayerId(String playerId) {
        GameCache.playerId = playerId;
    }

    public static void setBalance(int balance) {
        GameCache.balance = balance;
    }

    public static String getBonusCoinsFormatted() {
        return String.format(Locale.getDefault(), "%,d", bonusCoins);
    }

    public static void setPlayersInGame(int playersInGame) {
        GameCache.playersInGame = playersInGame;
    }

    public static void setPlayerName(String name) {
        playerName = name;
    }

    public static int getDrawCount() {
        return drawCount;
    }

    public static String getDrawCountFormatted() {
        return String.format(Locale.getDefault(), "%,d", drawCount);
    }

    public static void setMessage(String text, String l) {

        messageText = text;
        messageLang = l;

        // The broadcast goes out after both fields are assigned, so receivers read the new text
        // and language.
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "500"));
    }

    public static void clearPlayerList() {
        playerList = new ArrayList<>();
    }

    public static void setBonusCoins(int bonusCoins) {
        GameCache.bonusCoins = bonusCoins;
    }

    public static void setDrawCount(int drawCount) {
        GameCache.drawCount = drawCount;
    }

    public static void setChatMessage(String s) {
        chatMessage = s;
    }

    public static void setClientVersionCode(int code) {
        GameCache.clientVersionCode = code;
    }

    public static void setLevel(int level) {
        GameCache.level = level;
    }

    // Replaces the player list with the entries of a JSON array
    public static synchronized void setPlayerListFromJson(String json) throws JSONException {
        // The list is emptied before parsing. Malformed JSON, or an entry without "playerId" or
        // "playerName", throws JSONException and leaves the list empty or partly filled.
        clearPlayerList();
        Logger.logInfo(" Cashe.playersInGameArrayList  - C L E A R ");
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            playerList.add(new PlayerInfo(jsonObject.getString("playerId"), jsonObject.getString("playerName")));
            Logger.logInfo(" Cashe.playersInGameArrayList  - add playersInGame: ");
        }
        Logger.logMessage(json);
    }

    // Replaces the game list with the entries of a JSON array
    public static synchronized void setGameListFromJson(String json) throws JSONException {
        // The list is replaced before parsing, so a JSONException leaves only the entries parsed
        // so far. "stavka" and "sizePlayerList" must be ints, and they are passed to GameInfo as
        // stake then players count.
        gameList = new ArrayList<>();
        Logger.logInfo(" Cashe.prepareGameArrayList - C L E A R ");
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            gameList.add(new GameInfo(jsonObject.getString("gameID"), jsonObject.getString("nameOwnerGame"),
                    jsonObject.getInt("stavka"), jsonObject.getInt("sizePlayerList")));
        }
    }

    public static void setMusicEnabled(boolean isSoundEnabled) {
        GameCache.musicEnabled = isSoundEnabled;
    }

    public static void setCoinsTotal(int coins) {
        GameCache.coinsTotal = coins;
    }

    public static void setMarketUrl(String url) {
        GameCache.marketUrl = url;
    }

    public static void setPointsTotal(int pointsTotal) {
        GameCache.pointsTotal = pointsTotal;
    }

    public static void setSoundEnabled(boolean isMusicEnabled) {
        GameCache.soundEnabled = isMusicEnabled;
    }

    public static void setRankPoints(int rankPoints) {
        GameCache.rankPoints = rankPoints;
    }

    public static void setLastResult(GameResult lastResult) {
        GameCache.lastResult = lastResult;
    }

    private static GameResult lastResult = null;
    private static TranslatedText serverChannel = null;
    private static TranslatedDialog serverListener = null;
    private static String chatMessage = "";
    private static String pinCodeInput = "";


    public static void setServerChannel(TranslatedText serverChannel) {
        GameCache.serverChannel = serverChannel;
    }

    public static void setServerListener(TranslatedDialog serverListener) {
        GameCache.serverListener = serverListener;
    }

    public static synchronized void addPackageToQueue(String s) {

        // The queue is unbounded FIFO; entries stay until sendQueuedPackages sends them.
        packageQueue.add(s);
        Logger.logInfo("addPackageToQueue " + s);
        Logger.logInfo("Queue : " + packageQueue.size());

    }

    /**
     * Returns false if this number is already in the history, and the set is left unchanged.
     */
    public static boolean addToHistory(int bochonok) {
        return bochonokHistory.add(bochonok);
    }

    public static void clearHistory() {
        Logger.logInfo(" clearHistoryAllBochonoks before : " + bochonokHistory);
        bochonokHistory = new LinkedHashSet<>();
        Logger.logInfo(" clearHistoryAllBochonoks after : " + bochonokHistory);
    }

    public static synchronized void setPinCodeInput(String pinCode) {
        GameCache.pinCodeInput = pinCode;
        Logger.logMessage(pinCode);
    }

}

/*
 * Builds one outgoing JSON message per instance. A send method puts a numeric techCode and its
 * fields, and then sendPacket adds the current playerId, appends CR LF and writes the line to
 * ChatConnection's channel. If writing throws, the same line goes to GameCache's queue, where
 * sendQueuedPackages can retry it later. A JSONException while filling the packet is swallowed, so
 * a failed put means nothing is sent; only the handshake logs such an exception.
 */
package lu.mibenex.lotto.free;

import client.api.core.PacketChannel;

import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.Lotto;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketSender {
    /**
     * Keys stay in this object across calls, and put overwrites only the same key: sendChatMessage
     * followed by sendRequestStatus on one instance sends techCode 208 with chatMsg still present.
     */
    private final JSONObject packet;
    public PacketSender(){
        packet = new JSONObject();
    }
    /**
     * Must run last in each send method, after every field is put, because it serializes the
     * packet as it is at that moment.
     */
    private void sendPacket(){
        PacketChannel chatClient = ChatConnection.getChatClient().getChannel();
        try {
            // getPlayerId may read preferences when the id is still GUEST.
            packet.put("playerId", GameCache.getPlayerId());
        } catch (JSONException ignored) {
        }
        // The CR LF ends the message. The queued copy keeps it, together with the playerId of this
        // moment, so a retry resends the line unchanged.
        String s = packet + "\r\n";

        try{
            chatClient.send(s);
            try {
                // Keep-alive packets (techCode 333) are sent but not logged, and the log line
                // appears only after a send that did not throw.
                if(packet.getInt("techCode") != 333)
                    Logger.logInfo("sendPackage : " + s);
            } catch (JSONException ignored) {
            }
        }catch (Exception e){
            Logger.logInfo("sendPackage  Exception : " + e);
            // Any exception thrown by send queues the line.
            GameCache.addPackageToQueue(s);
        }
    }

    public void sendTouchNumber(int index,String numbers) {
        try {
            packet.put("techCode", 105);
            packet.put("cellIndex", index);
            packet.put("touchNumber", numbers);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendChatMessage(String s) {
        try {
            packet.put("techCode", 303);
            packet.put("chatMsg", s);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    /**
     * Joins by id together with a gameMode under techCode 116, whereas sendJoinGameById uses 130
     * with the id alone.
     */
    public void sendJoinGame(String gameId, int gameMode) {
        try {
            packet.put("techCode", 116);
            packet.put("gameID",gameId);
            packet.put("gameMode", gameMode);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendPrivatePin(String s) {
        try {
            packet.put("techCode", 131);
            packet.put("pinPrivate",s);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendRequestStatus() {
        try {
            packet.put("techCode", 208);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendRequestGames() {
        try {
            packet.put("techCode", 207);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendLeaveGame() {
        try {
            packet.put("techCode", 120);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendStartGame() {
        try {
            packet.put("techCode", 123);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendHandshake() {
        try {
            packet.put("techCode", 205);
            packet.put("handshakeCode", "HANDSHAKE_CODE_PLACEHOLDER");
            // clientVersion is the literal 196 and packageName is a fixed literal; they are not
            // GameCache.getClientVersionCode() or the context's package name that sendPackageName
            // sends.
            packet.put("clientVersion", 196);
            packet.put("idMail", ChatConnection.getAndroidId());
            packet.put("playerName", GameCache.getPlayerName());
            packet.put("packageName", "lu.mibenex.lotto.free");
            sendPacket();
        } catch (JSONException e) {
            Logger.logInfo("sendHandshakeVersionHumanAccountAndName  -> catch (JSONException) : " + e.getMessage());
        }
    }

    public void sendJoinBigGame() {
        try {
            packet.put("techCode", 117);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    /**
     * Its techCode 333 is what sendPacket checks to keep these packets out of the log.
     */
    public void sendKeepAlive() {
        try {
            packet.put("techCode", 333);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendRequestPlayers() {
        try {
            packet.put("techCode", 204);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendPackageName() {
        try {
            packet.put("techCode", 258);
            packet.put("packageName", Lotto.getAppContext().getPackageName());
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendRequestRating() {
        try {
            packet.put("techCode", 256);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendStartPrivateGame() {
        try {
            packet.put("techCode", 132);
            sendPacket();
        } catch (JSONException e) {
        }
    }


    public void sendMail(String s) {
        try {
            packet.put("techCode", 202);
            packet.put("idMail", s);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendPlayerName(String s) {
        try {
            packet.put("techCode", 201);
            packet.put("playerName", s);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendRating(int x) {
        try {
            packet.put("techCode", 254);
            packet.put("rating", x);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendRequestBalance() {
        try {
            packet.put("techCode", 255);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendJoinGameById(String s) {
        try {
            // JSONObject.put returns the same object, so the two puts can be chained.
            packet.put("techCode", 130).put("gameID", s);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendRequestGameInfo() {
        try {
            packet.put("techCode", 127);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendAdView(String s, int which) {
        try{
            packet.put("techCode", 250);
            packet.put("adIDclicked", s);
            packet.put("whoActivity", which);
            sendPacket();
        }catch (JSONException ignored){
        }
    }

    public void sendFeedback(String message) {
        try{
            packet.put("techCode", 125);
            packet.put("feedbackMessage", message);
            sendPacket();
        }catch (JSONException ignored){
        }
    }

    public void sendCreateGame(int stakeValue, int playersNum, int privacy) {
        try {
            packet.put("techCode", 121);
            // The player count goes under the key gameMode, and the privacy flag goes under
            // privateMode.
            packet.put("stavka", stakeValue);
            packet.put("gameMode", playersNum);
            packet.put("privateMode", privacy);
            sendPacket();
        } catch (JSONException ignored) {
        }
    }



    public void sendStarValue(int starsValue) {
        try {
            packet.put("techCode", 212);
            packet.put("starValue", starsValue);
            sendPacket();
        } catch (JSONException ignored) {
        }
    }



    public void sendAnalytics() {
        try {
            packet.put("techCode", 206);
            packet.put("analytic", ChatConnection.getDeviceInfo());
            sendPacket();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Uses the same keys as sendAdView; only the techCode differs (251 here, 250 there).
     */
    public void sendAdClick(String adID, int who) {
        try {
            packet.put("techCode", 251);
            packet.put("adIDclicked", adID);
            packet.put("whoActivity", who);
            sendPacket();
        } catch (JSONException ignored) {
        }
        // Runs after the try, so ads are turned off whether the packet was sent, queued or never
        // built.
        AdManager.disableAdsTemporarily();

    }

    public void sendRewardEarned() {
        try {
            packet.put("techCode", 259);
            sendPacket();
        } catch (JSONException ignored) {
        }
    }

    public void sendGameMode(int mode) {
        try {
            packet.put("techCode", 101);
            packet.put("gameMode", mode);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendSignedData(String data, String signature) {
        try {
            packet.put("techCode", 210);
            packet.put("signedData", data);
            packet.put("signature", signature);
            sendPacket();
        } catch (JSONException e) {
        }
    }

    public void sendQuizAnswer(String l, String q, String a) {

        try {
            // The chained puts add the language, message and answer in one statement before
            // sending.
            packet.put("techCode", 402).put("msgLang", l).put("message", q).put("answer", a);
            sendPacket();
        } catch (JSONException ignored) {
        }
    }



}

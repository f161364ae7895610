/*
 * Holds the fixed settings of one game being prepared, plus a player list that
 * setPlayersPrepareGameList replaces in full from the server's JSON.
 */
package lu.mibenex.lotto.free;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The game being prepared (server codes 118 and 119): its stake, mode, the pin of a private game
 * ("0" when it is not private) and the players who joined it.
 */
public class GameResult {
    private final int stake;
    private final int gameMode;
    private final String pinCode;
    private ArrayList<PlayerInfo> players = new ArrayList<>();

    public GameResult(int stake, int gameMode, String pinCode) {
        this.stake = stake;
        this.gameMode = gameMode;
        this.pinCode = pinCode;
    }

    /**
     * Formats with the default locale's grouping, so 10000 becomes "10,000" in English; callers
     * get text, not the number.
     */
    public String getStake() {
        return String.format(Locale.getDefault(), "%,d", stake);
    }

    public int getModeIndex() {
        return gameMode;
    }

    public String getPinCode() {
        return pinCode;
    }

    /**
     * Returns a copy, so a caller that changes the list leaves the stored players untouched.
     */
    public ArrayList<PlayerInfo> getPlayers() {
        return new ArrayList<>(players);
    }

    /**
     * Replaces the players with the entries of a JSON array, as GameCache.setPlayerListFromJson.
     */
    public void setPlayersPrepareGameList(String json) throws JSONException {
        // Entries go into a fresh list, which is assigned only after every entry has parsed; a
        // missing playerId or playerName throws and keeps the earlier players.
        ArrayList<PlayerInfo> parsed = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            parsed.add(new PlayerInfo(jsonObject.getString("playerId"), jsonObject.getString("playerName")));
        }
        players = parsed;
    }
}

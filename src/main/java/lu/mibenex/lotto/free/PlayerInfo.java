/*
 * An immutable pair of a player's id and display name, built by GameCache.setPlayerListFromJson
 * and shown by PlayerListAdapter.
 */
package lu.mibenex.lotto.free;

public class PlayerInfo {
    private final String playerName;
    private final String playerId;

    public PlayerInfo(String playerId, String playerName) {
        this.playerId = playerId;
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerId() {
        return playerId;
    }
}

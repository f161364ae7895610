/*
 * A value holder for one open game, built by GameCache.setGameListFromJson. GameListAdapter shows
 * its owner name, and shows its stake and player count with the default locale's grouping
 * separators.
 */
package lu.mibenex.lotto.free;

import java.util.Locale;

public class GameInfo {

    private String gameId;
    private String ownerName;
    private int playersCount;
    private int stake;

    /**
     * The stake comes before the player count, matching the order in which setGameListFromJson
     * passes them.
     */
    public GameInfo(String gameId, String ownerName, int stake, int playersCount) {
        this.gameId = gameId;
        this.ownerName = ownerName;
        this.stake = stake;
        this.playersCount = playersCount;
    }

    public String getGameId() {
        return gameId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPlayersCountFormatted() {
        return String.format(Locale.getDefault(), "%,d", playersCount);
    }

    public int getStake() {
        return stake;
    }

    public String getStakeFormatted() {
        return String.format(Locale.getDefault(), "%,d", stake);
    }
}

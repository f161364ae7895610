/*
 * Feeds the rows of a list view with player names, one PlayerInfo per row. The list starts as the
 * players of GameCache.getGamePrepare() at construction, not GameCache.getPlayerList(), and
 * changes only through setPlayers.
 */
package lu.mibenex.lotto.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PlayerListAdapter extends BaseAdapter {
    private ArrayList<PlayerInfo> players;
    private LayoutInflater inflater;


    public PlayerListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getGamePrepare supplies a default result when none is stored, so there is a receiver for
        // getPlayers before any game has ended.
        players = GameCache.getGamePrepare().getPlayers();
    }

    public void setPlayers(ArrayList<PlayerInfo> players) {
        // Replaces the list by reference; the adapter reads it again on the next getCount and
        // getView.
        this.players = players;
    }


    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; the layout is inflated only when no row is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_for_list_prepare_game_layout, parent, false);
        }

        PlayerInfo player = (PlayerInfo) getItem(position);

        if (null == player) {
            return convertView;
        }

        TextView playerNameTextView = (TextView) convertView.findViewById(R.id.namePlayerOnListPrepareGameTextView);

        playerNameTextView.setText(player.getPlayerName());

        // The tag lets a click handler read the PlayerInfo straight from the row view.
        convertView.setTag(player);

        return convertView;
    }
}

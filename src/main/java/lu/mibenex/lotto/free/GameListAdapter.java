/*
 * Feeds the rows of a list view from GameInfo entries; each row shows the owner's name, the player
 * count and the stake at UiConstants.smallTextSize. The list starts as the snapshot that
 * GameCache.getGameList() returns at construction and changes only through setGames.
 */
package lu.mibenex.lotto.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lu.mibenex.lotto.free.similar.UiConstants;

public class GameListAdapter extends BaseAdapter {
    private ArrayList<GameInfo> games;
    private LayoutInflater inflater;
    private TextView stakeTextView;
    private TextView nameTextView;
    private TextView sizeTextView;


    public GameListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This is a copy, so later setGameListFromJson calls do not reach this adapter until
        // setGames hands in a new list.
        games = GameCache.getGameList();
    }

    public void setGames(ArrayList<GameInfo> games) {
        this.games = games;
    }


    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; the layout is inflated only when no row is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_for_list_game_layout, parent, false);
        }

        GameInfo game = (GameInfo) getItem(position);

        if (null == game) {
            return convertView;
        }

        nameTextView = (TextView) convertView.findViewById(R.id.nameWhoCreateGameTextView);
        sizeTextView = (TextView) convertView.findViewById(R.id.sizeListPlayersTextView);
        stakeTextView = (TextView) convertView.findViewById(R.id.stavkaTextView);

        nameTextView.setText(game.getOwnerName());
        sizeTextView.setText(game.getPlayersCountFormatted());
        stakeTextView.setText(game.getStakeFormatted());

        nameTextView.setTextSize(UiConstants.smallTextSize);
        sizeTextView.setTextSize(UiConstants.smallTextSize);
        stakeTextView.setTextSize(UiConstants.smallTextSize);

        // The row carries its GameInfo as its tag, so a click handler can read the game from the
        // view without using the position.
        convertView.setTag(game);

        return convertView;
    }
}

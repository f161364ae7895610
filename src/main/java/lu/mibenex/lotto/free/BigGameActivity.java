/*
 * Specialises the game screen for the big game. It adds two extra broadcast actions to the
 * receiver filter set up by GameActivity. It also rebuilds the player-list header row as a
 * player-count label, a people icon, a big-game count label and a home icon. The count label is
 * created only inside setListPlayers and stored in bigGameCountView, so setBigGameCountKvartir
 * works only after setListPlayers has run at least once; before that the field is null.
 */
package lu.mibenex.lotto.free;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import lu.mibenex.lotto.free.similar.UiConstants;

public class BigGameActivity extends GameActivity {

    /**
     * A new instance is created on every setListPlayers call, and setBigGameCountKvartir writes
     * into whichever one was created last.
     */
    private TextView bigGameCountView;

    /**
     * Set big game count kvartir
     * @param bigGameCountKvartir
     */
    @Override
    void setBigGameCountKvartir(String bigGameCountKvartir) { bigGameCountView.setText(bigGameCountKvartir);   }

    /**
     * (non-Javadoc)
     *
     * @see lu.mibenex.lotto.free.GameActivity#registerGameActions
     */
    @Override
    void registerGameActions() {
        // The superclass registers its own actions first, and these two are added on top of the
        // same gameIntentFilter.
        super.registerGameActions();

        gameIntentFilter.addAction(UiConstants.getServerKey() + "115");
        gameIntentFilter.addAction(UiConstants.getServerKey() + "129");
    }

    /**
     * (non-Javadoc)
     *
     * @see lu.mibenex.lotto.free.GameActivity#setListPlayers()
     */
    @Override
    void setListPlayers() {
        Logger.logInfo("BigGameActivity setListPlayers ");
        clearListPlayers();
        TextView listPlayersTextView;
        ImageView listPlayersImageView;
        // Both text labels share params (full width, weight 1, left margin 40) and both icons
        // share iconParams (weight 1.5), so the row alternates text, icon, text, icon in the order
        // the views are added below.
        final TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.topMargin = 2;
        params.leftMargin = 40;
        params.rightMargin = 10;
        params.bottomMargin = 2;
        final TableLayout.LayoutParams iconParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.MATCH_PARENT, 1.5f);
        iconParams.topMargin = 0;
        iconParams.leftMargin = 7;
        iconParams.rightMargin = 27;
        iconParams.bottomMargin = 0;
        listPlayersTextView = new TextView(this);
        listPlayersTextView.setLayoutParams(params);
        listPlayersTextView.setTypeface(null, Typeface.BOLD);
        listPlayersTextView.setGravity(Gravity.CENTER);
        listPlayersTextView.setTextSize(UiConstants.smallTextSize);
        listPlayersTextView.setBackgroundColor(UiConstants.backgroundColor);
        // The first label shows the player count taken from GameCache when the row is built; it is
        // not updated by this class afterwards.
        listPlayersTextView.setText(GameCache.getBigGameSizeListPlayersFormatted());
        listPlayersLine1Layout.addView(listPlayersTextView);
        listPlayersImageView = new ImageView(this);
        listPlayersImageView.setImageResource(R.drawable.ic_account_multiple_grey600_24dp);
        listPlayersImageView.setLayoutParams(iconParams);
        listPlayersLine1Layout.addView(listPlayersImageView);
        // The second label starts at "0" and only changes when setBigGameCountKvartir supplies a
        // value.
        bigGameCountView = new TextView(this);
        bigGameCountView.setLayoutParams(params);
        bigGameCountView.setTypeface(null, Typeface.BOLD);
        bigGameCountView.setGravity(Gravity.CENTER);
        bigGameCountView.setTextSize(UiConstants.smallTextSize);
        bigGameCountView.setBackgroundColor(UiConstants.backgroundColor);
        bigGameCountView.setText(String.valueOf(0));
        listPlayersLine1Layout.addView(bigGameCountView);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_home_grey600_24dp);
        imageView.setLayoutParams(iconParams);
        listPlayersLine1Layout.addView(imageView);
    }
}

/*
 * Lists open games from GameCache and lets the player choose normal or fast mode, join a listed
 * game, open the private-game, jackpot, in-app and create screens, watch a rewarded ad and see a
 * banner. Server updates arrive as broadcasts whose actions are UiConstants.getServerKey() plus a
 * numeric suffix. Those broadcasts refresh the list, jackpot, balance, banner or bonus-day icon,
 * but only while the receiver is registered, from onResume to onPause. During the same span a
 * background thread resends the current game mode every 3 seconds. The thread stops through
 * ChatConnection.listGameVisible and an interrupt.
 */
package lu.mibenex.lotto.free.diferent.notsorted.onlygray;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import lu.mibenex.lotto.free.CreatePrepareGameActivity;
import lu.mibenex.lotto.free.EventRewardNavigation;
import lu.mibenex.lotto.free.GameCache;
import lu.mibenex.lotto.free.GameInfo;
import lu.mibenex.lotto.free.GameListAdapter;
import lu.mibenex.lotto.free.InnAppActivity;
import lu.mibenex.lotto.free.KeyPrivateGameActivity;
import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.R;
import lu.mibenex.lotto.free.SoundPlayer;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.diferent.onlygrayy.JackpotActivity;
import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.Lotto;
import lu.mibenex.lotto.free.similar.UiConstants;

public class ListGameActivity extends Activity {

	/**
	 * Static handle set to the newest instance in onCreate; nothing in this class resets it.
	 */
	public static Activity currentActivity;

	private GameListAdapter adapter;
	private TextView slowModeView;
	private TextView fastModeView;
	private TextView jackpotView;
	private TextView jackpotLabelView;
	private TextView moneyView;
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	private ImageView keyImage;
	private LinearLayout jackpotLayout;

	private RelativeLayout bannerLayout;

	private ImageView bonusDayImage;

	/**
	 * A new thread is created on each onResume, and onPause interrupts the current one.
	 */
	private Thread pollingThread;

	public ListGameActivity() {
		Logger.logInfo("ListGameActivity CONSTRUCT ");
	}

	private void setupBanner() {
		bannerLayout = (RelativeLayout) findViewById(R.id.bannerListGameActivityRelativeLayout);

		AdManager.setBannerVisible(this, getBannerLayout(), AdManager.isAdsEnabled());
		// Requests an interstitial on every onCreate, after the banner visibility has been
		// applied.
		AdManager.loadInterstitial();
	}

	/**
	 * Background loop that runs while ChatConnection.listGameVisible is true. onResume sets the
	 * flag before starting the loop, and onPause clears it and interrupts the sleep, so the loop
	 * exits at once after pause. The game mode is sent only while connected.
	 */
	private void startPolling() {
		pollingThread = new Thread(new Runnable() {
			public void run() {
				while (ChatConnection.listGameVisible) {
					// Skipping the send while disconnected keeps the loop running, so sending
					// resumes on its own once the connection returns.
					if (ChatConnection.isConnected()) {
						(new PacketSender()).sendGameMode(GameCache.getGameMode());
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// An interrupt during the sleep ends the thread at once, instead of after
						// up to 3000 ms when the flag is next checked.
						return;
					}
				}
			}
		});
		pollingThread.start();
	}

	/**
	 * Only sends the package name and shows the next-bonus-day hint; the bonus icon changes only
	 * through the broadcast or onResume.
	 */
	public void listenerBonusDayListGameActivity(View v) {
		SoundPlayer.playFanfare();
		PacketSender pSender = new PacketSender();
		pSender.sendPackageName();
		Toast.makeText(this, getString(R.string.next_bonus_day), Toast.LENGTH_LONG).show();
	}

	/**
	 * Fast mode stores game mode 1 and normal mode stores 0. The highlight is redrawn before
	 * the mode read from GameCache.getGameMode() is sent.
	 */
	public void listenerFastModeListGameActivity(View v) {
		SoundPlayer.playFanfare();
		GameCache.setGameMode(1);
		updateModeBackground();
		(new PacketSender()).sendGameMode(GameCache.getGameMode());
	}

	public void listenerInnAppListGameActivity(View v) {
		SoundPlayer.playFanfare();
		ChatConnection.startActivityNewTask(InnAppActivity.class);
	}

	public void listenerJackpotListGameActivity(View v) {
		SoundPlayer.playFanfare();
		ChatConnection.startActivityNewTask(JackpotActivity.class);
	}

	public void listenerJoinToPrepareGameOnListGameActivity(View view) {
		SoundPlayer.playFanfare();
		// The clicked view's tag must hold the row's GameInfo. The join is sent only when the
		// balance covers the stake: balance 50 with stake 50 joins, stake 60 does not.
		if ((GameCache.getBalance() >= ((GameInfo) view.getTag()).getStake())) {
			(new PacketSender()).sendJoinGame(((GameInfo) view.getTag()).getGameId(), GameCache.getGameMode());
		} else {

			Snackbar.make(view,getString(R.string.innapp_monney_message),Snackbar.LENGTH_SHORT).show();
			// With too little money the player gets the snackbar and the reward navigation instead
			// of a join request.
			EventRewardNavigation.openEventReward();
		}
	}

	public void listenerJoinToPrivatePrepareGameOnListGameActivity(View v) {
		SoundPlayer.playFanfare();
		ChatConnection.startActivityNewTask(KeyPrivateGameActivity.class);
	}

	/**
	 * Mirror of the fast-mode listener with mode 0, so updateModeBackground highlights the slow
	 * view instead.
	 */
	public void listenerNormalModeListGameActivity(View v) {
		SoundPlayer.playFanfare();
		GameCache.setGameMode(0);
		updateModeBackground();
		(new PacketSender()).sendGameMode(GameCache.getGameMode());
	}

	public void listenerRewardListGameActivity(View v) {
		SoundPlayer.playFanfare();
		AdManager.showRewardedAd();

	}

	public void listenerShowActivityCreatePrepareGameOnListGameActivity(View v) {
		SoundPlayer.playFanfare();
		ChatConnection.startActivityNewTask(CreatePrepareGameActivity.class);
	}

	@Override
	public void onBackPressed() {
		// The fanfare plays after super.onBackPressed, which normally finishes this screen.
		super.onBackPressed();
		SoundPlayer.playFanfare();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_game);
		currentActivity = this;
		Logger.logInfo("                       ListGameActivity onCreate ");
		// Only builds the filter and receiver; registration waits for onResume.
		initReceiver();
		// Must run before onResume, which reads keyImage, bonusDayImage and the mode views found
		// here.
		initViews();
		this.adapter = new GameListAdapter(this);
		((ListView)findViewById(R.id.gameListView)).setAdapter(this.adapter);
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setupBanner();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.logInfo("                       ListGameActivity onDestroy ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logInfo("                       ListGameActivity onPause ");
		// Clearing the flag and the interrupt end the polling thread. The unregister call pairs
		// with the register in onResume.
		ChatConnection.listGameVisible = false;
		pollingThread.interrupt();
		unregisterReceiver(this.receiver);
		
		// The banner is hidden while paused, and onResume recomputes it from isAdsEnabled.
		AdManager.setBannerVisible(ListGameActivity.this, getBannerLayout(), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo("                       ListGameActivity onResume ");
		// Broadcasts sent while paused are missed, which is why the balance, mode and icons are
		// refreshed directly from GameCache below.
		registerReceiver(this.receiver, this.filter);
		updateMoney(false);
		ChatConnection.listGameVisible = true;
		startPolling();
		updateModeBackground();
		
		AdManager.setBannerVisible(ListGameActivity.this, getBannerLayout(), AdManager.isAdsEnabled());
		
		// The key icon hides once no PIN attempts remain: 0 attempts gives GONE, 1 gives VISIBLE.
		keyImage.setVisibility(GameCache.getPinAttemptsLeft() < 1 ? View.GONE: View.VISIBLE);
		bonusDayImage.setVisibility(GameCache.isBonusDay() ? View.VISIBLE: View.GONE);
	}

	private void initReceiver() {
		this.filter = new IntentFilter();
		// The receiver compares against these same concatenated strings, so a suffix changed here
		// must also change in onReceive.
		this.filter.addAction(UiConstants.getServerKey()+"101");
		this.filter.addAction(UiConstants.getServerKey()+"122");
		this.filter.addAction(UiConstants.getServerKey()+"253");
		this.filter.addAction(UiConstants.getServerKey()+"258");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(UiConstants.getServerKey()+"101")) {
					// The jackpot text is refreshed only together with the game list, on this
					// action.
					ListGameActivity.this.adapter.setGames(GameCache.getGameList());
					ListGameActivity.this.adapter.notifyDataSetChanged();
					updateJackpotText();
				}
				if (intent.getAction().equals(UiConstants.getServerKey()+"122")) {
					// true makes the balance view play the scale animation, unlike the silent
					// refresh in onResume.
					updateMoney(true);
				}

				if (intent.getAction().equals(UiConstants.getServerKey()+"253")) {
					AdManager.setBannerVisible(ListGameActivity.this, getBannerLayout(), AdManager.isAdsEnabled());
				}
				if (intent.getAction().equals(UiConstants.getServerKey()+"258")) {
					bonusDayImage.setVisibility(GameCache.isBonusDay() ? View.VISIBLE : View.GONE );
				}
				Logger.logInfo("onReceive: BroadcastReciever   ListGameActivity ");
			}
		};
	}

	private void initViews() {
		jackpotLayout = (LinearLayout) findViewById(R.id.JackpotLinearLayout);
		moneyView = (TextView) findViewById(R.id.textViewMoneyListGameActivity);
		slowModeView = (TextView) findViewById(R.id.textViewSlowModeListGameActivity);
		fastModeView = (TextView) findViewById(R.id.textViewFastModeListGameActivity);
		jackpotView = (TextView) findViewById(R.id.textViewJackpotListGameActivity);
		jackpotLabelView = (TextView) findViewById(R.id.textViewLabelJackpotListGameActivity);

		jackpotView.setTextSize(UiConstants.labelSize);
		moneyView.setTextSize(UiConstants.labelSize);
		
		slowModeView.setTextSize(UiConstants.smallTextSize);
		fastModeView.setTextSize(UiConstants.smallTextSize);
		jackpotLabelView.setTextSize(UiConstants.labelSize);

		keyImage = (ImageView) findViewById(R.id.imageViewKeyListGameActivity);
		bonusDayImage = (ImageView) findViewById(R.id.imageView_bonus_day_list_game_activity);
		
		// Same SDK threshold as the other screens: a drawable at or above JELLY_BEAN, a plain
		// color below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			jackpotLayout.setBackgroundResource(R.drawable.background_jacpot_stroke_jackpot_activity_100);
		} else {
			jackpotLayout.setBackgroundColor(ContextCompat.getColor(Lotto.getAppContext(), R.color.Blue_Grey_100));
		}
		
		// The jackpot panel animates once per onCreate, not on every resume.
		jackpotLayout.startAnimation(AnimationUtils.loadAnimation(ListGameActivity.this, R.anim.exit_scale));
	}

	private void updateJackpotText() {
		TextView textView = this.jackpotView;
		
		textView.setText(GameCache.getBigGameJackpotFormatted());
		
		
	}

	private void updateModeBackground() {
		// A mode other than 0 or 1 matches no case and leaves both backgrounds unchanged.
		switch (GameCache.getGameMode()) {
			case 0: {
				// Below JELLY_BEAN the selected view gets dividerColor instead of the drawable;
				// the unselected one gets borderColor on every SDK.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					slowModeView.setBackgroundColor(UiConstants.dividerColor);
					fastModeView.setBackgroundColor(UiConstants.borderColor);
				} else {
					slowModeView.setBackgroundResource(R.drawable.background_game_mode_list_game_activity_100);
					fastModeView.setBackgroundColor(UiConstants.borderColor);
				}
				break;
			}
			case 1: {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					slowModeView.setBackgroundColor(UiConstants.borderColor);
					fastModeView.setBackgroundColor(UiConstants.dividerColor);
				} else {
					slowModeView.setBackgroundColor(UiConstants.borderColor);
					fastModeView.setBackgroundResource(R.drawable.background_game_mode_list_game_activity_100);
				}
				break;
			}
		}
	}

	/**
	 * The balance text is always rewritten; the flag only decides whether it animates.
	 */
	private void updateMoney(boolean isbalanceChangedAfterGame) {
		moneyView.setText(GameCache.getBalanceFormatted());
		
		
		if (isbalanceChangedAfterGame) {
			moneyView.startAnimation(AnimationUtils.loadAnimation(ListGameActivity.this, R.anim.exit_scale));
		}
		

		
	}

	/**
	 * Null until setupBanner runs in onCreate.
	 */
	public RelativeLayout getBannerLayout() {
		return bannerLayout;
	}
}

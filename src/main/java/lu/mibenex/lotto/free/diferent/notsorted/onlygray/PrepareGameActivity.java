/*
 * Waiting room for a game being prepared. It shows the players from GameCache.getGamePrepare(),
 * the stake and mode icon, and, for private games, the PIN with invite, chat and start controls. A
 * game counts as private when its PIN is not the string "0"; only then are those controls shown
 * and the start button set to send the start request. A receiver registered in onCreate and
 * unregistered in onDestroy refreshes the player list and start button, or shows chat messages as
 * toasts. Back asks for confirmation before sending the leave request and finishing.
 */
package lu.mibenex.lotto.free.diferent.notsorted.onlygray;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import lu.mibenex.lotto.free.GameCache;
import lu.mibenex.lotto.free.KeyPrivateGameActivity;
import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.PlayerInfo;
import lu.mibenex.lotto.free.PlayerListAdapter;
import lu.mibenex.lotto.free.R;
import lu.mibenex.lotto.free.SoundPlayer;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.ShareActivity;
import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.similar.UiConstants;

public class PrepareGameActivity extends Activity {

    /**
     * Static handle set to the newest instance in onCreate; nothing in this class resets it.
     */
    public static Activity currentActivity;
    /**
     * Icon 0 is for mode index 0, icon 1 for any other mode.
     */
    static int[] modeIcons = { R.drawable.ic_run_grey600_48dp, R.drawable.ic_run_fast_grey600_48dp };
    /**
     * Built in initReceiver and kept for the whole lifetime, since registration spans onCreate to
     * onDestroy.
     */
    public BroadcastReceiver receiver;
    public IntentFilter filter;

    private PlayerListAdapter playerAdapter;
    private TextView stakeView;
    private TextView pinCodeView;
    private ImageView keyImage;
    private ImageView privateModeImage;
	private ProgressBar progressBar;

	private EditText messageInput;
	
	private LinearLayout addPlayersLayout;

	private FloatingActionButton startButton;
	private ImageView gameModeImage;

	private ImageView adsImage;

	private ImageView chatImage;

	private LinearLayout chatLayout;

	private RelativeLayout bannerLayout;

    public PrepareGameActivity() {
        Logger.logInfo("PrepareGameActivity CONSTRUCT ");
    }

	private void initViews() {
		adsImage = (ImageView) findViewById(R.id.imageView_ads_PrepareGameActivity); 
		gameModeImage = (ImageView) findViewById(R.id.imageViewGameModePrepareGame);
		chatImage = (ImageView) findViewById(R.id.imageViewChatPrepareGameActivity);
		
		ImageView sendMessage = (ImageView) findViewById(R.id.imageViewSendMessagePrepareGameActivity);
		privateModeImage = (ImageView) findViewById(R.id.imageViewPrivateModePrepareGame);
		keyImage = (ImageView) findViewById(R.id.imageViewKeyPrepareGame);
		progressBar = (ProgressBar) findViewById(R.id.progressBarPrepareGame);
		messageInput = (EditText) findViewById(R.id.editTextSendMessagePrepareGameActivity);
		addPlayersLayout = (LinearLayout) findViewById(R.id.linearLayoutAddPlayersPrepareGame);
		chatLayout = (LinearLayout) findViewById(R.id.linearLayoutChatPrepareGameActivity);
		startButton = (FloatingActionButton) findViewById(R.id.floatingActionButtonStartPrivateGamePrepareGame);
		pinCodeView = (TextView) findViewById(R.id.textViewPinCodePrepareGame);
		stakeView = (TextView) findViewById(R.id.textViewStavkaPrepareGame);
		
		pinCodeView.setTextSize(UiConstants.labelSize);
		stakeView.setTextSize(UiConstants.labelSize);
		
		// Any mode index other than 0 maps to slot 1, so mode 2 also shows the fast icon, and the
		// array index never goes out of range.
		gameModeImage.setImageResource(modeIcons[GameCache.getGamePrepare().getModeIndex() == 0 ? 0 : 1]);
		stakeView.setText(GameCache.getGamePrepare().getStake());
		
		// getPinCode must not return null, or equals throws; "0" marks a public game.
		if ( !GameCache.getGamePrepare().getPinCode().equals("0"))
			showPrivateGameControls();
		
	}

	private void initBanner() {
		bannerLayout = (RelativeLayout) findViewById(R.id.bannerPrepareGameActivityRelativeLayout);
		
		AdManager.setBannerVisible(this, getBannerLayout(), AdManager.isAdsEnabled());
	}

	private void showPrivateGameControls() {
		// Resets the PIN attempt counter each time private controls appear; the list screen's key
		// icon depends on that counter.
		GameCache.resetPinAttempts();
		progressBar.setVisibility(View.GONE);
		// The start button begins hidden, and only the player-list broadcast can reveal it.
		startButton.setVisibility(View.GONE);
		adsImage.setVisibility(View.VISIBLE);
		chatImage.setVisibility(View.VISIBLE);
		privateModeImage.setVisibility(View.VISIBLE);
		pinCodeView.setVisibility(View.VISIBLE);
		keyImage.setVisibility(View.VISIBLE);
		addPlayersLayout.setVisibility(View.VISIBLE);
		pinCodeView.setText(GameCache.getGamePrepare().getPinCode());
		startButton.setBackgroundColor(UiConstants.borderColor);
		// In this state, clicking the button starts the private game.
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PacketSender pSender = new PacketSender();
				pSender.sendStartPrivateGame();
			}
		});
		// The keyboard's send action posts the message through the same listener as the send icon.
		messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEND) {
					listenerSendMessagePrepareGameActivity(messageInput);
					return true;
				}
				return false;
			}
		});
	}
	
	private void focusMessageInput() {
        // Posting defers the focus and keyboard request until after the chat panel's visibility
        // change is processed.
        messageInput.post(new Runnable() {
            @Override
            public void run() {
            	 messageInput.requestFocusFromTouch();
                 InputMethodManager lManager = (InputMethodManager) PrepareGameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                 lManager.showSoftInput(messageInput, 0);
            }
        });
    }

	public void listenerAddPlayersPrepareGameActivity(View v) {
		SoundPlayer.playFanfare();
		if (checkPlayerLimit(v)) {
			return;
		}
		// Opens the system contact picker with request code 1.
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
	}
	
	public void listenerRewardPrepareGameActivity(View v) {
		SoundPlayer.playFanfare();
		AdManager.showRewardedAd();
	}

	public void listenerSendMessagePrepareGameActivity(View v) {
		SoundPlayer.playFanfare();
		// Whitespace-only input is not sent, but the chat still closes and the input is cleared.
		if (!messageInput.getText().toString().trim().isEmpty()) {
			PacketSender pSender = new PacketSender();
			pSender.sendChatMessage(messageInput.getText().toString().trim());
		}
		hideKeyboard();
		chatLayout.setVisibility(View.GONE);
		chatImage.setVisibility(View.VISIBLE);
		
		// Restores the banner that the chat listener hid, following isAdsEnabled.
		AdManager.setBannerVisible(PrepareGameActivity.this, getBannerLayout(), AdManager.isAdsEnabled());
		messageInput.setText("");
	}

	public void listenerStartChatPrepareGameActivity(View v) {
		SoundPlayer.playFanfare();
		chatLayout.setVisibility(View.VISIBLE);
		chatImage.setVisibility(View.GONE);
		
		// INVISIBLE keeps the banner's space in the layout while chat is open; the send listener
		// shows it again.
		getBannerLayout().setVisibility(View.INVISIBLE);
		
		focusMessageInput();
	}

	public void listenerTelegramAddPlayersPrepareGameActivity(View v) {
		SoundPlayer.playFanfare();
		if (checkPlayerLimit(v)) {
			return;
		}
		// The three messenger listeners differ only in the package name passed to shareInviteVia.
		shareInviteVia("org.telegram.messenger", v);
	}

	public void listenerViberAddPlayersPrepareGameActivity(View v) {
		SoundPlayer.playFanfare();
		if (checkPlayerLimit(v)) {
			return;
		}
		shareInviteVia("com.viber.voip", v);
	}

	public void listenerWatsAppAddPlayersPrepareGameActivity(View v) {
		SoundPlayer.playFanfare();
		if (checkPlayerLimit(v)) {
			return;
		}
		shareInviteVia("com.whatsapp", v);
	}

	@Override
	public void onBackPressed() {
		// Nothing finishes here: only OK leaves the game, and the negative button just closes the
		// dialog.
		SoundPlayer.playFanfare();
		Logger.logInfo("PrepareGameActivity   onBackPressed and FINISH() ");
		final TextView message = new TextView(this);
		message.setTextSize(UiConstants.dialogTextSize);
		message.setText(R.string.game_activity_onBackPressed_question);
		message.setTextColor(UiConstants.dividerColor);
		message.setGravity(Gravity.CENTER);
		
		AlertDialog alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper( PrepareGameActivity.this, R.style.AlertDialogNextGame)
		)
				.setView(message)
				.setPositiveButton(getString(R.string.string_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SoundPlayer.playFanfare();
						exitGame();
					}
				}).setNegativeButton(android.R.string.no, null).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepare_game);
		currentActivity = this;
		Logger.logInfo("                       PrepareGameActivity onCreate ");
		initReceiver();
		// Registered in onCreate rather than onResume, so player and chat updates are handled even
		// while paused; onDestroy unregisters.
		registerReceiver(this.receiver, this.filter);
		this.playerAdapter = new PlayerListAdapter(this);
		((ListView) findViewById(R.id.prepareGameListView)).setAdapter(this.playerAdapter);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Runs after the adapter is set, and may call showPrivateGameControls, which needs the
		// views this method finds.
		initViews();

		initBanner();
		try {
			// Closes the PIN entry screen if one exists; a null handle or any failure is ignored.
			KeyPrivateGameActivity.currentActivity.finish();
		} catch (Exception e) {
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.logInfo("PrepareGameActivity   onDestroy and FINISH() ");
		unregisterReceiver(this.receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logInfo("PrepareGameActivity   onPause and FINISH() ");
		// Cleared on pause and set on resume, so the flag tracks whether this screen is in the
		// foreground.
		ChatConnection.prepareGameVisible = false;
		AdManager.setBannerVisible(PrepareGameActivity.this, getBannerLayout(), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChatConnection.prepareGameVisible = true;
		AdManager.setBannerVisible(PrepareGameActivity.this, getBannerLayout(), AdManager.isAdsEnabled());
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logInfo("PrepareGameActivity   onStop and FINISH() ");
	}

	private void exitGame() {
		Logger.logInfo("PrepareGameActivity exitFromPrepareGame ");
		(new PacketSender()).sendLeaveGame();
		try {
			finish();
		} catch (Exception ignore) {
		}
	}

	private void hideKeyboard() {
		View view = getCurrentFocus();
		// Without a focused view there is no window token, so the keyboard is left as is.
		if (view != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void initReceiver() {
		this.filter = new IntentFilter();
		this.filter.addAction(UiConstants.getServerKey() + "119");
		this.filter.addAction(UiConstants.getServerKey()+"253");
		this.filter.addAction(UiConstants.getServerKey() + "303");
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(UiConstants.getServerKey() + "119")) {
					PrepareGameActivity.this.playerAdapter.setPlayers(GameCache.getGamePrepare().getPlayers());
					PrepareGameActivity.this.playerAdapter.notifyDataSetChanged();
					
					// The start button shows only for a private game with at least two players,
					// and only to the player listed first. With PIN "1234" and players A, B, it
					// shows for A and hides for B; PIN "0" always hides it.
					if (!GameCache.getGamePrepare().getPinCode().equals("0") && GameCache.getGamePrepare().getPlayers().size() > 1) { 
						// The chime plays on every list update that meets this condition, not only
						// when a player joins.
						SoundPlayer.playChime();
						if (GameCache.getGamePrepare().getPlayers().get(0).getPlayerId().equals(GameCache.getPlayerId()))
							startButton.setVisibility(View.VISIBLE);
						else startButton.setVisibility(View.GONE);
					} else { 
						startButton.setVisibility(View.GONE);
					} 
					
					Logger.logInfo("PrepareGameActivity BroadcastReceiver              notifyDataSetChanged ");
				}
				if (intent.getAction().equals(UiConstants.getServerKey() + "253")) {
					// nothing to do for this action here
				}
				
				if (intent.getAction().equals(UiConstants.getServerKey() + "303")) {
					// A missing chatMsg extra gives null, which is passed on to the toast.
					String txt = intent.getStringExtra("chatMsg");
					showToast(txt);
				}
			}
		};
	}

	private void showToast(String txt) {
		Toast toastActivity = Toast.makeText(PrepareGameActivity.this, txt, Toast.LENGTH_LONG);
		toastActivity.setGravity(Gravity.CENTER, 0, 0);
		toastActivity.show();
		
	}
	
	private void shareInviteVia(String shareVia, View v) {
		boolean appInstalled = ShareActivity.isAppInstalled(this, shareVia);
		if (appInstalled) {
			Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
			myIntent.setType("text/plain");
			myIntent.setPackage(shareVia);
			// The message is the invite string, a space, the PIN in double quotes, a newline and
			// the store URL.
			String shareBody = getString(R.string.invite_message) + " \"" + GameCache.getGamePrepare().getPinCode() + "\"" + "\n" + GameCache.getWebStoreUrl();
			myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(myIntent, "Share with"));
		} else {
			// When the target app is missing, only a snackbar appears and no intent is sent.
			Snackbar.make(v, getString(R.string.app_not_installed),Snackbar.LENGTH_SHORT).show();
		}
	}

	private boolean checkPlayerLimit(View v) {
		// The check is strictly greater than 90: with 90 players invites still work, while 91
		// hides the add-players row and blocks the invite.
		if (GameCache.getGamePrepare().getPlayers().size() > 90) {
			addPlayersLayout.setVisibility(View.GONE);
			Snackbar.make(v, getString(R.string.max_players_in_private_game) + " 90",Snackbar.LENGTH_SHORT).show();
			
			return true;
		}
		return false;
	}

	/**
	 * Null until initBanner runs in onCreate, yet listenerStartChatPrepareGameActivity uses it
	 * directly.
	 */
	public RelativeLayout getBannerLayout() {
		return bannerLayout;
	}

}

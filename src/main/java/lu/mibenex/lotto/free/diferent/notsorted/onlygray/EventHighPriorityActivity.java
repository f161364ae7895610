/*
 * Shows a message screen with a rounded dark panel, a centred message, yes and no text buttons, a
 * countdown text view and an ad banner. onCreate looks up the views and styles them. It then fills
 * in the content through overridable hooks (getMessage, getYesButtonText, getNoButtonText,
 * onCountTimeViewCreated), so a subclass changes only what it overrides. The banner follows
 * AdManager.isAdsEnabled in onCreate and onResume, and is hidden in onPause.
 */
package lu.mibenex.lotto.free.diferent.notsorted.onlygray;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lu.mibenex.lotto.free.R;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.similar.UiConstants;

public class EventHighPriorityActivity extends Activity {
	
	private TextView messageView;
	protected CountDownTimer countDownTimer;
	protected TextView countTimeView;
	protected LinearLayout mainLayout, generalLayout;
	private TextView yesButton;
	private TextView noButton;


	private RelativeLayout bannerLayout;
	
	/**
	 * Default text, reached only through getMessage, so a subclass that overrides getMessage
	 * replaces it.
	 */
	private String message = "Have a nice day :)";
	
	/**
	 * Must run after setContentView, because the banner container is looked up in the inflated
	 * layout.
	 */
	private void initBanner() {
		bannerLayout = (RelativeLayout) findViewById(R.id.bannerEventHighPriorityActivityRelativeLayout);
		
		AdManager.setBannerVisible(this, getBannerLayout(), AdManager.isAdsEnabled());
	}

	public RelativeLayout getBannerLayout() {
		return bannerLayout;
	}

	protected String getMessage(){
		return message;
	}

	public TextView getNoButton() {
		return noButton;
	}

	public TextView getYesButton() {
		return yesButton;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_high_priority);
		
		// This rounded drawable is used only when SDK_INT is at least JELLY_BEAN.
		// Older versions get a flat color instead.
		GradientDrawable gd = new GradientDrawable();
		// The radius is in pixels, so the same corner looks smaller on denser screens.
		gd.setCornerRadius(40.0F);
		gd.setColor(UiConstants.darkColor);
		
		mainLayout = (LinearLayout) findViewById(R.id.eventHighPriorityLinearLayout);

		generalLayout = (LinearLayout) findViewById(R.id.eventHighPriorityGeneralLinearLayout);
		
		messageView = (TextView) findViewById(R.id.eventHighPriorityMessageTexyView);
		yesButton = (TextView) findViewById(R.id.eventHighPriorityButton_YES_textView);
		noButton = (TextView) findViewById(R.id.eventHighPriorityButton_NO_textView);
		
		yesButton.setTextSize(UiConstants.eventTextSize);
		noButton.setTextSize(UiConstants.eventTextSize);
		messageView.setTextSize(UiConstants.eventTextSize);
		messageView.setTextColor(UiConstants.dividerColor);
		
		messageView.setGravity(Gravity.CENTER);
		
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			mainLayout.setBackgroundColor(UiConstants.darkColor);
		} else {
			mainLayout.setBackground(gd);
		}
		
		countTimeView = (TextView) findViewById(R.id.eventHighPriorityCountTimeTexyView);
		
		// The hook runs after the view lookup, so a subclass gets a ready view, and before the
		// message and button texts are set.
		onCountTimeViewCreated(countTimeView);
		
		messageView.setText(getMessage());
		yesButton.setText(getYesButtonText());
		// The base getters give empty labels, so buttons show no text unless a subclass supplies
		// it.
		noButton.setText(getNoButtonText());
		
		// BANNER
		initBanner();
	}
	
	protected void onCountTimeViewCreated(TextView countTimeView) {
		// empty for inheriting child
	}
	
	public String getNoButtonText() {
		return "";
	}

	public String getYesButtonText() {
		return "";
	}	

	@Override
	protected void onPause() {
		super.onPause();
		// Passing false hides the banner while paused. onResume brings it back based on isAdsEnabled.
		AdManager.setBannerVisible(EventHighPriorityActivity.this, getBannerLayout(), false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		AdManager.setBannerVisible(EventHighPriorityActivity.this, getBannerLayout(), AdManager.isAdsEnabled());
	}
}

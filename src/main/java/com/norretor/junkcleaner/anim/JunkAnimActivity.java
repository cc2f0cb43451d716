/*
 * Shows the cleaning screen. If the launching intent reports no junk size, it plays a growing
 * bubble; otherwise it hands the screen to the animator controller that JunkManager supplies. The
 * bubble path reveals doneView, waits for its hook animation to end, and then tells JunkManager's
 * listener whether the junk was empty. The bubble also starts when the base class reports its
 * screen hidden. setupToolbar and initViews look up views by id, so they run in onCreate after
 * super.onCreate.
 */
package com.norretor.junkcleaner.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norretor.commons.screen.BaseActivity;
import com.norretor.commons.utils.AnimUtils;
import com.norretor.commons.views.EnterCoolHookView;
import com.norretor.junkcleaner.R;
import com.norretor.junkcleaner.JunkActivityListener;
import com.norretor.junkcleaner.JunkManager;

public class JunkAnimActivity extends BaseActivity {

	private EnterCoolHookView doneView;
	private View animLayout;
	private View bubbleView;
	/**
	 * Set only when the intent reports a size below 1 byte. It is the value handed to the listener
	 * when the hook animation ends.
	 */
	private boolean isEmptyJunk = false;

	private void setupToolbar() {
		if (findToolbar() != null) {
			setSupportActionBar(findToolbar());
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
			}
		}
	}

	private Toolbar findToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.junk_cleaner_act_title);
		return toolbar;
	}

	private void initViews() {
		doneView = findViewById(R.id.view_done);
		animLayout = findViewById(R.id.layout_anim);
		bubbleView = findViewById(R.id.view_bubble);

		// A missing extra defaults to 0, so it is treated the same as no junk.
		long junkSize = getIntent().getLongExtra("junk_size", 0);
		// If empty, run bubble anim
		if (junkSize < 1) {
			isEmptyJunk = true;
			startBubbleAnimation();
		} else { // Otherwise the animator from JunkManager runs
			attachController(JunkManager.peekInstance().getAnimator(this));
		}
	}

	private void startBubbleAnimation() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		// Width and height are converted to dp and truncated before the diagonal is taken. For
		// example, 1080x1920 px at density 3 gives 360x640 dp, a diagonal of about 734.3, so
		// targetDiameter is 1468.
		double diagonalDp = Math.hypot((int) (metrics.widthPixels / density), (int) (metrics.heightPixels / density));
		int targetDiameter = (int) (diagonalDp * 2.0);

		bubbleView.setVisibility(View.VISIBLE);
		// targetDiameter is used as a scale factor, not a pixel size. The growth lasts 650 ms, and
		// only its end starts the reveal of doneView.
		bubbleView.animate().scaleX(targetDiameter).scaleY(targetDiameter).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				doneView.setVisibility(View.VISIBLE);
				AnimUtils.reveal(doneView, animLayout, 100, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The hook-end listener is attached only once the reveal has ended. The
						// activity-changed callback then runs from onHookEnd, and only if
						// JunkManager has a listener.
						doneView.setEnterCoolHookViewListener(new EnterCoolHookView.HookEndListener() {
							@Override
							public void onHookEnd() {
								JunkActivityListener listener = JunkManager.peekInstance().getListener();
								if (listener != null)
									listener.onActivityChanged(JunkAnimActivity.this, isEmptyJunk);
							}
						});
					}
				});
			}
		}).setDuration(650).start();
	}

	@Override
	public void onScreenHidden() {
		// Runs the same bubble sequence when the base class reports the screen hidden. On the
		// controller path isEmptyJunk is still false here, so the listener is told the junk was
		// not empty.
		super.onScreenHidden();
		startBubbleAnimation();
	}

	@Override
	protected int getContainerId() {
		return R.id.layout_anim;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_junk_anim;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupToolbar();
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow closes the activity.
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

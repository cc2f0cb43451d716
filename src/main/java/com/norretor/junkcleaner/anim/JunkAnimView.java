/*
 * Plays the cleaning animation. A sweeper image bobs up and down, sixteen random junk icons float
 * up and fade out in staggered waves, and a label counts the intent's junk size down to zero.
 * attach stores the activity first and then starts all animations, because every helper builds
 * views or converts dp through it. Five seconds after start, when the countdown also ends, it
 * calls notifyReady. onDestroy stops the endless bounce.
 */
package com.norretor.junkcleaner.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretor.commons.screen.ScreenController;
import com.norretor.commons.utils.DisplayUtils;
import com.norretor.commons.util.MemoryFormatter;
import com.norretor.junkcleaner.R;

import java.util.Random;

public class JunkAnimView extends ScreenController {
	private Activity activity;
	/**
	 * Kept as a field so onDestroy can cancel it, because it repeats forever.
	 */
	private ObjectAnimator sweepAnimator;

	public JunkAnimView(Context context) {
		super(context);
	}

	private void addFloatingIcon(ViewGroup layout, Random random, int[] drawables, int screenHeight, long startDelay) {
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(drawables[random.nextInt(drawables.length)]);
		layout.addView(imageView);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.height = DisplayUtils.dpToPx(activity, 60);
		layoutParams.width = DisplayUtils.dpToPx(activity, 60);
		imageView.setLayoutParams(layoutParams);
		// startX lies in [40 dp, 280 dp). At density 3 this is nextInt(720) + 120, so 120 to 839
		// px.
		int startX = random.nextInt(DisplayUtils.dpToPx(activity, 240)) + DisplayUtils.dpToPx(activity, 40);
		int halfIconSize = DisplayUtils.dpToPx(activity, 60) / 2;
		int endX = DisplayUtils.dpToPx(activity, 150);
		int diff = DisplayUtils.dpToPx(activity, 416);
		int startY = screenHeight;
		// Icons start at the bottom edge (screenHeight) and rise 416 dp while moving horizontally
		// toward 150 dp and fading from full to zero alpha.
		int endY = startY - diff;
		imageView.setX(startX - halfIconSize);
		imageView.setY(startY);

		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f), PropertyValuesHolder.ofFloat("translationX", startX, endX), PropertyValuesHolder.ofFloat("translationY", startY, endY));
		anim.setInterpolator(new AccelerateInterpolator(1.8f));
		// Each icon takes between 1500 and 2999 ms, so icons launched close together drift at
		// different speeds.
		anim.setDuration(random.nextInt(1500) + 1500);
		anim.setStartDelay(startDelay);
		anim.start();
	}

	private void startBounceAnimation(ImageView imgSweeper) {
		int bounceHeight = DisplayUtils.dpToPx(activity, 20);
		// Moves 0 to 20 dp down over 1000 ms, then reverses, giving a 2-second down-and-up cycle
		// with no end.
		sweepAnimator = ObjectAnimator.ofFloat(imgSweeper, "translationY", 0, bounceHeight);
		sweepAnimator.setDuration(1000);
		sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
		sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
		sweepAnimator.start();
	}

	private void startSizeCountdown(final TextView tvJunkSize) {
		Intent i = getIntent();
		// Without an intent the label keeps its layout text and no countdown runs.
		if (i == null) {
			return;
		}

		long junkSize = i.getLongExtra("junk_size", 0);
		tvJunkSize.setText(MemoryFormatter.formatSize(activity, junkSize));

		// Animates from the full byte count to 0 over 5000 ms. Each frame truncates the float back
		// to a long before formatting.
		ValueAnimator countdownAnim = ValueAnimator.ofFloat(junkSize, 0);
		countdownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					long size = (long) ((float) animation.getAnimatedValue());
					tvJunkSize.setText(MemoryFormatter.formatSize(activity, size));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		countdownAnim.setDuration(5000);
		countdownAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		countdownAnim.start();
	}

	private void startAnimations() {
		ImageView imgSweeper = findView(R.id.iv_sweeper);
		RelativeLayout layout = findView(R.id.rl_icon_anim_root);

		TextView tvJunkSize = findView(R.id.tv_cleaning_anim_size);

		final int screenHeight = DisplayUtils.getScreenHeight(activity);

		// There are ten candidates. Each floating icon picks one at random, so repeats are
		// expected.
		int drawables[] = new int[]{R.drawable.junk_cleaner_0, R.drawable.junk_cleaner_1, R.drawable.junk_cleaner_2, R.drawable.junk_cleaner_3, R.drawable.junk_cleaner_4, R.drawable.junk_cleaner_5, R.drawable.junk_cleaner_6, R.drawable.junk_cleaner_7, R.drawable.junk_cleaner_8, android.R.drawable.sym_def_app_icon};
		startBounceAnimation(imgSweeper);

		Random random = new Random();
		// i runs from 0 to 15 inclusive, so sixteen icons start with delays of 0, 300, … 4500 ms.
		for (int i = 0; i <= 15; i++)
			addFloatingIcon(layout, random, drawables, screenHeight, i * 300);

		startSizeCountdown(tvJunkSize);
		// Fires at 5000 ms, the same moment the size countdown reaches 0.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				notifyReady();
			}
		}, 5000);

	}

	@Override
	public int getLayoutId() {
		return R.layout.view_junk_animation;
	}

	@Override
	public void attach(Activity activity) {
		super.attach(activity);
		// Must be set before startAnimations, which uses it to create ImageViews and convert dp.
		this.activity = activity;
		startAnimations();
	}

	@Override
	public void onDestroy() {
		if (sweepAnimator != null) {
			sweepAnimator.cancel();
		}
		clearCallbacks();
	}
}

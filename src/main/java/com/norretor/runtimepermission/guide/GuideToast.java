/*
 * Fills an inflated guide layout from a GuideConfig and runs a looping demo animation in it.
 * showGuide inflates the layout, bindViews stores the views in fields and sets texts and icons,
 * and startAnimations builds one AnimatorSet from those fields, so bindViews must run first. The
 * scrollable flag, copied from the config, picks between two animation variants and is read again
 * each time the set ends. The end listener resets the views and restarts the set while the layout
 * is attached, so the loop lasts as long as the posted toast stays on screen.
 */
package com.norretor.runtimepermission.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norretor.runtimepermission.R;

/**
 * Toast subclass that builds the guide layout and loops its demo animation while it shows. The
 * inflated view is shown through a separate Toast created in showGuide, not through this instance.
 */
public final class GuideToast extends Toast {
    private final int duration = 2000;
    private TextView titleText;
    private TextView descText;
    private TextView statusText;
    private TextView appNameText;
    private ImageView toggleIcon;
    private ImageView fingerIcon;
    private ImageView appIcon;
    private View contentLayout;
    private View listLayout;
    private View lastItem1;
    private View lastItem2;
    private View lastItem3;
    private View lastItem4;
    /**
     * The single top-level set. It is reused for every cycle and restarted by its own end
     * listener.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Set from the config in bindViews; read by startAnimations and on every cycle end.
     */
    private boolean scrollable = true;
    private GuideConfig config;

    public GuideToast(Context context, GuideConfig config) {
        super(context);
        this.config = config;
    }

    /**
     * Rounds the dp value times the screen density to the nearest pixel. For example, 22 dp at
     * density 2.75 gives 60.5 + 0.5 = 61 px. If the density cannot be read, the dp value is
     * returned unscaled.
     */
    private int dpToPx(Context context, int dpValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
            return dpValue;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Caches the views that startAnimations and its listeners use, then applies the config. It
     * must run before startAnimations, or those fields are still null.
     */
    private void bindViews(final Context context, ViewGroup layout) {
        contentLayout = layout.findViewById(R.id.layout_content);
        listLayout = layout.findViewById(R.id.layout_list);

        lastItem1 = layout.findViewById(R.id.last_item_1);
        lastItem2 = layout.findViewById(R.id.last_item_2);
        lastItem3 = layout.findViewById(R.id.last_item_3);
        lastItem4 = layout.findViewById(R.id.last_item_4);

        toggleIcon = layout.findViewById(R.id.iv_toggle);
        fingerIcon = layout.findViewById(R.id.iv_finger);
        appIcon = layout.findViewById(R.id.app_icon);
        titleText = layout.findViewById(R.id.tv_title);
        descText = layout.findViewById(R.id.tv_des);
        statusText = layout.findViewById(R.id.tv_status);
        appNameText = layout.findViewById(R.id.tv_app_name);

        // Copied here so the animation and its end listener follow the config without reading it
        // again.
        scrollable = this.config.isScrollable();

        if (this.config.getBackgroundResId() != null) {
            contentLayout.setBackgroundResource(this.config.getBackgroundResId());
        }
        if (this.config.getTitleColor() != null) {
            titleText.setTextColor(this.config.getTitleColor());
        }
        if (this.config.getDescriptionColor() != null) {
            descText.setTextColor(this.config.getDescriptionColor());
        }

        // The resolved name is used for the app-name label, as the fallback title, and as the
        // argument of the scroll message.
        String appName = this.config.getAppName();
        if (TextUtils.isEmpty(appName)) {
            appName = getAppLabel(context);
        }
        appNameText.setText(appName);
        titleText.setText(TextUtils.isEmpty(this.config.getTitle()) ? appName : this.config.getTitle());

        if (!TextUtils.isEmpty(this.config.getDescription())) {
            descText.setText(this.config.getDescription());
        } else {
            String desc;
            Resources res = context.getResources();
            // Only the scroll message takes a format argument; the other one is used as is.
            if (this.config.isScrollable()) {
                desc = res.getString(R.string.rtp_guide_message_scroll, appName);
            } else {
                desc = res.getString(R.string.rtp_guide_message_unscroll);
            }
            descText.setText(desc);
        }

        // Icon precedence is resource id, then drawable, then the installed app icon. If all three
        // are missing, the layout's own background stays.
        if (this.config.getIconResId() != null) {
            appIcon.setBackgroundResource(this.config.getIconResId());
        } else if (this.config.getIconDrawable() != null) {
            appIcon.setBackground(this.config.getIconDrawable());
        } else {
            Drawable icon = getAppIcon(context);
            if (icon != null) {
                appIcon.setBackground(icon);
            }
        }
    }

    /**
     * Reads the label through the application context. It returns an empty string on any
     * exception, so the caller always gets a non-null value.
     */
    private String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo =
                    context.getApplicationContext().getApplicationInfo();
            CharSequence applicationLabel =
                    packageManager.getApplicationLabel(applicationInfo);
            return applicationLabel.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null on any exception; bindViews checks for that before setting the background.
     */
    private Drawable getAppIcon(Context context) {
        //取得自己
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
            return pm.getApplicationIcon(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void startAnimations(final Context context, ViewGroup layout) {
        // Records the finger's starting offsets so the end listener can put the finger back before
        // the next cycle.
        final float preFingerX = fingerIcon.getTranslationX();
        final float preFingerY = fingerIcon.getTranslationY();

        AnimatorSet slideSet = new AnimatorSet();
        AnimatorSet collapseSet = new AnimatorSet();

        // Scroll variant: over 1000 ms the list moves up by getListHeight while the finger moves
        // by getSlideDistance. The four last items then fade out together in 200 ms.
        if (scrollable) {
            slideSet
                    .play(ObjectAnimator.ofFloat(listLayout, "translationY", 0, -getListHeight(context)).setDuration(1000))
                    .with(ObjectAnimator.ofFloat(fingerIcon, "translationY", preFingerY, getSlideDistance(context)).setDuration(1000));

            collapseSet
                    .play(ObjectAnimator.ofFloat(lastItem1, "alpha", 1f, 0f).setDuration(200))
                    .with(ObjectAnimator.ofFloat(lastItem2, "alpha", 1f, 0f).setDuration(200))
                    .with(ObjectAnimator.ofFloat(lastItem3, "alpha", 1f, 0f).setDuration(200))
                    .with(ObjectAnimator.ofFloat(lastItem4, "alpha", 1f, 0f).setDuration(200));
        } else {
            // Non-scroll variant: all eight first and last items are hidden, and only the finger
            // moves.
            layout.findViewById(R.id.first_item_1).setVisibility(View.GONE);
            layout.findViewById(R.id.first_item_2).setVisibility(View.GONE);
            layout.findViewById(R.id.first_item_3).setVisibility(View.GONE);
            layout.findViewById(R.id.first_item_4).setVisibility(View.GONE);
            lastItem1.setVisibility(View.GONE);
            lastItem2.setVisibility(View.GONE);
            lastItem3.setVisibility(View.GONE);
            lastItem4.setVisibility(View.GONE);
            slideSet
                    .play(ObjectAnimator.ofFloat(fingerIcon, "translationY", preFingerY, getSlideDistance(context)).setDuration(1000));
        }

        final AnimatorSet switchSet = new AnimatorSet();
        // The finger moves from its start to the negation of this value. With a start of 0 at
        // density 2, this is -44, so the finger ends at +44 px, to the right.
        float currentFingerX = preFingerX - dpToPx(context, 22);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(fingerIcon, "translationX", preFingerX, -currentFingerX).setDuration(500);
        animatorX.setInterpolator(new DecelerateInterpolator(0.5f));
        switchSet.play(animatorX);
        // 250 ms after the slide ends, the finger moves for 500 ms; when it stops, the toggle and
        // status change to "on".
        switchSet.setStartDelay(250);
        switchSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    toggleIcon.setBackgroundResource(R.drawable.rtp_guide_ic_switch_on);
                    statusText.setText(R.string.rtp_guide_switch_on);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AnimatorSet fadeOutSet = new AnimatorSet();
        ObjectAnimator listFade = ObjectAnimator.ofFloat(listLayout, "alpha", 1f, 0f).setDuration(500);
        ObjectAnimator fingerFade = ObjectAnimator.ofFloat(fingerIcon, "alpha", 1f, 0f).setDuration(500);
        fadeOutSet
                .play(listFade)
                .with(fingerFade);
        // The list and finger fade for 500 ms, starting 2000 ms after the slide ends.
        fadeOutSet.setStartDelay(2000);

        // switch and fade-out are both ordered after the slide set
        AnimatorSet.Builder builder = scrollable
                ? animatorSet.play(slideSet).before(collapseSet)
                : animatorSet.play(slideSet);
        // Timeline for the scroll variant: the slide runs from 0 to 1000 ms and the collapse from
        // 1000 to 1200 ms. The switch runs from 1250 to 1750 ms, and the fade from 3000 to 3500
        // ms, which ends the cycle.
        builder.before(switchSet).before(fadeOutSet);

        // Every end restores the start state and restarts the set while the toast still shows the
        // guide; once the toast is gone the loop stops.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The items are made opaque again in scroll mode for the next collapse; in
                // non-scroll mode they are GONE, so alpha 0 keeps them unseen.
                lastItem1.setAlpha(scrollable ? 1f : 0f);
                lastItem2.setAlpha(scrollable ? 1f : 0f);
                lastItem3.setAlpha(scrollable ? 1f : 0f);
                lastItem4.setAlpha(scrollable ? 1f : 0f);

                fingerIcon.clearAnimation();
                fingerIcon.setTranslationX(preFingerX);
                fingerIcon.setTranslationY(preFingerY);
                fingerIcon.setAlpha(1f);

                listLayout.clearAnimation();
                listLayout.setAlpha(1f);

                // Turns the toggle back off so the next cycle shows it switching on again.
                toggleIcon.setBackgroundResource(R.drawable.rtp_guide_ic_switch_off);
                statusText.setText(R.string.rtp_guide_switch_off);

                if (ViewCompat.isAttachedToWindow(layout)) {
                    animatorSet.start();
                }
            }
        });
        // The first cycle starts before the toast is posted. The attachment check runs at its end,
        // about 3.5 s later in scroll mode.
        animatorSet.start();
    }

    /**
     * Returns a negative distance, which moves the finger up: -(dp(164) - dp(32)). At density 2
     * that is -(328 - 64) = -264 px.
     */
    private long getSlideDistance(Context context) {
        int clipHeight = 132 + 32;
        return -(dpToPx(context, clipHeight) - dpToPx(context, 32));
    }

    /**
     * The distance the list moves up: 256 dp, which is 512 px at density 2.
     */
    private int getListHeight(Context context) {
        int totalHeight = 256;
        return dpToPx(context, totalHeight);
    }

    /**
     * Inflation, binding and starting the animation run on the calling thread. Only creating and
     * showing the Toast is posted to the main looper.
     */
    public void showGuide(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the Toast's window becomes its parent when shown.
        final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.rtp_dialog_guide_special_setting, null);
        bindViews(context, layout);
        startAnimations(context, layout);
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A new Toast carries the view; this GuideToast instance is only used to build
                    // the layout and the animation.
                    Toast toast = new Toast(context);
                    // FILL stretches the view across the screen. LENGTH_LONG limits how long it is
                    // shown, and with it how long the animation loops.
                    toast.setGravity(Gravity.FILL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

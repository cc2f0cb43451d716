/*
 * Draws an animated check mark: a filled circle fades in and grows, two translucent ripples then
 * spread from the center while a white hook is traced along a fixed path, and finally a delayed
 * fade runs and the listener is told. onSizeChanged computes all geometry from the larger side.
 * Setting the listener starts a 1200 ms animator whose update callback writes the radius, color
 * and tip fields that onDraw reads after each invalidate. Geometry fields are zero until the first
 * size change, so frames computed before layout use zero radii and path length.
 */
package com.norretor.commons.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.norretor.commons.R;

public class EnterCoolHookView extends View {
    /**
     * Vertices of the hook in view pixels: start, bend and end, set by onSizeChanged.
     */
    private int startX;
    private int startY;
    private int cornerX;
    private int cornerY;
    private int endX;
    private int endY;

    /**
     * Radius and ARGB color of the filled center circle; the radius grows to maxInnerRadius in the
     * first 40% of the animation.
     */
    private int innerRadius;
    private int maxInnerRadius;
    private int innerColor;
    /**
     * Ripple radii stay 0 until their phase starts, and onDraw skips a ripple whose radius is 0.
     */
    private int firstRippleRadius;
    private int firstRippleColor;
    private int secondRippleRadius;
    private int secondRippleColor;
    private int width;
    private int height;
    /**
     * Half the larger of width and height; the ripples grow toward it.
     */
    private int maxRadius;
    private int centerX;
    private int centerY;

    private Paint paint;
    /**
     * Current tip of the traced hook as x, y from getPosTan; it stays (0, 0) until tracing begins,
     * which onDraw takes as no hook yet.
     */
    private float[] points;
    private Path path;
    /**
     * drawPath is rebuilt every frame from the part of path traced so far; path holds the whole
     * hook and is what pathMeasure walks.
     */
    private Path drawPath;
    private PathMeasure pathMeasure;
    private float pathLength;
    private int strokeWidth;
    private HookEndListener listener;

    public interface HookEndListener {
        void onHookEnd();
    }

    private ValueAnimator animator;

    public EnterCoolHookView(Context context) {
        this(context, null);
    }

    public EnterCoolHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Round caps and a corner effect of radius 10 soften the hook's ends and bend; pathMeasure is
     * pointed at path again in onSizeChanged once path has points.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10));

        path = new Path();
        drawPath = new Path();
        pathMeasure = new PathMeasure(path, false);
        points = new float[2];
    }

    /**
     * Loads the fade from resources but overrides its timing to a 1000 ms delay then 500 ms, so
     * onHookEnd reaches the listener, if one is set, about 1.5 s after the animator ends.
     */
    private void startDismissAnimation() {
        final Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.commons_enter_cool_hook_dimiss_anim);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onHookEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(500);
        alphaAnimation.setStartOffset(1000);
        this.startAnimation(alphaAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (firstRippleRadius != 0) {
            paint.setColor(firstRippleColor);
            canvas.drawCircle(centerX, centerY, firstRippleRadius, paint);
        }

        if (secondRippleRadius != 0) {
            paint.setColor(secondRippleColor);
            canvas.drawCircle(centerX, centerY, secondRippleRadius, paint);
        }

        paint.setColor(innerColor);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);

        if (points[0] != 0 && points[1] != 0) {
            drawPath.reset();
            drawPath.moveTo(startX, startY);
            // x rises along both legs, start to bend and bend to end, so a tip past cornerX lies
            // on the second leg and the bend must be added; before that a straight line from start
            // reaches it.
            if (points[0] > cornerX) {
                drawPath.lineTo(cornerX, cornerY);
            }
            drawPath.lineTo(points[0], points[1]);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(drawPath, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        centerX = width / 2;
        centerY = height / 2;
        int diameter = Math.max(width, height);
        maxRadius = diameter / 2;
        maxInnerRadius = (int) (0.5147541f * maxRadius);
        int halfHookWidth = (int) (0.18360655f * diameter / 2);
        int halfHookHeight = (int) (0.13114753f * diameter / 2);
        // the hook is shifted slightly right of the center
        int middleX = (int) (centerX + halfHookWidth * 0.2f);
        startX = middleX - halfHookWidth;
        startY = centerY;
        cornerX = middleX - (halfHookWidth - halfHookHeight);
        cornerY = centerY + halfHookHeight;
        endX = halfHookWidth + middleX;
        endY = centerY - halfHookHeight;
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(cornerX, cornerY);
        path.lineTo(endX, endY);
        pathMeasure.setPath(path, false);
        // Cached so the animator can turn progress into a distance along the hook without
        // measuring on each frame.
        pathLength = pathMeasure.getLength();
        strokeWidth = (int) (0.019672131f * diameter);
    }

    @SuppressLint("ResourceType")
    public void setEnterCoolHookViewListener(HookEndListener listener) {
        this.listener = listener;
        if (animator != null && animator.isRunning()) {
            // The old end listener goes first, so the cancel starts no dismiss fade.
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // First 40% (480 ms): alpha and radius rise linearly; at 0.2 the ratio is 0.5,
                // giving alpha 127 and half of maxInnerRadius.
                if (animatedValue < 0.4f) {
                    float ratio = animatedValue / 0.4f;
                    int alpha = (int) (255 * ratio);
                    innerColor = (alpha << 24) | ContextCompat.getColor(getContext(), R.color.commons_cook_hook_view_inner_circle);
                    innerRadius = (int) (maxInnerRadius * ratio);
                } else {
                    // The remaining 60% maps to ratio 0..1; the first ripple runs over ratio
                    // 0..0.7 and the second over 0.3..1, so they overlap.
                    float ratio = (animatedValue - 0.4f) / 0.6f;
                    float firstRippleRatio = ratio / 0.7f;
                    float secondRippleRatio = (ratio - 0.3f) / 0.7f;
                    if (firstRippleRatio <= 1f) {
                        // Grows roughly as maxRadius times the ratio: with maxRadius 50 and ratio
                        // 0.5 it is 0.5 + 49.5 * 0.5, cast to 25.
                        firstRippleRadius = (int) (firstRippleRatio + (maxRadius - firstRippleRatio) * firstRippleRatio);
                        firstRippleColor = 0x338FE1FD;
                        // From half way the alpha falls linearly as (1 - ratio) * 102, from 51
                        // (0x33, the alpha of the starting color) down to 0.
                        if (firstRippleRatio >= 0.5f) {
                            // the color resource is read as text ("#aarrggbb"); drop "#" and the alpha digits
                            String string = getResources().getString(R.color.commons_cook_hook_view_first_ripple);
                            int color = Integer.parseInt(string.substring(3).trim(), 16);
                            float alphaRatio = (1f - firstRippleRatio) * 51 * 2;
                            int alpha = (int) (alphaRatio);
                            firstRippleColor = color | alpha << 24;
                        }
                    }
                    // Starts once ratio reaches 0.3, an animated value of 0.58; its small offset
                    // term uses firstRippleRatio.
                    if (secondRippleRatio >= 0f) {
                        secondRippleRadius = (int) (firstRippleRatio + (maxRadius - firstRippleRatio) * secondRippleRatio);
                        secondRippleColor = 0x338FE1FD;
                        if (secondRippleRatio >= 0.5f) {
                            String string = getResources().getString(R.color.commons_cook_hook_view_second_ripple);
                            int color = Integer.parseInt(string.substring(3).trim(), 16);
                            float alphaRatio = (1f - secondRippleRatio) * 51 * 2;
                            int alpha = (int) (alphaRatio);
                            secondRippleColor = (alpha << 24) | color;
                        }
                    }
                    // The hook is traced during the first quarter of this phase (animated 0.4 to
                    // 0.55, 180 ms) as the distance runs from 0 to pathLength; afterwards points
                    // keeps the last tip, so the hook stays drawn.
                    if (ratio <= 0.25f) {
                        float curve = ratio * pathLength * 4;
                        pathMeasure.getPosTan(curve, points, null);
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startDismissAnimation();
            }
        });
        // Linear timing keeps phase boundaries at fixed times, for example 0.4 is 480 ms in.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

}

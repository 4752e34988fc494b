/*
 * Paints a solid color that, once startAnimation is called, fades from the light loader color to
 * the dark one over 500 ms and back, without end. A ValueAnimator drives the fade and each frame
 * replaces the drawable's color. When built from a lifecycle-owning context, the drawable observes
 * that owner: it pauses on pause, resumes on resume, and cancels and unregisters itself on
 * destroy.
 */
package com.belnonia.siaci.composant;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.belnonia.siaci.R;

/**
 * Class that represent the loader drawable
 * Allows to display a color loader animating between two colors
 */
public class LoaderDrawable extends ColorDrawable implements LifecycleObserver {
    private ValueAnimator animator;
    private int startColor;
    private int endColor;
    private LifecycleOwner lifecycleOwner;

    /**
     * Constructor of the loader
     *
     * @param context used to resolve the colors and, if it is a lifecycle owner, to follow its lifecycle
     */
    public LoaderDrawable(Context context) {
        IntEvaluator evaluator = new IntEvaluator();
        startColor = ContextCompat.getColor(context, R.color.loaderLight);
        endColor = ContextCompat.getColor(context, R.color.loaderDark);

        // Shows the light color at once, so the drawable already has it before startAnimation is
        // called.
        setColor(startColor);
        // Channels are read once so the listener captures plain ints; alpha is not taken, and
        // Color.rgb makes every frame opaque.
        int cR = Color.red(startColor);
        int cG = Color.green(startColor);
        int cB = Color.blue(startColor);
        int cRA = Color.red(endColor);
        int cGA = Color.green(endColor);
        int cBA = Color.blue(endColor);

        animator = new ValueAnimator();
        animator.setDuration(500);
        animator.setFloatValues(0f, 1f);
        animator.addUpdateListener(animation -> {
            // IntEvaluator gives start + fraction × (end − start), cut to an int: red 200 to 100
            // at fraction 0.5 gives 150. The 0 to 1 float values are used only through this
            // fraction.
            setColor(Color.rgb(
                    evaluator.evaluate(animation.getAnimatedFraction(), cR, cRA),
                    evaluator.evaluate(animation.getAnimatedFraction(), cG, cGA),
                    evaluator.evaluate(animation.getAnimatedFraction(), cB, cBA)
            ));
        });
        // REVERSE with INFINITE repeats runs the fraction back down after each pass, so the color
        // goes light to dark, then dark to light.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        // Any other context gets no lifecycle hooks, so only a direct stopAnim call ends the
        // animation.
        if (context instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) context;

            lifecycleOwner.getLifecycle()
                    .addObserver(this);
        }
    }

    /**
     * Pause animation
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pauseAnimation() {
        animator.pause();
    }


    /**
     * Resume animation
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeAnimation() {
        animator.resume();
    }

    /**
     * Stop animation
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stopAnim() {
        animator.cancel();

        // Dropping the owner lets go of the destroyed owner.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle()
                    .removeObserver(this);
            lifecycleOwner = null;
        }
    }

    /**
     * Allow to start the animation and register the lifecycle observer again
     */
    public void startAnimation() {
        animator.start();

        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle()
                    .addObserver(this);
        }
    }
}

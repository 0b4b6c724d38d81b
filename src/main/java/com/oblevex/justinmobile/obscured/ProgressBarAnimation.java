/*
 * Animates a ProgressBar between two values by linear interpolation on each animation frame.
 */
package com.oblevex.justinmobile.obscured;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressBarAnimation extends Animation {
    public ProgressBar progressBar;
    public float startValue;
    public float endValue;

    public ProgressBarAnimation(ProgressBar progressBar, float startValue, float endValue) {
        this.progressBar = progressBar;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * As interpolatedTime runs from 0 to 1, progress moves from startValue to endValue; for
     * example 20 to 80 at 0.5 gives 50, and the value is cast to int, dropping any fraction.
     */
    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);

        // Calculate progress.
        float value = (endValue - startValue) * interpolatedTime + startValue;

        // Update.
        progressBar.setProgress((int) value);
    }
}

/*
 * Maps an animation fraction to a value by interpolating between neighbouring entries of an evenly
 * spaced lookup table, returning exactly 0 or 1 outside that range.
 */
package app.animation;

import android.view.animation.Interpolator;

import mathutil.MathHelper;

public abstract class LookupInterpolator implements Interpolator {
    public final float[] table;
    public final float step;

    public LookupInterpolator(float[] table) {
        this.table = table;
        step = 1.0f / (table.length - 1);
    }

    @Override
    public float getInterpolation(float t) {
        if (t >= 1.0f) return 1.0f;
        if (t <= 0.0f) return 0.0f;

        // Needs two or more entries. Example: five entries and t 0.6 give position 2 and local t
        // 0.4.
        int position = Math.min((int) (t * (table.length - 1)), table.length - 2);
        float size = step;
        float prev = table[position];
        float next = table[position + 1];
        t = (t - position * size) / size;
        return MathHelper.interpolate(next, prev, t, prev);
    }
}

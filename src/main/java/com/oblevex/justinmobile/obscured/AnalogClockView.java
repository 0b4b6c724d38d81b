/*
 * Draws an analog clock for the Date held in the view: an hour hand, a minute hand and an outline
 * circle. It shows whatever date was last set and does not advance on its own.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class AnalogClockView extends View {
    /**
     * Recomputed from the width on every draw, so the initial 35 only matters before the first
     * onDraw.
     */
    public int radius;
    public Date date;
    public Paint paint;

    public AnalogClockView(Context context) {
        this(context, null);
    }

    public AnalogClockView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AnalogClockView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.radius = 35;
        this.date = new Date();
        this.paint = new Paint(1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre of the view. The integer division halves before the cast, so a width of 101 gives
        // 50.0.
        float width = ((float) (getWidth() / 2)) + 0.0f;
        float height = 0.0f + ((float) (getHeight() / 2));
        this.radius = (getWidth() / 2) - 5;
        Calendar instance = Calendar.getInstance();
        instance.setTime(this.date);
        // Calendar field 12 is MINUTE and 11 is HOUR_OF_DAY. At 15:30 minuteFraction is 0.5 and
        // hourFraction is 15.5 / 12 = 1.29, or 465 degrees. That points the same way as 3:30
        // because cos and sin repeat every 360 degrees.
        float minuteFraction = ((float) instance.get(12)) / 60.0f;
        float hourFraction = (((float) instance.get(11)) + minuteFraction) / 12.0f;
        this.paint.setColor(-1);
        this.paint.setStrokeWidth(5.0f);
        // Subtracting 90 degrees moves zero from the positive x axis to twelve o'clock. Screen y
        // grows downward, so larger angles turn clockwise. The hour hand's offsets from the radius
        // are larger than the minute hand's 7, so it is shorter.
        canvas.drawLine(width, height, (float) (((double) width) + (((double) (this.radius - 15)) * Math.cos(Math.toRadians((double) ((hourFraction * 360.0f) - 90.0f))))), (float) (((double) height) + (((double) (this.radius - 10)) * Math.sin(Math.toRadians((double) ((hourFraction * 360.0f) - 90.0f))))), this.paint);
        canvas.save();
        canvas.drawLine(width, height, (float) (((double) width) + (((double) (this.radius - 7)) * Math.cos(Math.toRadians((double) ((minuteFraction * 360.0f) - 90.0f))))), (float) (((double) height) + (((double) (this.radius - 7)) * Math.sin(Math.toRadians((double) ((minuteFraction * 360.0f) - 90.0f))))), this.paint);
        canvas.save();
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(width, height, (float) this.radius, this.paint);
    }

    public void setCustomDate(Date date) {
        this.date = date;
    }
}

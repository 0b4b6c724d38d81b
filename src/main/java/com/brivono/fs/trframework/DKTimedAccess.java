package com.brivono.fs.trframework;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import util.JsonUtils;

/**
 * The time of day that a user can access a lock/door.
 *
 */
public class DKTimedAccess
{
    /** The slot index that this timed access item is. */
    public int slotIndex = 0;

    /** The start time for this config, in minutes after midnight. */
    public int startTime = 0; // minutes after midnight

    /** The end time for this config, in minutes after midnight. */
    public int endTime = 0; // minutes after midnight

    /** If the timed access is enabled. */
    public boolean enabled = false;

    /**
     * Day flags only take effect while enabled is true; readableDaysOfWeek ignores them otherwise.
     */
    public boolean sundayEnabled = false;
    public boolean mondayEnabled = false;
    public boolean tuesdayEnabled = false;
    public boolean wednesdayEnabled = false;
    public boolean thursdayEnabled = false;
    public boolean fridayEnabled = false;
    public boolean saturdayEnabled = false;

    /**
     * Only the slot is set; times default to 0 (midnight), and the entry and all days start
     * disabled.
     */
    public DKTimedAccess(int slotIndex)
    {
        this.slotIndex = slotIndex;
    }

    /**
     * Missing keys fall back to defaults: 0 for numbers and whatever safeGetBoolean yields for
     * booleans. Every field is overwritten, including slotIndex.
     */
    public final void loadFromJson(JSONObject obj)
    {
        this.slotIndex = JsonUtils.safeGetInt(obj, "slotIndex", 0);
        this.enabled = JsonUtils.safeGetBoolean(obj, "enabled");
        this.startTime = JsonUtils.safeGetInt(obj, "startTime", 0);
        this.endTime = JsonUtils.safeGetInt(obj, "endTime", 0);
        this.sundayEnabled = JsonUtils.safeGetBoolean(obj, "sundayEnabled");
        this.mondayEnabled = JsonUtils.safeGetBoolean(obj, "mondayEnabled");
        this.tuesdayEnabled = JsonUtils.safeGetBoolean(obj, "tuesdayEnabled");
        this.wednesdayEnabled = JsonUtils.safeGetBoolean(obj, "wednesdayEnabled");
        this.thursdayEnabled = JsonUtils.safeGetBoolean(obj, "thursdayEnabled");
        this.fridayEnabled = JsonUtils.safeGetBoolean(obj, "fridayEnabled");
        this.saturdayEnabled = JsonUtils.safeGetBoolean(obj, "saturdayEnabled");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other)
    {
        // Equality compares the slot index, the enabled flag, the times and the day flags.
        // hashCode below uses the same fields.
        if (other == null)
        {
            return false;
        }
        else if (!(other instanceof DKTimedAccess))
        {
            return false;
        }
        else
        {
            DKTimedAccess otherTimedAccess = (DKTimedAccess) other;
            return slotIndex == otherTimedAccess.slotIndex && enabled == otherTimedAccess.enabled &&
                    startTime == otherTimedAccess.startTime && endTime == otherTimedAccess.endTime &&
                    sundayEnabled  == otherTimedAccess.sundayEnabled &&
                    mondayEnabled  == otherTimedAccess.mondayEnabled &&
                    tuesdayEnabled == otherTimedAccess.tuesdayEnabled &&
                    wednesdayEnabled  == otherTimedAccess.wednesdayEnabled &&
                    thursdayEnabled   == otherTimedAccess.thursdayEnabled &&
                    fridayEnabled     == otherTimedAccess.fridayEnabled &&
                    saturdayEnabled   == otherTimedAccess.saturdayEnabled;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(slotIndex, enabled, startTime, endTime, sundayEnabled, mondayEnabled,
                tuesdayEnabled, wednesdayEnabled, thursdayEnabled, fridayEnabled, saturdayEnabled);
    }

    /**
     * Get the readable days of week for this timed access config. This includes letter case with "Mon, Tue, Wed, Thur, Fri, Sat, Sun".
     *
     * @return The readable days of week for this timed access config. This includes letter case with "Mon, Tue, Wed, Thur, Fri, Sat, Sun".
     */
    @NonNull
    public String readableDaysOfWeek()
    {
        if (!this.enabled)
        {
            return "Disabled";
        }

        // Days are listed Monday first and Sunday last, regardless of field order. For example,
        // Monday and Sunday enabled gives "Mon, Sun".
        ArrayList<String> daysOfWeekStrings = new ArrayList<>();

        if (this.mondayEnabled)
        {
            daysOfWeekStrings.add("Mon");
        }
        if (this.tuesdayEnabled)
        {
            daysOfWeekStrings.add("Tue");
        }
        if (this.wednesdayEnabled)
        {
            daysOfWeekStrings.add("Wed");
        }
        if (this.thursdayEnabled)
        {
            daysOfWeekStrings.add("Thur");
        }
        if (this.fridayEnabled)
        {
            daysOfWeekStrings.add("Fri");
        }
        if (this.saturdayEnabled)
        {
            daysOfWeekStrings.add("Sat");
        }
        if (this.sundayEnabled)
        {
            daysOfWeekStrings.add("Sun");
        }

        // When the entry is enabled but no day is set, the result is "None" rather than an empty
        // string.
        if (daysOfWeekStrings.isEmpty())
        {
            daysOfWeekStrings.add("None");
        }

        return JsonUtils.join(daysOfWeekStrings, ", ");
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString()
    {
        try
        {
            // Minutes are not zero-padded. For example, startTime 545 prints "Start 9:5".
            if (isEnabled())
            {
                return "Start " + getStartHour() + ":" + getStartMinute() + ", End " +
                        getEndHour() + ":" + getEndMinute() + " Days: " + readableDaysOfWeek();
            }
            else
            {
                return "Disabled";
            }
        }
        catch (Exception e)
        {
            // Any failure while formatting falls back to the default Object string.
            return super.toString();
        }

    }

    public DKTimedAccess()
    {

    }

    /**
     * Get the end hour for this timed access config.
     *
     * @return The end hour for this timed access config.
     */
    public int getEndHour()
    {
        // Integer division. For example, endTime 1050 gives hour 17.
        return this.endTime/60;
    }

    /**
     * Get the end minute for this timed access config.
     *
     * @return The end minute for this timed access config.
     */
    public int getEndMinute()
    {
        // For example, endTime 1050 gives minute 30. A negative endTime would give a negative
        // minute.
        return this.endTime%60;
    }

    /**
     * Get the slot index that this timed access item is.
     *
     * @return The slot index that this timed access item is.
     */
    public int getSlotIndex()
    {
        return slotIndex;
    }

    /**
     * Get the start hour for this timed access config.
     *
     * @return The start hour for this timed access config.
     */
    public int getStartHour()
    {
        return this.startTime/60;
    }

    /**
     * Get the start minute for this timed access config.
     *
     * @return The start minute for this timed access config.
     */
    public int getStartMinute()
    {
        return this.startTime%60;
    }

    /**
     * If the timed access config is enabled.
     *
     * @return True if the timed access config is enabled, false otherwise.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * If Friday is enabled for this timed access config.
     *
     * @return True if Friday is enabled for this timed access config, false otherwise.
     */
    public boolean isFridayEnabled()
    {
        return fridayEnabled;
    }

    /**
     * If Monday is enabled for this timed access config.
     *
     * @return True if Monday is enabled for this timed access config, false otherwise.
     */
    public boolean isMondayEnabled()
    {
        return mondayEnabled;
    }

    /**
     * If Saturday is enabled for this timed access config.
     *
     * @return True if Saturday is enabled for this timed access config, false otherwise.
     */
    public boolean isSaturdayEnabled()
    {
        return saturdayEnabled;
    }

    /**
     * If Sunday is enabled for this timed access config.
     *
     * @return True if Sunday is enabled for this timed access config, false otherwise.
     */
    public boolean isSundayEnabled()
    {
        return sundayEnabled;
    }

    /**
     * If Thursday is enabled for this timed access config.
     *
     * @return True if Thursday is enabled for this timed access config, false otherwise.
     */
    public boolean isThursdayEnabled()
    {
        return thursdayEnabled;
    }

    /**
     * If Tuesday is enabled for this timed access config.
     *
     * @return True if Tuesday is enabled for this timed access config, false otherwise.
     */
    public boolean isTuesdayEnabled()
    {
        return tuesdayEnabled;
    }

    /**
     * If Wednesday is enabled for this timed access config.
     *
     * @return True if Wednesday is enabled for this timed access config, false otherwise.
     */
    public boolean isWednesdayEnabled()
    {
        return wednesdayEnabled;
    }

    /**
     * Set if this timed access config is enabled.
     *
     * @param enabled true if the timed access config is enabled, false otherwise.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Set the end time of this timed access config.
     *
     * @param hour The end hour of this timed access config.
     * @param minute The end minute of this timed access config.
     */
    public void setEndTime(int hour, int minute)
    {
        // Neither argument is range-checked. For example, (17, 30) stores 1050, and (25, 0) stores
        // 1500.
        this.endTime = hour*60 + minute;
    }

    /**
     * If Friday should be enabled for this timed access config.
     *
     * @param fridayEnabled If Friday should be enabled for this timed access config.
     */
    public void setFridayEnabled(boolean fridayEnabled)
    {
        this.fridayEnabled = fridayEnabled;
    }

    /**
     * If Monday should be enabled for this timed access config.
     *
     * @param mondayEnabled If Monday should be enabled for this timed access config.
     */
    public void setMondayEnabled(boolean mondayEnabled)
    {
        this.mondayEnabled = mondayEnabled;
    }

    /**
     * If Saturday should be enabled for this timed access config.
     *
     * @param saturdayEnabled If Saturday should be enabled for this timed access config.
     */
    public void setSaturdayEnabled(boolean saturdayEnabled)
    {
        this.saturdayEnabled = saturdayEnabled;
    }

    /**
     * Set the start time of this timed access config.
     *
     * @param hour The start hour of this timed access config.
     * @param minute The start minute of this timed access config.
     */
    public void setStartTime(int hour, int minute)
    {
        // For example, (9, 5) stores 545. Values are stored as given, without any clamping.
        this.startTime = hour*60 + minute;
    }

    /**
     * If Sunday should be enabled for this timed access config.
     *
     * @param sundayEnabled If Sunday should be enabled for this timed access config.
     */
    public void setSundayEnabled(boolean sundayEnabled)
    {
        this.sundayEnabled = sundayEnabled;
    }

    /**
     * If Thursday should be enabled for this timed access config.
     *
     * @param thursdayEnabled If Thursday should be enabled for this timed access config.
     */
    public void setThursdayEnabled(boolean thursdayEnabled)
    {
        this.thursdayEnabled = thursdayEnabled;
    }

    /**
     * If Tuesday should be enabled for this timed access config.
     *
     * @param tuesdayEnabled If Tuesday should be enabled for this timed access config.
     */
    public void setTuesdayEnabled(boolean tuesdayEnabled)
    {
        this.tuesdayEnabled = tuesdayEnabled;
    }

    /**
     * If Wednesday should be enabled for this timed access config.
     *
     * @param wednesdayEnabled If Wednesday should be enabled for this timed access config.
     */
    public void setWednesdayEnabled(boolean wednesdayEnabled)
    {
        this.wednesdayEnabled = wednesdayEnabled;
    }
}

package com.oblevex.commons;

import java.util.TimeZone;

/** Time zones of the vendor's apps. */
public final class TimeZones {

    /** The zone times are shown in when the phone's own is not used: UTC. */
    public static final TimeZone FALLBACK = TimeZone.getTimeZone("UTC");
}

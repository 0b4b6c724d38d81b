package com.oblevex.justinmobile.sdk.hce;

import com.oblevex.justinmobile.obscured.Logger;
import com.oblevex.justinmobile.obscured.LoggerFactory;

/** The log of the card-emulation service. */
public final class HceServiceManager {

    public static final Logger logger = LoggerFactory.getLogger(HceServiceManager.class);
}

package com.oblevex.justinmobile.sdk.model;

import com.oblevex.justinmobile.obscured.AbstractKey;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

/** A mobile key: the TLV data of a key, given as hex. */
public class MobileKey extends AbstractKey {

    public MobileKey(String hex) throws JustinException {
        super(hex);
    }
}

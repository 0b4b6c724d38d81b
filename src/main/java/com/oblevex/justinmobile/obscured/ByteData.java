package com.oblevex.justinmobile.obscured;

/** Something held as bytes. */
public interface ByteData {

    byte[] getBytes();

    int getLength();
}

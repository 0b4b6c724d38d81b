package milelia.util;

import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A per-thread pair of UTF-8 coders; CollectionSupplier kind 0 makes one for each thread, since
 * CharsetEncoder and CharsetDecoder keep state and must not be shared between threads.
 */
public final class Utf8Cache {

    public final CharsetEncoder encoder = StandardCharsets.UTF_8.newEncoder();
    public final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
}

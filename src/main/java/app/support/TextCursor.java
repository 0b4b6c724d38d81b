/*
 * Walks a string with an int position, reading characters, consuming runs that match a CharMatcher
 * and reading bounded decimal numbers. The same two fields also serve two other roles.
 * parseLiteral strips a number prefix and stores the detected radix in position. then() treats
 * position as a mode flag and sends text to a TopicClient.
 */
package app.support;

import com.adobe.internal.xmp.XMPException;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

import topics.TopicRequest;
import topics.TopicClient;

public final class TextCursor implements SuccessContinuation {
    /**
     * Index of the next character to read. consumeWhile can set it to -1, and parseLiteral and
     * then() use it as a radix or a mode.
     */
    public int position;
    public String text;

    public TextCursor(String str) {
        this.position = 0;
        this.text = str;
    }

    // The returned cursor carries the detected radix in its position field.
    public static TextCursor parseLiteral(String str) {
        if (str.length() == 0) {
            throw new NumberFormatException("empty string");
        }
        char first = str.charAt(0);
        int radix = 16;
        // A "0x" or "0X" prefix and a leading '#' both keep radix 16, so "0x1F" becomes text "1F"
        // with radix 16.
        if (str.startsWith("0x") || str.startsWith("0X")) {
            str = str.substring(2);
        } else if (first == '#') {
            str = str.substring(1);
        } else if (first == '0' && str.length() > 1) {
            str = str.substring(1);
            radix = 8;
        } else {
            radix = 10;
        }
        return new TextCursor(str, radix);
    }

    public char charAt(int index) {
        // Returns char 0 past the end, so digit loops stop at the end of the text without a bounds
        // check.
        return index < this.text.length() ? this.text.charAt(index) : (char) 0;
    }

    public char current() {
        Preconditions.checkState(hasCurrent());
        return this.text.charAt(this.position);
    }

    /**
     * Fails with IllegalStateException at the end of the text or on a mismatch, and advances only
     * on a match.
     */
    public char expect(char expected) {
        Preconditions.checkState(hasCurrent());
        Preconditions.checkState(current() == expected);
        this.position++;
        return expected;
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public Task then(Object obj) {
        // Position 1 enqueues a request tagged "S". Every other value, including a radix left by
        // parseLiteral, enqueues one tagged "U".
        switch (this.position) {
            case 1: {
                String str = this.text;
                TopicClient client = (TopicClient) obj;
                String scope = FirebaseMessaging.INSTANCE_ID_SCOPE;
                Objects.requireNonNull(client);
                // The request is flushed right after enqueueing, and the task from enqueue is
                // returned for the caller to chain.
                Task task = client.enqueue(new TopicRequest("S", str));
                client.flush();
                return task;
            }
            default: {
                String str = this.text;
                TopicClient client = (TopicClient) obj;
                String scope = FirebaseMessaging.INSTANCE_ID_SCOPE;
                Objects.requireNonNull(client);
                Task task = client.enqueue(new TopicRequest("U", str));
                client.flush();
                return task;
            }
        }
    }

    public boolean hasCurrent() {
        int index = this.position;
        // Also rejects the -1 position that consumeWhile sets when it reaches the end.
        return index >= 0 && index < this.text.length();
    }

    public boolean hasMore() {
        return this.position < this.text.length();
    }

    public char peek() {
        int index = this.position;
        if (index < this.text.length()) {
            return this.text.charAt(index);
        }
        return (char) 0;
    }

    public void advance() {
        this.position++;
    }

    public String consumeMatching(CharMatcher charMatcher) {
        int start = this.position;
        String consumeWhile = consumeWhile(charMatcher);
        // Requires at least one consumed character. A run to the end sets -1, which differs from
        // start and passes.
        Preconditions.checkState(this.position != start);
        return consumeWhile;
    }

    public String consumeWhile(CharMatcher charMatcher) {
        Preconditions.checkState(hasCurrent());
        int start = this.position;
        // indexIn returns -1 when every remaining character matches, which leaves position at -1.
        this.position = charMatcher.negate().indexIn(this.text, start);
        // At position -1 the run reaches the end, so the whole rest of the text is returned.
        return hasCurrent() ? this.text.substring(start, this.position) : this.text.substring(start);
    }

    public TextCursor(String str, int position) {
        this.text = str;
        this.position = position;
    }

    public int parseBoundedInt(String str, int max) throws XMPException {
        char charAt = charAt(this.position);
        boolean found = false;
        int value = 0;
        while ('0' <= charAt && charAt <= '9') {
            // Subtracting 48, the code of '0', turns the char into its digit, so "42" gives 4 and
            // then 42.
            value = ((value * 10) + charAt) - 48;
            this.position++;
            charAt = charAt(this.position);
            found = true;
        }
        if (!found) {
            throw new XMPException(str, 5);
        }
        // Clamps to max, so "123" with max 100 returns 100. A negative result, reachable only when
        // a long digit run overflows int, is returned as 0.
        if (value > max) {
            return max;
        }
        if (value < 0) {
            return 0;
        }
        return value;
    }
}

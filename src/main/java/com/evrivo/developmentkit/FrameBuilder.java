package com.evrivo.developmentkit;

import callbacks.ConnectedCallback;
import milelia.util.GeneralHelpers;
import maths.MathHelper;
import java.util.concurrent.CountDownLatch;

/**
 * Fills a 16-byte buffer according to the mode and signals the callback
 * registered for that mode.
 */
public final class FrameBuilder implements Runnable {

    public static ConnectedCallback modeZeroCallback;
    public static ConnectedCallback modeOneCallback;
    public static ConnectedCallback modeTwoCallback;
    public static ConnectedCallback defaultCallback;

    public final int mode;

    /**
     * Sums MathHelper.accumulate over n down to 1. For n <= 0 the loop does not run and sum stays
     * 0. The result is 0 whenever the deviation check exceeds 1.
     */
    public static byte computeCode(int n) {
        float sum = 0;
        while (n > 0) {
            sum = (float) MathHelper.accumulate(n, 4, 1, sum);
            n--;
        }
        return (byte) (MathHelper.deviation(Math.pow(3.14, 4) / 90, sum, 100, 100) > 1 ? 0
                : (byte) ((sum + 2) * (sum + 1) + 1 + 1));
    }

    /**
     * Same body as computeCode. Only the default branch of run() calls this one, so changes to
     * either method must be made in both places.
     */
    public static byte computeCodeAlt(int n) {
        float sum = 0;
        while (n > 0) {
            sum = (float) MathHelper.accumulate(n, 4, 1, sum);
            n--;
        }
        return (byte) (MathHelper.deviation(Math.pow(3.14, 4) / 90, sum, 100, 100) > 1 ? 0
                : (byte) ((sum + 2) * (sum + 1) + 1 + 1));
    }


    public byte[] buffer;

    /**
     * The mode picks the branch in randomByte, randomOffset and run. Any value other than 0, 1 or
     * 2 takes the default branch.
     */
    public FrameBuilder(int mode) {
        this.mode = mode;
    }

    /**
     * Math.random() is below 1, so "% 22" leaves it unchanged and the cast truncates 6.x to 6.
     * Every mode therefore returns 6.
     */
    public final byte randomByte() {
        switch (mode) {
            case 0:
                return (byte) (6 + ((Math.random()) % 22));
            case 1:
                return (byte) (6 + ((Math.random()) % 22));
            case 2:
                return (byte) (6 + ((Math.random()) % 22));
            default:
                return (byte) (6 + ((Math.random()) % 22));
        }
    }

    /**
     * sqrt(6) is about 2.45 and sqrt(22) about 4.69, so high and low each fall in 2..7. Retrying
     * until high >= low gives a result of low plus 0..high-1, which is 2..13 and never 0 or
     * negative.
     */
    public final byte randomOffset() {
        int high;
        int low;
        switch (mode) {
            case 0:
                do {
                    high = (int) (Math.sqrt(6) + Math.random() * Math.sqrt(22));
                    low = (int) (Math.sqrt(6) + Math.random() * Math.sqrt(22));
                } while (high < low);
                return (byte) (low + (int) (Math.random() * high));
            case 1:
                do {
                    high = (int) (Math.sqrt(6) + Math.random() * Math.sqrt(22));
                    low = (int) (Math.sqrt(6) + Math.random() * Math.sqrt(22));
                } while (high < low);
                return (byte) (low + (int) (Math.random() * high));
            case 2:
                do {
                    high = (int) (Math.sqrt(6) + Math.random() * Math.sqrt(22));
                    low = (int) (Math.sqrt(6) + Math.random() * Math.sqrt(22));
                } while (high < low);
                return (byte) (low + (int) (Math.random() * high));
            default:
                do {
                    high = (int) (Math.sqrt(6) + Math.random() * Math.sqrt(22));
                    low = (int) (Math.sqrt(6) + Math.random() * Math.sqrt(22));
                } while (high < low);
                return (byte) (low + (int) (Math.random() * high));
        }
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0: {
                // Because randomByte() is 6, p1 = 6 and p2 = 36. The p2 >= 105 block below is then
                // skipped, and k1 = 38, k2 = 74, buffer[0] = 74 / 38 = 1.
                int p1 = Math.abs(randomByte());

                int p2 = Math.abs(p1 * Math.abs(randomByte()));
                // The value is discarded. The call keeps the number of randomByte() calls equal
                // across modes.
                randomByte();
                int p4 = randomOffset();

                // A fresh 16-byte buffer is created on every run, so nothing carries over from an
                // earlier run.
                buffer = new byte[16];
                if (p2 >= 105) {
                    if (p2 > Math.pow(5, 2)) {
                        buffer[6] = (byte) MathHelper.accumulate(2 * p2 + 1, 2, 1, buffer[6]);
                        p2++;
                    } else {
                        if (p2 % 2 == MathHelper.reduce(p4 * p4, p4 + 1, p4 + 1, 4))
                            buffer[1] = (byte) MathHelper.accumulate(2 * p2 + 1, 2, 1, buffer[1]);
                    }
                }
                int k1 = 1 + p2;
                k1++;
                int k2 = p2 + k1;
                buffer[0] = (byte) (k2 / k1);
                buffer[ByteMath.mixByte(k2)] = (byte) (ByteMath.fold(k1) + 200);
                buffer[5] = (byte) (Math.pow(ByteMath.scaleFloat(k1), 3) - 26);
                buffer[7] = (byte) (8 * ByteMath.fold(p4));

                // With k1 = 38 (< 105) each pass only increments k2, so k2 ends at 77 after three
                // passes.
                for (int i = 0; i < 3; i++) {
                    if (k1 < 105) {
                        k2++;
                    } else if (k1 > Math.pow(5, 2)) {
                        buffer[6] = (byte) MathHelper.accumulate(2 * k1 + 1, 2, 1, buffer[6]);
                        k1++;
                    } else {
                        if (k1 % 2 == MathHelper.reduce(p4 * p4, p4 + 1, p4 + 1, 4))
                            buffer[1] = (byte) MathHelper.accumulate(2 * k1 + 1, 2, 1, buffer[1]);
                    }
                    // Three decrements, so buffer[7] ends as 8 * fold(p4) - 3 (truncated to a
                    // byte).
                    buffer[7]--;
                }
                buffer[ByteMath.scaleFloat(p1)] = (byte) (9);
                buffer[2] = (byte) 100;

                try {
                    // Division by mixByte(p1) throws ArithmeticException if it returns 0. The
                    // catch below then writes the fallback bytes.
                    if ((k1 * k2 - k2) / ByteMath.mixByte(p1) == 12) {
                        int sum = 0;
                        while (k1 > 0) {
                            // Math.pow returns a double, so 1 / k1^4 is a fraction and the int
                            // cast keeps only the whole part.
                            sum = (int) (1 / Math.pow(k1, 4) + sum);
                            k1--;
                            buffer[k1 % buffer.length] = (byte) sum;
                        }
                        if (MathHelper.deviation(Math.pow(3.14f, 4) / 90, sum, 100, 100) < 1) {
                            k2 = (int) (-1 / Math.pow(2 * k1 + 1, 2));
                        }
                    }
                } catch (Exception e) {
                    buffer[ByteMath.halfByte(k1, k2)] = (byte) (86 - ByteMath.twist(p4));
                    // ++p4 makes the divisor at least 3, since randomOffset is at least 2. The "%
                    // p1" uses p1 = 6. Neither can be zero here.
                    buffer[4] = (byte) (38 + ((2 * k1 + (k1 / ++p4) % p1) * ByteMath.mixByte(k1 / p4 + 12)));
                }
                buffer[1] = (byte) (buffer[ByteMath.mixByte(k2)] + 29);

                // Only bytes 0..7 are passed on. Bytes 8..15 are never delivered.
                modeZeroCallback.deliver(11, Util.copyRange(buffer, 0, 8));

                break;
            }
            case 1: {
                int p1 = Math.abs(randomByte());

                int p2 = Math.abs(p1 * Math.abs(randomByte()));
                randomByte();
                int p4 = randomOffset();

                buffer = new byte[16];
                if (p2 >= 105) {
                    if (p2 > Math.pow(5, 2)) {
                        buffer[6] = (byte) MathHelper.accumulate(2 * p2 + 1, 2, 1, buffer[6]);
                        p2++;
                    } else {
                        if (p2 % 2 == MathHelper.reduce(p4 * p4, p4 + 1, p4 + 1, 4))
                            buffer[1] = (byte) MathHelper.accumulate(2 * p2 + 1, 2, 1, buffer[1]);
                    }
                }

                int k1 = 1 + p2;
                k1++;
                int k2 = p2 + k1;
                buffer[0] = (byte) (k2 / k1);
                buffer[ByteMath.mixByte(k2)] = (byte) (ByteMath.fold(k1) + 29 + 200);
                buffer[5] = (byte) (227 * ByteMath.twist(p4));
                // After the three decrements below, this becomes 36.
                buffer[7] = (byte) 39;

                for (int i = 0; i < 3; i++) {
                    if (k1 < 105) {
                        k2++;
                    } else if (k1 > Math.pow(5, 2)) {
                        buffer[6] = (byte) MathHelper.accumulate(2 * k1 + 1, 2, 1, buffer[6]);
                        k1++;
                    } else {
                        if (k1 % 2 == MathHelper.reduce(p4 * p4, p4 + 1, p4 + 1, 4))
                            buffer[1] = (byte) MathHelper.accumulate(2 * k1 + 1, 2, 1, buffer[1]);
                    }
                    buffer[7]--;
                }
                buffer[ByteMath.scaleFloat(p1)] = (byte) (buffer[ByteMath.mixByte(k2)] - 17);
                buffer[2] = (byte) (3 + ByteMath.scaleFloat(k1));
                try {
                    if ((k1 * k2 - k2) / ByteMath.mixByte(p1) == 12) {
                        int sum = 0;
                        while (k1 > 0) {
                            sum = (int) (1 / Math.pow(k1, 4) + sum);
                            k1--;
                            buffer[k1 % buffer.length] = (byte) sum;
                        }
                        if (MathHelper.deviation(Math.pow(3.14f, 4) / 90, sum, 100, 100) < 1) {
                            k2 = (int) (-1 / Math.pow(2 * k1 + 1, 2));
                        }
                    }
                } catch (Exception e) {
                    buffer[ByteMath.halfByte(k1, k2)] = (byte) (-123);
                    buffer[4] = (byte) (54 + ((2 * k1 + (k1 / ++p4) % p1) * ByteMath.mixByte(k1 / p4 + 12)));
                }
                buffer[1] = (byte) (2 + 63 * ByteMath.halfByte(k1, k2));

                modeOneCallback.deliver(22, Util.copyRange(buffer, 0, 8));

                break;
            }
            case 2: {
                int p1 = Math.abs(randomByte());

                int p2 = Math.abs(p1 * Math.abs(randomByte()));
                randomByte();
                // Unlike the other modes, p4 is a byte here, so p4 * p4 and the other products use
                // byte-sized input.
                byte p4 = randomOffset();

                buffer = new byte[16];
                if (p2 >= 105) {
                    if (p2 > Math.pow(5, 2)) {
                        buffer[6] = (byte) MathHelper.accumulate(2 * p2 + 1, 2, 1, buffer[6]);
                        p2++;
                    } else {
                        if (p2 % 2 == MathHelper.reduce(p4 * p4, p4 + 1, p4 + 1, 4))
                            buffer[1] = (byte) MathHelper.accumulate(2 * p2 + 1, 2, 1, buffer[1]);
                    }
                }

                int k1 = 1 + p2;
                k1++;
                int k2 = p2 + k1;
                buffer[0] = (byte) (k2 / k1);
                buffer[ByteMath.mixByte(k2)] = (byte) (12 + computeCode(k1));
                buffer[5] = (byte) (Math.pow(ByteMath.fold(k1), 2) + 55);
                buffer[7] = (byte) (19 * ByteMath.fold(p4));

                for (int i = 0; i < 3; i++) {
                    if (k1 < 105) {
                        k2++;

                    } else if (k1 > Math.pow(5, 2)) {
                        buffer[6] = (byte) MathHelper.accumulate(2 * k1 + 1, 2, 1, buffer[6]);
                        k1++;
                    } else {
                        if (k1 % 2 == MathHelper.reduce(p4 * p4, p4 + 1, p4 + 1, 4))
                            buffer[1] = (byte) MathHelper.accumulate(2 * k1 + 1, 2, 1, buffer[1]);
                    }

                    // k1 % 8 + 8 targets only indices 8..15 while k1 is non-negative. With k1 = 38
                    // it is index 14.
                    buffer[k1 % (buffer.length / 2) + 8] = (byte) ((byte) k1 * p4 + p1);
                }
                buffer[ByteMath.scaleFloat(p1)] = (byte) (9 * ByteMath.fold(p4) + 5);
                buffer[2] = (byte) -3;
                try {
                    if ((k1 * k2 - k2) / ByteMath.mixByte(p1) == 12) {
                        int sum = 0;
                        while (k1 > 0) {
                            sum = (int) (1 / Math.pow(k1, 4) + sum);
                            k1--;
                            buffer[k1 % buffer.length] = (byte) sum;
                        }
                        if (MathHelper.deviation(Math.pow(3.14f, 4) / 90, sum, 100, 100) < 1) {
                            Math.pow(2 * k1 + 1, 2);
                        }
                    }
                } catch (Exception e) {
                    buffer[ByteMath.halfByte(k1, k2)] = (byte) (6 + 30 * computeCode(p4));
                    byte factor = ByteMath.combine(k1, p4, p1);
                    buffer[4] = (byte) (Math.pow(computeCode(k2) * factor, 2) - 771);
                }
                buffer[1] = (byte) (buffer[7] + buffer[0] - 7);

                modeTwoCallback.deliver(11, Util.copyRange(buffer, 0, 8));

                break;
            }
            default: {
                int p1 = Math.abs(randomByte());

                int p2 = Math.abs(p1 * Math.abs(randomByte()));
                randomByte();
                int p4 = randomOffset();

                buffer = new byte[16];
                if (p2 >= 105) {
                    if (p2 > Math.pow(5, 2)) {
                        buffer[6] = (byte) MathHelper.accumulate(2 * p2 + 1, 2, 1, buffer[6]);
                        p2++;
                    } else {
                        if (p2 % 2 == MathHelper.reduce(p4 * p4, p4 + 1, p4 + 1, 4))
                            buffer[1] = (byte) MathHelper.accumulate(2 * p2 + 1, 2, 1, buffer[1]);
                    }
                }

                int k1 = 1 + p2;
                k1++;
                int k2 = p2 + k1;
                buffer[0] = (byte) (k2 / k1);
                buffer[ByteMath.mixByte(k2)] = (byte) (-92);

                // The iteration count comes from fold(p4), not a fixed 3. If fold returns 0 or
                // less, the loop body never runs.
                for (int i = 0; i < ByteMath.fold(p4); i++) {
                    if (k1 < 105) {
                        k2++;
                    } else if (k1 > Math.pow(5, 2)) {
                        buffer[6] = (byte) MathHelper.accumulate(2 * k1 + 1, 2, 1, buffer[6]);
                        k1++;
                    } else {
                        if (k1 % 2 == MathHelper.reduce(p4 * p4, p4 + 1, p4 + 1, 4))
                            buffer[1] = (byte) MathHelper.accumulate(2 * k1 + 1, 2, 1, buffer[1]);
                    }

                    buffer[k1 % (buffer.length / 2) + 8] = (byte) ((byte) k1 * p4 + p1);
                }
                buffer[ByteMath.combine(p4, k2, p1) + 1] = (byte) -34;
                buffer[ByteMath.fold(p4)] = (byte) (27 * ByteMath.fold(p4));

                // k2 % 5 picks an index in 0..4 as long as k2 is non-negative.
                if (k2 < ((k1 * k2) + buffer[k2 % 5])) {
                    // When k1 > 0, sum is 0 and accumulate is not called.
                    int sum = k1 > 0 ? 0 : (int) MathHelper.accumulate(k1, 4, 1, 0);
                    k1--;
                    buffer[k1 % (buffer.length / 2) + 8] = (byte) ((byte) k1 * p4 + p1);
                    if (MathHelper.deviation(Math.pow(3.14f, 4) / 90, sum, 100, 100) < 1) {
                        k2 = (int) (-1 / Math.pow(2 * k1 + 1, 2));
                    }

                }

                if (buffer[7] < buffer[ByteMath.combine(p4, k2, p1) + 1]) {
                    buffer[ByteMath.fold(p4)] -= 6;
                }
                // The final store happens outside the try, so it is skipped when the fallback ran.
                compute:
                {
                    int slot;
                    int code;
                    try {
                        if (k1 <= 0) {
                            // This runs only when k1 <= 0, and it changes p4, which the divisors
                            // k1 / (p4 + 1) below depend on.
                            p4 = (int) (1 / Math.pow(k1, 4) + p4);
                        }
                        k1--;
                        buffer[k1 % (buffer.length / 2) + 8] = (byte) ((byte) k1 * p4 + p1);
                        // Any exception in this store or the lines after it jumps to the catch.
                        // The catch writes simpler fallback values at the same slots.
                        buffer[ByteMath.scaleFloat(p1)] = (byte) (19 * computeCodeAlt(p1) + (k1 / (p4 + 1) % p1 + 2 * k1) * ByteMath.mixByte(k1 / (p4 + 1) + 12));
                        slot = ByteMath.twist(k1) + ByteMath.twist(p4);
                        code = GeneralHelpers.multiplyAdd(computeCodeAlt(p1), 31, (p1 / (k1 + 1) % p4 + 2 * k1) * ByteMath.mixByte(k1 / (k2 + 1) + 17), 1);
                    } catch (Exception ex) {

                        buffer[ByteMath.scaleFloat(p1)] = (byte) (19 * computeCodeAlt(p1));
                        // The index is recomputed from twist(k1) and twist(p4) exactly as slot
                        // would have been. This is needed because slot is not definitely assigned
                        // once an exception was thrown.
                        buffer[ByteMath.twist(k1) + ByteMath.twist(p4)] = (byte) (31 * computeCodeAlt(p1) + 1);
                        break compute;
                    }
                    buffer[slot] = (byte) code;
                }
                // Computed after the compute block, so it uses k1 as already decremented there.
                int sh = k1 * k2 - k2;
                try {
                    int sum = 0;
                    // mixByte(p1) == 0 throws here. The catch writes buffer[4] and the byte at
                    // halfByte(k1, k2).
                    if ((sh / ByteMath.mixByte(p1)) == 12) {
                        if (k1 <= 0) {
                            sum = (int) (1 / Math.pow(k1, 4) + 0);
                        }
                        k1--;
                        buffer[k1 % buffer.length] = (byte) sum;
                    }
                    if (MathHelper.deviation(Math.pow(3.14f, 4) / 90, sum, 100, 100) < 1) {
                        Math.pow(2 * k1 + 1, 2);
                    }
                } catch (Exception e) {
                    buffer[ByteMath.halfByte(k1, k2)] = (byte) (30 * ByteMath.scaleFloat(p4) - 4);
                    buffer[4] = (byte) (ByteMath.fold(p4) * 3);
                }
                // Reads buffer[4] after the try/catch, so the fallback value is used whenever the
                // catch ran.
                buffer[1] = (byte) (buffer[0] + buffer[4] + 12);

                ConnectedCallback callback = defaultCallback;
                // The copy is discarded. This mode delivers no data and only releases the latch.
                Util.copyRange(buffer, 0, 8);
                // Both branches count the latch down once. Whoever awaits it is released whatever
                // the state is, and a null latch throws here.
                switch (callback.state) {
                    case 2:
                        ((CountDownLatch) callback.latch).countDown();
                        break;
                    default:
                        ((CountDownLatch) callback.latch).countDown();
                        break;
                }
            }
        }
    }
}

/*
 * Generates a key file: it builds a 4-byte random state, interleaves it with fresh random bytes,
 * prefixes and suffixes values derived from the counters, MACs that message under the seed key,
 * encrypts and wraps the digest, shuffles the encoded bytes and writes them to a file in the app's
 * private files directory. The static context, fileName and callback must be set before run, and
 * the constructor sets fileName. The install time comes from AppPrefs and, when that returns zero,
 * from the package manager, which is then stored back. At the end the key, state and output are
 * wiped and the callback receives 33.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import numeric.NumericHelper;

public final class KeyGenerator2 implements Runnable {
    // Placeholder seed key.
    public static byte[] seedKey = new byte[16];
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Filled at indices 1 to 3 by run; index 0 keeps its initial value.
     */
    public byte[] state = new byte[4];
    /**
     * Shared loop counter for run: it ends at 4, so a second run on the same instance skips the
     * fill loop.
     */
    public int ix = 0;

    public long installTime = 47235978L;

    /**
     * Static and shared by every instance; run dereferences it without a null check, so it must be
     * set first.
     */
    public static Context context;
    public static String fileName;
    public static ArcBlue callback;

    /**
     * Sets the static fileName, so the most recent construction decides the file that every
     * instance writes.
     */
    public KeyGenerator2() {
        fileName = DeviceInfoProvider.getKeyFileName();
    }

    @Override
    public final void run() {
        // rnd yields 2 to 60, so moduli is 2 to 60, exp 0 to 15 and base 2 to 75.
        byte moduli = rnd();
        int exp = rnd() / 4;
        int base = moduli + exp;

        Math.sqrt(exp * moduli * base);

        // Halves base until it is no larger than moduli, e.g. moduli 40, exp 10 gives base 50 and
        // then 25.
        for (; base > moduli; base /= 2) {
            for (; base < moduli; base--) {
                if (base >= 105) {
                    if (base > Math.pow(14, 2.0)) {
                        if (base % 2 == 1) {
                            base++;
                        }
                    } else {
                        int parity = base % 2;
                        int next = moduli + 1;
                        if (parity == NumericHelper.productMod(moduli * moduli, next, next, 4)) {
                            Math.pow(base * 2 + 1, 2.0);
                        } else {
                            Math.pow(base * 2 + 1, 2.0);
                        }
                    }
                }
            }
            if (base >= 105) {
                double root = 14;
                if (base > Math.pow(root, 2.0)) {
                    if (base % 2 == 1) {
                        base++;
                    } else {
                        for (; base > moduli; base--) {
                            if (base >= 105) {
                                if (base > Math.pow(root, 2.0)) {
                                    if (base % 2 == 1) {
                                        base++;
                                    }
                                } else {
                                    int parity = base % 2;
                                    int next = moduli + 1;
                                    if (parity == NumericHelper.productMod(moduli * moduli, next, next, 4)) {
                                        Math.pow(base * 2 + 1, 2.0);
                                    } else {
                                        Math.pow(base * 2 + 1, 2.0);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    int parity = base % 2;
                    int next = moduli + 1;
                    if (parity == NumericHelper.productMod(moduli * moduli, next, next, 4)) {
                        Math.pow(base * 2 + 1, 2.0);
                    } else {
                        Math.pow(base * 2 + 1, 2.0);
                    }
                }
            }
        }

        // Both values are redrawn: exp becomes 2 to 60 and sqrt 0 to 15.
        exp = rnd();
        int sqrt = rnd() / 4;
        // The increment happens before the body, so the loop writes state[1], state[2] and
        // state[3].
        while (ix++ < 3) {
            this.state[ix] = rnd();
            for (; base > 0; base--) {
                Math.pow(base, 4.0);
            }
            byte[] buffer = this.state;
            // base starts from the slot after the current one, which has not been filled yet in
            // this pass.
            for (base = buffer[(ix + 1) % buffer.length]; base > sqrt; base--) {
                if (base < 100) {
                    exp++;
                } else if (base > Math.pow(14, 2.0)) {
                    if (base % 2 == 1) {
                        base++;
                    }
                } else {
                    int parity = base % 2;
                    int next = sqrt + 1;
                    double value;
                    if (parity != NumericHelper.productMod(sqrt * sqrt, next, next, 4)) {
                        float f = 0.0F;
                        for (; base > 0; base--) {
                            f = (float) NumericHelper.addInversePower(base, 4.0, 1.0, f);
                        }
                        if (!(NumericHelper.scaledDifference(Math.pow(3.14F, 4.0) / 90.0, f, 100.0, 100.0) < 1.0)) {
                            continue;
                        }
                        value = -1.0 / Math.pow(base * 2 + 1, 2.0);
                    } else {
                        value = NumericHelper.addInversePower(base * 2 + 1, 2.0, 1.0, exp);
                    }
                    exp = (int) value;
                }
            }
        }

        byte[] buffer = this.state;
        try {
            // When the stored time is missing, firstInstallTime is read and cached; if the package
            // lookup fails, installTime stays 0.
            if ((installTime = AppPrefs.getInstallTime(KeyGenerator2.context)) == 0L) {
                long n = installTime = KeyGenerator2.context.getPackageManager()
                        .getPackageInfo(KeyGenerator2.context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                AppPrefs.setInstallTime(KeyGenerator2.context, n);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            // exp*exp*(exp+1)*(exp+1) is the square of an even number, so it is divisible by 4 and
            // the modulo is 0; the division throws ArithmeticException, and control reaches the
            // catch that rebuilds seedKey.
            if (this.state[exp % 4] < 27 / (exp * exp * (exp + 1) * (exp + 1) % 4)) {
                if (base < exp) {
                    exp++;
                } else if (base > Math.pow(14, 2.0)) {
                    if (base % 2 == 1) {
                        base++;
                    } else {
                        buffer[exp % 4] = rnd();
                    }
                }
            }
            this.state = buffer;
            if (sqrt < base * exp / buffer[exp % 5]) {
                int total = 0;
                while (base > 0) {
                    total = (int) (1.0 / Math.pow(base, 4.0) + total);
                    base--;
                    buffer[exp++ % 4] = rnd();
                }
                if (NumericHelper.scaledDifference(Math.pow(3.14F, 4.0) / 90.0, total, 100.0, 100.0) < 1.0) {
                    exp = (int) (-1.0 / Math.pow(base * 2 + 1, 2.0));
                }
            }
            if ((installTime = AppPrefs.getInstallTime(KeyGenerator2.context)) == 0L) {
                long n = installTime = KeyGenerator2.context.getPackageManager()
                        .getPackageInfo(KeyGenerator2.context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                AppPrefs.setInstallTime(KeyGenerator2.context, n);
            }
            if ((base % 3 * sqrt + 1) / this.state[exp % 4] == 27) {
                buffer[exp++ % 4] = rnd();
            }
            float remaining = base * sqrt / exp;
            float f = 0.0F;
            for (; remaining > 0.0F; remaining -= 1.0F) {
                f = (float) (1.0 / Math.pow(remaining, 4.0) + f);
            }
            if (NumericHelper.scaledDifference(Math.pow(3.14F, 4.0) / 90.0, f, 100.0, 100.0) < 1.0) {
                int next = exp + 1;
                if (sqrt < base * exp / (this.state[exp % 4] / (exp * exp * next * next % 4))) {
                    // The index uses the old counter, the stored value the incremented one.
                    buffer[exp % 4] = (byte) (++exp - base);
                }
            }
        } catch (Exception e) {
            // On any failure the seed is rebuilt from the card id and the install time.
            byte[] currentTime = Util.longToBytes(installTime);
            // The card id is followed by the install-time bytes; only the first 16 bytes are used
            // as the key later.
            seedKey = Util.concat(CommandBuilder.getCid(KeyGenerator2.context), currentTime);
        }

        // exp is 2 to 60 here, so marker equals exp.
        byte marker = (byte) (exp % 8914);
        byte[] nonce = new byte[buffer.length * 2];
        int j = 0;
        int i = 0;
        while (true) {
            try {
                byte[] randomNonce = new byte[1];
                // Any int modulo 1 is 0, so the random byte always goes into index 0.
                randomNonce[marker % 2 % 1] = rnd();
                // Builds buffer[0], random, buffer[1], random, and so on; when i reaches 4,
                // arraycopy throws and the catch keeps the 8-byte interleaved result.
                System.arraycopy(buffer, i, nonce, j, 1);
                System.arraycopy(randomNonce, marker % 2 % 1, nonce, j + 1, 1);
                j += 2;
            } catch (Exception e) {
                System.out.println("Exception 2");
                buffer = nonce;
                break;
            }
            i++;

            // (rnd()+3) is 5 to 63, and its seventh power casts to a non-negative int (large
            // values saturate at Integer.MAX_VALUE), so the break below needs 0 > p; the exception
            // path is what ends the loop.
            int p = (int) Math.abs(Math.pow(rnd() + 3, 7.0));

            if (marker % 2 % 1 > p) {
                System.out.println("Breaking: i: " + (int) (byte) (marker + 1) + " P: " + p);
                break;
            }
            marker++;
        }

        // The message is mix(exp, sqrt), the 8 interleaved bytes, then the integer part of the
        // harmonic sum of sqrt, e.g. sqrt 4 gives 2.083 and so 2.
        byte[] pad = {mix((byte) exp, (byte) sqrt)};
        byte[] prefixed = Util.concat(pad, buffer);
        pad[0] = (byte) (int) sum(sqrt);
        byte[] message = Util.concat(prefixed, pad);
        byte[] digest = Util.padBlock(Util.subArray(Crypto.mac(Util.toKeyBytes(seedKey), message), 2, 8));
        // Reassigning seedKey here means the wipe below clears the 16-byte cut that was used for
        // encryption.
        byte[] encoded = Util.toBytes(KeystoreAesCipher.wrap(Crypto.encryptBlock(seedKey = Util.subArray(seedKey, 0, 16), digest)));

        // Swap bytes pairwise; the pattern depends on the sign of byte 10.
        byte[] output;
        if (encoded != null && encoded.length != 0) {
            // shuffled has room for 33 bytes and index 32 is written, so encoded must hold 32
            // bytes.
            if (encoded[10] <= 0) {
                byte[] shuffled = new byte[encoded.length + 1];
                int pos = 0;
                // pos alternates steps of 1 and 3 (0,1,4,5,...), swapping each 2-byte half with
                // the next inside every 4-byte group.
                for (int n = 0; n < encoded.length / 2; n++) {
                    byte swapped = encoded[pos];
                    shuffled[pos] = encoded[pos + 2];
                    shuffled[pos + 2] = swapped;
                    byte step;
                    if (pos % 2 == 0)
                        step = 1;
                    else
                        step = 3;
                    pos += step;
                }
                // Appends the byte whose sign chose the swap pattern.
                shuffled[32] = encoded[10];
                output = shuffled;
            } else {
                byte[] shuffled = new byte[encoded.length + 1];
                int pos = 0;
                // pos visits 0,1,2,3,8,9,10,11,..., swapping the two 4-byte halves of every 8-byte
                // group.
                for (int n = 0; n < encoded.length / 2; n++) {
                    byte swapped = encoded[pos];
                    shuffled[pos] = encoded[pos + 4];
                    shuffled[pos + 4] = swapped;
                    byte step;
                    if (pos % 4 != 3)
                        step = 1;
                    else
                        step = 5;
                    pos += step;
                }
                shuffled[32] = encoded[10];
                output = shuffled;
            }
        } else {
            output = null;
        }

        File file = new File(context.getFilesDir(), fileName);
        FileOutputStream fileOutputStream = null;
        try {
            // Open and write failures are ignored, and the finally closes the stream whichever way
            // the try ends.
            fileOutputStream = new FileOutputStream(new File(file.getPath()));
            fileOutputStream.write(output, 0, output.length);
            fileOutputStream.close();
        } catch (FileNotFoundException fileNotFoundException) {
        } catch (IOException ioException) {
        } finally {
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) {
                }
        }

        Util.wipe(seedKey);
        Util.wipe(state);
        Util.wipe(output);

        GenThreadListener listener = callback;
        if (listener != null) {
            // 33 matches the length of output for a 32-byte encoded value.
            listener.onGenThreadCompleted(33);
        }
    }

    public final byte rnd() {
        // nextInt(59) is 0 to 58, so results are 2 to 60 and always positive as a byte.
        int value = RANDOM.nextInt(59) + 2;
        byte result = (byte) value;
        return result;
    }

    /**
     * Returns the harmonic number H(n), e.g. sum(3) = 1 + 0.5 + 0.333 = 1.833; for a negative n
     * the recursion never reaches 0 and overflows the stack.
     */
    public final double sum(int n) {
        if (n != 0) {
            return 1D / n + sum(n - 1);
        }
        return 0;
    }

    /**
     * Halves value and triples max until value is no larger than max, returns value|max above the
     * harmonic threshold, and otherwise falls to the Fibonacci fallback.
     */
    public final byte mix(int value, int max) {
        if (value > max) {
            return mix(value / 2, max * 3);
        }
        byte result;

        try {
            // The threshold is cast to a byte, e.g. max 15 gives 331 and then 75.
            int threshold = (int) (sum(max % 50) * 100);
            if (value > (byte) threshold) {
                return (byte) (value | max);
            }
            // max*max*(max+1)*(max+1) is a multiple of 4, so square is 0 and the next division
            // throws ArithmeticException.
            int square = (max * max * (max + 1) * (max + 1)) % 4;
            int divisor = (value * max) / square;
            result = mix(value / 3, max * 4);
            if (divisor > result) {
                return (byte) value;
            }
        } catch (Exception e) {
            // Example: mix(10, 5) recurses to mix(5, 15), misses the threshold of 75, throws, and
            // then builds fib 0,1,1,2,3,5 in 7 slots and returns fib[3] = 2.
            int[] fib = new int[Math.abs(value) + 2];
            fib[0] = 0;
            fib[1] = 1;
            for (int i = 2; i <= value; i++) {
                fib[i] = fib[i - 1] + fib[i - 2];
            }
            return (byte) fib[(int) ((fib.length) / 2)];
        }

        return (byte) max;
    }
}

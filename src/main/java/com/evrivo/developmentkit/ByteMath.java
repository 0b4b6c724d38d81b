/*
 * Turns a stored hex record into a 16-byte block and re-encrypts it with Crypto.encryptBlock under
 * a key built from BluetoothSupport device bytes and the app's first-install time. The stored text
 * is hex-decoded, passed through unscramble, decrypted by KeystoreAesCipher, hex-decoded again and
 * cut to 16 bytes. unscramble is a fixed byte permutation chosen by byte 32. The static helpers
 * wrap NumericHelper series routines and keep no state. context and controller must be set before
 * run. After result is produced, run overwrites key, seed and hash with Util.fillRandom.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.FileInputStream;
import java.io.IOException;

import numeric.NumericHelper;

/**
 * Each instance runs once as a worker. Variant 0 reads the stored value from shared preferences;
 * any other variant reads it from a file and then starts a KeyLoaderTask. Both variants leave the
 * outcome in result and release controller.workerLatch.
 */
public final class ByteMath implements Runnable {
    /**
     * Only run behaves differently by variant, 0 versus every other value; the constructor,
     * unscramble, checkThreshold and both swap methods run identical code in their case 1 and
     * default branches.
     */
    public final int variant;

    public Context context;
    /**
     * Supplies workerLatch, which run counts down as its last step; for nonzero variants it also
     * receives the new KeyLoaderTask as keySource and lends it its context.
     */
    public KeyDeriver controller;
    /**
     * Refers to seed's array while run computes, then to the Crypto.encryptBlock output; read it
     * only after controller.workerLatch has been released.
     */
    public byte[] result;
    /**
     * Zero means not yet known; run then asks AppPrefs and, if nothing is saved there,
     * PackageManager's firstInstallTime.
     */
    public long installTime;
    /**
     * Replaced during run by the device bytes followed by the install-time bytes, cut to 16, and
     * used as the encryption key.
     */
    public byte[] key;
    /**
     * Ends up holding the 16 decoded bytes of the stored record, or the key array when nothing is
     * stored, which run then encrypts.
     */
    public byte[] hash;
    public byte[] seed;

    public ByteMath(final int variant) {
        this.variant = variant;
        // Every branch allocates the same buffers, so the sizes run relies on (16 bytes for key
        // and hash, 4 for seed) do not depend on variant.
        switch (variant) {
            default: {
                key = new byte[16];
                seed = new byte[4];
                installTime = 0;
                hash = new byte[16];
                break;
            }
            case 1: {
                key = new byte[16];
                seed = new byte[4];
                installTime = 0;
                hash = new byte[16];
                break;
            }
        }
    }

    /**
     * Adds halfByte(first, third) and seriesByte(second) as ints and narrows the sum to a byte, so
     * it wraps modulo 256.
     */
    public static byte combine(final int first, final int second, final int third) {
        return (byte) (halfByte(first, third) + seriesByte(second));
    }

    public static byte halfByte(final int x, final int n) {
        // Halves scaleFloat(x) with integer division before narrowing, so 7 becomes 3 and -1
        // becomes 0.
        return (byte) (scaleFloat(x) / 2);
    }

    public static int scaleFloat(float x) {
        float sum = 0;
        // The loop variable is a float, so a fractional x adds terms for x, x - 1, ... while
        // positive, for example 2.5, 1.5 and 0.5.
        float i = x;
        while (!(i <= 0.0f)) {
            sum = (float) NumericHelper.addSeriesTerm((double) (i--), 4, 1, sum);
        }
        boolean ans = (NumericHelper.scaledDifference(Math.pow(3.14, 4) / 90, sum, 100, 100) > 1);
        // The casts bind before the subtraction: the quadratic is narrowed to a byte and 1 is then
        // subtracted as an int, so a sum of 1 gives (3 * 2 + 1) - 1 = 6, while 0 comes back
        // whenever scaledDifference exceeds 1.
        return (ans) ? 0 : (byte) (int) ((sum + 2.0f) * (sum + 1.0f) + 1.0f) - 1;
    }

    public static byte seriesByte(int x) {
        float sum = 0;
        int i = x;
        // Adds one NumericHelper term for each of x, x - 1, ..., 1; an x of zero or below leaves
        // sum at 0.
        while (i > 0) {
            sum = (float) NumericHelper.addSeriesTerm(i--, 4, 1, sum);
        }
        boolean ans = (NumericHelper.scaledDifference(Math.pow(3.14, 4) / 90, sum, 100, 100) > 1);
        // Returns 0 when scaledDifference of Math.pow(3.14, 4) / 90 and the sum is above 1,
        // otherwise the sum truncated to int and narrowed to byte.
        return (ans) ? 0 : (byte) (int) sum;
    }

    public static byte mixByte(int x) {
        // x * x is computed in int and can wrap for large x before NumericHelper.productMod sees
        // it; the result is narrowed to a byte.
        return (byte) (NumericHelper.productMod(x * x, x + 1, x + 1, 4));
    }

    public static byte randomByte() {
        double random = Math.random();
        // Math.random() lies in [0, 1), so % 22 leaves it unchanged and adding 6 gives a value in
        // [6, 7) that truncates to 6; every call therefore returns 6.
        return (byte) ((int) ((random % 22) + 6));
    }

    public static byte seriesValue(int x) {
        float sum = 0;
        int i = x;
        while (i > 0) {
            sum = (float) NumericHelper.addSeriesTerm((double) (i--), 4, 1, sum);
        }
        // Same sum as seriesByte, but returns (sum + 2)(sum + 1) + 1 narrowed to a byte, so a sum
        // of 1 gives 7 and a sum of 2 gives 13.
        return (NumericHelper.scaledDifference(Math.pow(3.14, 4) / 90, sum, 100, 100) > 1) ? 0
                : (byte) (int) ((sum + 2.0f) * (sum + 1.0f) + 1.0f);
    }

    /**
     * FrameBuilder's name for seriesValue: 7 for a positive x, 0 otherwise. FrameBuilder writes
     * buffer[fold(p4)] and then compares buffer[7], so this is the 7-valued helper.
     */
    public static byte fold(int x) {
        return seriesValue(x);
    }

    /** FrameBuilder's name for seriesByte: 1 for a positive x, 0 otherwise. */
    public static byte twist(int x) {
        return seriesByte(x);
    }

    public final byte[] unscramble(byte[] source){
        byte[] target = null;
        switch (variant){
            default: {
                // Null or empty input yields null; any other input needs at least 33 bytes because
                // index 32 is read, and the returned array is one byte shorter than the input.
                if ((source != null) && (source.length != 0)) {
                    // Byte 32 selects the swap distance
                    if (source[32] <= 0) {
                        target = swapBytesStep2(source);
                    } else {
                        target = swapBytesStep4(source);
                    }
                }
                break;
            }
            case 1: {
                if ((source != null) && (source.length != 0)){
                    if (source[32] <= 0){
                        target = swapBytesStep2(source);
                    } else {
                        target = swapBytesStep4(source);
                    }
                }
                break;
            }
        }
        return target;
    }

    public final double harmonicSum(int n) {
        // Sums 1/n + 1/(n - 1) + ... + 1/1 by recursion, so n = 3 gives about 1.833; n must be
        // zero or positive, because a negative n never reaches the zero case, and the recursion
        // depth grows with n.
        if (n == 0) {
            return 0.0;
        } else {
            return 1.0 / (double)n + harmonicSum(n - 1);
        }
    }

    public final byte mixValues(int x, int y) {
        // While x exceeds y it retries with x halved and y tripled, so (40, 10) becomes (20, 30)
        // and stops there.
        if (x > y) {
            return mixValues(x / 2, y * 3);
        }
        int product;
        byte nested;
        try {
            // y % 50 sets how many harmonic terms are added; a remainder of 0 leaves value at 0.
            int remainder = y % 0x32;
            double value = 0.0;
            if (remainder != 0) {
                value = 1.0 / (double)remainder + harmonicSum(remainder - 1);
            }
            // x is compared with value * 100 narrowed to a byte, which wraps: for y = 10 the sum
            // is about 2.929, giving 292 and then 36, so x = 4 does not return x | y.
            if (x > (byte) (int) (value * 100.0)) {
                return (byte) (x | y);
            }
            // (y * y * (y + 1) * (y + 1)) % 4 is 0 for every int y, since y(y + 1) is even and int
            // wraparound keeps remainders modulo 4; the division therefore throws
            // ArithmeticException and the catch block supplies the result.
            product = x * y / ((y * y * (y + 1) * (y + 1)) % 4);
            nested = mixValues(x / 3, y * 4);
        } catch (Exception e) {
            int size = Math.abs(x) + 2;
            // Fills an array of |x| + 2 slots with Fibonacci numbers up to index x and returns the
            // middle slot: for x = 4 the array is 0, 1, 1, 2, 3, 0 and values[3] is 2.
            int[] values = new int[size];
            // Set the first two elements of the array manually.
            values[0] = 0;
            values[1] = 1;
            // Fill the rest of the array with the sum of the previous two elements.
            for (int i = 2; i <= x; i++) {
                values[i] = values[i-1] + values[i-2];
            }
            return (byte) (values[size/2]);
        }
        return product > nested ? (byte) (x) : (byte) (y);
    }

    public final boolean checkThreshold(float x) {
        boolean belowFactor = false;
        switch (variant) {
            default: {
                float sum = 0;
                // Subtracts 1 from the float parameter on each step, so x = 3 adds terms for 3, 2
                // and 1; the method returns true when scaledDifference of the constant and the sum
                // is below 1.
                while (!(x <= 0.0f)) {
                    sum = (float) NumericHelper.addSeriesTerm((double) x--, 4, 1, sum);
                }
                belowFactor = (NumericHelper.scaledDifference(Math.pow(3.14f, 4) / 90, sum, 100, 100) < 1);
                break;
            }
            case 1: {
                float sum = 0;
                while (!(x <= 0.0f)) {
                    sum = (float) NumericHelper.addSeriesTerm((double) x--, 4, 1, sum);
                }
                belowFactor = (NumericHelper.scaledDifference(Math.pow(3.14f, 4) / 90, sum, 100, 100) < 1);
                break;
            }
        }
        return belowFactor;
    }

    public final byte[] swapBytesStep2(final byte[] data) {
        switch (variant) {
            default: {
                int length = data.length;
                // The output drops the last input byte, so the selector at index 32 that
                // unscramble reads is not carried over.
                byte[] swappedData = new byte[length - 1];
                int index1 = length - 2;
                // index2 only sets the pass count, length - 1 - length / 2; index1 moves on its
                // own, falling by 1 from odd and by 3 from even positions. For 33 bytes it visits
                // 31, 30, 27, 26, ..., 3, 2 and swaps each with the byte two places lower, so each
                // of the 32 output positions is written exactly once.
                for (int index2 = length - 2; index2 >= length / 2; index2--) {
                    byte temp = data[index1];
                    swappedData[index1] = data[index1 - 2];
                    swappedData[index1 - 2] = temp;
                    if (index1 % 2 != 0) {
                        --index1;
                    } else {
                        index1 -= 3;
                    }
                }
                return swappedData;
            }
            case 1: {
                int length = data.length;
                byte[] swappedData = new byte[length - 1];
                int index1 = length - 2;
                for (int index2 = length - 2; index2 >= length / 2; --index2) {
                    byte temp = data[index1];
                    swappedData[index1] = data[index1 - 2];
                    swappedData[index1 - 2] = temp;
                    if (index1 % 2 != 0) {
                        --index1;
                    } else {
                        index1 -= 3;
                    }
                }
                return swappedData;
            }
        }
    }

    public final byte[] swapBytesStep4(final byte[] data) {
        switch (variant) {
            default: {
                int length = data.length;
                byte[] swappedData = new byte[length - 1];
                int index1 = length - 2;
                // Same scheme at distance 4: index1 falls by 1 until it is a multiple of 4, then
                // by 5. For 33 bytes it visits 31 to 28, 23 to 20, 15 to 12 and 7 to 4, pairing
                // each with the position four lower, which again fills outputs 0 to 31 once each.
                for (int index2 = length - 2; index2 >= length / 2; index2--) {
                    byte temp = data[index1];
                    swappedData[index1] = data[index1 - 4];
                    swappedData[index1 - 4] = temp;
                    if (index1 % 4 != 0) {
                        --index1;
                    } else {
                        index1 -= 5;
                    }
                }
                return swappedData;
            }
            case 1: {
                int length = data.length;
                byte[] swappedData = new byte[length - 1];
                int index1 = length - 2;
                for (int index2 = length - 2; index2 >= length / 2; --index2) {
                    byte temp = data[index1];
                    swappedData[index1] = data[index1 - 4];
                    swappedData[index1 - 4] = temp;
                    if (index1 % 4 != 0) {
                        --index1;
                    } else {
                        index1 -= 5;
                    }
                }
                return swappedData;
            }
        }
    }

    @Override
    public final void run() {
        int base;
        int product;
        int counter;
        int value;
        switch (variant) {
            case 0: {
                // Variant 0 reads the stored value from shared preferences
                base = Math.abs(randomByte());
                final String pref = DbConstants.preferenceKey();
                product = Math.abs(Math.abs(randomByte()) * base);
                final String file = DbConstants.preferencesName();
                counter = product + 1 + 1;
                value = product + counter;
                // Each pass lowers counter by one until it reaches base, but the loop leaves early
                // when a seed write throws; a counter that is a multiple of 4 makes the index
                // (counter % 4) - 1 equal -1 and is one such case.
                while (counter > base) {
                    if (counter < 0x64) {
                        ++value;
                    } else if (counter > Math.pow(0x5, 2)) {
                        if (counter % 2 == 1) {
                            hash[counter % hash.length] = (byte) (counter / 2);
                        }
                    } else {
                        if ((counter % 2) == NumericHelper.productMod((base * base), (1 + base), (1 + base), 4)) {
                            value = ((int) (NumericHelper.addSeriesTerm((counter * 2) + 1, 2, 1, value)));
                        } else {
                            value = ((int) (-1 / Math.pow((counter * 2) + 1, 2)));
                        }
                    }
                    --counter;
                    hash[base % hash.length] = (byte) (base / 2);
                    try {
                        if ((counter / mixByte(value)) == 0) {
                            seed[(counter % seed.length) - 1] = (byte) counter;
                        }
                        seed[(counter % seed.length) - 1] = (byte) (seriesValue(value) / (seriesByte(counter) - seriesByte(base)));
                    } catch (Exception e) {
                        break;
                    }
                }
                // If nothing is stored under the key, the current key is used in place of the
                // stored value.
                final String stored = context.getSharedPreferences(file, Context.MODE_PRIVATE)
                        .getString(pref, null);
                // When a preference exists, its hex text is decoded, unscrambled, decrypted by
                // KeystoreAesCipher and hex-decoded again before being cut to 16 bytes.
                hash = (stored == null) ? key
                        : Util.hexToBytes(KeystoreAesCipher.decrypt(unscramble(Util.hexToBytes(stored))));
                // Keeps the first 16 bytes as the data passed to Crypto.transform.
                hash = Util.copyRange(hash, 0, 16);
                result = seed;
                try {
                    // value * value * (value + 1) * (value + 1) % 4 is 0 for every int value, so
                    // this line throws whether or not value % 4 is a valid index, and the catch
                    // block is where key is assembled.
                    if ((result[value % 4]) < 27 / ((value * value * (value + 1) * (value + 1) % 4))) {
                        if (counter < value) {
                            ++value;
                        } else if (counter > Math.pow(0x5, 2)) {
                            if (counter % 2 == 1) {
                                counter++;
                            } else {
                                result[value % 4] = randomByte();
                            }
                        }
                    }

                    seed = result;
                    if (value < (counter * value) / seed[value % 5]) {
                        int total = 0;
                        while (counter > 0) {
                            total = (int) (1 / Math.pow(counter--, 4) + total);
                            result[value % 4] = randomByte();
                            ++value;
                        }
                        if (NumericHelper.scaledDifference(Math.pow(3.14f, 4) / 90, total, 100, 100) < 1) {
                            value = ((int) (-1 / Math.pow((counter * 2) + 1, 2)));
                        }
                    }
                    installTime = AppPrefs.getInstallTime(context);
                    if (installTime == 0) {
                        installTime = (context.getPackageManager()
                                .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                                .firstInstallTime);
                        AppPrefs.setInstallTime(context, installTime);
                    }
                    if (((counter % 3) * value + 1) / (seed[value % 4]) == 27) {
                        result[value % 4] = randomByte();
                        ++value;
                    }
                    final int scaled = counter * value;
                    if (checkThreshold(scaled / value)) {
                        if (value < (scaled / (seed[value % 4] / ((value * value * ((value + 1) * (value + 1))) % 4)))) {
                            result[value % 4] = (byte) ((value + 1) - counter);
                        }
                    }
                } catch (Exception e) {
                    // A saved AppPrefs value wins; PackageManager's firstInstallTime is fetched
                    // and saved back only when none is saved, and a NameNotFoundException is
                    // printed and leaves installTime at 0.
                    if (installTime == 0) {
                        try {
                            installTime = AppPrefs.getInstallTime(context);
                            if (installTime == 0) {
                                installTime = (context.getPackageManager()
                                        .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                                        .firstInstallTime);
                                AppPrefs.setInstallTime(context, installTime);
                            }
                        } catch (PackageManager.NameNotFoundException e2) {
                            e2.printStackTrace();
                        }
                    }
                    final byte[] firstInstallData = Util.longToBytes(installTime);
                    // The device bytes come first, so after the cut to 16 bytes the install-time
                    // bytes take part only when the device bytes are shorter than 16.
                    key = Util.merge(BluetoothSupport.getDeviceBytes(context), firstInstallData);
                }
                key = Util.copyRange(key, 0, 16);
                // Encrypts the 16 decoded bytes under the 16-byte key; this output is what result
                // finally holds.
                this.result = Crypto.encryptBlock(key, hash);
                // result was reassigned just above, so overwriting key, seed and hash here leaves
                // it intact.
                Util.fillRandom(key);
                Util.fillRandom(seed);
                Util.fillRandom(hash);
                // Released last, so a thread waiting on workerLatch finds result already set.
                controller.workerLatch.countDown();
                break;
            }
            default: {
                // Other variants read the stored value from a file and then start the loader task
                base = Math.abs(randomByte());
                final String fileName = DbConstants.fileName();
                product = Math.abs(Math.abs((randomByte())) * base);
                counter = product + 1 + 1;
                value = product + counter;
                if ((counter % 2) == NumericHelper.productMod((base * base), (1 + base), (1 + base), 4)) {
                    value = ((int) (NumericHelper.addSeriesTerm((counter * 2) + 1, 2, 1, value)));
                } else {
                    value = ((int) (-1 / Math.pow((counter * 2) + 1, 2)));
                }
                if (counter < 100) {
                    ++value;
                } else if (counter > Math.pow(5, 2)) {
                    if (counter % 2 == 1) {
                        hash[counter % hash.length] = (byte) (counter / 2);
                    }
                }
                --counter;
                hash[base % hash.length] = (byte) (base / 2);
                try {
                    if ((counter / mixByte(value)) == 0) {
                        seed[(counter % seed.length) - 1] = (byte) counter;
                    }
                    seed[(counter % seed.length) - 1] = (byte) (seriesValue(value) / (seriesByte(counter) - seriesByte(base)));
                } catch (Exception e) {
                    // Runs only if the seed write throws; it writes mixValues(counter, value) into
                    // key positions 2 through 9.
                    for (int i = 0; i < key.length / 2; i++){
                        key[i + 2] = mixValues(counter, value);
                    }
                }
                FileInputStream fis = null;
                try {
                    // Reads the file named by DbConstants.fileName in the app's files directory
                    // into a fresh 33-byte buffer, the size unscramble needs for its selector at
                    // index 32.
                    fis = new FileInputStream(context.getFilesDir().getPath() + "/" + fileName);
                    fis.read(hash = new byte[33], 0, hash.length);
                    hash = Util.copyRange(Util.hexToBytes(KeystoreAesCipher.decrypt(unscramble(hash))), 0, 16);
                } catch (IOException e) {
                    // A missing or unreadable file leaves hash as the key array, as a missing
                    // preference does in variant 0.
                    hash = key;
                } finally {
                    // fis stays null when opening failed, so only a stream that was actually
                    // opened is closed.
                    if (fis != null){
                        try {
                            fis.close();
                        } catch (IOException e) {
                            // closing errors are ignored
                        }
                    }
                }
                result = seed;
                try {
                    // As in variant 0, the divisor is 0 for every int value, so control always
                    // passes to the catch block that builds key.
                    if ((result[counter % 4]) < 27 / ((value * value * (value + 1) * (value + 1) % 4))) {
                        if (counter < value){
                            ++value;
                        } else if (counter > Math.pow(5, 2)) {
                            if (counter % 2 == 1) {
                                counter++;
                            } else {
                                result[value % 4] = randomByte();
                            }
                        }
                    }
                    installTime = AppPrefs.getInstallTime(context);
                    if (installTime == 0) {
                        installTime = (context.getPackageManager()
                                .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                                .firstInstallTime);
                        AppPrefs.setInstallTime(context, installTime);
                    }
                    seed = result;
                    final int scaled = counter * value;
                    if (checkThreshold(scaled / value)) {
                        if (value < scaled / (seed[value % 4] / ((value * value * (value + 1) * (value + 1)) % 4))) {
                            result[value % 4] = (byte) ((value + 1) - counter);
                            ++value;
                        }
                    }
                    if (value < (counter * value) / seed[value % 5]) {
                        int total = 0;
                        while (counter > 0) {
                            total = (int) (1 / Math.pow(counter, 4) + total);
                            counter = counter / 2 - 1;
                            result[value % 4] = randomByte();
                            ++value;
                        }
                        if ((NumericHelper.scaledDifference(Math.pow(3.14f, 4) / 90, total, 100, 100) < 1)) {
                            value = ((int) (-1 / Math.pow((counter * 2) + 1, 2)));
                        }
                    }
                    if (((counter % 3) * value + 1) / (seed[value % 4]) == 27) {
                        result[value % 4] = randomByte();
                    }
                } catch (Exception e) {
                    // Same lookup order as variant 0: the AppPrefs value first, then
                    // PackageManager, which is saved back.
                    if (installTime == 0) {
                        try {
                            installTime = AppPrefs.getInstallTime(context);
                            if (installTime == 0) {
                                installTime = (context.getPackageManager()
                                        .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                                        .firstInstallTime);
                                AppPrefs.setInstallTime(context, installTime);
                            }
                        } catch (PackageManager.NameNotFoundException e2) {
                            e2.printStackTrace();
                        }
                    }
                    final byte[] firstInstallData = Util.longToBytes(installTime);
                    key = Util.merge(BluetoothSupport.getDeviceBytes(context), firstInstallData);
                }
                key = Util.copyRange(key, 0, 16);
                this.result = Crypto.encryptBlock(key, hash);
                Util.fillRandom(key);
                Util.fillRandom(seed);
                Util.fillRandom(hash);
                // keySource and its context are set on the controller before the thread starts and
                // before the latch is released. A waiter that resumes therefore sees the loader
                // already in place.
                final KeyDeriver owner = this.controller;
                // The loader's result field is set to the controller and its context to the
                // controller's context, and it is stored as keySource before its thread starts.
                final KeyLoaderTask loader = new KeyLoaderTask(1);
                owner.keySource = loader;
                loader.context = owner.context;
                loader.result = owner;
                new Thread(owner.keySource).start();
                owner.workerLatch.countDown();
                break;
            }
        }
    }
}

/*
 * Runnable worker that builds a key for a KeyDeriver. It loads a stored wrapped key either from a
 * private file (mode 0) or from shared preferences (any other mode), then unshuffles it, decrypts
 * it through KeystoreAesCipher and keeps the first 16 bytes. When nothing is stored, it falls back
 * to the current session key array. It then builds a session key from
 * BluetoothSupport.identityBytes plus the app's first install time and passes it with the loaded
 * key to Crypto.encryptBlock, storing the output in derivedKey. Finally it overwrites the working
 * buffers with random bytes and counts down result.workerLatch, so context and result must be set
 * before run.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.content.pm.PackageManager;

import numeric.NumericHelper;

import java.io.FileInputStream;
import java.io.IOException;

public final class KeyLoaderTask implements Runnable {
    /**
     * Aliases scrambleTable during the arithmetic phase; afterwards it holds the
     * Crypto.encryptBlock output.
     */
    public byte[] derivedKey;
    public byte[] scrambleTable;
    private static final int M0 = 0;
    private static final int M1 = 1;
    /**
     * Only the value 0 picks the key-file path in run; only the value 1 gets a 16-byte
     * scrambleTable in the constructor, and every other value gets 4 bytes.
     */
    public final int mode;
    /**
     * Zero means the install time has not been fetched yet; the catch blocks test for that.
     */
    public long installTime;
    public byte[] sessionKey;
    /**
     * Must be set before run: its workerLatch is counted down unconditionally, and runFromFile
     * also writes its offsets.
     */
    public KeyDeriver result;
    public Context context;

    /**
     * sessionKey starts as a 16-byte array in both branches, and that same array becomes the
     * fallback key when no stored key exists.
     */
    public KeyLoaderTask(int mode) {
        this.mode = mode;
        if (mode == M1) {
            sessionKey = new byte[16];
            scrambleTable = new byte[16];
            installTime = 0;
        } else {
            sessionKey = new byte[16];
            scrambleTable = new byte[4];
            installTime = 0;
        }
    }

    @Override
    public final void run() {
        // Mode 0 reads the key file; every other mode reads shared preferences.
        switch (mode) {
            case M0: runFromFile(); break;
            default: runFromPreferences();
        }
    }

    private void runFromPreferences() {
        int w, x, z;

        // w comes from the absolute value of a random byte, so it lies in 0..128, and product lies
        // in 0..16384.
        w = Math.abs(ByteMath.randomByte());

        String prefsName = DbConstants.prefsName();

        int product = Math.abs(Math.abs(ByteMath.randomByte()) * w);

        String prefsKey = DbConstants.prefsKeyName();

        // Worked example: w = 3 and a second byte of 5 give product 15, then z = 17 and x = 32;
        // since z < 100, x becomes 33, and the decrement below leaves z at 16.
        z = product + 1 + 1;

        x = product + z;

        if (z < 100) {
            x = x + 1;
        } else {
            if (z > Math.pow(5, 2)) {
                if ((z%2) == 1) {
                    z = z + 1;
                }
            } else {
                if ((z % 2) == (NumericHelper.foldModulo(w*w, w + 1, w +1, 4))) {
                    x = (int) (NumericHelper.addPowerTerm((z*2) + 1, 2, 1, x));
                } else {
                    x = (int) ((-1) / Math.pow(((z*2) + 1), 2));
                }
            }
        }

        z--;

        // Sets the first byte of the constructor's session-key array, which is the very array used
        // as the key when no stored value is found.
        this.sessionKey[0] = (byte) (z / ByteMath.combine(w, x, z));
        if (Math.abs(this.sessionKey[0]) > 6) {
            this.sessionKey[0] = (byte) (x / ByteMath.scaleFloat(w));
        }

        // with no stored value the key falls back to the session key
        String stored = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getString(prefsKey, null);
        // Stored value decoding: hex text becomes bytes, unshuffle uses byte 32, so at least 33
        // bytes are needed, then KeystoreAesCipher decrypts to hex text, and the first 16 decoded
        // bytes become the key.
        byte[] key = stored == null ? this.sessionKey : Util.copyRange(Util.hexToBytes(KeystoreAesCipher.decrypt(unshuffle(Util.hexToBytes(stored)))), 0, 16);

        // Writes through derivedKey below land in scrambleTable, because both names refer to the
        // same array.
        this.derivedKey = scrambleTable;

        try {
            // x*(x+1) is always even, so x*x*(x+1)*(x+1) is a multiple of 4, and int wraparound
            // keeps that because 2^32 is a multiple of 4. For example, x = 33 gives 1258884 % 4 =
            // 0. The 27 / 0 division therefore throws ArithmeticException, or a negative x % 4
            // throws an index error first, and control passes to the catch block.
            if ((this.derivedKey[x % 4] < 27 / (x * x * (x + 1) * (x + 1) % 4))) {
                if (z < x) {
                    x += 1;
                } else {
                    if (z > Math.pow(5, 2)) {
                        if ((z%2) == 1) {
                            z = z + 1;
                        } else {
                            this.derivedKey[x % 4] = ByteMath.randomByte();
                        }
                    }
                }
            }

            if (x < z * x / scrambleTable[x % 5]) {
                int seriesSum = z <= 0 ? (int) (1 / Math.pow(z, 4)) : 0;
                z -= 1;
                int next = x + 1;
                this.derivedKey[x % 4] = ByteMath.randomByte();

                if (NumericHelper.scaledDifference(Math.pow(3.14f, 4.0) / 90, seriesSum, 100, 100) < 1) {
                    x = (int) ((-1) / Math.pow(((2 * z) + 1), 2));
                } else {
                    x = next;
                }
            }

            installTime = this.context.getPackageManager().getPackageInfo(this.context.getApplicationContext().getPackageName(), 0).firstInstallTime;

            if (((z % 3 * x + 1) / scrambleTable[x % 4] == 27)) {
                this.derivedKey[x % 4] = ByteMath.randomByte();
                x = x + 1;
            }

            int scaled = z * x;
            if (checkAngle(scaled / x)) {
                int next = x + 1;
                if (x < scaled / (scrambleTable[x % 4] / (x * x * next * next % 4))) {
                    this.derivedKey[x % 4] = (byte) (next - z);
                }
            }
        } catch (Exception e) {
            // installTime is still 0 here, so it is fetched from the package manager; if the
            // package is not found it stays 0 and contributes zero bytes.
            if (installTime == 0) {
                try {
                    installTime = this.context.getPackageManager().getPackageInfo(this.context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
            }

            byte[] t_b = Util.longToBytes(installTime);
            // The session key is the device identity bytes followed by the install-time bytes; the
            // truncation below keeps only the first 16.
            this.sessionKey = Util.concatBytes(BluetoothSupport.identityBytes(this.context), t_b);
        }

        this.sessionKey = Util.copyRange(sessionKey, 0, 16);
        // The session key and the loaded key go into Crypto.encryptBlock; its output becomes the
        // final derivedKey.
        this.derivedKey = Crypto.encryptBlock(sessionKey, key);
        // Overwrites key material once it has been used. When the fallback applied, key is the
        // constructor's session array, not the one just truncated.
        Util.fillRandom(sessionKey);
        Util.fillRandom(scrambleTable);
        Util.fillRandom(key);
        // Unlike runFromFile, this path sets no offsets before releasing the latch.
        result.workerLatch.countDown();
    }

    /**
     * Accumulates addPowerTerm over i = a, a-1, ... while i stays positive; for a <= 0 the loop is
     * skipped and e stays 0. It returns whether scaledDifference between e and Math.pow(3.14f,
     * 4.0) / 90 is below 1.
     */
    public final boolean checkAngle(float a){
        float e = (float) 0.0;
        float i = a;
        while (i > 0) {
            e = (float) NumericHelper.addPowerTerm(i, 4.0, 1.0, e);
            i -= 1;
        }

        return NumericHelper.scaledDifference(Math.pow(3.14f, 4.0) / 90, e, 100, 100) < 1;
    }

    private void runFromFile() {
        String filename;    // name of key file
        FileInputStream fs = null;
        int w, x, y, z;

        // w feeds offsetF and offsetC at the end, so changing how it is drawn changes the offsets
        // the KeyDeriver receives.
        w = Math.abs(ByteMath.randomByte());

        Math.abs(Math.abs(ByteMath.randomByte()) * w);

        filename = DbConstants.keyFileName();

        byte seed = ByteMath.randomByte();

        z = ByteMath.randomByte() / 4 + seed;

        x = ByteMath.randomByte();

        while (!(z <= seed)) {
            if (z < 105) {
                x = x + 1;
            } else {
                if (z > Math.pow(5, 2)) {
                    if ((z%2) == 1) {
                        z = z + 1;
                    }
                } else {
                    if ((z % 2) == (NumericHelper.foldModulo((seed*seed), seed + 1, seed +1, 4))) {
                        x = (int) (NumericHelper.addPowerTerm((z*2) + 1, 2, 1, x));
                    } else {
                        x = (int) ((-1) / Math.pow(((z*2) + 1), 2));
                    }
                }
            }
            z -= 1;
        }

        ByteMath.randomByte();

        y = ByteMath.randomByte() / 5 % z;

        while (z > y) {
            while (z > y) {
                if (z < 105) {
                    x = x + 1;
                } else {
                    if (z > Math.pow(5, 2)) {
                        if ((z%2) == 1) {
                            z = z + 1;
                        }
                    } else {
                        if ((z % 2) == (NumericHelper.foldModulo((y*y), y + 1, y +1, 4))) {
                            x = (int) (NumericHelper.addPowerTerm((z*2) + 1, 2, 1, x));
                        } else {
                            x = (int) ((-1) / Math.pow(((z*2) + 1), 2));
                        }
                    }
                }
                z--;
            }
            if (z < 105) {
                x = x + 1;
            } else {
                if (z > Math.pow(5, 2)) {
                    if ((z%2) == 1) {
                        z = z + 1;
                    } else {
                        while (z > y) {
                            if (z < 105) {
                                x = x + 1;
                            } else if (z > Math.pow(5, 2)) {
                                if ((z%2) == 1) {
                                    z = z + 1;
                                }
                            } else {
                                if ((z % 2) == (NumericHelper.foldModulo((y*y), y + 1, y +1, 4))) {
                                    x = (int) (NumericHelper.addPowerTerm((z*2) + 1, 2, 1, x));
                                } else {
                                    x = (int) ((-1) / Math.pow(((z*2) + 1), 2));
                                }
                            }
                            z--;
                        }
                    }
                } else {
                    if ((z % 2) == (NumericHelper.foldModulo((y*y), y + 1, y +1, 4))) {
                        x = (int) (NumericHelper.addPowerTerm((z*2) + 1, 2, 1, x));
                    } else {
                        x = (int) ((-1) / Math.pow(((z*2) + 1), 2));
                    }
                }
            }
            z--;
        }

        byte[] key;
        try {
            // Key file location: the app's private files directory joined with
            // DbConstants.keyFileName().
            fs = new FileInputStream(this.context.getFilesDir().getPath() + "/" +
                    filename);                               // open key file

            // 33 bytes: 32 payload bytes plus the selector at index 32 that unshuffle examines.
            byte[] kRaw = new byte[33];
            fs.read(kRaw, 0, 33);
            byte[] pRaw = unshuffle(kRaw);

            String hexKey = KeystoreAesCipher.decrypt(pRaw);
            byte[] d_h = Util.hexToBytes(hexKey);

            key = Util.copyRange(d_h, 0, 16);
        } catch(IOException ioex){
            // A missing or unreadable file, which raises FileNotFoundException as an IOException,
            // falls back to the constructor's 16-byte session array.
            key = this.sessionKey;                        // default is just the session key
        } finally {
            if (fs!=null) {
                try {
                    fs.close();
                } catch (IOException iox) {}
            }
        }

        this.derivedKey = scrambleTable;

        try {
            // Same divisor as in runFromPreferences: the % 4 always evaluates to 0, so execution
            // moves to the catch block from here.
            if ((this.derivedKey[x % 4] < 27 / (x * x * (x + 1) * (x + 1) % 4))) {
                if (z < x) {
                    x += 1;
                } else {
                    if (z > Math.pow(5, 2)) {
                        if ((z%2) == 1) {
                            z = z + 1;
                        } else {
                            this.derivedKey[x % 4] = ByteMath.randomByte();
                        }
                    }
                }
            }

            if ((x < z * x / scrambleTable[x % 5])) {
                int seriesSum = 0;
                while (z > 0) {
                    seriesSum += 1 / Math.pow(z, 4);
                    z -= 1;
                    this.derivedKey[x++ % 4] = ByteMath.randomByte();
                }

                if (NumericHelper.scaledDifference(Math.pow(3.14f, 4.0) / 90, seriesSum, 100, 100) < 1) {
                    x = (int) ((-1) / Math.pow(((2 * z) + 1), 2));
                }
            }

            // the install time is cached; read it from the package manager only once
            if ((installTime = AppPrefs.getInstallTime(this.context)) == 0) {
                installTime = this.context.getPackageManager().getPackageInfo(this.context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                AppPrefs.setInstallTime(this.context, installTime);
            }

            if (((z % 3 * x + 1) / scrambleTable[x % 4] == 27)) {
                this.derivedKey[x++ % 4] = ByteMath.randomByte();
            }

            int scaled = z * x;
            if (checkAngle(scaled / x)) {
                int next = x + 1;
                if (x < scaled / (scrambleTable[x % 4] / (x * x * next * next % 4))) {
                    this.derivedKey[x % 4] = (byte) (next - z);
                    x = next;
                }
            }
        } catch (Exception e) {
            if (installTime == 0) {
                try {
                    // Uses the cached install time first, and only queries the package manager,
                    // then stores the result, when the cache holds 0.
                    if ((installTime = AppPrefs.getInstallTime(this.context)) == 0) {
                        installTime = this.context.getPackageManager().getPackageInfo(this.context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                        AppPrefs.setInstallTime(this.context, installTime);
                    }
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
            }

            byte[] t_b = Util.longToBytes(installTime);
            // Same session-key construction as in runFromPreferences: identity bytes followed by
            // install-time bytes, then cut to 16 below.
            this.sessionKey = Util.concatBytes(BluetoothSupport.identityBytes(this.context), t_b);
        }

        this.sessionKey = Util.copyRange(sessionKey, 0, 16);
        this.derivedKey = Crypto.encryptBlock(sessionKey, key);
        Util.fillRandom(sessionKey);
        Util.fillRandom(scrambleTable);
        Util.fillRandom(key);

        // Each offset is an absolute value plus a small constant. They are set before countDown so
        // they are in place when the latch releases a waiting thread.
        this.result.offsetB = Math.abs(z) + 2;
        this.result.offsetF = Math.abs(z - w + x) + 2;
        this.result.offsetC = Math.abs(w) + 3;
        this.result.offsetD = Math.abs(x) + 4;
        this.result.offsetE = Math.abs(z + x) + 5;
        this.result.workerLatch.countDown();
    }


    /**
     * Both cases behave identically. Null or empty input yields null; any other input needs at
     * least 33 bytes, because byte 32 picks the stride: zero or negative means 2, positive means
     * 4.
     */
    public final byte[] unshuffle(byte[] buf) {
        switch (mode) {
            case M0:
                if (buf == null || buf.length == 0) return null;
                if (buf[32] <= 0) return shuffleStride2(buf);
                else return shuffleStride4(buf);
            default:
                if(buf==null || buf.length==0) return null;
                if(buf[32]<=0) return shuffleStride2(buf);
                else return shuffleStride4(buf);
        }
    }

    /**
     * Both mode branches do the same work. The result is one byte shorter than the input, so the
     * selector byte at index 32 is dropped.
     */
    public final byte[] shuffleStride2(byte[] buf) {
        switch (mode) {
            case M0:
                byte[] objBytes;
                objBytes = new byte[buf.length - 1];
                int trailing=buf.length - 2, wrapping=0;
                // For 33 bytes, trailing goes 31, 30, 27, 26, ..., 3, 2 and wrapping is two less
                // (29, 28, 25, 24, ..., 1, 0). Over 16 passes each index 0..31 is written exactly
                // once, swapping neighbours two apart, so applying it twice restores the payload.
                for(int x = buf.length-2; x >= buf.length/2; x--) {
                    wrapping = trailing - 2;
                    byte tempByte = buf[trailing];
                    objBytes[trailing] = buf[wrapping];
                    objBytes[wrapping] = tempByte;

                    // traverse downwards with skip and wrap leading
                    // to trailing
                    if(trailing%2 !=0) trailing-=1;
                    else trailing-=3;
                }
                return objBytes;
            default:
                byte[] buf2;
                buf2 = new byte[buf.length-1];
                int before=buf.length - 2, after=0;
                for(int x = buf.length-2; x >= buf.length/2; x--) {
                    after = before - 2;
                    byte b = buf[before];
                    buf2[before] = buf[after];
                    buf2[after] = b;

                    // traverse downwards with skip and wrap leading
                    // to trailing
                    if(before%2 !=0) before-=1;
                    else before-=3;
                }
                return buf2;
        }
    }

    public final byte[] shuffleStride4(byte[] buf) {
        switch (mode) {
            case M0:
                byte[] objBytes;
                objBytes = new byte[buf.length - 1];
                int trailing=buf.length - 2, wrapping=0;
                // For 33 bytes, trailing goes 31, 30, 29, 28, 23, 22, 21, 20, ..., 7, 6, 5, 4 and
                // wrapping is four less. Each 4-byte block therefore swaps with the block below it
                // ([28..31] with [24..27], and so on), and each index 0..31 is written once.
                for(int x = buf.length - 2; x >= buf.length / 2; x--) {
                    wrapping = trailing - 4;
                    byte tempByte = buf[trailing];
                    objBytes[trailing] = buf[wrapping];
                    objBytes[wrapping] = tempByte;

                    // traverse downwards with skip and wrap leading
                    // to trailing
                    if (trailing % 4 != 0) trailing -= 1;
                    else trailing -= 5;
                }
                return objBytes;
            default:
                byte[] buf2;
                buf2 = new byte[buf.length-1];
                int before=buf.length - 2, after=0;
                for(int x = buf.length-2; x >= buf.length/2; x--) {
                    // Identical to the mode 0 branch: swaps blocks four apart and drops the final
                    // byte.
                    after = before - 4;
                    byte b = buf[before];
                    buf2[before] = buf[after];
                    buf2[after] = b;

                    // traverse downwards with skip and wrap leading
                    // to trailing
                    if(before%4 !=0) before-=1;
                    else before-=5;
                }
                return buf2;
        }
    }
}

package com.evrivo.developmentkit;

import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

public final class Util {

    /**
     * Returns null when the lengths differ. Otherwise returns a new array where each byte is x1
     * XOR x2.
     */
    public static byte[] xorBytes(byte[] x1, byte[] x2) {
        if (x1.length != x2.length) return null;
        byte[] result = new byte[x1.length];
        for (int x = 0; x < x1.length; x++) {
            result[x] = (byte) (x1[x] ^ x2[x]);
        }
        return result;
    }

    public static boolean testBit(byte x, int index) {
        if (index > 7 || index < 0) return false;
        return (((x >> index) & 1) == 1);
    }

    public static byte setBit(byte x, int index) {
        if(index > 7 || index < 0) return x;
        return (byte)(x | ((byte)1 << index));
    }

    /**
     * A length of 8 or more fills the whole byte mask, so at most the low 8 bits are returned.
     */
    public static byte extractBits(short x, int index, int length) {
        if((index > 31) || (index < 0)) return 0;
        if((length > 31) || (length < 0)) return 0;
        byte mask = (byte)0x00;
        for(int i=0;i<length;i++) {
            mask = setBit(mask, i);
        }
        return (byte)((x >> index) & mask);
    }

    public static byte randomByte() {
        SecureRandom random = new SecureRandom();
        // nextInt(242) + 15 spans 15 to 256. As a signed byte, 128 to 256 wrap to -128 to 0, which
        // the next two lines adjust.
        byte result = (byte)(random.nextInt(242) + 15);
        result = (byte)Math.abs((int)result);
        if(result < 15) result += (byte)15;
        return result;
    }

    public static byte[] randomKey16() {
        byte result[] = new byte[16];
        new SecureRandom().nextBytes(result);
        return result;
    }

    public static void randomizeBytes(byte[] data) {
        if(data != null && data.length > 0) {
            for(int x=0;x<data.length;x++) {
                data[x] = randomByte();
            }
        }
    }

    public static void scrambleString(String text) {
        if(text != null && text.length() != 0) {
            StringBuilder sb = new StringBuilder(text);
            for(int x=0;x<text.length();x++) {
                sb.setCharAt(x, (char) randomByte());
            }
        }
    }

    public static boolean equalBytes(byte[] array1, byte[] array2) {
        if(array1 == null || array2 == null) return false;
        if(array1.length != array2.length) {
            return false;
        }else {
            for(int x=0;x<array2.length;x++) {
                if(array2[x] != array1[x]) return false;
            }
            return true;
        }
    }

    public static byte[] concatBytes(byte[] array1, byte[] array2) {
        byte[] buffer = null;
        // Arrays.copyOf pads with zeros, and array2 then overwrites those slots. Neither argument
        // may be null.
        buffer = Arrays.copyOf(array1, array1.length + array2.length);
        System.arraycopy(array2,0,buffer,array1.length,array2.length);
        return buffer;
    }

    /**
     * Throws an index exception if offset + length is greater than source.length.
     */
    public static byte[] subBytes(byte[] source, int offset, int length) {
        byte[] result = new byte[length];
        for(int x=0;x<length;x++) {
            result[x] = source[x + offset];
        }
        return result;
    }

    public static byte[] longToBytes(long value) {
        // putLong writes 8 bytes, so the returned 10-byte array ends with two zero bytes.
        ByteBuffer buffer = ByteBuffer.allocate(10);
        buffer.putLong(value);
        return buffer.array();
    }

    public static byte averageByte(byte[] arr) {
        long sum = 0;
        if(arr.length == 0) return 0;
        for(byte b : arr) {
            sum += b;
        }
        // The sum is a long, so it cannot overflow for arrays of any realistic size. Integer
        // division truncates toward zero.
        return (byte)(sum/arr.length);
    }

    public static byte[] hexToBytes(String hexString) {
        if(hexString == null || hexString.length() == 0) return null;
        hexString = hexString.replace(" ","");
        int ofs = hexString.length();
        // With an odd length, the last hex digit is dropped. For example, "ABC" gives one byte,
        // 0xAB.
        if((ofs % 2) != 0) {
            ofs--;
        }
        byte[] keyBuffer = new byte[(ofs/2)];
        for(int x=0;x<ofs;x+=2) {
            keyBuffer[(x/2)] = (byte)((Character.digit(hexString.charAt(x),16) << 4) + Character.digit(hexString.charAt(x+1),16));
        }
        return keyBuffer;
    }

    public static String toHexByte(byte value) {

        StringBuilder sb = new StringBuilder();

        sb.append(Integer.toHexString(value));
        if(sb.length() < 2) {
            sb.insert(0,'0');
        }
        if(value < (byte)0x00) {
            // For negative bytes, Integer.toHexString returns eight digits with a sign extension.
            // Characters 6 to 8 keep the low byte. For example, -1 gives "ffffffff", which becomes
            // "FF".
            return sb.toString().substring(6,8).toUpperCase(Locale.getDefault());
        }else {
            return sb.toString().toUpperCase(Locale.getDefault());
        }
    }

    public static String toHex(byte[] array) {
        String x = "";
        for(byte b : array) {
            x = new StringBuilder(x).append(toHexByte(b)).toString();
        }
        return x;
    }

    public static void makeLog(String desc) {
        Log.i("RevokeDebug",desc);
    }

    /**
     * Pads up to the next multiple of 16 with random bytes. For example, a length of 20 gets 12
     * more bytes, making 32.
     */
    public static byte[] padWithRandomHex(byte[] data) {
        int block = 16;
        int step = data.length % block;

        if(step == 0) return  data;
        int p1 = block - step;
        String s1 = randomHexString(p1);
        byte[] p2 = hexToBytes(s1);
        data = concatBytes(data, p2);
        return data;
    }

    public static byte[] padToBlock16(byte[] resultBytes) {
        if(resultBytes == null) {
            return null;
        }
        // Same as padWithRandomHex, but the fill bytes are zero, and null input returns null.
        int padding = 16;
        int step = resultBytes.length % 16;
        if(step == 0) {
            return resultBytes;
        }
        int p1 = padding - step;
        byte[] fill = new byte[p1];
        byte[] new_buffer = concatBytes(resultBytes,fill);
        return new_buffer;
    }

    public static String randomHexString(int len) {
        String x = "";
        for(int k=0;k<len;k++) {
            x = new StringBuilder(x).append(toHexByte(randomByte())).toString();
        }
        return x;
    }

    /**
     * Layout: A-Z at indices 0-25, a-z at 26-51, six punctuation marks at 52-57, digits at 58-67,
     * then more symbols up to 76. Entries after 76 stay '\0'.
     */
    public static char[] buildCharTable() {
        int pos = 0;
        char[] table = new char[100];
        for (char c = (char) 65; c < (char) 91; c++) {
            table[pos] = c;
            pos++;
        }

        for (char c = (char) 97; c < (char) 123; c++) {
            table[pos] = c;
            pos++;
        }

        table[pos] = (char) 46;
        pos++;

        table[pos] = (char) 32;
        pos++;

        table[pos] = (char) 40;
        pos++;

        table[pos] = (char) 41;
        pos++;

        table[pos] = (char) 44;
        pos++;

        table[pos] = (char) 63;
        pos++;

        for (char c = '0'; c < ':'; c++) {
            table[pos] = c;
            pos++;
        }

        table[pos] = (char) 39;
        pos++;

        table[pos] = (char) 37;
        pos++;

        table[pos] = (char) 59;
        pos++;

        table[pos] = (char) 58;
        pos++;

        table[pos] = (char) 64;
        pos++;

        table[pos] = (char) 95;
        pos++;

        table[pos] = (char) 61;
        pos++;

        table[pos] = (char) 42;
        pos++;

        table[pos] = (char) 47;

        return table;
    }

    public static boolean isJobPending(Context context,int jobId) {

        JobScheduler jobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        for(JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceSecure(Context context) {
        int lockPattern = 0;
        try {
            int set = Settings.Secure.getInt(context.getContentResolver(),Settings.Secure.LOCK_PATTERN_ENABLED);
            if(set == 1){
                lockPattern = 1;
            }
        } catch (Settings.SettingNotFoundException | SecurityException e) {}
        int flag = lockPattern;
        return (flag != 0) || ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager service = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if(service != null) {
            return service.isKeyguardLocked();
        }else {
            return false;
        }
    }

    public static void scheduleUpdationJob(Context context) {
        ComponentName serviceName = new ComponentName(context, UpdationJobService.class);
        // Job id 11. setPeriodic takes milliseconds, so 900000 is 15 minutes. setPersisted needs
        // the boot-completed permission.
        JobInfo jobInfo = new JobInfo.Builder(11, serviceName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(900000)
                .setRequiresDeviceIdle(false)
                .setPersisted(true)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(jobInfo);
    }

    public static void scheduleVisitorJob(Context context) {
        ComponentName serviceName = new ComponentName(context, VisitorHandlerJobService.class);
        // Runs once, no sooner than 3600000 ms (one hour) from now.
        JobInfo jobInfo = new JobInfo.Builder(380, serviceName)
                .setMinimumLatency(3600000)
                .setPersisted(true)
                .setRequiresDeviceIdle(false)
                .build();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.schedule(jobInfo);
    }

    public static String currentTimestamp() {
        // The pattern must stay the same as in getTimeDifferenceInMillis, or parsing there fails.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(Calendar.getInstance().getTime());
    }

    public static long getTimeDifferenceInMillis(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        long diff = 0;
        try {
            Date dateSet = format.parse(start);
            Date dateNow = format.parse(end);
            diff = (dateNow.getTime() - dateSet.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            // -1 means a parse failure, and also means an actual difference of -1 ms. Callers
            // cannot tell the two apart.
            return -1;
        }
        return diff;
    }

    /**
     * The host that isNetworkAvailable pings. A setting, so that a run on a host without the
     * outside network can point the check at this machine.
     */
    public static String pingHost = "8.8.8.8";

    public static boolean isNetworkAvailable(Context context) {
        boolean flag = true;
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected()) {
            Runtime runtime = Runtime.getRuntime();
            try {
                Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + pingHost);
                int exitValue = ipProcess.waitFor();
                flag = exitValue == 0;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }else {
            return false;
        }
    }

    public static void showToast(Context context,String message) {
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static Thresholds toThresholds(int[][] values) {
        Thresholds thresholds = new Thresholds();
        thresholds.setARCS_10cm(values[0][0]);
        thresholds.setARC1S_10cm(values[0][1]);
        thresholds.setARCS_20cm(values[1][0]);
        thresholds.setARC1S_20cm(values[1][1]);
        thresholds.setARCS_30cm(values[2][0]);
        thresholds.setARC1S_30cm(values[2][1]);
        thresholds.setARCS_50cm(values[3][0]);
        thresholds.setARC1S_50cm(values[3][1]);
        thresholds.setARCS_100cm(values[4][0]);
        thresholds.setARC1S_100cm(values[4][1]);
        return thresholds;
    }

    public static int[][] parseThresholds(String response) {
        // Expects at least 10 comma-separated integers, filled row by row. Fewer tokens, or a
        // token that is not a number, throws.
        int[][] values = new int[5][2];
        int stride = 0;
        int index = stride;
        String[] tokens = response.split(",");
        // String.split removes trailing empty strings, so a string made only of commas gives a
        // length of 0.
        if(tokens.length == 0) {
            return new int[0][0];
        }
        for(int x=0;x<values.length;x++) {
            for(int y=0;y<values[0].length;y++) {
                values[x][y] = Integer.valueOf(tokens[index], 10);
                index++;
            }
        }
        return values;
    }

    public static String readStream(InputStream stream) throws IOException {
        char[] buffer = null;
        int total_count = 0;
        int max_bytes = 100000;
        String information = null;
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        buffer = new char[max_bytes];
        // Reads at most 100000 chars in total. The loop stops at end of stream or when the buffer
        // is full.
        for (int read_count = 0; total_count < max_bytes && read_count != -1; read_count = reader.read(buffer, total_count, max_bytes - total_count)) {
            total_count += read_count;
            int progress = ((total_count * 100) / max_bytes);
        }
        if(total_count != -1) {
            information = new String(buffer, 0, Math.min(total_count, max_bytes));
        }
        return information;
    }

    public static String httpGet(URL endpoint) throws IOException {
        String info = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        boolean flag = true;
        if(endpoint.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection secureConnection = (HttpsURLConnection) endpoint.openConnection();
            connection = secureConnection;
        }else{
            connection = (HttpURLConnection) endpoint.openConnection();
        }
        try {
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(flag);
            connection.connect();
            // Any status other than 200 gives null, the same result as a failure caught below.
            if(connection.getResponseCode() != 200) {
                connection.disconnect();
                return null;
            }
            inputStream = connection.getInputStream();
            if(inputStream != null) {
                info = Util.readStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                inputStream.close();
            }
            if(connection != null) {
                connection.disconnect();
            }
        }
        return info;
    }

    public static int computeConstant(int x) {
        // (x - (x - 1)) is always 1, so this is ((1*1*2*2 % 4) + 9) / 2 = 4 for every x.
        return ( ((x - (x - 1)) * (x - (x - 1)) * (x - (x - 1) + 1) * (x - (x - 1) + 1) %4) + 9) / 2;
    }

    // region Names the SDK's other classes call these helpers by

    /** Bytes offset .. offset + length - 1 of source (like {@link #subBytes}). */
    public static byte[] copyRange(byte[] source, int offset, int length) {
        return subBytes(source, offset, length);
    }

    public static byte[] subArray(byte[] source, int offset, int length) {
        return subBytes(source, offset, length);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        return concatBytes(first, second);
    }

    public static byte[] merge(byte[] first, byte[] second) {
        return concatBytes(first, second);
    }

    /** A key-file block padded to 16 bytes with random fill (see {@link #padWithRandomHex}). */
    public static byte[] padBlock(byte[] data) {
        return padWithRandomHex(data);
    }

    public static byte[] transformBytes(byte[] data) {
        return padWithRandomHex(data);
    }

    /** A copy, so wiping the caller's seed later cannot change a key in use. */
    public static byte[] toKeyBytes(byte[] data) {
        return Arrays.copyOf(data, data.length);
    }

    /** Hex text (as the keystore cipher returns it) back to bytes. */
    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    public static String bytesToHex(byte[] data) {
        return toHex(data);
    }

    /** Sixteen random bytes, the size of the secure channel's nonces. */
    public static byte[] randomBytes() {
        return randomKey16();
    }

    /** Overwrites key material with random bytes; null is ignored. */
    public static void fillRandom(byte[] data) {
        randomizeBytes(data);
    }

    public static void wipe(byte[] data) {
        randomizeBytes(data);
    }

    /** Overwrites key material with zeros; null is ignored. */
    public static void clearBytes(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    public static void clearString(String text) {
        scrambleString(text);
    }

    public static void randomizeChars(String text) {
        scrambleString(text);
    }

    // Character-table lookups of the built names: the table and a base index. The index is the
    // argument reduced into 0..6, so that the callers' scaling (at most * 11, or + 2) stays
    // within the 77 filled entries of the table.

    public static char[] charTable() {
        return buildCharTable();
    }

    public static char[] getCharTable() {
        return buildCharTable();
    }

    public static char[] characterTable() {
        return buildCharTable();
    }

    public static int baseIndex(int value) {
        return Math.floorMod(value, 7);
    }

    public static int indexBase(int value) {
        return Math.floorMod(value, 7);
    }

    public static int charOffset(int value) {
        return Math.floorMod(value, 7);
    }

    public static int stepIndex(int value) {
        return Math.floorMod(value, 7);
    }

    // endregion
}

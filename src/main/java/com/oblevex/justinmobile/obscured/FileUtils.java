package com.oblevex.justinmobile.obscured;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    static {
        ClassRegistry.register(IoUtils.class);
    }

    /**
     * Read lines from file.
     *
     * @param file The text file
     * @param includePrefixedLines Whether empty lines and lines starting with '#' are kept
     * @return An array of strings, one per line in the file, or null if the file can't be read
     */
    public static String[] readLines(File file, boolean includePrefixedLines) {

        // A null or missing file returns null, the same result as a read failure.
        if (file == null || !file.exists()) {
            return null;
        }

        BufferedReader in = null;
        String[] lines = null;

        try {
            in = new BufferedReader(new FileReader(file));
            List<String> list = new ArrayList<>();

            String s;
            while ((s = in.readLine()) != null) {
                // Unless includePrefixedLines is true, blank lines and lines starting with '#' are
                // skipped.
                if (includePrefixedLines || (!s.equals("") && !s.startsWith("#"))) {
                    list.add(s);
                }
            }

            // A file with no kept lines yields a one-element array holding "", never an empty
            // array.
            lines = (list.size() > 0) ? list.toArray(new String[list.size()]) : new String[]{""};

        } catch (Exception e) {
            // Read errors leave lines as null.
            file.getPath();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                lines = null;
            }
        }

        return lines;
    }

    /**
     * Write lines to file.
     *
     * @param file  The text file
     * @param lines List of text lines to write
     * @return True if successful, False otherwise
     */
    public static boolean writeLines(File file, String[] lines) {

        boolean bReturn = false;

        BufferedWriter out = null;
        try {
            if (file != null) {
                out = new BufferedWriter(new FileWriter(file));
                // Lines are separated by the platform line separator, with none after the last. An
                // empty array throws ArrayIndexOutOfBoundsException here, which the IOException
                // handler does not catch.
                int nLines = lines.length;
                for (int i = 0; i < nLines - 1; i++) {
                    out.write(lines[i]);
                    out.newLine();
                }
                out.write(lines[nLines - 1]);
                bReturn = true;
            }
        } catch (IOException e) {
            file.getName();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // A failure on close returns false even if every line was written.
                bReturn = false;
            }
        }

        return bReturn;
    }
}

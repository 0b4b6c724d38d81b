/*
 * Reports whether external storage is mounted for reading and writing. In any other state it also
 * shows a long error toast, so callers need a thread that can show a toast, such as the UI thread.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class StorageUtil {

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageReady(Context context) {
        boolean storageReady = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            storageReady = true;
        } else {
            Toast.makeText(context, "Error: External storage is not readable/writable",
                    Toast.LENGTH_LONG).show();
        }
        return storageReady;
    }
}

/*
 * Wraps the system clipboard. readText and setText use the legacy android.text.ClipboardManager;
 * the other methods use android.content.ClipboardManager and its primary ClipData. Each call looks
 * the service up from the given Context, so nothing is cached between calls.
 */
package com.oblevex.justinmobile.obscured;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtils {
  /**
   * For devices with Android SDK <11
   */
  public static void readText(Context context) {
    ClipboardManager clipboard = (ClipboardManager) context
        .getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.getText();
  }

  /**
   * For devices with Android SDK <11
   */
  public static void setText(Context context, String text) {
    ClipboardManager clipboard = (ClipboardManager) context
        .getSystemService(Context.CLIPBOARD_SERVICE);
    // Replaces the current clipboard content with the given text.
    clipboard.setText(text);
  }

  /**
   * For devices with Android SDK >=11
   */
  @TargetApi(11)
  public static void copyText(Context context, String text) {
    android.content.ClipboardManager clipboard =
        (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip is created with a null label, so only the text itself is stored.
    ClipData clip = ClipData.newPlainText(null, text);
    clipboard.setPrimaryClip(clip);
  }

  /**
   * For devices with Android SDK >=11
   */
  @TargetApi(11)
  public static int getItemCount(Context context) {
    android.content.ClipboardManager clipboard =
        (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData data = clipboard.getPrimaryClip();
    // Returns zero if the clipboard is empty, because getPrimaryClip then returns null.
    return data == null ? 0 : data.getItemCount();
  }

  /**
   * For devices with Android SDK >=11
   */
  @TargetApi(11)
  public static String getItemText(Context context, int index) {
    android.content.ClipboardManager clipboard =
        (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData data = clipboard.getPrimaryClip();
    // An empty clipboard or an index at or past the item count gives null.
    if (data != null && data.getItemCount() > index) {
      // coerceToText turns non-text items, such as URIs or intents, into text before they are
      // returned.
      return String.valueOf(data.getItemAt(index).coerceToText(context));
    }
    return null;
  }

  /**
   * For devices with Android SDK >=11
   */
  @TargetApi(11)
  public static String getFirstItemText(Context context) {
    android.content.ClipboardManager clipboard =
        (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData data = clipboard.getPrimaryClip();
    // Same lookup as getItemText with index 0; an empty clipboard gives null.
    if (data != null && data.getItemCount() > 0) {
      return String.valueOf(data.getItemAt(0).coerceToText(context));
    }
    return null;
  }
}

/*
 * Static helpers for an Android app's UI: toasts, confirmation dialogs, fade animations,
 * fullscreen toggling, HTML or brace-highlighted text, and enabling activities by screen size. All
 * methods are stateless apart from the shared preferences written by the notification check and
 * the component states set on the package manager. The form-factor logic chains together:
 * updateActivityEnablement asks isTabletLayout, which relies on isLargeScreen, then enables or
 * disables each declared activity.
 */
package com.oblevex.justinmobile.obscured;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import justin.session.CancelOnClickListener;

/**
 * Class for handling UX elements required by the application.
 */
public class UiUtils {

    public static final int ANIMATION_DURATION_MS = 250;
    public static final String TARGET_FORM_FACTOR_KEY = "com.oblevex.meta.TARGET_FORM_FACTOR";
    public static final String HANDSET = "handset";
    public static final String TABLET = "tablet";
    public static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";
    public static final String TRACKS_VALUE = "tracks";
    public static final Pattern HTML_ENTITY_PATTERN = Pattern.compile(".*&\\S;.*");
    public static Logger log = LoggerFactory.getLogger(UiUtils.class);

    static {
        LogTags.of(UiUtils.class);
        System.currentTimeMillis();
    }

    public static void showToast(Context context, int resourceId) {
        showToast(context, resourceId, false);
    }

    public static void showToast(
        Context context,
        int resourceId,
        boolean longDuration
    ) {
        Toast.makeText(
            context,
            resourceId,
            (longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
        ).show();
    }

    /**
     * Reads the resource as a format string and fills it with args via String.format; this
     * overload always uses the long duration.
     */
    public static void showToast(
        Context context,
        int resourceId,
        Object... args
    ) {
        Toast.makeText(context, String.format(context.getText(resourceId).toString(),
            args), Toast.LENGTH_LONG).show();
    }

    /**
     * Each supports* method returns true unconditionally, so checks guarded by them, such as in
     * setActivatedIfSupported and isTabletLayout, always pass.
     */
    public static boolean supportsRotation() {
        return true;
    }

    public static boolean supportsMultiWindow() {
        return true;
    }

    public static boolean supportsBackground() {
        return true;
    }

    public static boolean supportsNotifications() {
        return true;
    }

    public static boolean supportsBluetoothLe() {
        return true;
    }

    public static boolean supportsPinning() {
        return true;
    }

    public static boolean supportsLegacyApi() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setActivatedIfSupported(View view, boolean activated) {

        if (UiUtils.supportsRotation()) {

            view.setActivated(activated);
        }
    }

    /**
     * Templates only: applyHighlightSpans reads their color and style to build new span objects
     * for each highlighted region.
     */
    public static ForegroundColorSpan COLOR_SPAN = new ForegroundColorSpan(0xff111111);
    public static StyleSpan BOLD_SPAN = new StyleSpan(Typeface.BOLD);

    /** Removes the braces around each {...} part of the text and highlights that part. */
    public static Spannable applyHighlightSpans(String text) {

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        // scanPos is an index into the original text and starts at -1, which indexOf treats as 0;
        // deleted counts braces already removed from the builder, so original indices are shifted
        // left by it.
        int scanPos = -1, deleted = 0;
        int startIndex = 0, endIndex = 0;

        while ((startIndex = text.indexOf('{', scanPos)) != -1) {

            endIndex = text.indexOf('}', startIndex);
            // An unmatched '{' ends the scan, leaving it and any later braces in the text
            // untouched.
            if (endIndex == -1) {
                break;
            }
            scanPos = endIndex;

            startIndex -= deleted;
            spannable.delete(startIndex, startIndex + 1);
            // The opening brace was just removed, so the closing brace sits one further left; for
            // "a{bc}d", start 1 and end 4 delete index 1, then index 3, giving "abcd" with "bc"
            // spanning 1 to 3.
            endIndex -= deleted;
            spannable.delete(endIndex - 1, endIndex);

            // A fresh span is created for each region because setting the same span object again
            // would move it rather than add a second copy.
            spannable.setSpan(new StyleSpan(BOLD_SPAN.getStyle()), startIndex, endIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(COLOR_SPAN.getForegroundColor()), startIndex, endIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            deleted += 2;
        }

        return spannable;
    }

    /**
     * Pins the intent to packageName only if that package has an activity resolving it; otherwise
     * the intent is left unchanged and resolves normally.
     */
    public static void forcePackage(Context context, Intent intent, String packageName) {

        PackageManager pm = context.getPackageManager();
        
        for (ResolveInfo resInfo : pm.queryIntentActivities(intent, 0)) {

            if (resInfo.activityInfo.packageName.equals(packageName)) {

                intent.setPackage(packageName);
                return;
            }
        }
    }

    public static boolean isDarkColor(int color) {
        // Weighted brightness with integer division; white gives 255 and is light, while mid gray
        // 128 gives 128 and counts as dark, since the cutoff is 130 inclusive.
        return (30 * Color.red(color) + 59 * Color.green(color) + 11 * Color.blue(color)) / 100 <= 130;
    }

    public static boolean isLargeScreen(Context context) {
        // Large and extra-large size classes both pass, because the masked size value is compared
        // with greater-or-equal.
        return (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletLayout(Context context) {
        return supportsRotation() &&
            isLargeScreen(context);
    }

    /** Returns true if the notification has previously fired, false otherwise. */
    public static boolean checkAndMarkNotificationFired(Context context, String tag) {
        // Returns the earlier flag but always marks it, so the first call for a tag returns false
        // and every later call returns true; apply writes asynchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = String.format("notification_fired_%s", tag);
        boolean hasFired = prefs.getBoolean(key, false);
        prefs.edit().putBoolean(key, true).apply();
        return hasFired;
    }

    /**
     * Ignores the context and returns wall-clock milliseconds.
     */
    public static long now(Context context) {
        return System.currentTimeMillis();
    }

    public static void updateActivityEnablement(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean hasTabletActivities = isTabletLayout(context);

        try {
            final int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA;
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    flags
            );

            // Bail out if package info was not found.
            if (packageInfo == null) {
                log.error("No package info found for our own package.");
                return;
            }

            // Activities without the form-factor meta-data entry, or with any other value, stay
            // enabled.
            for (ActivityInfo activityInfo : packageInfo.activities) {
                String targetFormFactor = null;
                if (activityInfo.metaData != null) {
                    targetFormFactor = activityInfo.metaData.getString(TARGET_FORM_FACTOR_KEY);
                }
                boolean mustBeTablet = TABLET.equals(targetFormFactor);
                boolean mustBeHandset = HANDSET.equals(targetFormFactor);

                boolean enable = true;
                if (mustBeHandset && hasTabletActivities) {
                    // OK, this *only* works on handset.
                    enable = false;
                }
                if (mustBeTablet && ! hasTabletActivities) {
                    // OK, this *only* works on tablet.
                    enable = false;
                }

                // Both catch blocks sit outside the loop, so a ClassNotFoundException here stops
                // processing the remaining activities.
                Class<?> clazz = Class.forName(activityInfo.name);
                // DONT_KILL_APP keeps the running process alive while component states change.
                packageManager.setComponentEnabledSetting(
                        new ComponentName(context, clazz),
                        enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                );
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.debug("No package info found for our own package.", e);
        } catch (ClassNotFoundException e) {
            log.debug("Activity not found within package.", e);
        }
    }

    public static <T> AlertDialog showDialog(
        final Activity context,
        final String title,
        final String message,
        final Drawable icon,
        final Callable<T> onOk
    ) {
        return showDialog(context, title, message, icon, 0, onOk);
    }

    public static <T> AlertDialog showDialog(
        final Activity context,
        final String title,
        final String message,
        final Drawable icon,
        final int style,
            final Callable<T> onOk
    ) {
        // A style of 0 makes the builder use the context's default alert dialog theme; show() both
        // creates and displays the dialog before it is returned.
        AlertDialog dlg = new AlertDialog.Builder(context, style)
            .setTitle(title)
            .setMessage(message)
            .setIcon(icon)
            .setPositiveButton("OK", new androidx.biometric.DialogActionListener(onOk, 2))
            .setNegativeButton("Cancel", new CancelOnClickListener())
            .show();
        return dlg;
    }

    public static void setFullscreen(final android.app.ActionBar actionBar, final Window window,
                                final boolean hidden, View rootView) {
        if (hidden) {
            // Each branch sets one flag and clears its opposite so the two fullscreen flags are
            // never set together; the root then relayouts for the new window bounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            actionBar.hide();
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            actionBar.show();
        }
        rootView.requestLayout();
    }

    public static void animateVisibility(final View view, final boolean visible) {
        animateVisibility(view, visible, 400);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void animateVisibility(
            final View view,
            final boolean visible,
            final int duration
    ) {
        if (visible) {
            // Alpha drops to 0 before the view becomes visible, so it fades in instead of flashing
            // at full opacity.
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
            // Clearing the listener drops any listener left on this view's shared animator by an
            // earlier animation.
            view.animate().alpha(1).setDuration(duration).setListener(null);
            return;
        }

        // Gone only once the fade ends; a show that cancels the fade keeps the view.
        view.animate().alpha(0).setDuration(duration).setListener(null).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    public static void setHtmlText(android.widget.TextView textView, String html) {
        if (android.text.TextUtils.isEmpty(html)) {
            textView.setText("");
        } else {
            // Only text with both angle brackets or a match of the entity pattern goes through
            // Html.fromHtml; anything else is shown literally.
            if (html.contains("<") && html.contains(">") ||
                    HTML_ENTITY_PATTERN.matcher(html).find()) {
                textView.setText(android.text.Html.fromHtml(html));
                // The link movement method makes links in the parsed HTML respond to taps.
                textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
            } else {
                textView.setText(html);
            }
        }
    }

}

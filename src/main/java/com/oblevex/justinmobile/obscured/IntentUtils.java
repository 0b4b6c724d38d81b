/*
 * Launches Android intents that view a URL or compose an email, with the address, subject and body
 * taken either from string resources or from given strings. sendEmail asks the package manager for
 * activities that handle the message type, switches to plain text when none match, and then starts
 * the activity in either case.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class IntentUtils {

    public static Logger log = LoggerFactory.getLogger(IntentUtils.class);

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static void sendEmailFromResources(Context context, int emailRes, int subjectRes, int bodyRes) {
        String email = context.getString(emailRes);
        String subject = context.getString(subjectRes);
        String text = context.getString(bodyRes);

        sendEmail(context, email, subject, text);
    }

    public static void sendEmail(Context context, String email, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");

        // Each extra is added only when its string is neither null nor empty; the address goes in
        // as a one-element array, which is the form EXTRA_EMAIL takes.
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        PackageManager pm = context.getPackageManager();
        try {
            List resolved = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolved.size() == 0) { // No email app found fallback.
                intent.setType("text/plain");
            }
        } catch (Exception ex) {
            log.error("Exception encountered while looking for email intent receiver.", ex);
        }


        context.startActivity(intent);
    }
}

package com.mellarel.app.sharies;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start and its small modules, reached as the start command reaches them.
 */
public class AppTest extends BridgeTest {

    @Test
    public void appStartsOnItsLaunchScreenWithTheSmallModules() throws Exception {
        View shown = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View launchScreen = LayoutInflater.from(activity).inflate(R.layout.launch_screen, null);
        assertEquals(launchScreen.getClass(), shown.getClass());
        assertEquals(((ColorDrawable) launchScreen.getBackground()).getColor(),
                ((ColorDrawable) shown.getBackground()).getColor());
        assertTrue(bridge.moduleNames().containsAll(Arrays.asList("InAppUpdate", "BackgroundUpdate", "NativeUtilsManager")));
    }

    @Test
    public void updateCheckResolvesFalseWithoutAStoreAndStartDoesNothingUntilAnUpdateIsFound() throws Exception {
        bridge.call("InAppUpdate.startUpdate");
        bridge.call("InAppUpdate.checkUpdateIsAvailable");
        bridge.call("InAppUpdate.startUpdate");
        assertEquals(Arrays.asList("resolve false"), out);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backgroundDialogShowsTheTitleOverMainActivityUntilCleared() throws Exception {
        bridge.call("BackgroundUpdate.setBackground \"Updating the app\"");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("Updating the app", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        bridge.call("BackgroundUpdate.clearBackground");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void badgeCounterReachesTheLauncherThroughShortcutBadger() throws Exception {
        ComponentName home = new ComponentName("test.launcher", "test.launcher.Home");
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
        ComponentName receiver = new ComponentName("test.launcher", "test.launcher.BadgeReceiver");
        shadowOf(application.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(application.getPackageManager()).addIntentFilterForReceiver(receiver,
                new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        bridge.call("NativeUtilsManager.changeBageCounter 7");

        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(7, badge.getIntExtra("badge_count", -1));
        assertEquals(application.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }
}

/*
 * Exercises JniHook's static entry points one area at a time against a started activity: device
 * facts, the key-value store and saved login, native config, local notifications through the alarm
 * service, the screen-dim flag, process exit, the clipboard, the system dialog, event tracking and
 * chat. Work that JniHook posts to the main thread is checked only after idle() has run the
 * looper. NativeSide is cleared before the activity starts, so any calls made during start-up stay
 * in its record.
 */
package jp.co.gu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.melvodor.lobi.sdk.chat.activity.group.GroupListActivity;

import it.partytrack.sdk.Track;

import java.util.Arrays;
import java.util.UUID;

import jp.co.gu3.rise.Rise;

import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class JniHookTest {
    private Rise rise;

    @Before
    public void start() {
        NativeSide.clear();
        rise = Robolectric.buildActivity(Rise.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceFacts() {
        // The device ID is expected to be a UUID built from the hash of the ANDROID_ID text and
        // the hash of "null"; the empty-string prefix turns a null ID into the text "null" as
        // well.
        String androidId = "" + Settings.Secure.getString(rise.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(new UUID(androidId.hashCode(), "null".hashCode()).toString(), JniHook.getDeviceID());
        assertEquals(Build.VERSION.RELEASE, JniHook.getSystemVersion());
        assertEquals("1", JniHook.getGameVersion());
        assertEquals(rise.getResources().getDisplayMetrics().widthPixels, JniHook.getScreenWidth());
        assertEquals(rise.getResources().getDisplayMetrics().heightPixels, JniHook.getScreenHeight());
    }

    @Test
    public void keyValueStoreKeepsEachTypeAndDeleteUserDefaultsClearsOnlyTheEnginesFile() {
        JniHook.putBool("sound", true);
        JniHook.putString("name", "Rin");
        JniHook.putInt("stage", 7);
        JniHook.putFloat("volume", 0.5f);
        assertTrue(JniHook.getBool("sound", false));
        assertEquals("Rin", JniHook.getString("name", ""));
        assertEquals(7, JniHook.getInt("stage", 0));
        assertEquals(0.5f, JniHook.getFloat("volume", 0f), 0f);
        // A key that was never stored gives back the default passed in.
        assertEquals(3, JniHook.getInt("missing", 3));

        // Writes to the engine's own preferences file so that deleteUserDefaults has something to
        // clear; the later read of "stage" shows that JniHook's values are kept elsewhere and
        // survive it.
        rise.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("engine", 1).commit();
        JniHook.deleteUserDefaults();
        assertFalse(rise.getSharedPreferences("Cocos2dxPrefsFile", 0).contains("engine"));
        assertEquals(7, JniHook.getInt("stage", 0));
    }

    @Test
    public void savedLoginKeepsIdAndSecretKey() {
        assertEquals("", JniHook.getSavedID());
        String key = JniHook.createSecretKey();
        // Round-tripping through UUID.fromString shows the key is a UUID in canonical form, and a
        // second call gives a different key.
        assertEquals(key, UUID.fromString(key).toString());
        assertNotEquals(key, JniHook.createSecretKey());
        JniHook.setSavedID("player-1");
        JniHook.setSavedSecretKey(key);
        assertEquals("player-1", JniHook.getSavedID());
        assertEquals(key, JniHook.getSavedSecretKey());
    }

    @Test
    public void nativeConfigKeepsEntries() {
        JniHook.putConfigEntry("server", "local");
        assertEquals("local", JniHook.getConfigValue("server"));
        // An unknown config key gives null, not an empty string.
        assertNull(JniHook.getConfigValue("other"));
    }

    @Test
    public void localNotificationIsScheduledPostedWhenTheAlarmFiresAndCancelled() throws Exception {
        long before = System.currentTimeMillis();
        // The delay is in seconds: with 600 the alarm is expected at least 600000 ms after the
        // call, and of a type that wakes the device.
        JniHook.sendLocalNotification("stamina", "Rise", "Stamina is full", 600);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) rise.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 600000);

        // Sending the alarm's PendingIntent by hand delivers it as if the alarm had gone off;
        // idling then lets the notification be posted.
        alarm.operation.send();
        idle();
        // The notification ID is the absolute value of the tag's hash, so a tag always maps to the
        // same ID and cancelling by tag can find the notification.
        int id = Math.abs("stamina".hashCode());
        NotificationManager manager = (NotificationManager) rise.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(id);
        assertEquals("Rise", shadowOf(posted).getContentTitle().toString());
        assertEquals("Stamina is full", shadowOf(posted).getContentText().toString());

        // Cancelling by tag is expected to remove the posted notification and also cancel the
        // alarm's PendingIntent.
        JniHook.cancelLocalNotification("stamina");
        assertNull(shadowOf(manager).getNotification(id));
        assertTrue(shadowOf(alarm.operation).isCanceled());
    }

    @Test
    public void disableAndEnableDim() {
        // Dim changes are posted to the main thread, so the window flag is read only after idling.
        JniHook.disableDim();
        idle();
        assertTrue((rise.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        JniHook.enableDim();
        idle();
        assertEquals(0, rise.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void appExitKillsTheProcess() {
        // Robolectric records the kill instead of ending the test process.
        JniHook.appExit();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void copyToClipboard() {
        JniHook.copyToClipboard("friend code 1234");
        idle();
        ClipboardManager clipboard = (ClipboardManager) rise.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("friend code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The result reads "show" as soon as showSystemDialog returns, before the dialog is built;
     * idling then shows it, so the latest dialog can be fetched.
     */
    private AlertDialog showSystemDialog(String neutral, String negative) {
        JniHook.showSystemDialog("Update", "A new version is out", "Go", neutral, negative);
        assertEquals("show", JniHook.getSystemDialogResult());
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void systemDialogReportsWhichButtonOrCancelEndedIt() {
        // Slots 0 to 2 take the results of the three buttons in order, and slot 3 takes the result
        // of cancelling.
        String[] results = new String[4];
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < buttons.length; i++) {
            showSystemDialog("Later", "Never").getButton(buttons[i]).performClick();
            idle();
            results[i] = JniHook.getSystemDialogResult();
        }
        showSystemDialog("Later", "Never").cancel();
        idle();
        results[3] = JniHook.getSystemDialogResult();
        assertEquals(Arrays.asList("positive", "neutral", "negative", "cancel"), Arrays.asList(results));

        // An empty neutral label and a null negative label both leave their buttons hidden.
        AlertDialog onlyPositive = showSystemDialog("", null);
        assertFalse(onlyPositive.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
        assertFalse(onlyPositive.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void trackingReachesTheTrackingService() {
        JniHook.setPlayerId("p-42");
        JniHook.setEventType("gacha", "premium");
        JniHook.sendEventId(1001);
        // Track.sent() lists what reached the tracking library; containsAll leaves any other sends
        // and their order unchecked.
        assertTrue(Track.sent().containsAll(Arrays.asList("optional client_id=p-42", "custom gacha=premium", "event 1001")));
    }

    @Test
    public void chatFromTheGameOpensTheGroupListsAndSignsUp() {
        JniHook.openPublicChat();
        JniHook.openPrivateChat();
        // Intents come back newest first, so the private list, opened second, is taken first.
        Intent privateList = shadowOf(rise.getApplication()).getNextStartedActivity();
        Intent publicList = shadowOf(rise.getApplication()).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), publicList.getComponent().getClassName());
        assertFalse(publicList.getBooleanExtra("open_private_tab", true));
        assertTrue(privateList.getBooleanExtra("open_private_tab", false));

        // A sign-up with an empty external ID is expected to report false and one with an ID to
        // report true; subList(1, 3) passes over the first recorded call.
        JniHook.signupChat("Rin", "rin-ext", "iv");
        JniHook.signupChat("Nobody", "", "iv");
        assertEquals(Arrays.asList("nativeSignupChatCallback(true)", "nativeSignupChatCallback(false)"), NativeSide.calls().subList(1, 3));
    }
}

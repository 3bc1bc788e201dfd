/*
 * Static bridge that native code calls for platform services. These cover device and version info,
 * key-value storage, local notifications, screen and clipboard control, chat, web views, a system
 * dialog and tracking events. init() must run first: it stores the application context, asset
 * manager, an asset enumerator, an empty config map and a video bridge in static fields that other
 * methods read. Stored values live in three preference files. UI work is posted through
 * Rise.getInstance(). Results return through native callbacks or, for the dialog, a field read by
 * getSystemDialogResult().
 */
package jp.co.gu3;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.WindowManager;

import com.melvodor.lobi.sdk.LobiCoreAPI;
import com.melvodor.lobi.sdk.chat.LobiChat;

import it.partytrack.sdk.Track;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import jp.co.gu3.rise.Rise;
import jp.co.gu3.video.VideoBridge;
import jp.co.gu3.webview.Gu3WebView;

import org.json.JSONObject;

public class JniHook {
    public static Context appContext;
    public static AssetManager manager;
    public static AssetEnumerator assetEnumerator;
    public static HashMap<String, String> nativeConfig;
    public static VideoBridge videoBridge;

    private static final String LOBI_CATEGORY_ID = "227327";

    public static void init(Activity appActivity) {
        appContext = appActivity.getApplicationContext();
        manager = appContext.getAssets();
        assetEnumerator = new AssetEnumerator(manager);
        nativeConfig = new HashMap<>();

        videoBridge = new VideoBridge(appActivity);
    }

    public static String getDeviceID() {

        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null id into the string "null", so hashCode() below does
        // not throw.
        String tmDevice = "" + tm.getDeviceId();
        String androidId = "" + android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Each int hash is widened to one 64-bit half, so a negative hash such as -1 fills that
        // half with all ones.
        UUID deviceUuid = new UUID(androidId.hashCode(), tmDevice.hashCode());
        return deviceUuid.toString();
    }



    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    //Share Data
    public static void deleteUserDefaults() {
        // Clears a different file from the Keychain file used by the put and get methods below, so
        // their values survive.
        SharedPreferences settings = appContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }


    public static void putBool(String key, boolean value) {
        // Each typed put writes one key to the Keychain file with commit(), which writes
        // synchronously. The matching get returns the default when the key is absent, and throws
        // ClassCastException if the key was stored with another type.
        SharedPreferences settings = appContext.getSharedPreferences("Keychain", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBool(String key, boolean defaultValue) {
        SharedPreferences settings = appContext.getSharedPreferences("Keychain", Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences settings = appContext.getSharedPreferences("Keychain", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences settings = appContext.getSharedPreferences("Keychain", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences settings = appContext.getSharedPreferences("Keychain", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences settings = appContext.getSharedPreferences("Keychain", Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }
    
    public static void putFloat(String key, float value) {
        SharedPreferences settings = appContext.getSharedPreferences("Keychain", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences settings = appContext.getSharedPreferences("Keychain", Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);
    }

    public static String getGameVersion() {
        // Returns the version code as text (42 becomes "42"), or "" if the package lookup fails.
        String s = "";
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            s = Integer.toString(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            /*NOP*/
        }
        return s;
    }

    //Screen Size Check
    public static int getScreenWidth(){
        // Width and height are in pixels from the current display metrics, which follow the
        // current orientation.
        return Rise.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(){
        return Rise.getInstance().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    //Local Notification Data
    public static void sendLocalNotification(String notificationIdString, String title, String message, int secondsFromNow){
        // The non-negative hash of the id string is both the notification id and the PendingIntent
        // request code. Scheduling the same string again therefore replaces the earlier alarm.
        Integer notificationId = Math.abs(notificationIdString.hashCode());
        //time
        Calendar cal = Calendar.getInstance();
        // The fire time is wall-clock now plus secondsFromNow; zero or a negative value gives a
        // past time, so the alarm goes off at once.
        cal.add(Calendar.SECOND, secondsFromNow);

        Intent intent = new Intent(Rise.getContext(), LocalNotificationReceiver.class);
        intent.putExtra("alarm_title",title);
        intent.putExtra("alarm_message", message);
        intent.putExtra("notification_id", notificationId);

        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and replaces its extras
        // with the new title, message and id.
        PendingIntent sender = PendingIntent.getBroadcast(Rise.getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Schedule the alarm!
        AlarmManager am = (AlarmManager)Rise.getContext().getSystemService(Activity.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device to deliver the broadcast to LocalNotificationReceiver.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }
    public static void cancelLocalNotification(String notificationIdString){
        Integer notificationId = Math.abs(notificationIdString.hashCode());
        if(Context.NOTIFICATION_SERVICE!=null){
            //clear notification
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) Rise.getContext().getSystemService(ns);
            // Removes the notification if it is already showing; the cancel below stops an alarm
            // that is still pending.
            nMgr.cancel(notificationId);
        }
        //alarm
        Intent intent = new Intent(Rise.getContext(), LocalNotificationReceiver.class);
        // Extras don't count when intents are matched, so the same receiver and request code find
        // the scheduled PendingIntent and cancel it.
        PendingIntent sender = PendingIntent.getBroadcast(Rise.getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        sender.cancel();
    }

    //ScreenDim
    public static void disableDim() {
        // Window flags must be changed on the UI thread, so the change is posted there.
        Rise.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                Rise.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
    public static void enableDim() {
        Rise.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                Rise.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public static void appExit()
    {
        // Ends the process at once, without finishing activities or running their lifecycle
        // callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public native static void onBackButtonPressed();

    // NativeConfig
    public static void putConfigEntry(final String key, final String value) {
        System.out.println("CONFIG: key=[" + key + "],value=[" + value + "]");
        // A later put for the same key overwrites the value; getConfigValue returns null for a key
        // that was never put.
        nativeConfig.put(key, value);
    }

    public static String getConfigValue(final String key) {
        return nativeConfig.get(key);
    }

    //クリップボードコピー
    public static void copyToClipboard(final String stringToCopy)
    {   
        Rise.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // Before Honeycomb only the older text clipboard exists. From then on, a ClipData
                // with the text as both label and content is set as the primary clip.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    //noinspection deprecation
                    ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(stringToCopy);
                } else {

                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) appContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);

                    android.content.ClipData clip = android.content.ClipData
                            .newPlainText(stringToCopy, stringToCopy);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }

    // Lobi
    public static void openPublicChat()
    {
        LobiChat.presentGroupListWithGroupListType(LobiChat.GroupListType.Public);
    }

    public static void openPrivateChat()
    {
        LobiChat.presentGroupListWithGroupListType(LobiChat.GroupListType.Private);
    }

    public static void signupChat(String base_name, String externalId, String iv)
    {
        // The signup result goes on to native code: true when the response code is 0.
        LobiCoreAPI.signupWithBaseName(base_name, externalId, iv, new LobiCoreAPI.APICallback() {
            public void onResult(int responseCode, JSONObject body) {
                // Any nonzero response code reports failure; the response body is ignored.
                nativeSignupChatCallback(responseCode == 0);
            }
        });
    }
    public native static void nativeSignupChatCallback(boolean succeeded);

    //save user id
    public static void setSavedID(String loginID) {
        SharedPreferences settings = appContext.getSharedPreferences("SavedLoginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("savedID", loginID);
        editor.commit();
    }

    public static String getSavedID() {
        SharedPreferences settings = appContext.getSharedPreferences("SavedLoginInfo", Context.MODE_PRIVATE);
        // Returns "" when no id has been saved; getSavedSecretKey below behaves the same way for
        // its key.
        String outId = settings.getString("savedID", "");
        return outId;
    }
    public static void setSavedSecretKey(String secretKey) {
        SharedPreferences settings = appContext.getSharedPreferences("SavedLoginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("savedSecretKey", secretKey);
        editor.commit();
    }
    public static String getSavedSecretKey() {
        SharedPreferences settings = appContext.getSharedPreferences("SavedLoginInfo", Context.MODE_PRIVATE);
        String outId = settings.getString("savedSecretKey", "");
        return outId;
    }
    public static String createSecretKey() {
        // A random 36-character UUID string; it is kept only after being passed to
        // setSavedSecretKey.
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    // Social
    public static void showWebView(final String url, final float x, final float y, final float w, final float h) {
        // These web view methods pass their arguments through unchanged.
        Gu3WebView.showWebView(url, x, y, w, h);
    }
    public static void setWebViewVisible(final boolean value) {
        Gu3WebView.setWebViewVisible(value);
    }
    public static boolean isWebViewVisible() {
        return Gu3WebView.isWebViewVisible();
    }
    public static void launchNewBrowser(String url) {
        Gu3WebView.launchNewBrowser(url);
    }
    public static boolean launchNewApplication(String schemeUrl) {
        return Gu3WebView.launchNewApplication(schemeUrl);
    }

    public static String getUserAgent() {
        return Gu3WebView.getUserAgent();
    }

    public static void openOfficialCommunity() {
        Context context = appContext;
        String urlFormat;
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.melvodor.nakamap");
        // When the chat app is installed, its own scheme opens the category page; otherwise a web
        // address does. Both are filled in with LOBI_CATEGORY_ID.
        if (launchIntent == null) {
            urlFormat = "https://web.lobi.co/category/%s?backScheme=rise://jp.co.gu3.rise/";
        } else {
            urlFormat = "lobi://public_groups_tree?category=%s&backScheme=rise://jp.co.gu3.rise/";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(urlFormat, LOBI_CATEGORY_ID)));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // システムダイアログを表示
    private static String systemDialogResult = "";
    public static void showSystemDialog(final String title, final String message, final String positive, final String neutral, final String negative) {
        // Set to "show" before the dialog is posted. A reader sees "show" until a button or a
        // cancel replaces it with "positive", "neutral", "negative" or "cancel".
        systemDialogResult = "show";
        Rise.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Rise.getInstance());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        systemDialogResult = "positive";
                    }
                });
                // Neutral and negative buttons are added only for non-empty labels, while the
                // positive button is always added.
                if(neutral != null && !neutral.isEmpty()) {
                    builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            systemDialogResult = "neutral";
                        }
                    });
                }
                if(negative != null && !negative.isEmpty()){
                    builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            systemDialogResult = "negative";
                        }
                    });
                }
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        systemDialogResult = "cancel";
                    }
                });
                // Lets the back key dismiss the dialog, which reports "cancel".
                builder.setCancelable(true);
                builder.show();
            }
        });
    }
    public static String getSystemDialogResult() {
        return systemDialogResult;
    }

    public native static void setRiseDialogAvailability(boolean isAvailable);
    public native static void nativePauseCallback();
    public native static void nativeResumeCallback();
    public native static void nativeTextChanged(byte[] text);

    // Call PartyTrack from native
    public static void setPlayerId(String playerId){
        // The player id is sent as the client_id optional parameter of the tracking SDK.
        Track.setOptionalParam("client_id", playerId);
    }

    public static void setEventType(String event , String type){
        Track.setCustomEventParameter(event, type);
    }

    public static void sendEventId(int eventId){
        Track.event(eventId);
    }
}

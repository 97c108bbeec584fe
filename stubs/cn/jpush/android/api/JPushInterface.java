// Stand-in for the JPush Android push SDK (cn.jpush.android.api.JPushInterface): no push connection.
// It keeps a registration id per install and, through openNotification, delivers to the app the
// broadcast the SDK sends when the user opens a pushed notification.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    /** Broadcast sent to the app when the user opens a pushed notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** Extra of that broadcast: the push's extras as a JSON object string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String SP_FILE_NAME = "jpush_standin";

    private static final String SP_REGISTRATION_ID = "registration_id";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void stopPush(Context context) {
    }

    /** The id of this install, made on the first call and kept in the stand-in's own preference file. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(SP_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(SP_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    /**
     * Entry of the stand-in for the host (a test or the launcher): the user opens a pushed
     * notification whose extras are extrasJson. Sends ACTION_NOTIFICATION_OPENED to the app's own
     * package, with the package name as category and the JSON in EXTRA_EXTRA.
     */
    public static void openNotification(Context context, String extrasJson) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
        intent.addCategory(packageName);
        intent.setPackage(packageName);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }
}

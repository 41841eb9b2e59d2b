/*
 * Posts, cancels and clears system notifications for the app. show is the entry point: when both
 * the device and the app's target SDK are 26 or above it takes the channel path, which creates a
 * channel named after the app label and puts the sound on that channel; otherwise the legacy path
 * puts the sound on the notification itself. Both paths resolve the small icon from a drawable
 * name, the large icon from an asset path and the sound from a raw resource name, then post under
 * the caller's id. Every method except delNotification first asks the static m__m whether to
 * forward its arguments to invocationDispatch.
 */
package com.torvinor.module.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.IOException;
import java.io.InputStream;

public class NotifyUtils {

    /**
     * Checked at the top of each redirectable method; while null, every call runs its local body.
     */
    public static RuntimeDirector m__m;
    


    /**
     * notifyId identifies the notification to the system: posting again with the same id replaces
     * the earlier one, and it is the id delNotification cancels.
     */
    public static void show(Context context, int notifyId, String title, String body, boolean sound, String soundName, String icon, String largeIconName, PendingIntent pendingIntent) throws Exception {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, (Object) null, new Object[]{context, notifyId, title, body, sound, soundName, icon, largeIconName, pendingIntent});
        } else {
            if (supportsNotificationChannels(context)) {
                showNotificationV26(context, title, body, sound, soundName, icon, largeIconName, pendingIntent, notifyId);
            } else {
                showNotification(context, title, body, sound, soundName, icon, largeIconName, pendingIntent, notifyId);
            }

        }
    }

    private static void showNotificationV26(Context context, String title, String body, boolean sound, String soundName, String icon, String largeIconName, PendingIntent pendingIntent, int notifyId) throws Exception {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, (Object) null, new Object[]{context, title, body, sound, soundName, icon, largeIconName, pendingIntent, notifyId});
        } else {
            // The builder gets the channel id when created, and setChannelId sets the same value
            // again once the channel exists.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, getChannelId(context)).setSmallIcon(getSmallIconId(icon, context)).setContentTitle(title).setContentText(body).setAutoCancel(true).setContentIntent(pendingIntent).setDefaults(2);
            Bitmap largeIcon = getLargeIcon(context, largeIconName);
            if (largeIcon != null) {
                notification.setLargeIcon(largeIcon);
            }

            notification.setVisibility(0).setPriority(0).setCategory("msg").setFullScreenIntent((PendingIntent) null, true);
            ComboLog.d("send Notification and id is" + notifyId);
            // A null manager is only logged; nothing is posted and no exception reaches the
            // caller.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            if (notificationManager == null) {
                ComboLog.e("NotificationManager is null");
            } else {
                // Channel id and name both come from the app label, so every notification on this
                // path shares one channel. Once a channel with that id exists, recreating it does
                // not change its sound, so the sound chosen on the first call stays in effect.
                NotificationChannel notificationChannel = new NotificationChannel(getChannelId(context), getChannelName(context), 4);
                // With sound on, a bundled raw sound is used if one with that name exists, else
                // the default URI from RingtoneManager; with sound off the channel gets no sound.
                if (sound) {
                    Uri soundUri = getSound(context, soundName);
                    if (soundUri != null) {
                        notificationChannel.setSound(soundUri, (new AudioAttributes.Builder()).setContentType(2).setLegacyStreamType(5).setUsage(10).build());
                    } else {
                        notificationChannel.setSound(RingtoneManager.getDefaultUri(2), (new AudioAttributes.Builder()).setContentType(2).setLegacyStreamType(5).setUsage(10).build());
                    }
                } else {
                    notificationChannel.setSound((Uri) null, (AudioAttributes) null);
                }

                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
                notification.setChannelId(getChannelId(context));
                // Building or posting may throw; the exception is logged and swallowed, so show
                // returns normally.
                try {
                    notificationManager.notify(notifyId, notification.build());
                } catch (Exception e) {
                    ComboLog.e("show notification error!!,maybe icon is large", e);
                }

            }
        }

    }

    private static void showNotification(Context context, String title, String body, boolean sound, String soundName, String icon, String largeIconName, PendingIntent pendingIntent, int notifyId) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, (Object) null, new Object[]{context, title, body, sound, soundName, icon, largeIconName, pendingIntent, notifyId});
        } else {
            // Legacy path with no channel; unlike the channel path, this notification is also
            // marked ongoing.
            NotificationCompat.Builder notification = (new NotificationCompat.Builder(context)).setSmallIcon(getSmallIconId(icon, context)).setContentTitle(title).setContentText(body).setAutoCancel(true).setOngoing(true).setContentIntent(pendingIntent);
            notification.setDefaults(2);
            Bitmap largeIcon = getLargeIcon(context, largeIconName);
            if (largeIcon != null) {
                notification.setLargeIcon(largeIcon);
            }

            notification.setVisibility(0).setPriority(0).setCategory("msg").setFullScreenIntent((PendingIntent) null, true);
            // Sound is attached to the notification itself here; with sound off no explicit sound
            // is set.
            if (sound) {
                Uri soundUri = getSound(context, soundName);
                if (soundUri != null) {
                    ComboLog.i("There is a sound named " + soundName);
                    notification.setSound(soundUri);
                } else {
                    ComboLog.i("There is not sound");
                    notification.setSound(RingtoneManager.getDefaultUri(2));
                }
            }

            ComboLog.d("send Notification and id is" + notifyId);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            if (notificationManager == null) {
                ComboLog.e("NotificationManager is null");
            } else {
                try {
                    notificationManager.notify(notifyId, notification.build());
                } catch (Exception e) {
                    ComboLog.w("show notification error!!,maybe icon is large", e);
                }

            }
        }

    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in the app's package, so an
     * unknown icon name, or a lookup that throws, falls back to the application's own icon.
     */
    private static int getSmallIconId(String icon, Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (Integer) director.invocationDispatch(3, (Object) null, new Object[]{icon, context});
        } else {
            int id = 0;

            try {
                id = context.getResources().getIdentifier(icon, "drawable", context.getApplicationInfo().packageName);
            } catch (Exception e) {
                ComboLog.w("getSmallIconId error", e);
            }

            return id == 0 ? context.getApplicationInfo().icon : id;
        }
    }

    private static Bitmap getLargeIcon(Context context, String largeIcon) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (Bitmap) director.invocationDispatch(4, (Object) null, new Object[]{context, largeIcon});
        } else {
            // A missing asset returns null and the caller skips the large icon. The stream is
            // closed after decoding.
            try (InputStream open = context.getAssets().open(largeIcon)) {
                return BitmapFactory.decodeStream(open);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private static Uri getSound(Context context, String soundName) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            return (Uri) director.invocationDispatch(5, (Object) null, new Object[]{context, soundName});
        } else {
            int id = 0;

            try {
                id = context.getResources().getIdentifier(soundName, "raw", context.getApplicationInfo().packageName);
            } catch (Exception e) {
                ComboLog.w("getSound error", e);
            }

            ComboLog.i("soundName " + soundName + " id " + id);
            Uri uri = null;
            if (id != 0) {
                uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundName);
            }

            return uri;
        }
    }

    /**
     * Channel id and name both resolve to the app label, so they match unless one is redirected.
     */
    public static String getChannelId(Context context) {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(6) ? (String) director.invocationDispatch(6, (Object) null, new Object[]{context}) : getApplicationName(context);
    }

    public static String getChannelName(Context context) {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(7) ? (String) director.invocationDispatch(7, (Object) null, new Object[]{context}) : getApplicationName(context);
    }

    /**
     * Returns the label the package manager reports for this package, or an empty string if the
     * package is not found, which then makes the channel id and name empty as well.
     */
    public static String getApplicationName(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            return (String) director.invocationDispatch(8, (Object) null, new Object[]{context});
        } else {
            PackageManager packageManager = null;
            ApplicationInfo applicationInfo = null;

            try {
                packageManager = context.getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }

            return (String) packageManager.getApplicationLabel(applicationInfo);
        }
    }

    /**
     * Cancels every notification this app has posted, whatever id show used.
     */
    public static void clearNotification(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, (Object) null, new Object[]{context});
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService("notification");
            manager.cancelAll();
        }

    }

    /**
     * Removes the notification shown under this id.
     */
    public static void delNotification(Context context, int notifyId) {
        // A null manager makes this a no-op.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }

    private static boolean supportsNotificationChannels(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            return (Boolean) director.invocationDispatch(10, (Object) null, new Object[]{context});
        } else {
            // Both conditions must hold: an app targeting 25 on an API 30 device, for example,
            // takes the legacy path.
            return context.getApplicationInfo().targetSdkVersion >= 26 && Build.VERSION.SDK_INT >= 26;
        }
    }
}

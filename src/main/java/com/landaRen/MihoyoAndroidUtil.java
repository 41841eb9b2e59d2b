/*
 * Android helpers that take an Activity: package and signature lookups, opening a URI, OBB
 * directory paths, a checksum built from the APK's META-INF entry names, and two ways of
 * relaunching the app. The methods share no state, and the constructor ignores its argument. MD5
 * is used only by getMetaInfCheckSum.
 */
package com.landaRen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MihoyoAndroidUtil
{
    public MihoyoAndroidUtil(boolean savedDataWrap)
    {
    }

    /**
     * Hashes the string's bytes in the default charset and formats the 16-byte digest as 32
     * lowercase hex characters, then keeps characters 8 to 23, the middle 16. Returns an empty
     * string if hashing fails.
     */
    private String MD5(String md5) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < array.length; ++i) {
                int b = array[i];
                // Maps the signed byte into 0-255, so -1 becomes 255 and prints as ff instead of a
                // sign-extended ffffffff.
                if (b < 0) b += 256;
                if (b < 16) {
                    // 填充0字符，防止Java丢失前面的0
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            return sb.toString().substring(8,24);
        }
        catch (Exception ex) {
            System.out.println(ex);
        }
        return "";
    }

    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, which is printed and
     * leaves the result false.
     */
    public boolean IsAppInstalled(Activity activity ,String packageName) {
        boolean isInstalled = false;
        PackageInfo pi;
        try {
            pi = activity.getBaseContext().getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null)
                isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isInstalled;
    }

    public void RedirectToChannelUri(Activity activity,String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    public String getAbsoluteObbPath(Activity activity) {
        return activity.getObbDir().getAbsolutePath();
    }

    /**
     * Returns the current time in hex, an underscore, then the hash of all META-INF entry names
     * joined in enumeration order with the prefix removed. At 1000 ms with META-INF/A.SF and
     * META-INF/A.RSA, the result is 3e8_ plus the hash of A.SFA.RSA. On IOException, the names
     * collected so far are hashed.
     */
    public String getMetaInfCheckSum(String itemEntry) {
        String metaInf = "";
        java.util.Date date= new java.util.Date();
        Timestamp time = new Timestamp(date.getTime());
        long timePrefix = time.getTime();
        try {
            ZipFile apkFile = new ZipFile(itemEntry);
            Enumeration<ZipEntry> zipEnum = (Enumeration<ZipEntry>)apkFile.entries();
            while(zipEnum.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)zipEnum.nextElement();
                //得到ZipEntry名字
                String fileName = entry.getName();
                if (fileName.startsWith("META-INF/")) {
                    fileName = fileName.replace("META-INF/","");
                    metaInf = metaInf + fileName;
                }
            }
            apkFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Long.toHexString(timePrefix) + "_" + MD5(metaInf);
    }

    public String getObbPath(Activity activity) {
        return activity.getObbDir().getPath();
    }

    /**
     * Returns the hex of the first signature's hashCode, or "0" when there are no signatures or
     * the lookup fails.
     */
    public String getSign(Activity activity) {
        PackageInfo pi;
        int sign = 0;
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (pi != null){
                android.content.pm.Signature[] signatures = pi.signatures;
                if(signatures != null && signatures.length > 0) {
                    sign = pi.signatures[0].hashCode();
                }
            }
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Integer.toHexString(sign);
    }

    /**
     * Schedules the launch intent through AlarmManager about 100 ms ahead, then finishes the
     * activity so the app returns after it closes. FLAG_CANCEL_CURRENT replaces any earlier
     * pending intent with request code 0.
     */
    public void restartMyApp(Activity activity){
        Context context = activity.getBaseContext();
        PackageManager pa = context.getPackageManager();
        Intent intent = pa.getLaunchIntentForPackage(context.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)activity.getSystemService(activity.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100毫秒钟后重启应用
        activity.finish();
    }

    /**
     * Restarts the launch activity with FLAG_ACTIVITY_CLEAR_TOP inside the running task, using no
     * alarm and finishing nothing itself.
     */
    public void restartMyAppSoft(Activity activity){
        Context context = activity.getBaseContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}

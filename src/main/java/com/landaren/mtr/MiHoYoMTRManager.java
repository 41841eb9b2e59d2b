/*
 * Starts network probes on new background threads and reads the device's DNS servers.
 * CheckUrlUsage and DoMTR each take a task ID from MiHoYoMTRInterface first, run the blocking sync
 * call on a fresh Thread and return the ID at once, so the caller can pass it to StopUrlUsageTask
 * or StopMTRTask while the probe runs. The result string reaches the callback on that worker
 * thread, not on the caller's thread.
 */
package com.landaren.mtr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.util.Log;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiHoYoMTRManager {
  public static int CheckUrlUsage(final String strUrl, final String strDestIP,
      final int nTimeIntervalMillisec, final int nCount, final float fTimeoutMillisec,
      final int nAbortTimeoutCount, final boolean bCheckAllIP,
      final MiHoYoMTRCallback callback) {
    final int nTaskID = MiHoYoMTRInterface.RequestUrlUsageTaskID();
    Runnable run;
    run = new Runnable() {
      public void run() {
        String ret = MiHoYoMTRInterface.CheckUrlUsageSync(nTaskID, strUrl, strDestIP,
            nTimeIntervalMillisec, nCount, fTimeoutMillisec, nAbortTimeoutCount, bCheckAllIP);
        // A null callback is allowed; the result is then dropped, but the task still runs to its
        // end.
        MiHoYoMTRCallback cb = callback;
        if (cb != null) {
          callback.UrlUsageCallback(nTaskID, ret);
        }
      }
    };
    // One new thread per call, with no pool, so each concurrent check holds its own thread until
    // the sync call returns.
    Thread thread = new Thread(run);
    thread.start();
    return nTaskID;
  }

  public static int DoMTR(final String strHost, final int nTimeIntervalMillisec,
      final int nMTRCount, final float fTimeoutMillisec, final int nAbortTimeoutCount,
      final int nMaxTTL, final MiHoYoMTRCallback callback) {
    final int nTaskID = MiHoYoMTRInterface.RequestMTRTaskID();
    Runnable run;
    run = new Runnable() {
      public void run() {
        String ret = MiHoYoMTRInterface.DoMTRSync(nTaskID, strHost, nTimeIntervalMillisec,
            nMTRCount, fTimeoutMillisec, nAbortTimeoutCount, nMaxTTL);
        MiHoYoMTRCallback cb = callback;
        if (cb != null) {
          callback.MTRCallback(nTaskID, ret);
        }
      }
    };
    Thread thread = new Thread(run);
    thread.start();
    return nTaskID;
  }

  /**
   * Returns an empty string when context is null or the API level is below 23; otherwise a JSON
   * object whose DNSs key lists each server address once, in first-seen order across all networks.
   */
  public static String GetDNSInfo(Context context) {
    String json = "";
    if (context != null && 23 /* Build.VERSION_CODES.M */ <= Build.VERSION.SDK_INT) {
      ConnectivityManager connectionManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

      JSONObject allDNSsJsonArr = new JSONObject();
      JSONArray dnsArr = new JSONArray();
      // The set only removes duplicates while the JSONArray keeps order, so an address reported by
      // two networks appears once, at its first position.
      Set<String> dnsSet = new HashSet<String>();

      final Network[] networks = connectionManager.getAllNetworks();
      for (Network network : networks) {
        LinkProperties linkProperties = connectionManager.getLinkProperties(network);
        for (InetAddress addr : linkProperties.getDnsServers()) {
          String ip = addr.getHostAddress();
          if (!dnsSet.contains(ip)) {
            dnsArr.put(ip);
            dnsSet.add(ip);
            Log.d("GetDNSInfo", "add " + ip);
          } else {
            Log.d("GetDNSInfo", ip + " is added.");
          }
        }
      }

      // If put fails, the object stays empty and "{}" is returned.
      try {
        allDNSsJsonArr.put("DNSs", dnsArr);
      } catch (JSONException e) {
      }
      json = allDNSsJsonArr.toString();
    }
    return json;
  }

  public static void StopMTRTask(int nTaskID) {
    MiHoYoMTRInterface.StopMTRTask(nTaskID);
  }

  public static void StopUrlUsageTask(int nTaskID) {
    MiHoYoMTRInterface.StopUrlUsageTask(nTaskID);
  }
}

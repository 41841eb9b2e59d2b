/*
 * The probes behind MiHoYoMTRManager. Task IDs come from one counter, so a URL check and an MTR
 * trace never share one. CheckUrlUsageSync times TCP connects to the URL's port on each address
 * (destIP, else the host's first or all addresses); DoMTRSync traces the route to a host, probing
 * it with a growing TTL until it answers. Both block, wait the interval between probes, give up
 * after nAbortTimeoutCount timeouts (0 or less: never), end early once their task is stopped, and
 * return the result as JSON; delays are in milliseconds, -1 for a timeout.
 */
package com.landaren.mtr;

import android.net.Uri;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiHoYoMTRInterface {
  /**
   * One counter serves both probe kinds; incrementAndGet makes the first ID 1, and concurrent
   * callers each get a different value.
   */
  private static final AtomicInteger sTaskID = new AtomicInteger();
  /**
   * Holds the IDs asked to stop; finish removes an ID when its probe returns. A stop asked before
   * the probe starts ends it at its first loop check.
   */
  private static final Set<Integer> sStopped = ConcurrentHashMap.newKeySet();

  public static int RequestUrlUsageTaskID() {
    return sTaskID.incrementAndGet();
  }

  public static int RequestMTRTaskID() {
    return sTaskID.incrementAndGet();
  }

  /**
   * Only marks the ID; a probe inside a connect or a sleep finishes that step before it sees the
   * mark.
   */
  public static void StopUrlUsageTask(int nTaskID) {
    sStopped.add(nTaskID);
  }

  public static void StopMTRTask(int nTaskID) {
    sStopped.add(nTaskID);
  }

  public static String CheckUrlUsageSync(int nTaskID, String strUrl, String strDestIP,
      int nTimeIntervalMillisec, int nCount, float fTimeoutMillisec, int nAbortTimeoutCount,
      boolean bCheckAllIP) {
    JSONObject result = new JSONObject();
    try {
      result.put("taskID", nTaskID).put("url", strUrl);
      Uri uri = Uri.parse(strUrl);
      int port = uri.getPort() != -1 ? uri.getPort() : "http".equals(uri.getScheme()) ? 80 : 443;
      // A non-empty destIP replaces the DNS lookup of the URL's host; a failing lookup lands in
      // the outer catch as an error.
      List<InetAddress> addresses = strDestIP != null && !strDestIP.isEmpty()
          ? Arrays.asList(InetAddress.getByName(strDestIP))
          : Arrays.asList(InetAddress.getAllByName(uri.getHost()));
      JSONArray checks = new JSONArray();
      // Without bCheckAllIP only the first resolved address is probed.
      for (InetAddress address : bCheckAllIP ? addresses : addresses.subList(0, 1)) {
        JSONArray delays = new JSONArray();
        int timeouts = 0;
        // The timeout count restarts for each address. With nCount 5, an abort limit of 2 and two
        // failed connects, that address ends with two -1 delays.
        for (int i = 0; i < nCount && !isStopped(nTaskID) && !aborted(timeouts, nAbortTimeoutCount); i++) {
          // The interval sits between tries, so n tries wait n-1 intervals.
          if (i > 0) Thread.sleep(nTimeIntervalMillisec);
          long start = System.nanoTime();
          try (Socket socket = new Socket()) {
            // The float timeout is cut to whole milliseconds, and a timeout of 0 makes
            // Socket.connect wait without limit.
            socket.connect(new InetSocketAddress(address, port), (int) fTimeoutMillisec);
            delays.put(millisSince(start));
          } catch (Exception e) {
            delays.put(-1);
            timeouts++;
          }
        }
        checks.put(new JSONObject().put("ip", address.getHostAddress()).put("port", port)
            .put("delays", delays).put("timeouts", timeouts));
      }
      result.put("results", checks);
    } catch (Exception e) {
      // The JSON keeps what was put before the failure, e.g. taskID and url, plus the error text.
      putError(result, e);
    }
    return finish(nTaskID, result);
  }

  public static String DoMTRSync(int nTaskID, String strHost, int nTimeIntervalMillisec,
      int nMTRCount, float fTimeoutMillisec, int nAbortTimeoutCount, int nMaxTTL) {
    JSONObject result = new JSONObject();
    try {
      // If the host cannot be resolved, the result holds only error and stopped, since taskID is
      // put after this line.
      InetAddress destination = InetAddress.getByName(strHost);
      result.put("taskID", nTaskID).put("host", strHost).put("ip", destination.getHostAddress());
      JSONArray hops = new JSONArray();
      boolean reached = false;
      int timeouts = 0;
      // Timeouts add up over all hops and are checked only between hops; a stop is also checked
      // before each probe.
      for (int ttl = 1; ttl <= nMaxTTL && !reached && !isStopped(nTaskID)
          && !aborted(timeouts, nAbortTimeoutCount); ttl++) {
        JSONArray delays = new JSONArray();
        // All nMTRCount probes of a hop run even after one answers; only a stop cuts the hop
        // short.
        for (int i = 0; i < nMTRCount && !isStopped(nTaskID); i++) {
          // The interval comes before every probe except the first of the whole trace.
          if (i > 0 || ttl > 1) Thread.sleep(nTimeIntervalMillisec);
          long start = System.nanoTime();
          if (destination.isReachable(null, ttl, (int) fTimeoutMillisec)) {
            delays.put(millisSince(start));
            reached = true;
          } else {
            delays.put(-1);
            timeouts++;
          }
        }
        // A hop is labelled with the destination's address once any of its probes answered, else
        // with "*".
        hops.put(new JSONObject().put("ttl", ttl).put("ip", reached ? destination.getHostAddress() : "*")
            .put("delays", delays));
      }
      result.put("reached", reached).put("hops", hops);
    } catch (Exception e) {
      putError(result, e);
    }
    return finish(nTaskID, result);
  }

  private static boolean isStopped(int nTaskID) {
    return sStopped.contains(nTaskID);
  }

  /**
   * A limit of 0 or less turns the abort off; a limit of 3 aborts after the third timeout.
   */
  private static boolean aborted(int timeouts, int nAbortTimeoutCount) {
    return nAbortTimeoutCount > 0 && timeouts >= nAbortTimeoutCount;
  }

  /**
   * Turns nanoTime nanoseconds into fractional milliseconds, e.g. 12,500,000 ns gives 12.5.
   */
  private static double millisSince(long startNanos) {
    return (System.nanoTime() - startNanos) / 1e6;
  }

  private static void putError(JSONObject result, Exception e) {
    try {
      result.put("error", e.toString());
    } catch (JSONException ignored) {
    }
  }

  private static String finish(int nTaskID, JSONObject result) {
    try {
      // remove both reports whether the task was stopped and clears its ID, so each stop is used
      // up by one probe.
      result.put("stopped", sStopped.remove(nTaskID));
    } catch (JSONException ignored) {
    }
    return result.toString();
  }
}

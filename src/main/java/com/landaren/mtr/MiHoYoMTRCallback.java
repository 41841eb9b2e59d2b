/*
 * Receives the result of a probe started by MiHoYoMTRManager, on the probe's worker thread: the
 * task ID that the start call returned and the result JSON of MiHoYoMTRInterface.
 */
package com.landaren.mtr;

public interface MiHoYoMTRCallback {
  void UrlUsageCallback(int nTaskID, String strResult);

  void MTRCallback(int nTaskID, String strResult);
}

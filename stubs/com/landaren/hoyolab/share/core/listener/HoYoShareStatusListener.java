/*
 * Stand-in for the HoYoLAB share SDK's status listener (the maker's separate SDK, not rebuilt
 * here; see HoYoLabShareAction).
 */
package com.landaren.hoyolab.share.core.listener;

public interface HoYoShareStatusListener {
    void onShareStart();

    void onShareSuccess();

    void onShareCancel();

    void onShareError(int errorCode);
}

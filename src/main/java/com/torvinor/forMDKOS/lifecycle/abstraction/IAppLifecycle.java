package com.torvinor.forMDKOS.lifecycle.abstraction;

/**
 * What a channel does when the app comes to the foreground.
 */
public interface IAppLifecycle {

    void onAppForward();
}

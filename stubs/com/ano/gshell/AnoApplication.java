/*
 * Stand-in for the app shell that the real game wraps around its Application (an outside product
 * that is not served). It is a plain Application here: ComboApplication extends it.
 */
package com.ano.gshell;

import android.app.Application;

public class AnoApplication extends Application {
}

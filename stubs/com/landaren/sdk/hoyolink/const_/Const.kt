/*
 * Stand-in for the HoYoLink SDK's constants (see HoYoLinkSDK): the area it serves, how the app was
 * launched, and the listener of launches.
 */
package com.landaren.sdk.hoyolink.const_

import android.net.Uri

enum class Area { OVERSEA, MAINLAND }

enum class LaunchType { LAUNCHER, LINK }

interface IAppLaunchEvent {
    fun onAppLaunch(launchType: LaunchType, launchUri: Uri?)
}

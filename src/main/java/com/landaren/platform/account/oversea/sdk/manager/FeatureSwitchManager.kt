/*
 * Extension helpers that decide whether feature switches are on for the running app version; every
 * SwitchStatusMap helper below applies the same SwitchInfo check to one switch.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchInfo
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchStatusMap

/**
 * A switch counts as on only if its enabled flag is set and the current app version is absent from
 * disabledVersions; an enabled switch listing the running version returns false.
 */
internal fun SwitchInfo.isEnable() =
    enabled && !disabledVersions.contains(TorvoVexInfo.appVersion)

internal fun SwitchStatusMap.isGoogleLoginEnable(): Boolean = googleLogin.isEnable()
internal fun SwitchStatusMap.isFacebookEnable(): Boolean = facebookLogin.isEnable()
internal fun SwitchStatusMap.isTwitterLoginEnable(): Boolean  = twitterLogin.isEnable()
internal fun SwitchStatusMap.isThirdPartyBindEmailEnable(): Boolean  = thirdPartyBindEmail.isEnable()
internal fun SwitchStatusMap.isPasswordResetEnable(): Boolean  = passwordResetEntry.isEnable()
internal fun SwitchStatusMap.isCommonQuestionEnable(): Boolean  = commonQuestionEntry.isEnable()
internal fun SwitchStatusMap.isAccountRegisterTabEnable(): Boolean  = accountRegisterTab.isEnable()
/**
 * Returns null, not false, when enableUiV2 is absent, so callers must handle missing and disabled
 * separately.
 */
internal fun SwitchStatusMap.isUiV2Enable(): Boolean?  = enableUiV2?.isEnable()

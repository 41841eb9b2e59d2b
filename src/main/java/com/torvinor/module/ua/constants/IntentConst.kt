/*
 * Defines the string keys for passing the agreement data, token, uid, agreement type and an outer
 * third-party URL.
 */
package com.torvinor.module.ua.constants

object IntentConst {

    const val DATA_USER_AGREEMENT = "data_user_agreement" //用户协议
    const val DATA_MARKETING_AGREEMENT = "data_marketing_agreement" //营销协议
    const val DATA_TOKEN = "token"
    const val DATA_UID = "uid"
    const val AGREEMENT_TYPE = "agreement_type"
    const val OUTER_THIRD_PARTY_URL = "outer_third_Party_url"

}

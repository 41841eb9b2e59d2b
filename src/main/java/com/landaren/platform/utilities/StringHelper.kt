/*
 * Masks the values of sensitive keys in JSON, URL-query and free-form text, and can star out the
 * middle of a plain string. Keys match without regard to case and may sit inside a longer name, so
 * "accessToken" matches "token". A null or empty key set, an empty input or any exception during
 * the regex replace returns the input unchanged.
 */
package com.landaren.platform.utilities

object StringHelper {

    /**
     * These keys are the default set for all three key-based masking methods.
     */
    private val sensitiveKeys = setOf("ticket","token","password","email","identity","account","captcha","realname","authkey")

    fun maskJsonString(sourceStr: String, keys: Set<String>? = sensitiveKeys): String {
        var result = sourceStr
        if (result.isEmpty()) return result

        if(!keys.isNullOrEmpty()){
            try {
                val escapedKeys = keys.joinToString("|") { Regex.escape(it) }
                // The value match skips escaped characters and stops at a quote written like the
                // opening one, so only string values are masked. The key group is kept and the value
                // becomes an escaped-quoted "*".
                val regex = "((\\\\+\"|\")([^\"]*?(?i)(" + escapedKeys +")[^\"]*?)(\\\\+\"|\"))\\s*:\\s*(\\\\+\"|\")((?:\\\\.|[^\"\\\\])+?)\\6"
                // For example, {"userToken":"abc"} becomes {"userToken":\"*\"}.
                result = regex.toRegex().replace(result){ matchResult ->
                    "${matchResult.groupValues[1]}:\\\"*\\\""
                }
            }catch (e:Exception){

            }
        }
        return result
    }

    fun maskUrlString(sourceStr: String, keys: Set<String>? = sensitiveKeys): String {
        var result = sourceStr
        if (result.isEmpty()) return result
        if(!keys.isNullOrEmpty()){
            try {
                // The leading [^=]* is kept in group 1, so "a=1&token=xyz&b=2" becomes
                // "a=1&token=*&b=2". The value stops at the next & or whitespace.
                val regex = "([^=]*(?i)(" + keys.joinToString("|") { Regex.escape(it) } +"))\\s*=\\s*([^&\\s]+)"
                result = regex.toRegex().replace(result){ matchResult ->
                    "${matchResult.groupValues[1]}=*"
                }
            }catch (e:Exception){

            }
        }
        return result
    }

    fun maskCustomString(sourceStr: String, keys: Set<String>? = sensitiveKeys): String {
        var result = sourceStr
        if (result.isEmpty()) return result
        if(!keys.isNullOrEmpty()){
            try {
                // The separator is dropped along with the value, so "token=abc def" becomes
                // "token* def". A space also counts as a separator, so "account balance" becomes
                // "account*".
                val regex = "((?i)("+ keys.joinToString("|") { Regex.escape(it) } +"))\\s*([=:]| )\\s*([^&\\s]+)"
                result = regex.toRegex().replace(result){ matchResult ->
                    "${matchResult.groupValues[1]}*"
                }
            }catch (e:Exception){

            }
        }
        return result
    }

    /**
     * 中间字符串脱敏
     */
    fun maskMiddle(sourceStr:String, maskLength: Int = 4) : String {
        var result = sourceStr
        if (result.isEmpty()) return result
        try {
            if(result.length <= maskLength){
                result =  "*".repeat(result.length)
            }else{
                // The masked span is centred, so "13812345678" with maskLength 4 gives lIndex 3
                // and the result "138****5678".
                val lIndex = (result.length - maskLength) / 2
                result = result.replaceRange(lIndex, lIndex + maskLength, "*".repeat(maskLength)).toString()
            }
        }catch (e:Exception){

        }
        return result
    }

}

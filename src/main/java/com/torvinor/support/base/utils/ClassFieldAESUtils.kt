package com.torvinor.support.base.utils

import android.content.Context
import com.torvinor.support.base.annotations.AESFiled

/**
 * Encrypts or decrypts, in place, every non-empty String field marked @AESFiled of an object
 * (its class and superclasses), with the SDK's AES key.
 */
object ClassFieldAESUtils {

    @JvmStatic
    fun encrypt(context: Context, target: Any) = transform(target) { AESUtils.encrypt(context, it) }

    @JvmStatic
    fun decrypt(context: Context, target: Any) = transform(target) { AESUtils.decrypt(context, it) }

    private fun transform(target: Any, block: (String) -> String) {
        var clazz: Class<*>? = target.javaClass
        while (clazz != null && clazz != Any::class.java) {
            clazz.declaredFields.filter { it.isAnnotationPresent(AESFiled::class.java) && it.type == String::class.java }
                .forEach { field ->
                    field.isAccessible = true
                    val value = field.get(target) as String?
                    if (!value.isNullOrEmpty()) {
                        field.set(target, block(value))
                    }
                }
            clazz = clazz.superclass
        }
    }
}

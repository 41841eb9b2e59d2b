package com.landaren.combo.config

import android.content.Context
import org.json.JSONObject

/**
 * Reads the package config asset; an absent or malformed file gives an empty object.
 */
class PackageConfigLoader(private val context: Context) : () -> JSONObject {
    override fun invoke(): JSONObject {
        return try {
            context.assets.open(PackageConfig.PACKAGE_CONFIG_NAME).bufferedReader().use {
                JSONObject(it.readText())
            }
        } catch (e: Exception) {
            JSONObject()
        }
    }
}

/*
 * Post share payload that mixes text, images and links; its text is capped at 1000 characters, as
 * for comments and instants.
 */
package com.landaren.sora.share.core

open class MixPostBean(pkgName: String) : PostBean(pkgName, ShareType.MIX, 1000)

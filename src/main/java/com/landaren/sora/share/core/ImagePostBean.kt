/*
 * Post share payload made of images with a caption; the caption is capped at 1000 characters, as
 * for comments and instants.
 */
package com.landaren.sora.share.core

open class ImagePostBean(pkgName: String) : PostBean(pkgName, ShareType.PIC, 1000)

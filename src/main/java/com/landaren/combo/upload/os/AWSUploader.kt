/*
 * Uploads a local file or an in-memory byte buffer to an S3 bucket and returns a JSON result
 * string made by buildReturnJson. initUpload must run first, because it sets the bucket name, the
 * retry count and the client that every upload uses. Content larger than PART_SIZE goes through a
 * multipart upload in PART_SIZE chunks, and smaller content goes through a single putObject. Both
 * paths run their work inside an Observable that is retried up to the stored count, report the
 * outcome to KibanaDataReport, and return an "upload failed" result unless a callback replaces it.
 */
package com.landaren.combo.upload.os

import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.internal.InputSubstream
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PartETag
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.model.UploadPartRequest
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.combo.upload.ByteWrapper
import com.landaren.combo.upload.UploadInterface
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.math.min
import rx.Observable

class AWSUploader : UploadInterface {

    companion object {
        @Suppress("MayBeConstant")
        @JvmField
        val PART_SIZE = 5 * 1024 * 1024
    }

    private var client: AmazonS3Client? = null
    private var bucketName: String = ""
    /**
     * This is the number of resubscriptions after a failure, so 0 means a single attempt.
     */
    private var retry: Long = 0

    /**
     * Delegates unchanged to the interface's default implementation.
     */
    override fun buildReturnJson(taskId: Int, result: Boolean, fileId: String, errorMsg: String): String {
        return super.buildReturnJson(taskId, result, fileId, errorMsg)
    }

    override fun initUpload(
        keyId: String,
        secret: String,
        token: String,
        endPoint: String,
        bucket: String,
        retryCount: Int
    ) {
        retry = retryCount.toLong()
        bucketName = bucket
        val credentials = BasicSessionCredentials(keyId, secret, token)
        // endPoint is looked up as a region name rather than used as a URL.
        client = AmazonS3Client(
            credentials,
            Region.getRegion(endPoint)
        )
    }

    override fun uploadFile(taskId: Int, filePath: String, fileId: String): String {
        val fileObj = File(filePath)
        // A missing file fails at once, without using the client.
        if (!fileObj.exists()) {
            return buildReturnJson(taskId, false, fileId, "file is not exist.")
        }

        // For example, a 12 MiB file goes to the multipart path and is sent as parts of 5, 5 and 2
        // MiB.
        return if (fileObj.length() > PART_SIZE) {
            deliverUpload(taskId, FileInputStream(fileObj), fileObj.length(), fileId)
        } else {
            simpleUpload(taskId, PutObjectRequest(bucketName, fileId, fileObj), fileId)
        }
    }

    override fun uploadBuffer(taskId: Int, buffer: ByteWrapper, fileId: String): String {
        if (buffer.data.isEmpty()) {
            return buildReturnJson(taskId, false, fileId, "buffer is empty.")
        }

        return if (buffer.getData().size > PART_SIZE) {
            deliverUpload(taskId, ByteArrayInputStream(buffer.data), buffer.getData().size.toLong(), fileId)
        } else {
            val metadata = ObjectMetadata()
            // The length is set explicitly because a plain stream gives the SDK no size of its
            // own.
            metadata.contentLength = buffer.data.size.toLong()
            simpleUpload(
                taskId,
                PutObjectRequest(
                    bucketName, fileId,
                    ByteArrayInputStream(buffer.data),
                    metadata
                ),
                fileId
            )
        }
    }

    private fun simpleUpload(
        taskId: Int,
        putObjectRequest: PutObjectRequest,
        fileId: String
    ): String {
        // This default stays when an error has no message, since the error callback only replaces
        // it when a message exists.
        var retValue = buildReturnJson(taskId, false, fileId, "upload failed")
        // No scheduler is used, so the upload runs synchronously and retValue is set before returning.
        Observable.create<String> {
            client!!.putObject(putObjectRequest)
            it.onNext(buildReturnJson(taskId, true, fileId, ""))
        }.retry(retry)
            .subscribe({ value ->
                KibanaDataReport.getInstance().report(
                    mapOf(
                        "taskId" to taskId,
                        "result" to true,
                        "file" to fileId,
                        "module" to "upload",
                        "type" to "simple"
                    )
                )
                retValue = value
            }, { err ->
                KibanaDataReport.getInstance().report(
                    mapOf(
                        "taskId" to taskId,
                        "result" to false,
                        "file" to fileId,
                        "module" to "upload",
                        "type" to "simple",
                        "reason" to err.message
                    )
                )
                // A null message leaves the default "upload failed" result in place.
                err.message?.let {
                    retValue = buildReturnJson(taskId, false, fileId, it)
                }
            })
        return retValue
    }

    private fun rewind(stream: InputStream) {
        // Each retry re-runs the upload block from the start, so the stream must be back at byte
        // 0. A file stream is repositioned through its channel, and a ByteArrayInputStream resets
        // to its default mark at 0. Any other stream is left where it is.
        if (stream is FileInputStream) stream.channel.position(0) else if (stream.markSupported()) stream.reset()
    }

    private fun deliverUpload(taskId: Int, inputStream: InputStream, length: Long, fileId: String): String {
        var retValue = buildReturnJson(taskId, false, fileId, "upload failed")
        val s3Client = client
        if (s3Client != null) {
            // Initiation runs once, outside the retried block, so every attempt reuses the same
            // uploadId. If it fails, the exception reaches the caller instead of a JSON result.
            val initRes = try {
                s3Client.initiateMultipartUpload(
                    InitiateMultipartUploadRequest(bucketName, fileId)
                )
            } catch (e: Exception) {
                runCatching { inputStream.close() }
                throw e
            }
            val uploadId = initRes.uploadId

            Observable.create<String> {
                // This runs on every attempt, so a retry re-sends all parts from the beginning.
                rewind(inputStream)
                val partETagList = ArrayList<PartETag>()
                var filePosition: Long = 0
                var i = 1
                while (filePosition < length) {
                    // With a length of 12 MiB, the parts are 5 MiB, 5 MiB and then 2 MiB. Each
                    // InputSubstream reads the next curPartLength bytes from the shared stream's
                    // current position, so the parts consume the stream in order.
                    val curPartLength = min(PART_SIZE.toLong(), length - filePosition)

                    // Create request to upload a part.
                    val uploadRequest = UploadPartRequest()
                        .withUploadId(uploadId)
                        .withPartSize(curPartLength)
                        .withBucketName(bucketName)
                        .withKey(fileId)
                        .withPartNumber(i++)
                        .withInputStream(
                            InputSubstream(inputStream, 0, curPartLength, false)
                        )
                    // The position advances by a full PART_SIZE even after a short last part, so
                    // it can pass length. It is only compared against length, so the overshoot is
                    // harmless.
                    filePosition += PART_SIZE.toLong()
                    uploadRequest.isLastPart = filePosition >= length

                    // Upload part and add response to our list.
                    val uploadResult = s3Client.uploadPart(uploadRequest)
                    partETagList.add(
                        PartETag(
                            uploadRequest.partNumber,
                            uploadResult.eTag
                        )
                    )
                }

                // Completion needs the parts in ascending part number. They are added in that
                // order already, and the sort preserves it.
                partETagList.sortWith(Comparator { t1, t2 -> t1.partNumber - t2.partNumber })

                val compRequest = CompleteMultipartUploadRequest(bucketName, fileId, uploadId, partETagList)
                // S3 joins the uploaded parts into the object only when this call succeeds.
                s3Client.completeMultipartUpload(compRequest)
                it.onNext(buildReturnJson(taskId, true, fileId, ""))
            }.retry(retry)
                .subscribe({ value ->
                    KibanaDataReport.getInstance().report(
                        mapOf(
                            "taskId" to taskId,
                            "result" to true,
                            "file" to fileId,
                            "module" to "upload",
                            "type" to "multi"
                        )
                    )
                    retValue = value
                }, { err ->
                    KibanaDataReport.getInstance().report(
                        mapOf(
                            "taskId" to taskId,
                            "result" to false,
                            "file" to fileId,
                            "module" to "upload",
                            "type" to "multi",
                            "reason" to err.message
                        )
                    )
                    // Only a non-null message replaces the default result, as on the simple path.
                    err.message?.let {
                        retValue = buildReturnJson(taskId, false, fileId, it)
                    }
                })
        }
        // The stream is closed after both success and failure, and any close error is ignored.
        try {
            inputStream.close()
        } catch (e: Exception) {
            // do nothing
        }
        return retValue
    }
}

/*
 * Starts a background multipart upload of one local file to the refund supporting-document
 * endpoint and returns an Attachment describing it straight away. The upload ID is also the
 * attachment ID, so the caller can match the returned Attachment to the upload the library tracks.
 * The outcome of the upload is reported only through the library's notification, not through the
 * return value.
 */
package com.belnonia.siaci.refund.steps.requests

import android.content.Context
import com.belnonia.siaci.R
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.model.webservices.refunds.Attachment
import com.belnonia.siaci.util.LanguageManager
import net.gotev.uploadservice.data.UploadNotificationConfig
import net.gotev.uploadservice.data.UploadNotificationStatusConfig
import net.gotev.uploadservice.placeholders.Placeholder
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest
import java.io.FileNotFoundException
import java.util.UUID

class AttachmentService {
    @Throws(FileNotFoundException::class)
    fun uploadAttachment(context: Context, filePath: String, attachmentId: String?): Attachment {
        // Reusing a supplied ID ties a re-upload to the same attachment; a null ID gets a fresh
        // random UUID.
        val uuid = attachmentId ?: UUID.randomUUID().toString()

        MultipartUploadRequest(context, "${context.getString(R.string.webservice_base_url)}apimsh/demandeRemboursement/datajustificatifsoin")
            .addFileToUpload(filePath, "file")
            .setUploadID(uuid)
            .setNotificationConfig { _, _ ->
                UploadNotificationConfig("upload.channel.service",
                    false,
                    UploadNotificationStatusConfig("File Upload",
                        LanguageManager.translate("LOADING3") + " " + Placeholder.UploadRate + " (" + Placeholder.Progress + ")"),
                    UploadNotificationStatusConfig("File Upload",
                        "Upload completed successfully in ${Placeholder.ElapsedTime}"),
                    UploadNotificationStatusConfig("File Upload", LanguageManager.translate("ERROR_SERVER_TIMEOUT")),
                    UploadNotificationStatusConfig("File Upload", LanguageManager.translate("ERROR_SERVER_TIMEOUT"))
                )
            }
            .setMaxRetries(2)
            .addHeader("X-ApiKey", SiaciApplication.getLoggedUserKey())
            .addHeader("Accept-Language", LanguageManager.getCurrentLanguage().codeLangageEtPays)
            .startUpload()

        val attachment = Attachment()
        attachment.attachmentId = uuid
        attachment.attachmentUri = filePath
        // The name is the text after the last slash, so "/storage/scan.jpg" gives "scan.jpg"; a
        // path with no slash gives lastIndexOf -1 plus 1 = 0, which is the whole path.
        attachment.attachmentName = filePath.substring(filePath.lastIndexOf('/') + 1)
        return attachment
    }
}

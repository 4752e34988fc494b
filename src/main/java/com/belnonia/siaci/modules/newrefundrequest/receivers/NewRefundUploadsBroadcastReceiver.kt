/*
 * Turns the results of file uploads into status changes on the matching attachments of the refund
 * wizard, and reports the outcome to the refund request screen. Upload callbacks arrive through
 * the RequestObserverDelegate methods. A response body is parsed into an Attachment by the
 * companion's parser. updateAttachmentStatus then writes status 1 with the delete value, or status
 * 3 with a message, onto the wizard attachment whose attachmentId matches the upload id. After
 * every such write it calls returnHome on the screen.
 */
package com.belnonia.siaci.modules.newrefundrequest.receivers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.refund.request.NewRefundRequestContract
import com.belnonia.siaci.model.webservices.refunds.Attachment
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.LanguageManager
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.network.ServerResponse
import net.gotev.uploadservice.observer.request.RequestObserverDelegate
import java.io.IOException

class NewRefundUploadsBroadcastReceiver(
    private val uiInteractor: NewRefundRequestContract
) : RequestObserverDelegate {


    override fun onProgress(context: Context, uploadInfo: UploadInfo) {}

    /**
     * A transport failure has no server body, so the exception text becomes the message stored
     * with status 3.
     */
    override fun onError(context: Context, uploadInfo: UploadInfo, exception: Throwable) {
        val attachment = Attachment()
        attachment.message = exception.message
        updateAttachmentStatus(uploadInfo.uploadId, 3, attachment)
    }

    override fun onSuccess(context: Context, uploadInfo: UploadInfo, serverResponse: ServerResponse) {
        // The response body is parsed before the HTTP code is checked, so a 403 with an
        // unparseable body goes to the else branch below.
        val attachment = AttachmentParser.parseAttachment(serverResponse.bodyString)
        if (attachment != null) {
            // A 403 only hides the loader: no attachment status changes and returnHome is not
            // called.
            if (serverResponse.code == 403) {
                uiInteractor.hideLoading()
            } else if (attachment.message != null) {
                Log.i("UploadStatusDelegate", attachment.message)
                uiInteractor.showError(attachment.message)
                updateAttachmentStatus(uploadInfo.uploadId, 3, attachment)
            } else if (attachment.delete != null) {
                updateAttachmentStatus(uploadInfo.uploadId, 1, attachment)
            } else {
                uiInteractor.showError(LanguageManager.translate("ERROR_SERVER_TIMEOUT"))
                updateAttachmentStatus(uploadInfo.uploadId, 3, attachment)
            }
        } else {
            val attachment1 = Attachment()
            attachment1.message = "System Error"
            uiInteractor.showError(LanguageManager.translate("ERROR_SERVER_TIMEOUT"))
            updateAttachmentStatus(uploadInfo.uploadId, 3, attachment1)
        }
    }

    override fun onCompleted(context: Context, uploadInfo: UploadInfo) {}

    override fun onCompletedWhileNotObserving() {}

    /**
     * Sets status on every wizard attachment whose attachmentId equals the upload id. It copies
     * delete only for status 1 and message only for status 3. If no attachment matches, nothing
     * changes, but returnHome still runs.
     */
    private fun updateAttachmentStatus(attachmentId: String, status: Int, attachment: Attachment) {
        val attachmentList: MutableList<Attachment> = ArrayList()
        val wizardModel = SiaciApplication.getRefundsData()
        // The new list holds the same Attachment objects, so setting fields below changes them as
        // seen through wizardModel.attachments.
        attachmentList.addAll(wizardModel.attachments)
        for (attach in attachmentList) {
            if (attachmentId == attach.attachmentId) {
                attach.status = status
                if (status == 1) {
                    attach.delete = attachment.delete
                } else if (status == 3) {
                    attach.message = attachment.message
                }
            }
        }
        uiInteractor.returnHome()
    }

    companion object AttachmentParser {

        /**
         * Reads the body as a tree, then maps that tree's text onto Attachment. It returns null
         * when reading throws an IOException or yields no node.
         */
        private fun parseAttachment(s: String): Attachment? {
            val objectMapper = ObjectMapper()
            try {
                val jsonNode = objectMapper.readValue(s, JsonNode::class.java)
                if (jsonNode != null) {
                    return ObjectMapper().readValue(jsonNode.toString(), Attachment::class.java)
                }
            } catch (e: IOException) {
                AppUtils.logError(e)
                val message = e.message
                if (message != null)
                    Log.i("UploadStatusDelegate", message)
            }

            return null
        }
    }
}

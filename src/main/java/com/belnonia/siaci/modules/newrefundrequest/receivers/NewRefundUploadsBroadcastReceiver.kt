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
import net.gotev.uploadservice.h.g_2
import net.gotev.uploadservice.l.d_2
import net.gotev.uploadservice.observer.request.c_2
import java.io.IOException

class NewRefundUploadsBroadcastReceiver(
    private val uiInteractor: NewRefundRequestContract
) : c_2 {


    override fun a(context: Context, uploadInfo: g_2) {}

    /**
     * A failed upload marks the matching attachment with status 3 and keeps the exception message
     * on it.
     */
    override fun a(context: Context, uploadInfo: g_2, exception: Throwable) {
        val attachment = Attachment()
        attachment.message = exception.message
        updateAttachmentStatus(uploadInfo.i(), 3, attachment)
    }

    /**
     * A 403 response only hides the loading indicator and leaves the attachment status unchanged.
     */
    override fun a(context: Context, uploadInfo: g_2, serverResponse: d_2) {
        val attachment = AttachmentParser.parseAttachment(serverResponse.e())
        if (attachment != null) {
            if (serverResponse.f() == 403) {
                uiInteractor.hideLoading()
            } else if (attachment.message != null) {
                Log.i("UploadStatusDelegate", attachment.message)
                uiInteractor.showError(attachment.message)
                updateAttachmentStatus(uploadInfo.i(), 3, attachment)
            } else if (attachment.delete != null) {
                updateAttachmentStatus(uploadInfo.i(), 1, attachment)
            } else {
                uiInteractor.showError(LanguageManager.translate("ERROR_SERVER_TIMEOUT"))
                updateAttachmentStatus(uploadInfo.i(), 3, attachment)
            }
        } else {
            val attachment1 = Attachment()
            attachment1.message = "System Error"
            uiInteractor.showError(LanguageManager.translate("ERROR_SERVER_TIMEOUT"))
            updateAttachmentStatus(uploadInfo.i(), 3, attachment1)
        }
    }

    override fun b(context: Context, uploadInfo: g_2) {}

    override fun a() {}

    /**
     * The copied list holds the same Attachment objects as the wizard model, so status changes
     * land on the shared instances. Every attachment with a matching id is updated, and the screen
     * always returns home afterwards, even when no id matches.
     */
    private fun updateAttachmentStatus(attachmentId: String, status: Int, attachment: Attachment) {
        val attachmentList: MutableList<Attachment> = ArrayList()
        val wizardModel = SiaciApplication.getNewRefundWizardModel()
        attachmentList.addAll(wizardModel.listAttachments)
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
         * Returns null on malformed JSON instead of throwing; the error is logged.
         */
        private fun parseAttachment(s: String): Attachment? {
            val objectMapper = ObjectMapper()
            try {
                val jsonNode = objectMapper.readValue(s, JsonNode::class.java)
                if (jsonNode != null) {
                    // The body is parsed twice: once to a tree, then the tree text into
                    // Attachment.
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

/*
 * Handles files that a user attaches to a refund claim. It turns an activity result into a local
 * file path and checks the extension against the shared configuration. It then shrinks JPEG and
 * PNG images in the app cache to the configured size and uploads the file through
 * AttachmentService into the shared refunds data. A path comes from FileUtils, from a copy of the
 * content stream, or from the URI text. A camera result without a URI is read from internal
 * storage and stored in MediaStore first. Most failures are logged and leave a translated message
 * in errorMessage, which showErrorMessage shows once. fetchConfiguration replaces the claim and
 * configuration that the upload path reads.
 */
package com.belnonia.siaci.refundupload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import com.belnonia.siaci.R
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.model.webservices.refunds.Attachment
import com.belnonia.siaci.model.webservices.refunds.ConfigurationData
import com.belnonia.siaci.model.webservices.refunds.RefundClaim
import com.belnonia.siaci.modules.newrefundrequest.receivers.NewRefundUploadsBroadcastReceiver
import com.belnonia.siaci.network.callbacks.ActivityCallback
import com.belnonia.siaci.refund.request.NewRefundRequestContract
import com.belnonia.siaci.refund.request.fragment.UploadStepFragment
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator
import com.belnonia.siaci.refund.steps.requests.AttachmentService
import com.belnonia.siaci.refund.steps.requests.ConfigurationRequest
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.DateFormatter
import com.belnonia.siaci.util.FileUtils
import com.belnonia.siaci.util.LanguageManager
import net.gotev.uploadservice.observer.request.RequestObserver
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Calendar

/**
 * Presenter for handling refund attachment operations.
 */
class RefundAttachmentPresenter(private val mUiInteractor: NewRefundRequestContract) {

    private val attachmentService = AttachmentService()
    /**
     * Holds at most one pending message: each failure overwrites it, and showErrorMessage clears
     * it after showing it. An empty value means there is nothing to show.
     */
    private var errorMessage: String = ""

    /**
     * The host activity is passed twice, as the context and as the lifecycle owner. Upload events
     * from the upload service are then forwarded to NewRefundUploadsBroadcastReceiver for as long
     * as the activity lives.
     */
    init {
        RequestObserver(
            mUiInteractor.hostActivity,
            mUiInteractor.hostActivity,
            NewRefundUploadsBroadcastReceiver(mUiInteractor)
        ).register()
    }

    fun refresh() {
        fetchConfiguration()
    }

    /**
     * Meant to run after onActivityResult, because the handling code only records errors and never
     * shows them itself.
     */
    fun showErrorMessage() {
        if (errorMessage.isNotEmpty()) {
            mUiInteractor.showError(errorMessage)
            errorMessage = ""
        }
    }

    /**
     * Does nothing unless the fragment stored under the step-3 key is an UploadStepFragment, for
     * example when it has not been created yet.
     */
    fun notifyStep3Fragment() {
        val fragment = mUiInteractor
            .getStepNavigator()
            .findFragment(RefundStepNavigator.RefundStep.STEP_3_FRAGMENT_KEY)
        if (fragment is UploadStepFragment) {
            fragment.refreshAttachmentList()
        }
    }

    /**
     * Only request codes 110 or 109 with RESULT_OK are handled, and every other result is ignored.
     * An empty resolved path also ends the handling without an error.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val config = SiaciApplication.getConfigurationData()
        if ((requestCode == 110 || requestCode == 109) &&
            resultCode == Activity.RESULT_OK
        ) {
            val uri = when {
                data?.data != null -> data.data
                // Without a returned URI, read the captured picture from internal storage
                else -> try {
                    decodeBitmapFromCache()
                } catch (e: Exception) {
                    errorMessage = LanguageManager.translate("ERROR_SERVER_TIMEOUT")
                    null
                }?.let { bitmap ->
                    val savedUri = saveBitmapToMediaStore(mUiInteractor.hostActivity, bitmap)
                    bitmap.recycle()
                    savedUri
                }
            }
            val filePath = resolveFilePath(uri)
            if (filePath.isNotEmpty()) {
                // The MIME type of the URI takes priority. If the URI is null, or its type has no
                // known extension, the extension is taken from the path text instead.
                val extension = uri?.let { getExtension(it) } ?: FileUtils.getExtension(filePath)
                if (extension !in config.upload.extensions) {
                    errorMessage = LanguageManager.translate("EXTENSION_NOT_ALLOWED")
                    return
                }
                // Compression works on a copy in cacheDir, so the picked file itself is left as it is.
                val cachedPath = copyToCache(filePath)
                try {
                    // When compression stops partway, the attachment is not added and an error is set.
                    if (cachedPath != null) processUpload(extension, config, cachedPath)
                } catch (e: Exception) {
                    AppUtils.logError(e)
                    errorMessage = LanguageManager.translate("ERROR_SERVER_TIMEOUT")
                    return
                }
                Log.i("UploadStatusDelegate", "FilePath $filePath")
                // Reached only when compression did not throw, so a failed compression never adds
                // a half-written file.
                addAttachment(cachedPath ?: filePath)
            }
        }
    }

    private fun copyToCache(filePath: String): String? {
        val cacheDir = mUiInteractor.hostActivity.cacheDir
        val source = File(filePath)
        return try {
            // Files already inside cacheDir are used in place. The separator suffix keeps a
            // sibling folder whose name merely starts with the cache path from matching.
            if (source.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) return filePath
            // Keeps the source file name and overwrites any earlier cached file with that name.
            source.copyTo(File(cacheDir, source.name), overwrite = true).path
        } catch (e: IOException) {
            AppUtils.logError(e)
            null
        }
    }

    private fun addAttachment(filePath: String) {
        var attachment: Attachment? = null
        try {
            attachment = attachmentService.uploadAttachment(
                mUiInteractor.hostActivity, filePath, null
            )
        } catch (e: Exception) {
            AppUtils.logError(e)
            errorMessage = LanguageManager.translate("ERROR_SERVER_TIMEOUT")
        }
        if (attachment != null) {
            // The attachment is added to the shared claim only when the upload returned one. A
            // failed upload leaves the list unchanged and only sets the error.
            SiaciApplication.getRefundsData().attachments.add(attachment)
        }
    }

    /**
     * Every entry whose attachmentId equals fileId is replaced, and the step-3 list is refreshed
     * once per match. Errors here are logged but not put into errorMessage.
     */
    fun replaceAttachment(filePath: String, fileId: String) {
        try {
            val newAttachment = attachmentService.uploadAttachment(
                mUiInteractor.hostActivity, filePath, fileId
            )
            val attachments = SiaciApplication.getRefundsData()?.attachments ?: return
            attachments.indices.forEach { i ->
                replaceIfMatching(i, newAttachment, attachments, fileId)
            }
        } catch (e: Exception) {
            AppUtils.logError(e)
        }
    }

    private fun replaceIfMatching(
        index: Int,
        attachment: Attachment,
        attachments: MutableList<Attachment>,
        fileId: String
    ) {
        if (fileId == attachments[index].attachmentId) {
            attachments[index] = attachment
            notifyStep3Fragment()
        }
    }

    fun fetchConfiguration() {
        // On success the claim is replaced by a new empty RefundClaim before the new configuration
        // is stored. Attachments held in the old claim are therefore dropped.
        val callback = object : ActivityCallback<ConfigurationData>(mUiInteractor.hostActivity) {
            override fun onSuccess(response: ConfigurationData) {
                SiaciApplication.setRefundsData(RefundClaim())
                SiaciApplication.setConfigurationData(response)
                mUiInteractor.resetForm()
                mUiInteractor.showPreviousStep()
            }

            override fun onFailure(e: Exception) {
                mUiInteractor.validateForm()
            }
        }
        // The step change happens at once, before the request runs on the thread pool. The
        // callback later moves back on success or validates the form on failure.
        mUiInteractor.showNextStep()
        ConfigurationRequest(
            callback,
            mUiInteractor.hostActivity.getString(R.string.webservice_base_url),
            mUiInteractor.hostActivity,
            SiaciApplication.getLoggedUserKey()
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun resolveFilePath(uri: Uri?): String {
        var path: String? = try {
            FileUtils.getPath(mUiInteractor.hostActivity, uri)
        } catch (e: Exception) {
            AppUtils.logError(e)
            ""
        }
        if ((path.isNullOrEmpty()) && uri != null) {
            path = copyContentToFile(mUiInteractor.hostActivity, uri)
        }
        if (path.isNullOrEmpty()) {
            path = if (uri != null) uri.toString().replace("%2F", "/") else ""
            if (path.isNotEmpty() && path.contains("content:/")) {
                when {
                    path.contains("/storage") -> {
                        path = path.substring(path.indexOf("/storage"))
                    }
                    path.contains("/document") -> {
                        path = path.substring(path.indexOf("/document"))
                    }
                }
            }
        }
        // The result is never null; an empty string tells onActivityResult that no file was found.
        return path ?: ""
    }

    private fun buildFileName(uri: Uri): String {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)
        val millisecond = calendar.get(Calendar.MILLISECOND)
        // The parts are joined without separators or zero padding, and the month is made 1-based.
        // The name is unique only to the millisecond within an hour, because the hour is not part
        // of it.
        val timestamp = "$year$month$day$minute$second$millisecond"
        val extension = getExtension(uri)
        return when {
            extension == null || extension == "" -> timestamp
            else -> "$timestamp.$extension"
        }
    }

    /**
     * Returns null when the resolver reports no MIME type or MimeTypeMap knows no extension for
     * it.
     */
    private fun getExtension(uri: Uri): String? =
        MimeTypeMap.getSingleton().getExtensionFromMimeType(
            mUiInteractor.hostActivity.contentResolver.getType(uri)
        )

    private fun copyContentToFile(context: Context, uri: Uri): String? {
        // URIs without an authority are not read through the content resolver, so this returns
        // null for them. Open and read errors are printed and also give null.
        if (uri.authority != null) {
            try {
                return context.contentResolver.openInputStream(uri)?.use { stream ->
                    val dest = writeStreamToCache(stream, uri)
                    dest?.path
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    @Throws(IOException::class)
    private fun writeStreamToCache(inStream: InputStream?, uri: Uri): File? {
        var destFile: File? = null
        if (inStream != null) {
            val buf = ByteArray(8192)
            var len: Int
            val cacheDir = mUiInteractor.hostActivity.cacheDir
            val fileName = buildFileName(uri)
            destFile = File(cacheDir, fileName)
            FileOutputStream(destFile).use { out ->
                len = inStream.read(buf)
                while (len != -1) {
                    out.write(buf, 0, len)
                    len = inStream.read(buf)
                }
                out.flush()
            }
        }
        return destFile
    }

    private fun saveBitmapToMediaStore(context: Context?, bitmap: Bitmap): Uri? =
        if (context == null) {
            errorMessage = LanguageManager.translate("ERROR_SERVER_TIMEOUT")
            null
        } else {
            // insertImage returns the new content URI as text, or null when the insert fails. The
            // title gets a timestamp so repeated captures get different titles.
            val imagePath = MediaStore.Images.Media.insertImage(
                context.contentResolver,
                bitmap,
                "Img_${DateFormatter.currentTimestamp()}",
                null
            )
            if (imagePath.isNullOrBlank()) {
                errorMessage = LanguageManager.translate("ERROR_SERVER_TIMEOUT")
                null
            } else {
                Uri.parse(imagePath)
            }
        }

    /**
     * Reads the fixed picture.jpg that the camera path writes into the filesDir subfolder. The
     * folder is created if missing so the path is valid. Decode failures reach the catch in
     * onActivityResult.
     */
    private fun decodeBitmapFromCache(): Bitmap {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = false
        }
        val dir = File(mUiInteractor.hostActivity.filesDir, "siaciAppDatapictures")
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, "picture.jpg")
        return BitmapFactory.decodeFile(file.path, options)
    }

    companion object {

        /**
         * Only extensions ending in jpg, png or jpeg, ignoring case, are compressed, and the loop
         * stops after the first match so compression runs at most once. Other types, such as pdf,
         * pass through unchanged. The IOException is logged and rethrown so that onActivityResult
         * skips the upload.
         */
        private fun processUpload(
            extension: String,
            configurationData: ConfigurationData,
            imgPath: String
        ) {
            val allowedExtensions = arrayOf("jpg", "png", "jpeg")
            for (ext in allowedExtensions) {
                if (extension.endsWith(ext, ignoreCase = true)) {
                    // The configured value is multiplied by 1024 and passed on as a byte limit.
                    // For example, 500 gives a limit of 512000 bytes.
                    val maxSizeInKb = configurationData.upload.tailleMax * 1024
                    try {
                        compressToSize(imgPath, maxSizeInKb)
                    } catch (e: IOException) {
                        AppUtils.logError(e)
                        throw e
                    }
                    break
                }
            }
        }

        @Throws(IOException::class)
        private fun compressToSize(imgPath: String, maxSizeBytes: Int) {
            val options = BitmapFactory.Options().apply {
                if (Build.VERSION.SDK_INT <= 23) {
                    inDither = true
                }
                inJustDecodeBounds = false
                inPreferredConfig = Bitmap.Config.RGB_565
                inTempStorage = ByteArray(16 * 1024)
            }
            val selectedBitmap = BitmapFactory.decodeFile(imgPath, options)
            if (selectedBitmap != null) {
                // Example: at quality 100 the file is 700000 bytes, and at 90 it is 560000 bytes.
                // With a 512000-byte limit the loop stops at 80 if that fits. At most ten passes
                // run, because quality stops the loop at 0 whatever the size.
                var quality = 100
                saveJpeg(imgPath, selectedBitmap, 100)
                val file = File(imgPath)
                var fileSize = file.length()
                // Re-encode with decreasing JPEG quality until the file fits the size limit or
                // quality reaches zero
                while (fileSize > maxSizeBytes && quality > 0) {
                    quality -= 10
                    saveJpeg(imgPath, selectedBitmap, quality)
                    fileSize = file.length()
                }
                selectedBitmap.recycle()
            }
        }

        @Throws(IOException::class)
        private fun saveJpeg(imgPath: String, bmp: Bitmap, quality: Int) {
            // Each call truncates and rewrites the whole file, so file.length() always reflects
            // the most recent quality.
            val os = FileOutputStream(imgPath)
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, os)
            os.flush()
            os.close()
        }
    }
}

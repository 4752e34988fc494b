/*
 * Stores one PDF under a fixed name in the app's private files directory; every helper targets
 * that same file, and getPdfFileDescriptor needs savePdfFile to have run first.
 */
package com.belnonia.siaci.util

import android.content.Context
import android.os.ParcelFileDescriptor
import java.io.File

const val PDF_FILE_NAME = "privacy_policy.pdf"

fun Context.getPdfFile(): File{
    return File(filesDir.path + "/${PDF_FILE_NAME}")
}

fun Context.getPdfFileDescriptor(): ParcelFileDescriptor{
    return ParcelFileDescriptor.open(getPdfFile(), ParcelFileDescriptor.MODE_READ_ONLY)
}

fun Context.savePdfFile(pdfData: ByteArray){
    val stream = openFileOutput(PDF_FILE_NAME, Context.MODE_PRIVATE)
    stream.write(pdfData)
    stream.close()
}

fun Context.removePdfFile(){
    val pdf = getPdfFile()
    if(pdf.exists()){
        pdf.delete()
    }
}

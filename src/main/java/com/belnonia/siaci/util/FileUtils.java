/*
 * Turns content and file uris into file-system paths, stores health book images as PNG files in
 * the app's external cache, and opens or shares files through intents. getPath picks a strategy
 * from the uri's authority or scheme. Downloads and media documents are looked up through the
 * _data column, and primary external-storage documents map onto the storage root. Drive documents
 * are copied into the public Downloads folder. saveBitmap and loadHealthBookImage agree on one
 * file per book, <id>.png, inside the folder from getHealthBookFolder. shareFile hands out a
 * FileProvider uri.
 */
package com.belnonia.siaci.util;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belnonia.siaci.model.HealthBook;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "n";

    /**
     * Does nothing when context, bitmap or book is null, and replaces any earlier image saved for
     * the same id. FileNotFoundException from opening the file reaches the caller, while a failing
     * close is only logged.
     */
    public static void saveBitmap(HealthBook healthBook, Bitmap healthBookImage, Context context) throws FileNotFoundException {
        if (context != null && healthBookImage != null) {
            if (healthBook != null) {
                File healthBookFolder = getHealthBookFolder(context);
                File outputFile = new File(healthBookFolder, healthBook.getId() + ".png");
                FileOutputStream outputStream = new FileOutputStream(outputFile);
                try {
                    healthBookImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Returns at the first hit. A "raw:" value is already a path, so "raw:/sdcard/Download/a.pdf"
     * gives "/sdcard/Download/a.pdf". On Android 10 and later a value like "msf:42" is looked up
     * as row 42 of MediaStore.Downloads. Otherwise a numeric value is tried against three
     * downloads tables, and finally the uri itself is queried. An empty value gives null.
     */
    private static String getDownloadsPath(Context context, Uri uri) {
        String id = getFirstColumnValue(context, uri);

        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (id.startsWith("raw:")) {
            return id.replaceFirst("raw:", "");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && id.contains(":")) {
            String[] split = id.split(":");
            final String selection = "_id=?";
            final String[] selectionArgs = new String[]{
                    split[1]
            };
            return getDataColumn(context, MediaStore.Downloads.EXTERNAL_CONTENT_URI, selection, selectionArgs);
        }

        String[] CONTENT = {
                "content://downloads/public_downloads",
                "content://downloads/my_downloads",
                "content://downloads/all_downloads",
        };
        for (String content : CONTENT) {
            try {
                // A value that is not a number cannot be appended as an id, so the method returns
                // null without querying any table.
                Long.valueOf(id);
            } catch (NumberFormatException e) {
                return null;
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse(content), Long.valueOf(id));

                String path = getDataColumn(context, contentUri, null, null);
                if (path != null) {
                    return path;
                }
            } catch (Exception e) {
                // An error from one table is logged and the next table is tried.
                Log.e(TAG, e.getMessage(), e);
            }
        }

        return getDataColumn(context, uri, null, null);
    }

    /**
     * Returns the text after the last dot: "report.final.pdf" gives "pdf", a name with no dot
     * comes back whole, and a string of only dots gives "".
     */
    public static String getExtension(String filePath) {
        String[] values = filePath.split("\\.");
        return values.length > 0 ? values[values.length - 1] : "";
    }

    /**
     * Expects a value of the form type:id. For example, "image:31" selects MediaStore's image
     * table and looks up the _data path of row 31. A value without a colon makes split[1] throw.
     */
    private static String getMediaPath(Context context, Uri uri) {
        String doc = getFirstColumnValue(context, uri);
        String[] split = doc.split(":");
        Uri contentUri = null;
        switch (split[0]) {
            case "image":
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case "video":
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case "audio":
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case "document":
                contentUri = MediaStore.Files.getContentUri("external");
                break;
        }

        final String selection = "_id=?";
        final String[] selectionArgs = new String[]{
                split[1]
        };

        return getDataColumn(context, contentUri, selection, selectionArgs);
    }

    /**
     * A value like "primary:Documents/a.txt" becomes the external storage root plus
     * "/Documents/a.txt". Null comes back for other storage volumes, unknown document authorities
     * and schemes other than content and file.
     */
    public static String getPath(final Context context, final Uri uri) throws IOException {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = getFirstColumnValue(context, uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                return getDownloadsPath(context, uri);
            } else if (isMediaDocument(uri)) {
                return getMediaPath(context, uri);
            } else if (isGoogleDriveDocument(uri)) {
                return copyToLocal(context, uri);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    // Copies the document into the public Downloads folder; returns the uri string when no copy was made.
    private static String copyToLocal(Context context, Uri uri) throws IOException {
        String newPath = uri.toString();
        String displayName = null;
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        if (returnCursor != null && returnCursor.moveToFirst()) {
            displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
        if (returnCursor != null) {
            returnCursor.close();
        }

        // Without a display name there is no file name to copy to.
        if (displayName == null) {
            return newPath;
        }

        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                return newPath;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File fileCopy = new File(dir, new File(displayName).getName());
            // getName strips directory parts from the display name, and this canonical-path check
            // keeps the copy inside Downloads; a name resolving elsewhere returns the uri string.
            if (!fileCopy.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return newPath;
            }
            // mkdirs and createNewFile return false when the folder or file already exists; the
            // results are only logged, and the stream below overwrites an existing file.
            boolean isFileCreated = dir.mkdirs();
            AppUtils.logInfo("File Utils : getGoogleDriveDocumentPath : mkDir " + isFileCreated);
            isFileCreated = fileCopy.createNewFile();
            AppUtils.logInfo("File Utils : getGoogleDriveDocumentPath : createNewFile " + isFileCreated);
            try (OutputStream outputStream = new FileOutputStream(fileCopy, false)) {
                byte[] buffers = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1; newPath switches to the copy
                // only after the whole stream is written.
                for (int length = inputStream.read(buffers); length != -1; length = inputStream.read(buffers)) {
                    outputStream.write(buffers, 0, length);
                }
                newPath = fileCopy.toString();
                outputStream.flush();
            }
        } catch (IOException e) {
            // The method then returns the uri string unless the copy had already completed.
            Log.e(TAG, e.getMessage(), e);
        }

        return newPath;
    }

    /**
     * Returns <external cache>/healthbooks, creating it on first use, or null when no external
     * cache directory is available.
     */
    private static File getHealthBookFolder(Context context) {
        File healthBookFolder = null;
        File cachePath = context.getExternalCacheDir();

        if (cachePath != null)
            healthBookFolder = new File(cachePath.getAbsolutePath() + "/healthbooks");

        if (healthBookFolder != null) {
            if (!healthBookFolder.exists()) {
                boolean isFolderCreated = healthBookFolder.mkdirs();
                AppUtils.logInfo("File Utils : getHealthBookFolder " + isFolderCreated);
            }
        }

        return healthBookFolder;
    }

    /**
     * Reads the file saveBitmap wrote for the same id; null when context or book is null or no
     * image exists.
     */
    public static Bitmap loadHealthBookImage(HealthBook healthBook, Context context) {
        if (context != null && healthBook != null) {
            File healthBookFolder = getHealthBookFolder(context);
            File imagePath = new File(healthBookFolder, healthBook.getId() + ".png");
            if (!imagePath.exists()) return null;
            return BitmapFactory.decodeFile(imagePath.getAbsolutePath());
        }
        return null;
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Null when MimeTypeMap knows no type for the extension; "a.pdf" gives "application/pdf".
     */
    public static String getMimeType(String url) {
        String ext = getUrlExtension(url);
        String type = null;
        if (ext != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type;
    }

    /**
     * Reads column 0 of the first row of the uri's own query and closes the cursor; null only when
     * the provider returns no cursor.
     */
    private static String getFirstColumnValue(Context context, final Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        String value = null;
        if (cursor != null)
            value = cursor.getString(0);

        if (cursor != null)
            cursor.close();
        return value;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static String getUrlExtension(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    /**
     * Returns _data from the first row, or null when there is no row; the cursor is closed in
     * finally even when the query or read throws.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }

            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static void openFile(Context context, Uri apkUri, String mimeType) {
        Intent view = buildIntent(apkUri, mimeType, Intent.ACTION_VIEW);
        context.startActivity(view);
    }

    /**
     * Grants read access to the uri, and starts a new task so a non-activity context can launch
     * it. Data and type are set only for a non-null mimeType, while the uri is always added as
     * EXTRA_STREAM for ACTION_SEND receivers.
     */
    private static Intent buildIntent(Uri apkUri, String mimeType, String intentAction) {
        Intent view = new Intent(intentAction);

        view.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_READ_URI_PERMISSION
        );
        if (mimeType != null) {
            view.setDataAndType(apkUri, mimeType);
        }

        view.putExtra(Intent.EXTRA_STREAM, apkUri);
        return view;
    }

    private static boolean isGoogleDriveDocument(Uri uri) {
        return "com.google.android.apps.docs.storage".equals(uri.getAuthority());
    }

    public static void shareFile(Context context, File newPath) {
        // getUriForFile needs this authority to match a FileProvider declared for the app.
        Uri apkUri = FileProvider.getUriForFile(context, "com.belnonia.siaci.fileprovider", newPath);
        String mimeType = FileUtils.getMimeType(apkUri.toString());

        // PDF and HTML open in a viewer; every other type, including an unknown one, goes through
        // a share chooser.
        if (!"application/pdf".equals(mimeType) && !"text/html".equals(mimeType)) {
            Intent share = buildIntent(apkUri, mimeType, Intent.ACTION_SEND);
            Intent chooser = Intent.createChooser(share, "SHARE");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } else {
            openFileOrSave(apkUri, mimeType, context, newPath);
        }
    }

    /**
     * When no app can view the file, it is copied into the public Downloads folder and a
     * translated toast is shown; a failed copy is only logged.
     */
    private static void openFileOrSave(Uri uri, String mimeType, Context context, File newPath) {
        Intent intent = buildIntent(uri, mimeType, Intent.ACTION_VIEW);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {
                Log.d(TAG, "saving in downloads folder");
                org.apache.commons.io.FileUtils.copyFileToDirectory(newPath, path);
                Toast.makeText(context, LanguageManager.translate("DOCUMENT_DOWNLOADED"), Toast.LENGTH_LONG).show();
            } catch (IOException ioException) {
                Log.e(TAG, "File could not be saved in download folder");
            }
        }
    }

    /**
     * Null or blank names become the current timestamp. Whitespace runs turn into underscores
     * before other characters are stripped, so "My report (v2).pdf" gives "My_report_v2.pdf".
     */
    public static String sanitizeFileName(String fileName) {
        if (fileName == null) return DateFormatter.INSTANCE.currentTimestamp();
        if (fileName.trim().isEmpty()) return DateFormatter.INSTANCE.currentTimestamp();
        return fileName.replaceAll("\\s+", "_").replaceAll("[^a-zA-Z0-9-_\\.]", "");
    }
}

/*
 * Loads contact and health-book photos into ImageViews through one process-wide LRU cache of
 * bitmaps keyed by URI string. A load shows a cached bitmap when it can. Otherwise it shows a
 * placeholder, writes the awaited URI into the view's tag and starts a BitmapLoadTask, whose
 * callback hands the result to onBitmapLoaded to cache and, if the tag still matches, show.
 * loadPhoto is the decoding path: it subsamples to about 68 dp, crops and masks to the user mask's
 * shape, and rotates non-contact images by their MediaStore orientation. Small helpers convert dp
 * to pixels, resolve the theme's main color and find typed child views.
 */
package com.belnonia.siaci.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.model.ContactRecord;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.network.BitmapLoadTask;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

public class ImageLoader {

    /**
     * Created lazily by getBitmapCache and shared by every caller; access goes through
     * synchronized static methods.
     */
    private static LruCache<String, Bitmap> bitmapCache;

    /**
     * Resolves the theme attribute to a color resource id, then reads that color from the
     * resources.
     */
    public static int getMainColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.mainColor, typedValue, true);
        return context.getResources().getColor(typedValue.resourceId);
    }

    /**
     * The default picture is decoded once and cached under the android.resource URI from
     * getDefaultPhotoUri, so later placeholders come from the cache.
     */
    private static void showDefaultUserPhoto(ImageView img, Context context) {
        Uri defPhotoUri = getDefaultPhotoUri(context);
        Bitmap bmp = getCachedBitmap(defPhotoUri.toString());

        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_default);
            cacheBitmap(defPhotoUri.toString(), bmp);
        }
        img.setImageDrawable(new BitmapDrawable(context.getResources(), bmp));


    }

    /**
     * Example: at density 2.0, 68 dp gives 136 px; the cast drops any fraction.
     */
    private static int dpToPx(int dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics());
    }

    public static int dpToPx(int dp, View view) {
        return dpToPx(dp, view.getResources());
    }

    /**
     * The view's tag holds the URI it is waiting for. The bitmap is shown only if the tag still
     * matches, so a view that was reused for another row keeps its newer image. The tag is cleared
     * only while it still matches.
     */
    private static void onBitmapLoaded(Bitmap result, Context context, Uri cacheId, boolean contactPhoto, ImageView img, HealthBook healthBook) {
        String imageViewTag = (String) img.getTag();
        boolean current = imageViewTag != null && imageViewTag.equals(cacheId.toString());
        // The bitmap is cached even when the view has moved on, so the next bind for this URI
        // finds it immediately.
        if (result != null) {
            cacheBitmap(cacheId.toString(), result);
            if (current)
                img.setImageDrawable(new BitmapDrawable(context.getResources(), result));
        } else if (!current) {
            return;
        } else if (contactPhoto) {
            showAddPhotoPlaceholder(img, context);
        } else if (healthBook == null) {
            showCachedDefaultPhoto(img, context);
        } else {
            showDefaultUserPhoto(img, context);
        }
        if (current) img.setTag(null);
    }

    /**
     * sizeOf counts each bitmap in kilobytes, so this caps the cache at an eighth of the heap.
     * For example, a 256 MiB heap gives 268435456 / 8 / 1024 = 32768 KiB.
     */
    private static synchronized LruCache<String, Bitmap> getBitmapCache() {
        // The method is synchronized so that two threads cannot each create a separate cache.
        if (bitmapCache == null) {
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8 / 1024);
            ImageLoader.bitmapCache = new LruCache<String, Bitmap>(maxMemory) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
        }
        return bitmapCache;
    }

    /**
     * openContactPhotoInputStream returns null when the contact has no photo, so callers check the
     * result for null.
     */
    private static InputStream openPhotoStream(Uri uri, boolean forContacts, Context cont) throws FileNotFoundException {
        InputStream ins;
        if (forContacts) {
            ins = Contacts.openContactPhotoInputStream(
                    cont.getContentResolver(),
                    uri);
        } else {
            ins = cont.getContentResolver().openInputStream(uri);
        }
        return ins;
    }

    /**
     * Both accessors lock the class, the same lock getBitmapCache takes, so reads and writes from
     * loader threads are serialized.
     */
    private static synchronized Bitmap getCachedBitmap(String key) {
        return getBitmapCache().get(key);
    }

    private static synchronized void cacheBitmap(String key, Bitmap bmp) {
        getBitmapCache().put(key, bmp);
    }

    /**
     * When scaleMaskToImage is false, or the photo is at least as large as the mask in one
     * dimension, the photo is scaled so its shorter side matches the mask, and a mask-sized window
     * is cut from its horizontal centre. Otherwise the photo is kept as is and centred on the
     * mask.
     */
    public static Bitmap applyMask(Bitmap photo, Bitmap mask, Boolean scaleMaskToImage) {
        Bitmap result = Bitmap.createBitmap(photo);
        Date t = new Date();

        if (!scaleMaskToImage || photo.getWidth() >= mask.getWidth() || photo.getHeight() >= mask.getHeight()) {
            float ratio = photo.getWidth() / (float) photo.getHeight();
            int newWidth;
            int newHeight;
            Log.d("LOAD_MASK", "ratio : " + ratio);

            // Example with a 136x136 mask: a 400x300 photo has ratio 1.333, scales to 181x136 and
            // is cut from x = 90 - 68 = 22. A 300x400 photo scales to 136x181 and is cut from x =
            // 0, keeping the top 136 rows.
            if (photo.getWidth() > photo.getHeight()) {
                newHeight = mask.getHeight();
                newWidth = Math.round(newHeight * ratio);
            } else {
                newWidth = mask.getWidth();
                newHeight = Math.round(newWidth / ratio);
            }

            Log.d("LOAD_MASK", "new scaled dimensions : " + newWidth + "*" + newHeight);

            Bitmap scaledImg = Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);

            int x = (scaledImg.getWidth() / 2) - (mask.getWidth() / 2);
            result = Bitmap.createBitmap(scaledImg, x, 0, mask.getWidth(), mask.getHeight());
        }

        // These are zero after cropping; an unscaled 100x80 photo on a 136x136 mask gives left 18
        // and top 28.
        float left = (mask.getWidth() - result.getWidth()) / 2f;
        float top = (mask.getHeight() - result.getHeight()) / 2f;


        Bitmap output = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(result, left, top, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo's pixels only where the mask is opaque, weighted by the mask's
        // alpha, so the output takes the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0f, 0f, paint);
        paint.setXfermode(null);
        Log.i("SIACI_MASK", "mask applied in " + (new Date().getTime() - t.getTime()) + " milliseconds");
        return output;
    }

    private static void showCachedDefaultPhoto(ImageView img, Context context) {
        Uri defPhotoUri = getDefaultPhotoUri(context);
        Bitmap bmp = getCachedBitmap(defPhotoUri.toString());

        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_default);
            cacheBitmap(defPhotoUri.toString(), bmp);
        }
        img.setImageDrawable(new BitmapDrawable(context.getResources(), bmp));

    }

    /**
     * Works in two passes. A bounds-only decode reads the size, then the stream is reopened
     * because that pass consumed it, and the real decode uses a power-of-two sample size. Returns
     * null if either open fails or yields no stream.
     */
    private static Bitmap decodeSampledBitmap(Uri uri, boolean forContacts, Context context) {
        InputStream photoStream;
        try {
            photoStream = openPhotoStream(uri, forContacts, context);
        } catch (FileNotFoundException e) {
            AppUtils.logError(e);
            return null;
        }

        if (photoStream == null) return null;

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(photoStream, null, options);
        Log.d("LOAD_IMAGE", "original size of " + options.outWidth + " * " + options.outHeight);

        // Example: samplePower 2 gives inSampleSize 4, so a 1200x900 image decodes at about
        // 300x225.
        int samplePower = calculateSampleSizePower(context, options);

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = (int) Math.pow(2, samplePower);

        try {
            photoStream.close();
            photoStream = openPhotoStream(uri, forContacts, context);
        } catch (Exception e) {
            AppUtils.logError(e);
            return null;
        }

        if (photoStream == null) return null;
        Bitmap bitmap = BitmapFactory.decodeStream(photoStream, null, options2);
        try {
            photoStream.close();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return bitmap;
    }

    /**
     * Used only as a cache key for the default picture; it names the drawable by package and
     * resource id.
     */
    private static Uri getDefaultPhotoUri(Context context) {

        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getApplicationContext().getPackageName() +
                "/" + R.drawable.user_default);
    }

    /**
     * Tries the memory cache first, then FileUtils.loadHealthBookImage on the calling thread.
     * Failing both, it shows the default picture and starts a background task on the thread pool.
     * A null book or photo URI shows the add-photo image when contactPhoto is set, and the default
     * picture otherwise.
     */
    public static void loadBookPhoto(HealthBook healthBook, ImageView img, final Context context, boolean contactPhoto) {
        if (img == null || context == null) return;

        if (healthBook != null) {
            final Uri photoUri = healthBook.getPhotoUri();
            if (photoUri != null) {

                final Bitmap cachedBitmap = getCachedBitmap(photoUri.toString());

                if (cachedBitmap != null) {
                    // Clearing the tag makes any earlier task still pending for this view drop its
                    // result instead of replacing this image.
                    img.setTag(null);
                    img.setImageDrawable(new BitmapDrawable(context.getResources(), cachedBitmap));
                } else {

                    Bitmap bitmap = FileUtils.loadHealthBookImage(healthBook, context);
                    if (bitmap != null) {
                        cacheBitmap(photoUri.toString(), bitmap);
                        img.setTag(null);
                        img.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                    } else {
                        //show local logo
                        showDefaultUserPhoto(img, context);

                        BitmapLoadTask.BitmapCallback loadCallback = createLoadCallback(context, photoUri, contactPhoto, img, healthBook);
                        BitmapLoadTask task = new BitmapLoadTask(loadCallback, context, healthBook.hasContactPhoto());

                        // The tag is set before the task starts, so the callback always finds the
                        // URI it compares against.
                        img.setTag(photoUri.toString());
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoUri);
                    }
                }

            } else if (contactPhoto) {
                showAddPhotoPlaceholder(img, context);
            } else {
                showDefaultUserPhoto(img, context);
            }

        } else if (contactPhoto) {
            showAddPhotoPlaceholder(img, context);
        } else {
            showDefaultUserPhoto(img, context);

        }
    }

    private static void showAddPhotoPlaceholder(ImageView img, Context context) {
        if (img == null || context == null) return;
        img.setImageDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.addphoto)));
    }

    /**
     * The contactPhoto argument only picks the failure placeholder in onBitmapLoaded; the task
     * itself is always given true as its contacts flag.
     */
    public static void loadContactPhoto(final ContactRecord contact, final ImageView img, final Context context, boolean contactPhoto) {
        boolean forContacts = true;
        if (img == null || context == null) return;

        if (contact != null) {
            final Uri photoUri = contact.getPhotoUri();

            if (photoUri != null) {
                Bitmap bitmap = getCachedBitmap(photoUri.toString());
                if (bitmap != null) {
                    img.setTag(null);
                    img.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                } else {

                    //show local logo
                    showCachedDefaultPhoto(img, context);
                    BitmapLoadTask.BitmapCallback loadCallback = createLoadCallback(context, photoUri, contactPhoto, img, null);
                    BitmapLoadTask task = new BitmapLoadTask(loadCallback, context, forContacts);

                    img.setTag(photoUri.toString());
                    // execute() uses AsyncTask's default serial executor, so contact photos load
                    // one after another, unlike loadBookPhoto, which uses the thread pool.
                    task.execute(photoUri);
                }
            } else {

                showCachedDefaultPhoto(img, context);
            }
        } else {
            showCachedDefaultPhoto(img, context);
        }
    }

    /**
     * A null bitmap passed to onSuccess still goes through onBitmapLoaded, which then shows a
     * placeholder.
     */
    private static BitmapLoadTask.BitmapCallback createLoadCallback(final Context context, final Uri cacheKey, final boolean contactPhoto, final ImageView img, final HealthBook healthBook) {
        return new BitmapLoadTask.BitmapCallback() {

            @Override
            public void onSuccess(Bitmap result) {
                onBitmapLoaded(result, context, cacheKey, contactPhoto, img, healthBook);
            }

            @Override
            public void onFailure(Exception e) {

            }
        };
    }

    public static Uri getContactPhotoUri(int contactId) {
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
    }

    /**
     * Returns null when decoding fails. Passing false to applyMask means the photo is always
     * scaled and cropped to the mask's size.
     */
    public static Bitmap loadPhoto(Uri uri, boolean forContacts, Context context) {
        Bitmap bitmap = decodeSampledBitmap(uri, forContacts, context);
        if (bitmap == null) return null;

        Log.d("LOAD_IMAGE", "image resized to " + bitmap.getWidth() + " * " + bitmap.getHeight());

        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_mask);
        bitmap = applyMask(bitmap, mask, false);
        if (bitmap == null) return null;

        if (!forContacts) {
            bitmap = applyExifRotation(bitmap, uri, context);
        }

        return bitmap;
    }

    /**
     * Halves the shorter side until it drops below 68 dp in pixels, counting the halvings that
     * stayed at or above it. Example with a 136 px target: 900 gives 450 and 225 (two counts),
     * then 112 stops the loop. The power is 2, and the decoded shorter side, 225, is still at
     * least the target.
     */
    private static int calculateSampleSizePower(Context context, BitmapFactory.Options options) {
        int targetPhotoSize = dpToPx(68, context.getResources());

        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int minValue = Math.min(originalWidth, originalHeight);

        int samplePower = 0;

        while ((minValue = minValue / 2) >= targetPhotoSize) {
            samplePower++;
        }

        return samplePower;
    }

    /**
     * Rotates by the MediaStore orientation column, in degrees. Any failure, such as a query that
     * yields no cursor or no row, is logged, and the bitmap is returned unrotated.
     */
    private static Bitmap applyExifRotation(Bitmap bitmap, Uri uri, Context ctx) {
        try {
            String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
            Cursor cur = ctx.getContentResolver().query(uri, orientationColumn, null, null, null);
            cur.getCount();
            cur.moveToFirst();
            int orientation = cur.getInt(0);
            cur.close();

            if (orientation != -1) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            return bitmap;
        } catch (Exception ex) {
            AppUtils.logError(ex);
            return bitmap;
        }
    }

    /**
     * Returns null when view or classType is null or no child has the id; a child of another type
     * makes cast throw ClassCastException.
     */
    public static <T extends View> T findViewOfType(View view, int id, Class<T> classType) {
        if (view != null && classType != null) {
            View child = view.findViewById(id);
            if (child != null) {
                return classType.cast(child);
            }
        }

        return null;
    }
}

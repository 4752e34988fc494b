package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

class b extends y {
    // length of the "file:///android_asset/" prefix
    private static final int d = "file:///android_asset/".length();
    private AssetManager c;
    private final Object b = new Object();
    private final Context a;

    b(Context context) {
        this.a = context;
    }

    static String c(w request) {
        return request.d.toString().substring(d);
    }

    @Override
    public boolean a(w request) {
        Uri uri = request.d;
        // Matches only when the scheme is "file" and the first path segment is "android_asset"; an
        // empty path is rejected before the segment is read.
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public y.a a(w request, int i) throws IOException {
        // The outer test skips the lock once the manager is set, and the inner test keeps a second
        // waiting thread from fetching it again.
        if (c == null) {
            synchronized (b) {
                if (c == null) {
                    c = a.getAssets();
                }
            }
        }
        k.z source = k.p.a(c.open(c(request)));
        return new y.a(source, t.e_2.DISK);
    }
}

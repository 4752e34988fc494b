package com.belnonia.siaci;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * Robolectric runs the app with this in place of SiaciApplication (its "Test" + name convention). It adds
 * what a device would do and Robolectric leaves out: creating the libraries' manifest content providers.
 */
public class TestSiaciApplication extends SiaciApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
    }
}

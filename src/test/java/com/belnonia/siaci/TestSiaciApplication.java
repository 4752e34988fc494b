/*
 * Before the real startup runs, clears by reflection the non-final static fields of the listed
 * classes, closing any DatabaseHelper one of them holds. It then resets AppDriver, runs
 * SiaciApplication.onCreate, creates Picasso's provider and empties FileProvider's static cache of
 * roots. The order matters: the resets come first so the real startup begins from a blank state.
 */
package com.belnonia.siaci;

import androidx.core.content.FileProvider;

import com.belnonia.siaci.model.dao.ContactRepository;
import com.belnonia.siaci.model.dao.DatabaseHelper;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.model.dao.LoggedUserRepository;
import com.belnonia.siaci.model.dao.RendezVousRepository;
import com.belnonia.siaci.model.dao.RequestCodeGenerator;
import com.belnonia.siaci.util.LanguageManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Robolectric runs the app with this in place of SiaciApplication (its "Test" + name convention). It adds
 * what a device does and Robolectric leaves out: each test's app starts as a new process, with none of the
 * static state (session, language, open database, Firebase's app and token) that an earlier test left in the
 * shared class loader, and the libraries' manifest content providers are created.
 */
public class TestSiaciApplication extends SiaciApplication {

    @Override
    public void onCreate() {
        for (Class<?> type : new Class<?>[]{SiaciApplication.class, LanguageManager.class, DatabaseHelper.class,
                HealthBookRepository.class, ContactRepository.class, RendezVousRepository.class,
                RequestCodeGenerator.class, LoggedUserRepository.class, FirebaseApp.class, FirebaseInstanceId.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, non-final fields are touched: instance fields belong to dead
                // objects, and setting a static final field by reflection throws
                // IllegalAccessException.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
                try {
                    field.setAccessible(true);
                    // A helper held statically is closed before its field is nulled; nulling alone
                    // would leave the earlier test's database open.
                    if (field.get(null) instanceof DatabaseHelper) ((DatabaseHelper) field.get(null)).close();
                    // Booleans go to false and references to null. Other primitives such as int or
                    // long keep the value the earlier test left.
                    if (field.getType() == boolean.class) field.setBoolean(null, false);
                    else if (!field.getType().isPrimitive()) field.set(null, null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Reset before super.onCreate, so the app's own startup already runs against the fresh
        // driver state.
        AppDriver.reset();
        super.onCreate();
        // The authority is the package name followed by ".com.squareup.picasso", the value
        // Picasso's provider is registered under.
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        // FileProvider's cache of roots too (each test has its own files folder)
        try {
            // sCache is a private static field of FileProvider. If it is renamed or missing,
            // startup fails with IllegalStateException instead of silently keeping old roots.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

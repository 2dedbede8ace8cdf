/*
 * Resets process-wide state before each test's app starts, then creates the manifest's content
 * providers as Android does when a process starts.
 */
package org.flickdry.save;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;

import app.telemetry.UsageLoggers;
import app.transport.TransportComponents;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test's app as Android starts it in a new process: process-wide singletons start empty and
 * the manifest's content providers are created, which Robolectric leaves out.
 */
public class FreshProcess extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Clearing these static fields makes the next getInstance build new objects instead of
        // reusing ones left by the previous test.
        ReflectionHelpers.setStaticField(TransportComponents.class, "instance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(UsageLoggers.class, "loggers")).clear();
        try {
            // Reads this package's own manifest providers; GET_PROVIDERS fills the list and
            // GET_META_DATA adds the metadata a provider may read when created.
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A missing package or provider class stops the test at once rather than leaving the
            // app half started.
            throw new AssertionError(e);
        }
    }
}

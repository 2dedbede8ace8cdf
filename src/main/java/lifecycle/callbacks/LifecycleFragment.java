/*
 * Headless fragment that holds a synchronized map of named LifecycleCallback objects and walks it
 * on every lifecycle event. Each callback's key also names its sub-bundle in saved state: onCreate
 * reads the bundle stored under that key, and onSaveInstanceState writes a fresh bundle under it.
 * The step for each callback is only a getClass call, so a pass does nothing beyond throwing
 * NullPointerException for a null value.
 */
package lifecycle.callbacks;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import collection.ArrayBackedMap;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleFragment extends Fragment implements LifecycleHost {
    /**
     * Keys double as bundle keys in saved state, so each must be a String and distinct per
     * callback.
     */
    public final Map callbacks = Collections.synchronizedMap(new ArrayBackedMap());

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        for (LifecycleCallback callback : (Collection<LifecycleCallback>) callbacks.values()) {
            callback.getClass();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleCallback callback : (Collection<LifecycleCallback>) callbacks.values()) {
            callback.getClass();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Map.Entry entry : ((Set<Map.Entry>) callbacks.entrySet())) {
            LifecycleCallback value = (LifecycleCallback) entry.getValue();
            // savedInstanceState is null on first creation, so every callback then gets a null
            // bundle instead of a lookup.
            Bundle bundle = savedInstanceState != null ? savedInstanceState.getBundle((String) entry.getKey()) : null;
            value.getClass();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        for (LifecycleCallback callback : (Collection<LifecycleCallback>) callbacks.values()) {
            callback.getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        for (LifecycleCallback callback : (Collection<LifecycleCallback>) callbacks.values()) {
            callback.getClass();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each callback gets a new empty bundle under its own key, which replaces anything already
        // stored under that key in outState.
        if (outState != null) {
            for (Map.Entry entry : ((Set<Map.Entry>) callbacks.entrySet())) {
                Bundle bundle = new Bundle();
                ((LifecycleCallback) entry.getValue()).getClass();
                outState.putBundle((String) entry.getKey(), bundle);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        for (LifecycleCallback callback : (Collection<LifecycleCallback>) callbacks.values()) {
            callback.getClass();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        for (LifecycleCallback callback : (Collection<LifecycleCallback>) callbacks.values()) {
            callback.getClass();
        }
    }

    static {
        new WeakHashMap<>();
    }
}

/*
 * A holder whose three fields mean different things per use: a log request and system info for
 * encodeLog, an image view and tint for the image methods, an interleaved key/value array for put,
 * dryer and run maps with a timeout for validate, and an upload controller with delivery context
 * for run. Each method casts the fields to the types it expects, so calling it on an object
 * prepared for another use throws ClassCastException.
 */
package app.analytics.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import widget.TintInfo;
import widget.DrawableHelper;
import widget.DrawableTinter;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.shared.SystemInfo;
import compat.ThemedResources;

import encoding.EncoderBuilder;
import encoding.EncoderConfig;
import encoding.LogPayload;
import encoding.LogSettings;

import guard.GuardedSection;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import playcommon.FeatureEntry;

import res.Styleables;

import app.transport.BackendContext;
import app.transport.EventStoreHelper;
import support.LogRequest;

import app.scheduling.EventScheduler;
import scheduling.EventUploader;


public final class ValidatedRequest implements GuardedSection {
    public Object primary;
    public Object secondary;
    public int count;

    public ValidatedRequest(LogRequest request, int count) {
        secondary = new SystemInfo();
        primary = request;
        EncoderConfig.init();
        this.count = count;
    }

    /**
     * Mode 3 prepares an eight-slot array for put, room for four pairs before growing; any other
     * mode prepares empty dryer and run maps with timeout 180, which validate accepts.
     */
    public ValidatedRequest(int mode) {
        switch (mode) {
            case 3:
                primary = new Object[8];
                count = 0;
                return;
            default:
                primary = new LinkedHashMap<>();
                secondary = new LinkedHashMap<>();
                count = 180;
                return;
        }
    }

    /**
     * secondary stays null until a tint is assigned, and applyImageTint skips tinting while it is
     * null.
     */
    public ValidatedRequest(ImageView view) {
        count = 0;
        primary = view;
    }

    public void applyImageTint() {
        ImageView view = (ImageView) primary;
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            DrawableHelper.prepare(drawable);
        }
        if (drawable != null) {
            TintInfo tint = (TintInfo) secondary;
            if (tint != null) {
                DrawableTinter.tint(drawable, tint, view.getDrawableState());
            }
        }
    }

    /**
     * If the view has no drawable it loads the resource at attribute index 1, then applies the
     * tint list and tint mode at indexes 2 and 3 when set; the finally block recycles the
     * attributes even if loading throws.
     */
    public void loadFromAttributes(int defStyleAttr) {
        ImageView view = (ImageView) primary;
        Context context = view.getContext();
        int[] attrs = Styleables.imageView;
        EventStoreHelper styled = EventStoreHelper.obtainStyled(context, null, attrs, defStyleAttr);
        ViewCompat.saveAttributeDataForStyleable(view, view.getContext(), attrs, null, (TypedArray) styled.attributes, defStyleAttr, 0);
        try {
            Drawable drawable = view.getDrawable();
            TypedArray array = (TypedArray) styled.attributes;
            if (drawable == null) {
                int resourceId = array.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = ThemedResources.getDrawable(view.getContext(), resourceId);
                    if (drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableHelper.prepare(drawable);
            }
            if (array.hasValue(2)) {
                ImageViewCompat.setImageTintList(view, styled.resolveColorStateList(2));
            }
            if (array.hasValue(3)) {
                ImageViewCompat.setImageTintMode(view, DrawableHelper.parseTintMode(array.getInt(3, -1), null));
            }
        } finally {
            styled.recycleAttributes();
        }
    }

    public void validate() {
        int timeout = count;
        // Only 60, 180 or 300 pass, and any other count fails before either map is read.
        if (timeout != 60 && timeout != 180 && timeout != 300) {
            throw new IllegalArgumentException("Invalid timeout");
        }
        Map<?, ?> dryers = (Map<?, ?>) primary;
        for (Map.Entry<?, ?> entry : dryers.entrySet()) {
            LegacyDryer value = (LegacyDryer) entry.getValue();
            if (value == null) {
                throw new IllegalArgumentException("Missing dryer");
            }
            String id = value.id;
            // An id must be in canonical UUID form: malformed text makes UUID.fromString throw,
            // and the round trip also rejects text it accepts but prints differently, such as
            // upper-case hex.
            if (id == null || !UUID.fromString(id).toString().equals(id)) {
                throw new IllegalArgumentException("Invalid ID");
            }
            // Each passing check leads to continue; a key differing from the record id, a blank or
            // over-120-character name, or basis 0 all fall through to the shared throw.
            if (id.equals(entry.getKey())) {
                String name = value.nickname;
                if (!name.trim().isEmpty() && name.length() <= 120) {
                    int basis = value.basis;
                    if (basis != 0) {
                        // NaN and infinite power fail; for example basis 2 with 1500 passes and
                        // basis 1 with 5 fails.
                        double power = value.watts;
                        // Basis 1 requires zero power, any other basis 1..10000.
                        if (Double.isFinite(power) && (basis == 1 ? power == 0.0 : !(power < 1.0) && !(power > 10000.0))) {
                            continue;
                        }
                    }
                }
            }
            throw new IllegalArgumentException("Invalid dryer");
        }
        Map<?, ?> runs = (Map<?, ?>) secondary;
        for (Map.Entry<?, ?> entry : runs.entrySet()) {
            LegacyRun value = (LegacyRun) entry.getValue();
            if (value == null) {
                throw new IllegalArgumentException("Missing run");
            }
            String id = value.id;
            if (id == null || !UUID.fromString(id).toString().equals(id)) {
                throw new IllegalArgumentException("Invalid ID");
            }
            // A run must reference a known dryer and last at most five minutes.
            if (id.equals(entry.getKey()) && dryers.containsKey(value.dryerId) && value.outcome != 0) {
                long startMs = value.startTime;
                if (startMs >= 0L) {
                    long endMs = value.endTime;
                    // Example: start 1000 and end 301000 span exactly 300000 ms and pass; an end
                    // equal to the start, a negative start or outcome 0 fails.
                    if (endMs > startMs && endMs - startMs <= 300000L) {
                        continue;
                    }
                }
            }
            throw new IllegalArgumentException("Invalid run");
        }
    }

    // Keys and values are stored interleaved in one array.
    public void put(String key, FeatureEntry entry) {
        int needed = this.count + 1;
        Object[] entries = (Object[]) primary;
        int length = entries.length;
        // Writing a pair at slots 2·count and 2·count+1 needs 2·(count+1) slots; a negative
        // product means int overflow.
        int required = needed + needed;
        if (required > length) {
            if (required < 0) {
                throw new AssertionError("cannot store more than MAX_VALUE elements");
            }
            // Grows by about half, so length 8 needing 10 slots becomes 13; if that is still
            // short, doubling the highest bit of required-1 gives the next power of two, such as
            // 16 for 10.
            int newLength = length + (length >> 1) + 1;
            if (newLength < required) {
                required--;
                int highestOneBit = Integer.highestOneBit(required);
                newLength = highestOneBit + highestOneBit;
            }
            // A negative length means the growth overflowed, so the array is capped at
            // Integer.MAX_VALUE.
            primary = Arrays.copyOf(entries, newLength < 0 ? Integer.MAX_VALUE : newLength);
        }
        Object[] grown = (Object[]) primary;
        int size = this.count;
        int index = size + size;
        // Keys are not checked for duplicates, so putting a key twice stores two pairs.
        grown[index] = key;
        grown[index + 1] = entry;
        this.count = size + 1;
    }

    /**
     * Turns the system info off with a false explicit default, wraps it in LogSettings on the
     * request, then has the registry configure fresh encoders and encodes the payload to bytes.
     */
    public byte[] encodeLog() {
        ((SystemInfo) secondary).enabled = false;
        SystemInfo systemInfo = (SystemInfo) secondary;
        systemInfo.explicitDefault = Boolean.FALSE;
        LogSettings settings = new LogSettings(systemInfo);
        LogRequest request = (LogRequest) primary;
        request.settings = settings;
        try {
            EncoderConfig.init();
            EncoderConfig registry = EncoderConfig.instance;
            LogPayload payload = new LogPayload(request);
            EncoderBuilder encoders = new EncoderBuilder();
            registry.configure(encoders);
            // The encoder maps are copied into new HashMaps, so the encoding builder does not
            // share maps with the configured one.
            return new EncoderBuilder(new HashMap(encoders.objectEncoders), new HashMap(encoders.valueEncoders),
                    encoders.fallbackEncoder).encode(payload);
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e);
        }
    }

    @Override
    public Object run() {
        EventScheduler scheduler = ((EventUploader) primary).scheduler;
        // The next attempt number, count + 1, is scheduled with the false flag, and null is the
        // task's result.
        int attempt = count + 1;
        scheduler.schedule((BackendContext) secondary, attempt, false);
        return null;
    }

    public ValidatedRequest() {}
}

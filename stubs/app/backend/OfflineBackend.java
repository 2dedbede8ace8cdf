/* Stand-in for the CCT logging backend, named in the manifest for "cct". The logging server can't
 * be had here, so nothing leaves the device: send answers as a server that can't be reached does,
 * with a transient error, and the events stay stored. decorate adds the device's metadata. */
package app.backend;

import android.os.Build;

import app.transport.EventRecord;
import app.transport.EventBuilder;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class OfflineBackend extends CctBackendFactory implements Backend {
    @Override
    public EventRecord transform(EventRecord event) {
        EventBuilder builder = event.toBuilder();
        builder.addMetadata("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        builder.addMetadata("model", Build.MODEL);
        builder.addMetadata("manufacturer", Build.MANUFACTURER);
        builder.addMetadata("locale", Locale.getDefault().toLanguageTag());
        builder.addMetadata("tz-offset", String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000));
        return builder.build();
    }

    @Override
    public int send(List<EventRecord> events, byte[] extras) {
        return TRANSIENT_ERROR;
    }
}

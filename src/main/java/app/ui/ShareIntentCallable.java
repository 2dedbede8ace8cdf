/*
 * Prepares the share step of an export. It writes the selected runs and the towel data to a ZIP in
 * the cache's shared directory and exposes the ZIP through a FileProvider URI. It then builds an
 * ACTION_SEND intent whose text is a summary of the selected runs. The result is a ShareRunnable
 * carrying the intent and the email choice, to be run afterwards.
 */
package app.ui;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.garlevo.mvp.MainActivity;

import app.analytics.model.FlickDryExport;
import app.analytics.model.MeasurementStore;
import app.towel.TowelStore;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.Callable;

public final class ShareIntentCallable implements Callable {
    public final MainActivity activity;
    public final Context context;
    public final MeasurementStore store;
    public final Set selectedRuns;
    public final TowelStore towelStore;
    public final boolean includeEmail;

    public ShareIntentCallable(MainActivity activity, Context context, MeasurementStore store, Set selectedRuns, TowelStore towelStore, boolean includeEmail) {
        this.activity = activity;
        this.context = context;
        this.store = store;
        this.selectedRuns = selectedRuns;
        this.towelStore = towelStore;
        this.includeEmail = includeEmail;
    }

    @Override
    public final Object call() throws IOException {
        File sharedDir = new File(context.getCacheDir(), "shared");
        File zip;
        // Export runs under the ExportFiles class lock, so exports started here do not overlap in
        // writing the shared directory.
        synchronized (ExportFiles.class) {
            zip = ExportFiles.exportToZip(sharedDir, store, selectedRuns, towelStore);
        }
        // The authority is the package name plus ".exports"; it must match a provider declared for
        // the app, or getUriForFile throws.
        Uri zipUri = FileProvider.getUriForFile(context, context.getPackageName() + ".exports", zip);
        Intent intent = new Intent("android.intent.action.SEND").setType("application/zip").putExtra("android.intent.extra.STREAM", zipUri).putExtra("android.intent.extra.SUBJECT", "flick-dry analysis/analytics data").putExtra("android.intent.extra.TEXT", FlickDryExport.buildSummaryText(FlickDryExport.summarize(store, selectedRuns)));
        // The recipient is filled in only when the email option was ticked.
        if (includeEmail) {
            intent.putExtra("android.intent.extra.EMAIL", new String[]{"contact@project.example"});
        }
        // The ClipData, together with FLAG_GRANT_READ_URI_PERMISSION, lets the receiving app open
        // the content URI.
        intent.setClipData(ClipData.newRawUri("Selected analytics ZIP", zipUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return new ShareRunnable(activity, intent, includeEmail);
    }
}

/* Stand-in for datatransport's JobInfoScheduler: one upload job per transport context, run by
 * UploadJobService after the delay the config gives for the context's next allowed call. */
package scheduling;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.util.Base64;

import app.scheduling.EventScheduler;
import app.transport.BackendContext;
import eventstore.EventStore;
import priority.PriorityMapping;

public final class ContextScheduler implements EventScheduler {
    public final Context context;
    public final EventStore store;
    public final SchedulerConfig config;

    public ContextScheduler(Context context, EventStore store, SchedulerConfig config) {
        this.context = context;
        this.store = store;
        this.config = config;
    }

    @Override
    public void schedule(BackendContext ctx, int attemptNumber, boolean force) {
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int priority = PriorityMapping.toValue(ctx.priority);
        String extras = ctx.extras == null ? null : Base64.encodeToString(ctx.extras, 0);
        // The id hashes the joined strings with String.hashCode, where datatransport takes an
        // Adler32 checksum of these values.
        int jobId = (context.getPackageName() + ctx.backendName + priority + extras).hashCode();
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (!force && job.getId() == jobId && job.getExtras().getInt("attemptNumber") >= attemptNumber) {
                return;
            }
        }
        PersistableBundle bundle = new PersistableBundle();
        bundle.putInt("attemptNumber", attemptNumber);
        bundle.putString("backendName", ctx.backendName);
        bundle.putInt("priority", priority);
        bundle.putString("extras", extras);
        // The network need is fixed at any network, while datatransport's config can also ask for
        // unmetered networks, charging or idle.
        jobs.schedule(new JobInfo.Builder(jobId, new ComponentName(context, UploadJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(config.getScheduleDelay(ctx.priority, store.getNextCallTime(ctx), attemptNumber))
                .setExtras(bundle).build());
    }
}

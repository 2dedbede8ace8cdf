/* Stand-in for datatransport's JobInfoSchedulerService: runs the uploader for the job's transport
 * context and attempt, and finishes the job when the upload is done. */
package scheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;
import android.util.Base64;

import app.transport.BackendContext;
import app.transport.TransportComponents;
import encoding.EventPriority;

public final class UploadJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        String encodedExtras = extras.getString("extras");
        BackendContext context = new BackendContext(extras.getString("backendName"),
                encodedExtras == null ? null : Base64.decode(encodedExtras, 0), EventPriority.values()[extras.getInt("priority")]);
        TransportComponents.initialize(getApplicationContext());
        TransportComponents.getInstance().uploader.upload(context, extras.getInt("attemptNumber"), () -> jobFinished(params, false));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}

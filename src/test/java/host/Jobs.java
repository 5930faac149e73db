package host;

import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

import org.robolectric.Robolectric;

/**
 * Runs a job that the app scheduled, as the system does: the job service must be declared in the
 * manifest under the job permission; it is created and started with the job's id and extras.
 */
public final class Jobs {

    private Jobs() {
    }

    public static JobService start(Context context, int jobId) throws Exception {
        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(jobId);
        assertEquals("android.permission.BIND_JOB_SERVICE",
                context.getPackageManager().getServiceInfo(job.getService(), 0).permission);
        JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName())
                .asSubclass(JobService.class)).create().get();
        service.onStartJob(parameters(jobId, job.getExtras()));
        return service;
    }

    /** JobParameters has no public constructor; the system fills the hidden one the same way. */
    public static JobParameters parameters(int jobId, PersistableBundle extras) throws Exception {
        Constructor<?> constructor = Arrays.stream(JobParameters.class.getDeclaredConstructors())
                .max(Comparator.comparingInt(Constructor::getParameterCount)).get();
        Class<?>[] types = constructor.getParameterTypes();
        Object[] values = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                values[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                values[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                values[i] = extras;
            } else if (types[i] == Bundle.class) {
                values[i] = new Bundle();
            }
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(values);
    }
}

/*
 * Drives the app's job services under Robolectric as the system would. start looks up a pending
 * job, checks that its service requires BIND_JOB_SERVICE, and calls onStartJob directly.
 * runEnqueued instead binds the service and starts the job through its binder, with a proxy
 * callback that hands out the work the EnqueuedWork shadow captured. Both build JobParameters
 * through the hidden constructor that parameters fills. runEnqueued only finds work when
 * EnqueuedWork is the installed shadow of the scheduler implementation.
 */
package host;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Runs a job that the app scheduled, as the system does: the job service must be declared in the
 * manifest under the job permission; it is created and started with the job's id and extras.
 */
public final class Jobs {

    private Jobs() {
    }

    public static JobService start(Context context, int jobId) throws Exception {
        // getPendingJob gives null for an id that was never scheduled, and the next call on job
        // then throws NullPointerException.
        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(jobId);
        assertEquals("android.permission.BIND_JOB_SERVICE",
                context.getPackageManager().getServiceInfo(job.getService(), 0).permission);
        // The service is created, so onCreate runs, but it is not bound. Its class must extend
        // JobService.
        JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName())
                .asSubclass(JobService.class)).create().get();
        // onStartJob's return value is ignored. The service is returned so the test can inspect it
        // or finish the job.
        service.onStartJob(parameters(jobId, job.getExtras()));
        return service;
    }

    /** The scheduler keeps the work enqueued for a job (Robolectric's drops it), as the system does. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class EnqueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * One queue per job id, in enqueue order. It is static so runEnqueued can reach work the
         * app enqueued from any thread, and it is shared by every test in the JVM.
         */
        static final Map<Integer, Queue<JobWorkItem>> WORK = new ConcurrentHashMap<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.computeIfAbsent(job.getId(), id -> new ConcurrentLinkedQueue<>()).add(work);
            // The superclass still records the job as pending, which runEnqueued relies on through
            // getPendingJob.
            return super.enqueue(job, work);
        }
    }

    /**
     * Runs the work enqueued for a job (with EnqueuedWork as shadow) as the system does: the service
     * is bound and its job started (once work is enqueued, within 10 s); it takes and completes the work through the job's callback.
     */
    public static void runEnqueued(Context context, int jobId) throws Exception {
        // Waits up to 200 rounds of 50 ms for work under this id. If none arrives, work below is
        // null.
        for (int i = 0; i < 200 && !EnqueuedWork.WORK.containsKey(jobId); i++) {
            Thread.sleep(50);
        }
        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(jobId);
        assertEquals("android.permission.BIND_JOB_SERVICE",
                context.getPackageManager().getServiceInfo(job.getService(), 0).permission);
        // The queue is removed, so a later run for the same id waits for newly enqueued work.
        Queue<JobWorkItem> work = EnqueuedWork.WORK.remove(jobId);
        Binder binder = new Binder();
        // The proxy answers dequeueWork with the next item, or null once the queue is empty. It
        // answers completeWork with true, asBinder with this binder, and every other call, such as
        // jobFinished, with null.
        binder.attachInterface((IJobCallback) Proxy.newProxyInstance(Jobs.class.getClassLoader(), new Class<?>[]{IJobCallback.class},
                (proxy, method, args) -> method.getName().equals("dequeueWork") ? work.poll()
                        : method.getName().equals("completeWork") ? Boolean.TRUE : method.getName().equals("asBinder") ? binder : null),
                "android.app.job.IJobCallback");
        Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
        // onBind yields the service's IJobService binder. startJob on it passes the parameters,
        // whose callback binder the service uses to dequeue and complete work.
        IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(parameters(jobId, job.getExtras(), binder));
    }

    /** JobParameters has no public constructor; the system fills the hidden one the same way. */
    public static JobParameters parameters(int jobId, PersistableBundle extras) throws Exception {
        return parameters(jobId, extras, null);
    }

    /**
     * Takes the declared constructor with the most parameters and fills each by type. The first
     * int gets jobId and later ints 0, booleans get false, the PersistableBundle gets the extras,
     * a Bundle gets an empty one, and the IBinder gets the callback. Any other type stays null.
     * For example, types (int, PersistableBundle, int, boolean) get (jobId, extras, 0, false).
     */
    static JobParameters parameters(int jobId, PersistableBundle extras, IBinder callback) throws Exception {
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
            } else if (types[i] == IBinder.class) {
                values[i] = callback;
            }
        }
        // Required because the chosen constructor is not public.
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(values);
    }
}

/*
 * Abstract entry point for scheduling work. getInstance and initialize delegate to the
 * WorkManagerImpl singleton, and the protected constructor limits creation to subclasses. The
 * final single-request enqueue overloads wrap the request in a one-element list and forward it to
 * the list versions, so subclasses implement only those. Unique work takes a name and an
 * ExistingWorkPolicy.
 */
package work.core;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;

import java.util.Collections;
import java.util.List;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {

    public static WorkManager getInstance(Context context) {
        return WorkManagerImpl.getInstance(context);
    }

    public static void initialize(Context context, Configuration configuration) {
        WorkManagerImpl.initialize(context, configuration);
    }

    protected WorkManager() {
        // No instantiation
    }

    public abstract Operation enqueue(List<? extends WorkRequest> requests);

    public final Operation enqueue(WorkRequest workRequest) {
        return enqueue(Collections.singletonList(workRequest));
    }

    public abstract Operation enqueueUniqueWork(
            String uniqueWorkName,
            ExistingWorkPolicy existingWorkPolicy,
            List<OneTimeWorkRequest> work
    );

    public Operation enqueueUniqueWork(
            String uniqueWorkName,
            ExistingWorkPolicy existingWorkPolicy,
            OneTimeWorkRequest work
    ) {
        return enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, Collections.singletonList(work));
    }
}

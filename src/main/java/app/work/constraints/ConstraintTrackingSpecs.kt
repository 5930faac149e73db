package app.work.constraints

import android.os.Build
import androidx.work.Data
import androidx.work.impl.Scheduler
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintTrackingWorker

/**
 * Swaps in ConstraintTrackingWorker only when a battery-not-low or storage-not-low constraint is set, keeping the
 * real worker class in input data; any other spec is returned unchanged.
 */
internal fun wrapWithConstraintTracking(workSpec: WorkSpec): WorkSpec {
    var updated = workSpec
    val wrappedWorkerClassName = ConstraintTrackingWorker::class.java.name
    val constraints = workSpec.constraints
    val originalWorkerClassName = workSpec.workerClassName
    // A spec already naming the tracking worker is left alone, so wrapping twice never nests it.
    if (originalWorkerClassName == wrappedWorkerClassName) {
        // Do nothing.
    } else if (constraints.requiresBatteryNotLow() || constraints.requiresStorageNotLow()) {
        val builder = Data.Builder().putAll(workSpec.input)
        // The real worker class goes in under this key, next to the caller's input keys.
        builder.putString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME", originalWorkerClassName)
        val data = builder.build()
        updated = WorkSpec(workSpec).apply { workerClassName = wrappedWorkerClassName; input = data }
    }
    return updated
}

internal fun wrapForLegacyApi(schedulers: List<Scheduler>, workSpec: WorkSpec): WorkSpec {
    // Wrapping applies only below API 26 (O); from O on, the spec comes back unchanged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return wrapWithConstraintTracking(workSpec)
    } else {
        return workSpec
    }
}

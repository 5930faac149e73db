/*
 * Extension helpers on Context that read process state from ActivityManager. The current process
 * is found by matching its pid in the running-process list, and foreground state is read from that
 * entry's importance.
 */
package app.device

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Process

fun Context.getActivityManager(): ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
fun Context.getCurrentProcessInfo(): RunningAppProcessInfo? {
    return getActivityManager()
        .runningAppProcesses
        ?.find { it.pid == Process.myPid() }
}

fun Context.getHistoricalExitReasons(): MutableList<ApplicationExitInfo> {
    // A null package selects the caller's own package, and pid 0 with a limit of 0 asks for every
    // recorded exit with no filter or cap.
    return getActivityManager().getHistoricalProcessExitReasons(
        null, 0, 0
    )
}

fun Context.isAppInForeground(): Boolean {
    // When the process entry is missing, the left side is null, which never equals the constant,
    // so the result is false.
    return getCurrentProcessInfo()?.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
}

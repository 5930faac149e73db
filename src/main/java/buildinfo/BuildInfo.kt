/*
 * Exposes DebugFlags.releaseBuild, read once when the object is first initialized.
 */
package buildinfo

import trigger.DebugFlags

/**
 * Facts about this build.
 */
object BuildInfo {
    val isReleaseBuild: Boolean = DebugFlags.releaseBuild
}

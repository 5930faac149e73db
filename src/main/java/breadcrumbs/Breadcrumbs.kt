package breadcrumbs

import log.Logger

/**
 * The trail of steps the vehicle mode jobs leave in the remote log.
 */
object Breadcrumbs {
    @JvmStatic
    fun add(step: String) {
        Logger.tag("remote-log-tag")
        Logger.info(step)
    }
}

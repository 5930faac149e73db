/*
 * Removes samples from the queue head while their timestamp is at or below the cutoff; with cutoff
 * 100, heads 90 and 100 are removed and 110 stops the loop.
 */
package window

import com.selrator.collisionevent.beans.samples.IBaseSample
import java.util.Queue

class WindowUtils {

    companion object {

        /**
         * One generic function to trim any sample window
         */
        fun <T : IBaseSample> removeExpired(
            timestamp: Long,
            window: Queue<T>
        ) {
            if (window.isEmpty()) return

            while (window.peek()?.let { it.timestamp <= timestamp } == true) {
                window.poll()
            }
        }
    }
}

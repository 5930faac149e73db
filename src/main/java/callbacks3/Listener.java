/*
 * Single-method callback through which a TripEvent is delivered to handle.
 */
package callbacks3;

import events.TripEvent;

public interface Listener
{
	void handle(TripEvent tripEvent);
}

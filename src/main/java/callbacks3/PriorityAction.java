/*
 * Abstract TripEvent handler that carries a public priority and duration, both fixed at
 * construction.
 */
package callbacks3;

import events.TripEvent;

public abstract class PriorityAction
{
	public final int priority;
	public final int duration;

	public PriorityAction(int priority, int duration)
	{
		this.priority = priority;
		this.duration = duration;
	}

	public abstract void handle(TripEvent tripEvent);
}

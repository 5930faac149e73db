package collision2;

import java.util.LinkedList;

/**
 * Adds additional addBounded() API to the LinkedList which drops the oldest
 * element so that size() never exceeds maxSize
 *
 * @param <E> the element type
 */
public class SampleBuffer<E> extends LinkedList <E> 
{
	private int maxSize;
	
	public SampleBuffer(int maxSize)
	{
		super();
		this.maxSize = maxSize;
	}
	
	/**
	 * The item is appended first and then the head is trimmed, so a buffer already at maxSize
	 * keeps its size and drops its oldest element.
	 */
	public void addBounded(E item) 
	{
		super.addLast(item);
		if (this.size() > maxSize) 
		{
			this.removeFirst();
		}	
	}
	
	/**
	 * Routes plain add through the bound as well; addFirst, addAll and similar methods still
	 * bypass it.
	 */
	@Override
	public boolean add(E item) 
	{
		addBounded(item);
		return true;
	}
}

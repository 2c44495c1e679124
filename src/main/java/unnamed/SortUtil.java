/*
 * Static helpers: an in-place heap sort of a Vector by a Comparator, and string builders that join
 * arrays or list a Hashtable's entries. heapSort builds a max-heap with siftDown, then swaps the
 * root to the end of a shrinking range.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SortUtil 
{
	/**
	 * Sorts ascending by cmp, and equal elements may change order. For n = 5 the heap is built by
	 * sifting index 1 and then 0; empty and one-element vectors are left unchanged.
	 */
	public static void heapSort(Comparator cmp, Vector v)
	{
		int n = v.size();
		int start = (n >> 1) - 1;
		int end = n - 1;

		for (int i = start; i >= 0; i--)
		{
			siftDown(i, n, cmp, v);
		}

		while (end > 0)
		{
			Object tmp = v.elementAt(end);
			v.setElementAt(v.elementAt(0), end);
			v.setElementAt(tmp, 0);
			siftDown(0, end, cmp, v);
			end--;
		}
	}

	private static void siftDown(int start, int end, Comparator cmp, Vector v)
	{
		int root = start;

		// The children of root r are 2r+1 and 2r+2, and end is exclusive. The larger child moves
		// up while it exceeds the root.
		while ((root << 1) + 1 < end)
		{
			int child = (root << 1) + 1;

			if (child < end - 1 && cmp.compare(v.elementAt(child), v.elementAt(child + 1)) < 0)
			{
				child++;
			}

			if (cmp.compare(v.elementAt(root), v.elementAt(child)) < 0)
			{
				Object tmp = v.elementAt(root);
				v.setElementAt(v.elementAt(child), root);
				v.setElementAt(tmp, child);
				root = child;
			}
			else
			{
				break;
			}
		}
	}

	public static String joinInts(int[] values, String separator)
	{
		StringBuffer joined = new StringBuffer();
    	// The separator goes only between values, so {1, 2, 3} with "," gives "1,2,3", and an
    	// empty array gives "".
    	for(int i = 0; i < values.length; i++)
    	{
    		joined.append(values[i]);
    		if(i != values.length - 1) joined.append(separator);
    	}
    	return joined.toString();
	}
  
	public static String joinBytes(byte[] values, String separator) 
	{
		StringBuffer joined = new StringBuffer();
		for(int i = 0; i < values.length; i++)
		{
    		// Bytes print as signed values, so (byte)0xFF appears as -1.
    		joined.append(values[i]);
    		if(i != values.length - 1) 
    			joined.append(separator);
    	}
    	return joined.toString();
	}
  
	public static String dumpTable(Hashtable table)
	{
		if (table == null) return "[null]";
	  
		StringBuffer ret = new StringBuffer();
		Enumeration e = table.keys();
		ret.append("[");
		while (e.hasMoreElements())
		{
			Object key = e.nextElement();
			// Every entry ends in a comma, e.g. "[a = 1,]", and the order follows the Hashtable's
			// enumeration.
			ret.append(key).append(" = ").append(table.get(key)).append(",");
		}
		ret.append("]");
    	
	    return ret.toString();
	}
}

/*
 * Merges duplicate rights in a collection and keeps the survivors in input order. Each right is
 * tagged with its position and grouped by a key of id, object type, owner flag and plugin kind.
 * The winner of each group is then sorted back by position and returned.
 */
package com.torvevia.js.processingsubsystem.procsecurityqueryexport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RightsNormalizer {
	
	private static final String THIS_AND_DESCENDANTS = "both";
	
	public RightsNormalizer()
	{
	}
	
	public Collection normalizeRights(Collection rights)
	{
		Map normalizedRights = new HashMap();	
		
		int i = 0;
		Iterator iter = rights.iterator();
		while(iter.hasNext())
		{
			IndexedClientRight rightToAdd = new IndexedClientRight((IClientRight) iter.next(), i++);
			
			// Rights that differ only in scope or granted flag share this key, so they compete for
			// one slot.
			String key = String.valueOf(rightToAdd.getRight().getID()) + "-" + rightToAdd.getRight().getObjectType() + "-" + rightToAdd.getRight().isOwner() + "-" + rightToAdd.getRight().getRightPluginKind();
			if(normalizedRights.containsKey(key))
			{
				IndexedClientRight rightInMap = (IndexedClientRight) normalizedRights.get(key);
				// With the same granted flag, a "this" and "descendants" pair merges into the
				// later right with scope "both", and any other pair keeps the earlier right. For
				// example, granted "this" at index 0 and granted "descendants" at index 3 leave
				// one entry at index 3 with scope "both".
				if(rightInMap.getRight().isGranted() == rightToAdd.getRight().isGranted())
				{
					if("this".equals(rightInMap.getRight().getScope()) && "descendants".equals(rightToAdd.getRight().getScope()) ||
					   "descendants".equals(rightInMap.getRight().getScope()) && "this".equals(rightToAdd.getRight().getScope()))
					{
						// setScope changes the wrapper itself, so the caller's object also shows
						// "both".
						rightToAdd.getRight().setScope(THIS_AND_DESCENDANTS); //"both"
						normalizedRights.put(key, rightToAdd);
					}
				}
				else if("this".equals(rightInMap.getRight().getScope()) == false && "this".equals(rightToAdd.getRight().getScope()))
				{
					// With opposite granted flags, a "this" right replaces a stored right whose
					// scope is not "this"; otherwise the stored right stays.
					normalizedRights.put(key, rightToAdd);
				}
			}
			else
			{
				normalizedRights.put(key, rightToAdd);
			}
		}
		
		Object[] values = normalizedRights.values().toArray();
		// compareTo compares only the original index, so the result follows input order, and a
		// replaced entry takes the later right's position.
		Arrays.sort(values);
		
		List returnVals = new ArrayList();
		for (int index = 0; index < values.length; ++index)
		{
			returnVals.add(((IndexedClientRight)values[index]).getRight());
		}
		
		return returnVals;
	}
	
    /**
     * Pairs a right with its input position. equals and hashCode use base id and plugin kind,
     * while ordering uses only the position.
     */
    public class IndexedClientRight implements Comparable
    {             

            private int sortOrderIndex;
            private IClientRight right;
           
            public IndexedClientRight( IClientRight right, int index )
            {
                    this.right = right;
                    this.sortOrderIndex = index;
            }

            public IClientRight getRight()
            {
                    return this.right;
            }
           
            public int getSortOrderIndex()
            {
                    return this.sortOrderIndex;
            }

            public int hashCode()
            {
            	final int PRIME = 31;
            	int result = 1;
            	result = PRIME * result + getRight().getBaseID();
            	result = PRIME * result + ( getRight().getRightPluginKind() == null ? 0 : getRight().getRightPluginKind().hashCode());
            	return result;
            }

            public boolean equals(Object obj)
            {
            	if(this == obj)
            		return true;
            	
            	if(obj == null)
            		return false;
            	
            	if(getClass() != obj.getClass())
            		return false;
            	
            	final IndexedClientRight other = (IndexedClientRight) obj;
            	
            	if(getRight().getBaseID() != other.getRight().getBaseID())
            		return false;
            	
            	if(getRight().getRightPluginKind() == null)
            	{
            		if(other.getRight().getRightPluginKind() != null)
            			return false;
            	}
            	else if(!this.getRight().getRightPluginKind().equals(other.getRight().getRightPluginKind()))
            		return false;
            	
            	return true;
            }
           
            public int compareTo(Object other)
            {
                    return new Integer(getSortOrderIndex()).compareTo(new Integer(((IndexedClientRight)other).getSortOrderIndex()));
            }
    }
}

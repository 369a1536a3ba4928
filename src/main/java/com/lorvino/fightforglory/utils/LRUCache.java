/*
 * Keeps at most a fixed number of entries, evicting the one least recently added or read and
 * telling an optional listener about it; a LinkedHashMap in access order does the ordering, and
 * its removeEldestEntry hook does the eviction.
 */
package com.lorvino.fightforglory.utils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V>
{
	public static interface CacheEntryRemovedListener<K, V>
	{
		public void notifyEntryRemoved(K key, V value);
	}
	private CacheEntryRemovedListener<K, V> entryRemovedListener;
	
    private Map<K, V> cache;
    
    public LRUCache(final int maxEntries)
    {
        // Access order true makes get move a key to the newest end; e.g. with max 2, add a, add b,
        // get a, add c evicts b.
        cache = new LinkedHashMap<K, V>(maxEntries + 1, 0.75f, true)
        {
        	
			@Override
			public boolean removeEldestEntry(java.util.Map.Entry<K, V> eldest)
			{
				boolean shouldRemove = false;
				// This runs after each put; putting an existing key again doesn't grow the size,
				// so nothing is evicted.
				if (size() > maxEntries)
				{
					if(entryRemovedListener != null)
					{
						entryRemovedListener.notifyEntryRemoved(eldest.getKey(), eldest.getValue());
					}
					shouldRemove = true;
				}
				return shouldRemove;
			}
        };
    }
    
    public void add(K key, V value)
    {
    	cache.put(key, value);
    }
    
    public V get(K key)
    {
    	return cache.get(key);
    }
    
    public Collection<V> retrieveAll()
    {
    	return cache.values();
    }
    
    public void setEntryRemovedListener(CacheEntryRemovedListener<K, V> entryRemovedListener)
    {
    	this.entryRemovedListener  = entryRemovedListener;
    }
}

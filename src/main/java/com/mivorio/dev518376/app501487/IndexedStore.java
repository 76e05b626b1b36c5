/*
 * Reads and writes Item objects by integer index.
 */
package com.mivorio.dev518376.app501487;

public interface IndexedStore {
	Item get(int index);
	void put(int index, Item item);
}

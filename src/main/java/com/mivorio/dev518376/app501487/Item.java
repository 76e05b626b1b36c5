package com.mivorio.dev518376.app501487;

/**
 * A value kept in an IndexedStore.
 */
public class Item {
}

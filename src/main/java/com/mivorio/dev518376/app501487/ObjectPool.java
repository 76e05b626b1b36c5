/*
 * Pools elements addressed by an int position, while subclasses create, recycle and allocate
 * arrays for them. ensureCapacity sets size and chooses the mode. Direct mode gives each position
 * its own slot and has no positions array; it is used when size fits within the larger of capacity
 * and limit. Otherwise wrapped mode picks the slot as position modulo the array length and records
 * the current owner of each slot in positions. obtain returns the element for a position, creating
 * it or recycling the one whose slot passes to a new position.
 */
package com.mivorio.dev518376.app501487;

import java.util.Arrays;

public abstract class ObjectPool<E> {
    private E[] elements;
    private int[] positions;
    /**
     * Growth step and minimum array length in wrapped mode; a value of zero makes growth divide by
     * zero.
     */
    private int blockSize;
    private int size;
    private int limit;

    protected ObjectPool(int blockSize, int limit) {
        this.blockSize = blockSize;
        this.limit = limit;
    }

    protected abstract E createElement();
    protected abstract void recycle(E e);
    protected abstract E[] newArray(int size);

    public final E obtain(int position) {
        // Passing the current length never grows the array. The call only allocates on first use,
        // based on the stored size.
        ensureCapacity(elements != null ? elements.length : blockSize, size);
        if (elements != null) {
            // In direct mode, position must lie between 0 and length-1, or the array access
            // throws.
            if (positions == null && elements.length >= size) {
                if (elements[position] == null)
                    elements[position] = createElement();
                return elements[position];

            } else {
                // For example, with length 16, position 37 maps to slot 5. If slot 5 belongs to
                // position 21, that element is recycled and handed to 37. Without positions, any
                // occupant is recycled.
                int index = position % elements.length;

                if (elements[index] != null) {
                    if (positions == null || positions[index] != position) {
                        recycle(elements[index]);
                    }
                } else
                    elements[index] = createElement();

                if (positions != null)
                    positions[index] = position;
                return elements[index];
            }
        }
        return null;
    }

    public final void ensureCapacity(int capacity, int size) {
        if (elements != null && capacity > elements.length) {
            // For example, with blockSize 16, capacity 20 becomes 32 and capacity 32 becomes 48,
            // so the result always exceeds capacity.
            int newCapacity = blockSize * (capacity / blockSize + 1);
            if (positions != null) {
                if (elements == null || elements.length < positions.length)
                    throw new IllegalStateException("positions.length > elements.length");

                E[] newElements = newArray(newCapacity);
                int[] newPositions = new int[newCapacity];
                Arrays.fill(newPositions, -1);
                // Each owned slot moves to its position modulo the new length. An element in an
                // unowned slot is recycled and not carried over.
                for (int i = 0; i < positions.length; i++) {
                    int position = positions[i];
                    if (position != -1) {
                        int index = position % newCapacity;
                        newElements[index] = elements[i];
                        newPositions[index] = position;
                    } else {
                        E element = elements[i];
                        if (element != null)
                            recycle(element);
                    }
                }
                elements = newElements;
                positions = newPositions;

            } else if (elements != null) {
                E[] newElements = newArray(newCapacity);
                System.arraycopy(elements, 0, newElements, 0, elements.length);
                elements = newElements;
            }
        }

        if (elements == null) {
            // in fixed size mode when current capacity is enough or new capacity is greater
            if (size <= Math.max(capacity, limit)) {
                elements = newArray(Math.max(size, capacity));
                positions = null;
            } else {
                capacity = Math.max(capacity, blockSize);
                elements = newArray(capacity);
                positions = new int[capacity];
                Arrays.fill(positions, -1);
            }
        }

        this.size = size;
    }
}

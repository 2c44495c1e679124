/*
 * Growable FIFO queue whose operations all synchronize on one lock, either the caller's or the
 * buffer itself, so a reader can wait on getLock() and be woken by offer's notify. Slots form a
 * circle of capacity 15 at first. head marks the oldest item and tail the next free slot, both
 * reduced modulo capacity as they are used.
 */
package unnamed;

public final class RingBuffer {

    private int head;

    private int tail;

    private int count;

    private int capacity;

    private Object[] items;

    private Object lock;

    protected final Object getLock() {
        return lock;
    }

    protected RingBuffer(final Object lock) {
        if (lock == null) {
            this.lock = this;
        } else {
            this.lock = lock;
        }

        head = tail = count = 0;
        capacity = 15;
        items = new Object[capacity];
    }

    protected final Object peek() {
        synchronized (lock) {
            // The head slot is not checked against count; on an empty buffer it is null because
            // poll clears each slot it empties.
            return items[head % capacity];
        }
    }

    protected final Object poll() {
        synchronized (lock) {
            head = head % capacity;

            if (count == 0) {
                return null;
            }

            --count;

            Object result = items[head];

            items[head++] = null;
            head = head % capacity;
            return result;
        }
    }

    protected final void offer(final Object result) {
        synchronized (lock) {
            tail = tail % capacity;

            // When full, items are copied oldest first into an array 5 larger. For example,
            // capacity 15 with head and tail both 10 copies slots 10-14 and then 0-9, giving head
            // 0, tail 15 and capacity 20.
            if (count == capacity) {
                head = head % capacity;
                tail = tail % capacity;

                Object[] newItems = new Object[(capacity + 5)];

                if (tail <= head) {
                    System.arraycopy(items, head, newItems, 0,
                            (capacity - head));
                    System.arraycopy(items, 0, newItems,
                            (capacity - head), tail);
                } else {
                    System.arraycopy(items, head, newItems, 0, count);
                }

                capacity += 5;
                head = 0;
                tail = count;
                items = newItems;
            }

            ++count;
            items[tail++] = result;
            lock.notify();
        }
    }

    protected final int size() {
        synchronized (lock) {
            return count;
        }
    }

    protected final void clear() {
        synchronized (lock) {
            while (count > 0) {
                poll();
            }
        }
    }
}

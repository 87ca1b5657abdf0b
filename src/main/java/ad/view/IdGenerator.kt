/*
 * Hands out process-wide ids from 1 upward without locks, safe for concurrent callers.
 */
package ad.view

import java.util.concurrent.atomic.AtomicLong

class IdGenerator {
    companion object {
        private val counter = AtomicLong(1)

        /**
         * AtomicLong(1) から1 → 2, 2 → 3 ...
         */
        fun nextId(): Long {
            while (true) {
                val id = counter.get()
                // When id is one below Long.MAX_VALUE, next wraps to 1. The ids returned never
                // exceed that value and are never zero or negative.
                val next = if (id + 1 > 0x7FFFFFFFFFFFFFFE) 1 else id + 1
                // If another thread changed the counter first, the loop re-reads it and tries
                // again.
                if (counter.compareAndSet(id, next)) {
                    return id
                }
            }
        }
    }
}

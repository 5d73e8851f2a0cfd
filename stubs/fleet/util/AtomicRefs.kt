// Stand-in for the host's utilities: adding one to an atomic counter.
package fleet.util

import fleet.multiplatform.shims.AtomicRef

/** Adds one to the counter and gives the new value. */
fun AtomicRef<Long>.incrementAndGet(): Long = synchronized(this) { (get() + 1).also { set(it) } }

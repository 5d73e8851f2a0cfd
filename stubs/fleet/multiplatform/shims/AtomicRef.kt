// Stand-in for the host's multiplatform shim of an atomic reference, over the JVM's own AtomicReference.
package fleet.multiplatform.shims

import java.util.concurrent.atomic.AtomicReference

class AtomicRef<T>(initial: T) {
  private val ref = AtomicReference(initial)

  fun get(): T = ref.get()

  fun set(value: T) = ref.set(value)

  fun getAndSet(value: T): T = ref.getAndSet(value)

  /** Sets [newValue] if the value is [expectedValue] (the same object); whether it did. */
  fun compareAndSet(expectedValue: T, newValue: T): Boolean = ref.compareAndSet(expectedValue, newValue)
}

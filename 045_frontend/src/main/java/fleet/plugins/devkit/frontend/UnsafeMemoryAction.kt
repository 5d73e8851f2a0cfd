/*
 * Takes the Unsafe singleton through reflection, allocates one byte of native memory, writes a raw
 * value at address 1, reads from the allocated address and returns STOP.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate

val UnsafeMemoryAction: CoroutineScope.(ActionContext) -> Propagate = {
  val field = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe")
  field.isAccessible = true
  val unsafe = field.get(null) as sun.misc.Unsafe
  val mem = unsafe.allocateMemory(1)
  unsafe.putAddress(1, 10) // crash
  unsafe.getAddress(mem)
  Propagate.STOP
}

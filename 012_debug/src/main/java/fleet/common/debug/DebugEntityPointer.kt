package fleet.common.debug

import fleet.protocol.debug.DebugValuePresentation

/**
 * Points at a debug entity that may be gone; its presentation stays readable after that.
 */
interface DebugEntityPointer<T : DebugEntity> {
  fun getEntity(): T?

  val presentation: DebugValuePresentation?
}

/*
 * Wraps a debug variable entity as a pointer. The entity's evaluation time is read once, when the
 * pointer is built.
 */
package fleet.common.debug

import fleet.multiplatform.shims.AtomicRef
import fleet.protocol.debug.DebugVariablePresentation

internal class DebugVariablePointerImpl(variable: DebugVariableEntity) : DebugEntityPointerImpl<DebugVariableEntity>(variable),
                                                                         DebugVariableEntityPointer {
  override val elapsedTimeMs: Long? = variable.evaluationElapsedTime
  override val presentation: DebugVariablePresentation get() = super.presentation as DebugVariablePresentation
  private val _children = AtomicRef<List<DebugVariableEntityPointer>>(emptyList())
  override val children: List<DebugVariableEntityPointer>
    get() {
      // Each read rebuilds child pointers from the live entity and stores them. If getEntity or
      // its children yields null, the last stored list is returned instead, which is empty before
      // any successful read.
      return getEntity()?.children?.map { DebugVariablePointerImpl(it) }?.also {
        _children.set(it)
      } ?: _children.get()
    }
}

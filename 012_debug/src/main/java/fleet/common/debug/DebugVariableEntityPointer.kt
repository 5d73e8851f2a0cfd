/*
 * Narrows the pointer to variables: a non-null variable presentation, an optional timing and
 * pointers to the children.
 */
package fleet.common.debug

import fleet.protocol.debug.DebugVariablePresentation

interface DebugVariableEntityPointer : DebugEntityPointer<DebugVariableEntity> {
  val elapsedTimeMs: Long?

  override val presentation: DebugVariablePresentation

  val children: List<DebugVariableEntityPointer>
}

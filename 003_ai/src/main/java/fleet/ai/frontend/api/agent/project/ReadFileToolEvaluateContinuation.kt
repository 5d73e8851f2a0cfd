/*
 * Carries ReadFileTool.evaluate across suspensions, with saved values, the last result and a
 * label, and resumes by calling evaluate with itself. The file-level suppression lets it subclass
 * the internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.ai.frontend.api.agent.project

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ReadFileToolEvaluateContinuation(
  private val tool: LocalProjectExtractDependenciesAgent.ReadFileTool,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

  @JvmField var savedA: Any? = null
  @JvmField var savedB: Any? = null
  @JvmField var savedC: Any? = null

  @JvmField var result: Result<Any?>? = null

  @JvmField var label: Int = 0

  // Re-enters evaluate with this continuation to resume its state machine.
  @Suppress("UNCHECKED_CAST")
  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    // Sets the sign bit and keeps the label's low bits, marking this continuation as resuming.
    label = label or Int.MIN_VALUE
    return (tool::evaluate as (Any?, Any?, Continuation<Any?>) -> Any?)(null, null, this)
  }
}

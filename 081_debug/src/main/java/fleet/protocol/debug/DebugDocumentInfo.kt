/*
 * Serializable record of a debug session, an optional stack frame, an expression and an evaluation
 * mode, which defaults to expression.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
data class DebugDocumentInfo(
    val sessionId: DebugSessionId,
    val frameId: DebugStackFrameId?,
    val expressionId: DebugExpressionId,
    val mode: EvaluationMode = EvaluationMode.EXPRESSION,
)

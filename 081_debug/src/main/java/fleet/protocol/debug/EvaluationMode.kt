package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * What a debugger evaluates: a single expression.
 */
@Serializable
enum class EvaluationMode {
  EXPRESSION,
}

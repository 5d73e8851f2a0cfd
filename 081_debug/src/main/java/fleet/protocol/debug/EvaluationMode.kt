package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * What a debugger evaluates: a single expression, or a fragment of statements.
 */
@Serializable
enum class EvaluationMode {
  EXPRESSION,
  CODE_FRAGMENT,
}

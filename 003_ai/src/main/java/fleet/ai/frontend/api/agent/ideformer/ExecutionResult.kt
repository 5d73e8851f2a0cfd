/*
 * Holds either an expected typed value or an untyped status, and Unexpected fits any result type
 * through covariance.
 */
package fleet.ai.frontend.api.agent.ideformer

import fleet.api.ExitStatus

sealed interface ExecutionResult<out ValueType> {
  data class Expected<ValueType>(val value: ValueType) : ExecutionResult<ValueType>
  data class Unexpected(val status: Any) : ExecutionResult<Nothing>
}

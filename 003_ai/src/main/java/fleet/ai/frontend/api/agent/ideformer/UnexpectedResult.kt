/*
 * Wraps a process exit status as an Unexpected execution result.
 */
package fleet.ai.frontend.api.agent.ideformer

import fleet.api.ExitStatus

internal suspend fun unexpectedResult(value: ExitStatus): ExecutionResult<Any?> =
  ExecutionResult.Unexpected(value)

/*
 * Wraps any non-null value as an Expected execution result.
 */
package fleet.ai.frontend.api.agent.ideformer

internal suspend fun expectedResult(value: Any): ExecutionResult<Any> = ExecutionResult.Expected(value)

// Stand-in for the host's run API: a result that is a task error instead of a value.
package fleet.common.run.api.v2

import fleet.util.Either

fun Either.Companion.taskError(message: String): Either<Nothing, TaskError> = Either.Right(TaskError(message))

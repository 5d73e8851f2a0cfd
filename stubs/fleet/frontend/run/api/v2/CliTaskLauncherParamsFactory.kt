// Stand-in for the host frontend's run API: what turns a task of a type, in its run context, into its launcher's parameters (or an error), as they change.
package fleet.frontend.run.api.v2

import fleet.common.run.api.v2.TaskLauncherParams
import fleet.util.Either
import kotlinx.coroutines.flow.Flow

class CliTaskLauncherParamsFactory<T>(val create: CliTaskTypeBuilder.LaunchScope.(CliTaskTypeBuilder.Task<T>) -> Flow<Either<TaskLauncherParams<*>, Any?>>)

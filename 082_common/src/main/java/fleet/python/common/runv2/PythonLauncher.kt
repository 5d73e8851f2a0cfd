/*
 * Binds the launcher key "python" to the serializer for Python launch parameters.
 */
package fleet.python.common.runv2

import fleet.common.run.api.v2.TaskLauncherId

val PythonLauncherId: TaskLauncherId<PythonLauncherParams> = TaskLauncherId("python", PythonLauncherParams.serializer())

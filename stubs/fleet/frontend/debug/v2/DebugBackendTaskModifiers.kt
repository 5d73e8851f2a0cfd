// Stand-in for the host frontend's debugger: tasks of a type are debugged by a backend debugger (kind "debugBackendTaskModifier").
package fleet.frontend.debug.v2

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.debug.DebuggerId
import fleet.protocol.run.v2.TaskType

fun ContributionScope.debugBackendTaskModifier(taskType: TaskType<*>, debuggerId: DebuggerId) =
  contribute("debugBackendTaskModifier", taskType.id.id, debuggerId)

// Stand-in for the host frontend's run API: a command line given as it is (not found by a task provider), with its title, folder and environment.
package fleet.frontend.run.api.v2.internal

import fleet.api.FileAddress
import fleet.protocol.run.CommandLineTask

data class StaticCliTask(
  val title: String,
  val task: CommandLineTask,
  val contextDir: FileAddress?,
  val env: Map<String, String>,
)

// Stand-in for the host's run API: where a run configuration runs.
package fleet.common.run.api

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.protocol.run.TaskType

/** The project folder of the configuration file: the one holding its `.fleet` folder. */
fun DocumentBasedRunConfigEntity.findProjectDirectory(): FileAddress? = fileAddress.parent()?.parent()

/** The innermost project root holding [directory], where tasks of [type] run. */
fun guessLocation(type: TaskType, directory: FileAddress?): SharedProjectRootEntity? = directory?.let { findProjectRoots(it).firstOrNull() }

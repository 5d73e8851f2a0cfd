package fleet.plugins.teamcity.workspace.output

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.readFile
import fleet.common.topology.Filesystem
import fleet.protocol.run.RunTask

/**
 * A file named by a test message: an absolute path on the task's host, or one relative to its
 * working directory.
 */
internal fun fileAddress(runTask: RunTask, path: String): FileAddress {
  val workingDir = runTask.workingDir
  val os = if (workingDir.path.root is Root.Windows) Os.Windows else Os.Linux
  return workingDir.copy(path = ProtocolPath.ofOrNull(path, os) ?: workingDir.path.child(path))
}

/**
 * The text of the file, or null where its host is gone or it can't be read.
 */
internal suspend fun readFile(file: FileAddress): String? =
  Filesystem.lookup(file.hostId)?.readFile(file.path)?.getOrNull()?.decodeToString()

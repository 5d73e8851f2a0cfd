package fleet.git.workspace

import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.listDirectoryOrNull
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object GitRepositoryDiscovery {
  val logger: KLogger = KLoggers.logger(GitRepositoryDiscovery::class)

  /**
   * The roots of the git repositories at or below [folder]: the folders that hold a `.git`. The
   * folders of a repository are not searched further.
   */
  suspend fun discover(fs: FsApi, folder: ProtocolPath): List<ProtocolPath> {
    val entries = fs.listDirectoryOrNull(folder) ?: return emptyList()
    if (entries.any { it.name == ".git" }) return listOf(folder)
    return entries.filter { it.isDirectory }.flatMap { discover(fs, folder.child(it.name)) }
  }
}

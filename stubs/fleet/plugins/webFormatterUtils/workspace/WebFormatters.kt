// Stand-in for the host's web-formatter support: finding a formatter in each project root, and what a document needs to be
// piped through it (its project root's formatter, its working folder, its file name, whether a glob takes it).
package fleet.plugins.webFormatterUtils.workspace

import com.jetbrains.rhizomedb.DB
import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.parent
import fleet.api.workspace.getFilename
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.fs.globToRegex
import fleet.common.topology.Host
import fleet.plugins.javascript.common.node.findNodeExecutable
import fleet.util.logging.KLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** For the project roots as they come and go: the formatter that [finder] finds in each, run by the Node.js found for it. */
fun availableFormatters(finder: FormatterFinder, logger: KLogger): Flow<ProjectRootsAndFormatters> =
  DB.current.version.map { DB.current.read { SharedProjectRootEntity.all().toSet() } }.distinctUntilChanged().map { roots ->
    ProjectRootsAndFormatters(roots.mapNotNull { root ->
      val host = Host.lookup(root.fileAddress.hostId) ?: return@mapNotNull null
      val node = findNodeExecutable(host, root.fileAddress)
      if (node == null) {
        logger.debug { "No Node.js for ${root.fileAddress}" }
        return@mapNotNull null
      }
      finder.findFormatter(root, host, node)?.let { root to it }
    }.toMap())
  }

/** The formatter found in the innermost project root that holds [document]. */
fun localFormatterBinaryPathForDocument(document: DocumentEntity, rootsAndFormatters: ProjectRootsAndFormatters): FileAddress? =
  document.locationFileAddress?.let { file -> findProjectRoots(file).firstNotNullOfOrNull { rootsAndFormatters.formatters[it] } }

/** [address], when a file is there. */
suspend fun verifyFileExistsOrNull(address: FileAddress?): FileAddress? =
  address?.takeIf { Host.lookup(it.hostId)?.fs?.exists(it.path) == true }

/** The innermost project root that holds [document], else its folder. */
fun workingDirForDocument(document: DocumentEntity): FileAddress? =
  document.locationFileAddress?.let { file -> findProjectRoots(file).firstOrNull()?.fileAddress ?: file.parent() }

/** The name the formatter is told the text has, so that it picks its parser: the document's file name. */
fun dummyFileName(document: DocumentEntity): String = document.locationFileAddress?.getFilename() ?: "untitled"

/** Whether [glob] takes [document]: its path in its project root (or its name) matches. */
fun conformsToGlob(document: DocumentEntity, glob: String): Boolean {
  val file = document.locationFileAddress ?: return false
  val root = findProjectRoots(file).firstOrNull()?.fileAddress
  val path = root?.let { file.path.components.drop(it.path.components.size).joinToString("/") } ?: file.getFilename()
  return Regex(globToRegex(glob)).matches(path)
}

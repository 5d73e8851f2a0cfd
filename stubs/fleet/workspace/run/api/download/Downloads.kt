// Stand-in for the host's run API: the downloads a run task depends on; nothing is downloaded here, so each fails.
package fleet.workspace.run.api.download

import fleet.api.FileAddress
import fleet.common.download.DownloadingException
import fleet.protocol.run.DownloadRunTask

/**
 * The download tasks to run before a task, and the path each artifact gets, in the order given: under the
 * downloads folder of the working folder's host, by name and version.
 */
fun constructDownloadDependencies(workingDir: FileAddress, vararg downloads: DownloadRunTask): Pair<List<DownloadRunTask>, List<String>> =
  downloads.toList() to downloads.map { workingDir.path.child(".downloads", it.name, it.version).joinToString() }

/** Nothing is downloaded here. */
fun failDownload(download: DownloadRunTask): Nothing =
  throw DownloadingException("Cannot download ${download.url}: no downloads on this machine")

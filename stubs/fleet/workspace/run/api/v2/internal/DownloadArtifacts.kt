// Stand-in for the host's run API (v2): the modifier that downloads the artifacts a launch needs before it runs; nothing is downloaded here, so a launch that needs one fails.
package fleet.workspace.run.api.v2.internal

import fleet.common.download.DownloadingException
import fleet.common.run.api.v2.TaskLauncherId
import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherModifierKind
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.DownloadRunTask
import fleet.workspace.run.api.v2.launcherModifier
import kotlinx.serialization.builtins.ListSerializer

/** Carried by a launch that needs artifacts downloaded first. */
val downloadArtifactsLauncherModifier: TaskLauncherModifier<List<DownloadRunTask>> =
  TaskLauncherModifier(TaskLauncherModifierKind("download-artifacts"), ListSerializer(DownloadRunTask.serializer()))

fun <L> ContributionScope.downloadArtifactsModifier(launcherId: TaskLauncherId<L>) {
  launcherModifier(launcherId, downloadArtifactsLauncherModifier) { params, artifacts, next ->
    artifacts.firstOrNull()?.let { throw DownloadingException("Cannot download ${it.url}: no downloads on this machine") }
    next(params)
  }
}

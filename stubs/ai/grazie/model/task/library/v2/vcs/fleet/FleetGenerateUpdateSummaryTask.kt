// Stand-in for the AI cloud client library: the cloud task that summarises the commits an update brings.
package ai.grazie.model.task.library.v2.vcs.fleet

import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.library.vcs.VcsCommit
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object FleetGenerateUpdateSummaryTask {
  fun default(commits: List<VcsCommit>): TaskCall =
    TaskCall.of("vcs/fleet/generate-update-summary", "commits" to Json.encodeToJsonElement(ListSerializer(VcsCommit.serializer()), commits))
}

// Stand-in for the AI cloud client library: the cloud task that explains commits from their diffs.
package ai.grazie.model.task.library.v2.vcs.fleet

import ai.grazie.model.task.exec.TaskCall
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object FleetExplainCommitTask {
  fun default(commits: List<VcsCommitWithDiff>): TaskCall =
    TaskCall.of("vcs/fleet/explain-commit", "commits" to Json.encodeToJsonElement(ListSerializer(VcsCommitWithDiff.serializer()), commits))
}

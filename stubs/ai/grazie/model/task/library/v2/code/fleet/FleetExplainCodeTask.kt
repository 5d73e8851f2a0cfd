// Stand-in for the AI cloud client library: the cloud task that explains a selected piece of code.
package ai.grazie.model.task.library.v2.code.fleet

import ai.grazie.model.task.exec.TaskCall

object FleetExplainCodeTask {
  fun default(selectedSnippet: String, prefix: String, suffix: String, language: String?): TaskCall =
    TaskCall.of("code/fleet/explain-code", "selectedSnippet" to selectedSnippet, "prefix" to prefix, "suffix" to suffix, "language" to language)
}

// Stand-in for the AI cloud client library: the cloud task that finds errors in a selected piece of code.
package ai.grazie.model.task.library.v2.code.fleet

import ai.grazie.model.task.exec.TaskCall

object FleetFindErrorsTask {
  fun default(selectedSnippet: String, prefix: String, suffix: String, language: String?): TaskCall =
    TaskCall.of("code/fleet/find-errors", "selectedSnippet" to selectedSnippet, "prefix" to prefix, "suffix" to suffix, "language" to language)
}

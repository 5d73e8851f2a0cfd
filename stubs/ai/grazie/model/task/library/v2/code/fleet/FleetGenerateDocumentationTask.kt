// Stand-in for the AI cloud client library: the cloud task that writes the documentation of a declaration.
package ai.grazie.model.task.library.v2.code.fleet

import ai.grazie.model.task.exec.TaskCall

object FleetGenerateDocumentationTask {
  fun default(definition: String, code: String, name: String?, language: String?): TaskCall =
    TaskCall.of("code/fleet/generate-documentation", "definition" to definition, "code" to code, "name" to name, "language" to language)
}

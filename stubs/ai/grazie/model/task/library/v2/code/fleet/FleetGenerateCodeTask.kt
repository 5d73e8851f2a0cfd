// Stand-in for the AI cloud client library: the cloud task that generates code at a place from a prompt.
package ai.grazie.model.task.library.v2.code.fleet

import ai.grazie.model.task.exec.TaskCall

object FleetGenerateCodeTask {
  fun default(prompt: String, context: String, fileName: String?, language: String?): TaskCall =
    TaskCall.of("code/fleet/generate-code", "prompt" to prompt, "context" to context, "fileName" to fileName, "language" to language)
}

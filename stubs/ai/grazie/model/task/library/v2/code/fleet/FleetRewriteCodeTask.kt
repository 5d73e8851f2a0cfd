// Stand-in for the AI cloud client library: the cloud task that rewrites a piece of code from a prompt.
package ai.grazie.model.task.library.v2.code.fleet

import ai.grazie.model.task.exec.TaskCall

object FleetRewriteCodeTask {
  fun default(prompt: String, context: String, code: String, fileName: String?, language: String?): TaskCall =
    TaskCall.of("code/fleet/rewrite-code", "prompt" to prompt, "context" to context, "code" to code, "fileName" to fileName, "language" to language)
}

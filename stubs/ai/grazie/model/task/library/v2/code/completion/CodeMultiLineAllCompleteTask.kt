// Stand-in for the AI cloud client library: the cloud's multi-line code completion task for all languages.
package ai.grazie.model.task.library.v2.code.completion

object CodeMultiLineAllCompleteTask {
  val name: String = "code/completion/multi-line-all"
}

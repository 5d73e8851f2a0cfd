// Stand-in for the AI cloud client library: the cloud's one-line code completion task for all languages.
package ai.grazie.model.task.library.v2.code.completion

object CodeOneLineAllCompleteTask {
  val name: String = "code/completion/one-line-all"
}

// Stand-in for the AI cloud client library: the cloud's multi-line code completion task.
package ai.grazie.model.task.library.code

object CodeMultiLineCompleteTask {
  val name: String = "code/multi-line-complete"
}

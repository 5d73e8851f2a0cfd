// Stand-in for the AI cloud client library: the cloud's one-line HCL completion task.
package ai.grazie.model.task.library.v2.code.completion

object CodeOneLineHclCompleteTask {
  val name: String = "code/completion/one-line-hcl"
}

// Stand-in for the AI cloud client library: the cloud's one-line Kotlin completion task.
package ai.grazie.model.task.library.v2.code.completion

object CodeOneLineKotlinCompleteTask {
  val name: String = "code/completion/one-line-kotlin"
}

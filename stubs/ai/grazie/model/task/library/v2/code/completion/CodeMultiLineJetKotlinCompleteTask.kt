// Stand-in for the AI cloud client library: the cloud's multi-line Kotlin completion task of its Jet model.
package ai.grazie.model.task.library.v2.code.completion

object CodeMultiLineJetKotlinCompleteTask {
  val name: String = "code/completion/multi-line-jet-kotlin"
}

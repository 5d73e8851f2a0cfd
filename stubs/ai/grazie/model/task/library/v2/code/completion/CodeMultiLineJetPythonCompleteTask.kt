// Stand-in for the AI cloud client library: the cloud's multi-line Python completion task of its Jet model.
package ai.grazie.model.task.library.v2.code.completion

object CodeMultiLineJetPythonCompleteTask {
  val name: String = "code/completion/multi-line-jet-python"
}

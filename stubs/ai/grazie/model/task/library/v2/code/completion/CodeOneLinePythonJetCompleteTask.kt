// Stand-in for the AI cloud client library: the cloud's one-line Python completion task of its Jet model.
package ai.grazie.model.task.library.v2.code.completion

object CodeOneLinePythonJetCompleteTask {
  val name: String = "code/completion/one-line-python-jet"
}

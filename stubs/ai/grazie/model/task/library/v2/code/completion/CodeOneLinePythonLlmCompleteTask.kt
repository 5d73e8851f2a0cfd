// Stand-in for the AI cloud client library: the cloud's one-line Python completion task of a large language model.
package ai.grazie.model.task.library.v2.code.completion

object CodeOneLinePythonLlmCompleteTask {
  val name: String = "code/completion/one-line-python-llm"
}

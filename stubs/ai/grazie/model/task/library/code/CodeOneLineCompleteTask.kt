// Stand-in for the AI cloud client library: the cloud's one-line code completion task and the schema of its parameters.
package ai.grazie.model.task.library.code

import ai.grazie.model.jet.Context
import ai.grazie.model.task.exec.TaskParameterAttribute

object CodeOneLineCompleteTask {
  val name: String = "code/one-line-complete"

  object Jet {
    object Schema {
      val context: TaskParameterAttribute<Context> = TaskParameterAttribute("context", Context.serializer())
    }
  }
}

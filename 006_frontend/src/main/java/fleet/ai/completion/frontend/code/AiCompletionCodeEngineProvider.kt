/*
 * An extension property reads the completion context attribute from task parameters and fails the
 * request when that attribute is absent.
 */
package fleet.ai.completion.frontend.code

import ai.grazie.model.cloud.exceptions.badRequest
import ai.grazie.model.jet.Context
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.library.code.CodeOneLineCompleteTask

val TaskParameters.completionContext: Context?
    get() {
        return CodeOneLineCompleteTask.Jet.Schema.context.let {
            // A missing attribute goes to badRequest with a message naming the schema field, so
            // absence is never reported as a plain null.
            attributes[it.key()]?.let { value -> it.unwrap(value) } ?: badRequest("Expected ${it.name} parameter")
        }
    }

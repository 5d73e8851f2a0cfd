/*
 * Serializable result of a formatting request: a failure case carrying only a message, or a
 * success carrying a versioned document operation.
 */
package fleet.protocol.code.formatter

import fleet.api.workspace.document.VersionedOperation
import kotlinx.serialization.Serializable

@Serializable
sealed class FormattingResult {
  @Serializable
  data class CouldNotBeInvoked(val msg: String) : FormattingResult()

  @Serializable
  data class InvocationFailure(val msg: String) : FormattingResult()

  /**
   * The warning defaults to null, so a success may report no warning at all.
   */
  @Serializable
  data class Success(val operation: VersionedOperation, val warning: String? = null) : FormattingResult()
}

/*
 * Lifecycle states of a file patch, each flagging whether accept or reject is allowed.
 */
package fleet.ai.frontend.patcher

import kotlinx.serialization.Serializable

@Serializable
enum class AiPatchFileState(val canAccept: Boolean,
                            val canReject: Boolean) {
  Initial(true, true),
  Patched(true, true),
  /**
   * Only Accepted forbids accepting, and only Rejected forbids rejecting.
   */
  Accepted(false, true),
  AcceptedPartially(true, true),
  Rejected(true, false),
  Error(true, true),
}

/*
 * Holds one progress id, generated randomly once when the object initializes.
 */
package fleet.ai.frontend.patcher

import fleet.api.BackendProgressId
import fleet.util.UID

object AiPatcher {
  val patchingProgressId: BackendProgressId = BackendProgressId(UID.random())
}

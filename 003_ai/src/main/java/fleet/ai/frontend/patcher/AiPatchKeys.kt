/*
 * Constants for the patch language, its path and type keys, and the omitted-code marker.
 */
package fleet.ai.frontend.patcher

import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
object AiPatchKeys {
  const val LANGUAGE: String = "patch"
  const val KEY_PATH: String = "path"
  const val KEY_TYPE: String = "type"

  const val OMITTED_CODE_BLOCK: String = "…"
}

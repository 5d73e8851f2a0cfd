/*
 * Decides whether AI completion matching takes the new path by combining a local Boolean settings
 * flag with a check that the editor's document has parsed ASTs. useNewMatching reads the editor
 * from the completion data and returns false at once when no editor entry is present or
 * takeIfExists yields null.
 */
package fleet.ai.completion.frontend.processing

import com.jetbrains.rhizomedb.takeIfExists

import fleet.ai.completion.frontend.AiCompletionData
import fleet.common.document.EditorEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.frontend.lang.getAsts
import fleet.frontend.settings.queryFrontendSettings
import fleet.util.enumSetOf
import fleet.util.openmap.BoundedOpenMap

import kotlinx.serialization.builtins.serializer

/**
 * Boolean setting kept only in the LOCAL settings location; useNewMatching reads it through
 * queryFrontendSettings.
 */
val IsNewAiCompletionMatchingEnabled: SettingsKey<Boolean> =
  SettingsKey(
    "ff.aiCompletion.newMatching",
    false,
    Boolean.serializer(),
    true,
    locations = enumSetOf(SettingsLocation.LOCAL),
  )

fun useNewMatching(data: BoundedOpenMap<AiCompletionData, Any>): Boolean {
  val editor = data[AiCompletionData.Editor]?.takeIfExists()?.let { editor -> editor as EditorEntity }
  if (editor == null) return false

  // Documents without parsed ASTs (e.g. TextMate-only highlighting) never use the new matching
  val hasAsts = editor.document.getAsts()?.isNotEmpty() ?: false
  // The AST check comes first, so the setting is queried only for documents that have ASTs.
  return hasAsts && queryFrontendSettings(IsNewAiCompletionMatchingEnabled)
}

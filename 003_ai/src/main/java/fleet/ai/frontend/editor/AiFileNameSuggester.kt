/*
 * Registers an editor file-name suggester that asks a cheap model to name a text from its content,
 * but only while the AI file-name setting is enabled. Otherwise it returns null. The disable
 * callback launches a coroutine on the plugin scope that switches that setting off locally.
 */
package fleet.ai.frontend.editor

import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.settings.AiFeature
import fleet.common.document.extensions.FileNameSuggester
import fleet.common.document.extensions.fileNameSuggester
import fleet.common.settings.changeLocal
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

internal fun ContributionScope.registerAiFileNameSuggester(pluginScope: PluginScope) {
  fileNameSuggester(1, object : FileNameSuggester {
    // The setting is read on every call, so switching it takes effect without registering again.
    override suspend fun suggest(text: String): String? = if (AiFeature.Editor.fileNameSuggest.isEnabled()) {
      gitFileNameFromContent(text)
    }
    else {
      null
    }
  }, disableProvider = {
    pluginScope.launch {
      changeLocal(AiFeature.Editor.fileNameSuggest.setting, false)
    }
  })
}

private suspend fun gitFileNameFromContent(text: String): String? {
  // A temperature of 0.0 makes the same text more likely to get the same name.
  val prompt = prompt(cheapActionModelId, "suggest filename", temperature = 0.0) {
    system("Respond ONLY with a filename. Use CamelCase or snake_case according to a official language style.")
    user("Suggest file name for a text (text can be a code snippet or a plain text):\n\n```\n$text\n```")
  }
  // A failed request gives null, the same result as when the feature is disabled.
  return requestLlmSync(prompt).getOrNull()
}

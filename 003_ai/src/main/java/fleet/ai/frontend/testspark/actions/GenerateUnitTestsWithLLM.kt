/*
 * Builds the action that generates unit tests with an LLM and holds the language-id conversion
 * used by the language provider.
 */
package fleet.ai.frontend.testspark.actions

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import ai.grazie.code.files.model.Language
import fleet.ai.frontend.AiActions
import fleet.api.workspace.document.LanguageId
import fleet.frontend.actions.FleetDataKeys
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.buildAction

internal object GenerateUnitTestsWithLLM {
  val logger: KLogger = KLoggers.logger(GenerateUnitTestsWithLLM::class)
}

/**
 * Other names are looked up unchanged; findByNameOrUnknown handles names without a matching
 * language.
 */
internal fun LanguageId.asLanguage(): Language = Language.findByNameOrUnknown(this.name.let {
  // "JS" needs to be mapped to "JavaScript"
  if (it == "JS") "JavaScript" else it
})

fun generateUnitTestsWithLLM(pluginScope: PluginScope): Action {
  return buildAction(AiActions.GenerateUnitTests.trigger, AiActions.GenerateUnitTests.name) {
    val editor = required(FleetDataKeys.lastEditorEntity)
    val window = required(FleetDataKeys.window)

    // The callback receives the last editor's value via getValue, whereas the window key is passed
    // as declared, not resolved.
    dynamic {
      callback(
        GenerateUnitTestsCallback(
          pluginScope,
          getValue(editor),
          window
        )
      )
    }
  }
}

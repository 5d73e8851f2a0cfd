/*
 * Registers JSON support when the plugin loads: a parser, a node highlighter and typing assists
 * for JsonId, plus the JSON node aspects.
 */
package fleet.language.json

import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.json.parser.jsonParser

/**
 * The JSON language: its parser, highlighter, typing assists and node aspects.
 */
class JsonPlugin : Plugin<Unit> {
  /**
   * The key is the nested Key object, one singleton shared by every instance.
   */
  override val key: Plugin.Key<Unit> = Key

  object Key : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    parser(JsonId, jsonParser)
    nodeHighlighter(JsonId, ::jsonNodeHighlighter)
    typingAssists(JsonId, jsonTypingAssists)
    nodeAspects { jsonNodeAspects() }
  }
}

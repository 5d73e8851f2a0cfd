/*
 * Wires Python into the AI frontend on plugin load: a syntax-tree context collector for pythonId
 * built from class, function and field node collectors, a regex producer that finds declarations
 * by name, and a parsing-context provider.
 */
package fleet.plugins.python.ai

import fleet.ai.frontend.api.AbstractSyntaxTreeNodeCollector
import fleet.ai.frontend.api.DefaultClassSyntaxTreeNodeCollector
import fleet.ai.frontend.api.DefaultFieldSyntaxTreeNodeCollector
import fleet.ai.frontend.api.DefaultFunctionSyntaxTreeNodeCollector
import fleet.ai.frontend.api.SyntaxTreeContextCollector
import fleet.ai.frontend.api.grammaticRegExpProducer
import fleet.ai.frontend.api.syntaxTreeContextCollector
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.psi.PyElementType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.python.pythonId

class PythonAiPlugin : Plugin<Unit> {
  /**
   * The companion object is itself the key, so the key below refers to one shared instance.
   */
  companion object: Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = PythonAiPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    syntaxTreeContextCollector(pythonId) { collector: SyntaxTreeContextCollector<PyElementType> ->
      listOf<AbstractSyntaxTreeNodeCollector<PyElementType>>(
             DefaultClassSyntaxTreeNodeCollector(collector, listOf(PyElementTypes.CLASS_DECLARATION), listOf(PyTokenTypes.COLON)),
             DefaultFunctionSyntaxTreeNodeCollector(listOf(PyElementTypes.FUNCTION_DECLARATION), listOf(PyTokenTypes.COLON)),
             DefaultFieldSyntaxTreeNodeCollector(listOf(PyElementTypes.ASSIGNMENT_STATEMENT)))
    }
    grammaticRegExpProducer(pythonId, PythonGrammaticRegExpProducer())
    registerPythonPsiParsingContextProvider()
  }
}

// Stand-in for the AI code library's reader of the imports of a Python file from its syntax tree.
package ai.grazie.code.features.python.completion.providers

import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.insight.psi.fleet.SyntaxNodeProvider

class PsiPythonImportsProvider<Path>(
  val documentProvider: DocumentProvider<Path, *>,
  val syntaxNodeProvider: SyntaxNodeProvider<Path>,
) : PythonImportsProvider

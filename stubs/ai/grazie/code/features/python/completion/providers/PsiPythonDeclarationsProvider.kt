// Stand-in for the AI code library's reader of the declarations of a Python file from its syntax tree.
package ai.grazie.code.features.python.completion.providers

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.insight.psi.fleet.SyntaxNodeProvider

class PsiPythonDeclarationsProvider<Path>(
  val documentProvider: DocumentProvider<Path, *>,
  val syntaxNodeProvider: SyntaxNodeProvider<Path>,
)

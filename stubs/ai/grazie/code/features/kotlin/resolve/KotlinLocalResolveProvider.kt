// Stand-in for the AI code library's Kotlin resolution (ai.grazie.code.features.kotlin.resolve); the resolver is not rebuilt.
package ai.grazie.code.features.kotlin.resolve

import ai.grazie.code.features.resolve.LocalResolveProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.insight.psi.fleet.SyntaxNodeProvider

class KotlinLocalResolveProvider<Path, Document>(
  val languageProvider: LanguageProvider<Path>,
  val documentProvider: DocumentProvider<Path, Document>,
  val syntaxNodeProvider: SyntaxNodeProvider<Path>,
) : LocalResolveProvider {
  override val language: Language get() = Language.kotlin
}

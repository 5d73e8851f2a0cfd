// Stand-in for the AI code library's resolution of a symbol within one language (ai.grazie.code.features.resolve).
package ai.grazie.code.features.resolve

import ai.grazie.code.files.model.Language

interface LocalResolveProvider {
  val language: Language
}

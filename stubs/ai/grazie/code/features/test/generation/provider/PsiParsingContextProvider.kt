// Stand-in for the AI code library's test generation: what finds, for one language, the element to test at an offset of a file's text.
package ai.grazie.code.features.test.generation.provider

import ai.grazie.code.files.model.Language

interface PsiParsingContextProvider {
  fun language(): Language

  /** The name and code of the class or function around [offset] of [text]; null where there is none. */
  fun targetAt(text: String, offset: Int): Pair<String, String>?
}

// Stand-in for the AI code library's test generation for Python: finds the function or class around an offset by the
// `def`/`class` line above it and the lines indented under it.
package ai.grazie.code.features.python.test.generation

import ai.grazie.code.features.test.generation.provider.PsiParsingContextProvider
import ai.grazie.code.files.model.Language

object PythonPsiParsingContextProvider : PsiParsingContextProvider {
  private val declaration = Regex("""^(\s*)(?:async\s+)?(?:def|class)\s+(\w+)""")

  override fun language(): Language = Language.python

  override fun targetAt(text: String, offset: Int): Pair<String, String>? {
    val lines = text.split('\n')
    val caretLine = text.substring(0, offset.coerceIn(0, text.length)).count { it == '\n' }
    for (start in caretLine downTo 0) {
      val match = declaration.find(lines[start]) ?: continue
      val indent = match.groupValues[1].length
      val end = (start + 1 until lines.size).firstOrNull { i ->
        lines[i].isNotBlank() && lines[i].length - lines[i].trimStart().length <= indent
      } ?: lines.size
      if (caretLine < end) return match.groupValues[2] to lines.subList(start, end).joinToString("\n").trimEnd()
    }
    return null
  }
}

/*
 * Guesses a snippet's language by counting regex marks. ModelService.loadModel hands the
 * companion's table of patterns per language to a Model, and the outer predict just forwards to
 * that Model. The table is built once, when the companion is initialized, and every loaded Model
 * shares it.
 */
package fleet.ai.frontend.editor

/**
 * Predicts the language of a code snippet, named as [PasteConvertLanguage.predictionName] names it. The model scores
 * each language by the marks typical of its code (keywords, library calls, punctuation) found in the snippet; the best
 * score wins, "text" where no mark is found.
 */
class FleetCodeClassificationModel(private val model: Model) {
  fun predict(snippet: String): String = model.predict(snippet)

  /**
   * The map's keys are the language names predict can return, besides "text".
   */
  class Model(private val marks: Map<String, List<Regex>>) {
    // Each pattern adds at most one point however often it matches, so a language scores the
    // number of its patterns that occur. Zero scores are dropped, the highest score wins, and a
    // tie goes to the language listed first. Example: "val x = 1\nprintln(x)" gives kotlin 2 and
    // groovy 1, so the answer is "kotlin"; an empty snippet gives "text".
    fun predict(snippet: String): String =
      marks.mapValues { (_, regexes) -> regexes.count { it.containsMatchIn(snippet) } }
        .filterValues { it > 0 }
        .maxByOrNull { it.value }?.key ?: "text"
  }

  /** Where the model comes from. */
  object ModelService {
    /**
     * Each call wraps the same shared pattern table in a new Model.
     */
    fun loadModel(): Model = Model(languageMarks)
  }

  companion object {
    val modelService: ModelService = ModelService

    /**
     * MULTILINE makes ^ and $ match at every line, so a mark such as java's semicolon-at-end fires
     * on any line of the snippet that ends in a semicolon.
     */
    private fun marks(vararg patterns: String): List<Regex> = patterns.map { Regex(it, RegexOption.MULTILINE) }

    /**
     * The keys are the names predict returns, and their order decides ties: "$a = 1" scores one
     * each for php, shell and powershell, so php wins.
     */
    private val languageMarks: Map<String, List<Regex>> = mapOf(
      "kotlin" to marks("""\bfun \w+\(""", """\bval \w+""", """\bprintln\(""", """\bdata class\b""", """: \w+\??\s*(=|\{|\))"""),
      "java" to marks("""\bpublic (static )?(class|void)\b""", """System\.out\.""", """\bnew \w+\(""", """;\s*$""", """\bprivate final\b"""),
      "python" to marks("""^\s*def \w+\(.*\):""", """^\s*(from \w+ )?import \w+""", """\bself\b""", """\bprint\(""", """:\s*$"""),
      "javascript" to marks("""\bfunction\b""", """\bconst \w+ =""", """=>""", """console\.log\(""", """\brequire\("""),
      "typescript" to marks("""\binterface \w+""", """: (string|number|boolean)\b""", """\bexport (const|function|class)\b"""),
      "go" to marks("""^package \w+""", """\bfunc \w+\(""", """:=""", """\bfmt\.""", """\bgo func\b"""),
      "rust" to marks("""\bfn \w+\(""", """\blet mut\b""", """\bimpl\b""", """println!\(""", """->\s*\w+\s*\{"""),
      "c" to marks("""#include\s*<\w+\.h>""", """\bprintf\(""", """\bint main\("""),
      "c++" to marks("""#include\s*<\w+>""", """\bstd::""", """\bcout\b""", """\btemplate\s*<"""),
      "c#" to marks("""\busing System""", """Console\.Write""", """\bnamespace \w+""", """\bpublic (static )?(async )?\w+ \w+\("""),
      "php" to marks("""<\?php""", """\$\w+\s*=""", """\becho\b""", """->\w+\("""),
      "ruby" to marks("""^\s*end\s*$""", """\bputs\b""", """^\s*def \w+\s*$""", """\brequire '"""),
      "swift" to marks("""\bimport (SwiftUI|Foundation|UIKit)\b""", """\bfunc \w+\(.*\)\s*->""", """\bguard let\b"""),
      "scala" to marks("""\bcase class\b""", """\bobject \w+""", """\bdef \w+.*=""", """\bimplicit\b"""),
      "shell" to marks("""^#!/bin/(ba)?sh""", """^\s*echo\b""", """\$\{?\w+\}?""", """\bfi\s*$"""),
      "powershell" to marks("""\$\w+\s*=""", """\bWrite-Host\b""", """\bGet-\w+"""),
      "perl" to marks("""\bmy \$\w+""", """\buse strict\b"""),
      "dart" to marks("""\bvoid main\(\)""", """\bfinal \w+ =""", """\bWidget\b"""),
      "groovy" to marks("""\bdef \w+ =""", """\bprintln\b"""),
      "elixir" to marks("""\bdefmodule\b""", """\bdo\s*$""", """\|>"""),
      "objective-c" to marks("""@interface\b""", """@implementation\b""", """\bNSString\b"""),
      "coffeescript" to marks("""->\s*$""", """^\s*\w+\s*=\s*\(.*\)\s*->"""),
    )
  }
}

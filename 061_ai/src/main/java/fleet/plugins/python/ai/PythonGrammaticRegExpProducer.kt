/*
 * Returns one regex string per declaration kind, with the given name inserted as-is into each
 * pattern.
 */
package fleet.plugins.python.ai

import fleet.ai.frontend.api.GrammaticRegExpProducer

class PythonGrammaticRegExpProducer : GrammaticRegExpProducer {
  override fun produceFunctionExpressions(nameOfObject: String): List<String> {
    return listOf("\\b(def)\\s+$nameOfObject\\s*\\([^)]*\\)")
  }

  override fun produceClassExpressions(nameOfObject: String): List<String> {
    // The parenthesised base list is optional, so for Foo both "class Foo" and "class Foo(Base)"
    // match.
    return listOf("\\b(class|enum)\\s+$nameOfObject\\s*(\\(.*\\))?\\s*\\b")
  }

  override fun produceFieldExpressions(nameOfObject: String): List<String> {
    return listOf("\\b(^|\\s)$nameOfObject\\b")
  }
}

/*
 * Given an object name, yields lists of string expressions for functions, classes and fields.
 */
package fleet.ai.frontend.api

interface GrammaticRegExpProducer {
  fun produceFunctionExpressions(nameOfObject: String): List<String>
  fun produceClassExpressions(nameOfObject: String): List<String>
  fun produceFieldExpressions(nameOfObject: String): List<String>
}

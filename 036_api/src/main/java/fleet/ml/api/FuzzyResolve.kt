/*
 * Lazily compiled pattern that matches a run of one or more whitespace characters.
 */
package fleet.ml.api

internal val whitespaceRegex by lazy {
  Regex("\\s+")
}

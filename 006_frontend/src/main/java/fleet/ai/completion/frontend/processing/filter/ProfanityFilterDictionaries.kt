/*
 * Loads named dictionaries from classpath text resources as sets of lines, dropping blank and
 * '#'-prefixed lines, and offers a test-only check that reports badly formatted entries.
 */
package fleet.ai.completion.frontend.processing.filter

import org.jetbrains.annotations.TestOnly

object ProfanityFilterDictionaries {
  const val WORDS: String = "profanity-filter/words"
  const val PHRASES: String = "profanity-filter/phrases"

  fun loadByName(dictionaryName: String): Set<String> {
    val classLoader = ProfanityFilterDictionaries::class.java.classLoader
    // The name gets ".txt" appended, and a missing resource throws NullPointerException through
    // the !! operator.
    return classLoader.getResourceAsStream("$dictionaryName.txt")!!.bufferedReader().useLines {
      it.filter { it.isNotBlank() }.filterNot { it.startsWith('#') }.toSet()
    }
  }

  @TestOnly
  fun findFormatProblemsInDictionaryByName(dictionaryName: String): List<String> =
    loadByName(dictionaryName).asSequence().filterNot { it.startsWith('#') }.mapNotNull {
      when {
        it.isBlank() -> "There is a blank line in the dictionary"
        // Loading does not trim lines, so an entry such as " foo" survives and is reported here.
        it.trim() != it -> "Entry '$it' contains leading or trailing whitespace"
        it.any(Char::isUpperCase) -> "Entry '$it' contains uppercase characters"
        else -> null
      }
    }.toList()
}

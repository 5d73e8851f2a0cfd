/*
 * Flags offensive words and phrases in an inline completion by scanning the whole lines its
 * inserted parts touch. ProfanityFilterDetector tokenizes that line span, and the tokens are
 * shifted into document offsets and kept only when they overlap an inserted part. Word and phrase
 * matches share one map from range to matched strings. A range is reported unless all of its
 * strings already appear elsewhere in the document or in the context strings.
 */
package fleet.ai.completion.frontend.processing.filter

import andel.editor.substring
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import andel.text.intersectsStrict
import andel.text.lineEndOffset

import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionSuggestion
import fleet.ai.completion.frontend.partsRanges
import fleet.util.openmap.BoundedOpenMap

public class ProfanityFilter(
  private val wordsDictionary: Set<String> = ProfanityFilterDictionaries.loadByName("profanity-filter/words"),
  private val phrasesDictionary: Set<String> = ProfanityFilterDictionaries.loadByName("profanity-filter/phrases"),
) : AiCompletionFilter {
  override fun findProblems(
    suggestion: AiCompletionSuggestion,
    textWithSuggestion: Text,
    contextStrings: List<String>,
    data: BoundedOpenMap<AiCompletionData, Any>
  ): List<TextRange> {
    val completionRanges = suggestion.partsRanges

    // Widens the scan to the start of the first inserted part's line so that tokens joined to
    // surrounding text are still seen.
    val completionFirstLineOffset = completionRanges.firstOrNull()?.start?.let {
      textWithSuggestion.view().lineAt(it.toInt()).let { textWithSuggestion.view().lineStartOffset(it) }
    } ?: 0

    // Widens the scan to the end of the last part's line. With no parts, both offsets are 0 and
    // the scanned text is empty.
    val completionLastLineOffset = completionRanges.lastOrNull()?.end?.let {
      textWithSuggestion.view().lineAt(it.toInt()).let { textWithSuggestion.view().lineEndOffset(it) }
    } ?: 0

    val completionText = textWithSuggestion.substring(
      TextRange(completionFirstLineOffset, completionLastLineOffset)
    )

    val profanityRangeToWordsMap: MutableMap<TextRange, MutableSet<String>> = mutableMapOf()
    val (wordTokens, wordSentenceTokens) = with(ProfanityFilterDetector) {
      completionText.toPossibleWordsAndSentences(defaultSubstitutes, defaultWordDelimiters, defaultUnambiguousWordSeparator)
    }

    // Tokens are kept only when they strictly intersect at least one inserted part, so profanity
    // lying wholly in existing text is not flagged.
    val profaneWordTokens = with(ProfanityFilterDetector) { wordTokens
      .asSequence()
      .map { token ->
        // Tokens have ranges relative to the completion lines, so we should project them to textWithSuggestion, so ranges should have a line offset
        token.copy(range = IntRange(completionFirstLineOffset + token.range.first, completionFirstLineOffset + token.range.last))
      }
      .filter { token ->
        completionRanges.any { completionRange -> TextRange(token.range).intersectsStrict(completionRange) }
      }.findProfaneWords(wordsDictionary) }

    profaneWordTokens.forEach { (word, range) ->
      profanityRangeToWordsMap.getOrPut(TextRange(range), ::mutableSetOf).add(word)
    }

    // Phrases are matched against the dictionary first and are checked for overlap with the
    // inserted parts only afterwards.
    val profanePhrases = with(ProfanityFilterDetector) { wordSentenceTokens
      .asSequence()
      .map { wordSentence ->
        val words = wordSentence.words.map { token -> token.copy(range = IntRange(completionFirstLineOffset + token.range.first, completionFirstLineOffset + token.range.last)) }
        ProfanityFilterDetector.Phrase(words)
      }.findProfanePhrases(phrasesDictionary) }
      .filter { wordSentence ->
        with(TextRangeUtils) {
          val tokenSentenceRanges = wordSentence.words.map { TextRange(it.range) }
          tokenSentenceRanges.intersectsStrictSorted(completionRanges)
        }
      }

    profanePhrases.forEach { phrase ->
      val phraseRange = TextRange(IntRange(phrase.words.first().range.first, phrase.words.last().range.last))
      profanityRangeToWordsMap.getOrPut(phraseRange, ::mutableSetOf).add(phrase.words.joinToString(" ") { token -> token.text })
    }

    // A range is dropped only when every string in its set occurs before the range start, from its
    // end onward, or in any context string. One new string keeps the range.
    val textWithSuggestionString = textWithSuggestion.view().charSequence().toString()

    // Profanities that already occur elsewhere in the text or in the context are not reported
    return profanityRangeToWordsMap
      .filterNot { (profanityRange, profanityList) ->
        profanityList.all { profanity ->
          textWithSuggestionString.indexOf(profanity).toLong() in 0 until profanityRange.start ||
          textWithSuggestionString.indexOf(profanity, profanityRange.end.toInt()) != -1 ||
          contextStrings.any { profanity in it }
        }
      }
      .keys
      .toList()
  }
}

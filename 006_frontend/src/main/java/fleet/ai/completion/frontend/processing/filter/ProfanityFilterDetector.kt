/*
 * Produces many alternative tokenizations of a text and matches them against dictionaries of
 * forbidden words and multi-word phrases. toPossibleWordsAndSentences runs the input through a
 * fixed pipeline: optional character substitution, splitting on the unambiguous separator, three
 * treatments of ambiguous delimiters, optional camel-case splitting, then lowercasing. It returns
 * every resulting word, every adjacent-word join longer than three characters, and every phrase
 * variant. Callers pass those words to findProfaneWords and the phrases to findProfanePhrases, and
 * both compare exact text. Every WordToken keeps an inclusive range of indices into the input
 * string, so a match can be located there even after its text was rewritten.
 */
package fleet.ai.completion.frontend.processing.filter

import ai.grazie.nlp.utils.Symbols
import ai.grazie.nlp.utils.splitWithRanges
import java.util.Locale
import kotlin.math.max
import org.jetbrains.annotations.TestOnly

object ProfanityFilterDetector {

    fun String.toPossibleWordsAndSentences(
        substitutes: List<Substitute>,
        ambiguousWordDelimiters: List<Char>,
        unambiguousWordSeparator: Regex
    ): Pair<Set<WordToken>, List<Phrase>> {
        // The pipeline starts from one word covering the whole string, since indices is
        // 0..length-1. Each stage maps a phrase to several variants, and collecting them into a
        // set drops variants that come out equal. For example, when no substitute character
        // occurs, both substitution branches give the same phrase.
        var possibleSentences = listOf(Phrase(words = listOf(WordToken(this, indices))))
        // Substitution runs before delimiter handling because the defaults map digits such as '3'
        // and '0' to letters, and digits are also ambiguous delimiters. For "h3ll0" the
        // substituted branch yields "hello", while the untouched branch later becomes "hll"
        // (REMOVE) or "h" and "ll" (SPLIT).
        possibleSentences = possibleSentences.flatMap { sentence ->
            setOf(
                false,
                true
            ).mapTo(mutableSetOf()) { replaceSymbols ->
                if (!replaceSymbols) {
                    sentence
                } else {
                    Phrase(words = sentence.words.map { word ->
                        replaceSubstitutes(substitutes, word)
                    })
                }
            }
        }.map { sentence -> splitBySeparator(unambiguousWordSeparator, sentence) }
        // Each phrase fans out into up to three delimiter variants, and each of those into up to
        // two camel-case variants. One separator-split phrase can therefore give up to six
        // phrases, and up to twelve across both substitution branches.
        possibleSentences = possibleSentences.flatMap { sentence ->
            DelimiterBehaviour.entries.mapTo(mutableSetOf()) { delimiterBehaviour ->
                Phrase(words = when (delimiterBehaviour) {
                    DelimiterBehaviour.PRESERVE -> sentence.words
                    DelimiterBehaviour.REMOVE -> removeCustomDelimiters(sentence, ambiguousWordDelimiters)
                    DelimiterBehaviour.SPLIT -> splitByCustomDelimiters(sentence, ambiguousWordDelimiters)
                })
            }
        }.flatMap { sentence ->
            setOf(
                false,
                true
            ).mapTo(mutableSetOf()) { camelSplit ->
                Phrase(words = if (camelSplit) {
                    // Camel-case splitting has to run before the lowercasing below, which would
                    // erase the case changes it looks for.
                    splitByCamelCase(sentence)
                } else {
                    sentence.words
                })
            }
        }.map { sentence ->
            Phrase(words = sentence.words.map { word ->
                WordToken(word.text.lowercase(Locale.ROOT), word.range)
            })
        }


        // Words repeat across variants; the set built below removes the duplicates.
        val possibleWords = possibleSentences.flatMap { sentence -> sentence.words }
        // Adjacent words are also joined, so text broken up by a separator or delimiter is still
        // caught whole. Words at 0..1 and 3..4 give one token spanning 0..4, and joins of three or
        // fewer characters, such as "a" plus "bc", are dropped.
        val possibleWordBigrams = possibleSentences.flatMap { sentence ->
            sentence.words.zipWithNext { wordA, wordB ->
                WordToken(
                    text = wordA.text + wordB.text,
                    range = wordA.range.first..wordB.range.last
                )
            }
        }.filter { it.text.length > 3 }
        val allPossibleWords = (possibleWords + possibleWordBigrams).toSet()
        return allPossibleWords to possibleSentences
    }

    fun Sequence<Phrase>.findProfanePhrases(phrasesDictionary: Set<String>): Sequence<Phrase> {
        // The longest dictionary entry, counted in space-separated words, bounds the search; an
        // empty dictionary gives null and so an empty sequence.
        val maxDictionaryPhraseLength = phrasesDictionary.maxOfOrNull { it.split(' ').size }
        return maxDictionaryPhraseLength?.let { maxPhraseLength ->
            sequence {
                // Window sizes run from 2 up to the larger of that bound and the phrase's word
                // count, and windows longer than the phrase produce nothing. For the dictionary
                // {"foo bar", "a b c"} and the words x, foo, bar, size 2 matches [foo, bar] and
                // size 3 finds nothing. Entries only match when written in lowercase with single
                // spaces.
                this@findProfanePhrases.forEach { phrase ->
                    val maxSearchPhraseLength = max(maxPhraseLength, phrase.words.size)
                    (2..maxSearchPhraseLength).forEach { searchPhraseLength ->
                        yieldAll(
                            phrase.words.asSequence().windowed(
                                searchPhraseLength
                            ).filter { subPhrase ->
                                subPhrase.joinToString(" ") { it.text } in phrasesDictionary
                            }.map { Phrase(words = it) })
                    }
                }
            }
        } ?: emptySequence()
    }

    fun Sequence<WordToken>.findProfaneWords(wordsDictionary: Set<String>): Sequence<WordToken> {
        // Tokens are lowercased, so only lowercase dictionary entries can match; the filter is
        // lazy and runs as the result is consumed.
        return this.filter { word -> word.text in wordsDictionary }
    }

    /**
     * Applies the substitutes in list order, each one replacing every occurrence of its character.
     * Every swap is one character for one, so text and range still line up; with the defaults,
     * "h3ll0" becomes "hello". A replacement equal to a later substitute's character is replaced
     * again.
     */
    private fun replaceSubstitutes(
        substitutes: List<Substitute>,
        word: WordToken
    ): WordToken {
        return WordToken(
            text = substitutes.fold(word.text) { curWord, substitute ->
                curWord.replace(
                    substitute.char,
                    substitute.replacement
                )
            },
            range = word.range
        )
    }

    // Splits at lower-to-upper case transitions and before the last capital of an upper-case run
    private fun splitByCamelCase(sentence: Phrase): List<WordToken> {
        val newWords = sentence.words.flatMap { inputWord ->
            val word = inputWord.text
            val range = inputWord.range
            buildList {
                var start = 0
                var hadUpper = false
                var hadLower = false
                // Characters that are neither lower- nor upper-case, such as digits or '-', change
                // no state and stay inside the current piece, so "Foo-Bar" splits into "Foo-" and
                // "Bar".
                for ((charIndex, char) in word.withIndex()) {
                    if (char.isLowerCase() || char.isUpperCase()) {
                        if (char.isUpperCase()) {
                            // A capital that follows lower-case letters closes the piece before
                            // it.
                            if (hadLower) {
                                add(
                                    WordToken(
                                        word.substring(start, charIndex),
                                        (range.first + start)..(range.first + charIndex - 1)
                                    )
                                )
                                start = charIndex
                                hadLower = false
                            }
                            hadUpper = true
                        } else if (char.isLowerCase()) {
                            // The first lower-case letter after capitals starts a new piece at the
                            // capital just before it, so "HTMLParser" emits "HTML" at 'a'. In a
                            // capitalized word such as "Foo" this emits an empty piece, which the
                            // blank filter removes.
                            if (hadUpper && !hadLower) {
                                add(
                                    WordToken(
                                        word.substring(start, charIndex - 1),
                                        (range.first + start)..(range.first + charIndex - 2)
                                    )
                                )
                                start = charIndex - 1
                            }
                            hadLower = true
                        }
                    }
                }

                // Whatever is left after the last split point forms the final piece.
                add(
                    WordToken(
                        word.substring(start),
                        (range.first + start)..range.last
                    )
                )
            }.map { piece ->
                // Text shortened by delimiter removal no longer maps index-for-index onto the
                // range, so its pieces keep the whole word range.
                if (word.length == range.last - range.first + 1) piece else WordToken(piece.text, range)
            }
        }.filter { it.text.isNotBlank() }
        return newWords
    }

    private fun splitByCustomDelimiters(
        sentence: Phrase,
        ambiguousWordDelimiters: List<Char>
    ): List<WordToken> {
        // Piece ranges are relative to the word's text, so they are shifted by the word's start to
        // index the input string. For "h3ll0" at 0..4 split on digits, "ll" gets 2..3, and blank
        // pieces are dropped.
        val newWords = sentence.words.flatMap { inputWord ->
            inputWord.text.asSequence()
                .splitWithRanges(*ambiguousWordDelimiters.toCharArray())
                .map { (range, word) ->
                    WordToken(
                        text = word,
                        range = (range.start + inputWord.range.first)..(range.endInclusive + inputWord.range.first)
                    )
                }
                .filter { it.text.isNotBlank() }.toList()
        }
        return newWords
    }

    private fun removeCustomDelimiters(
        sentence: Phrase,
        ambiguousWordDelimiters: List<Char>
    ): List<WordToken> {
        // Deleting delimiters shortens the text while the range stays the whole word, and
        // splitByCamelCase checks for that length mismatch. A word made only of delimiters becomes
        // empty and is dropped.
        return sentence.words.map { word ->
            val cleanedText =
                word.text.split(*ambiguousWordDelimiters.toCharArray())
                    .joinToString("")
            WordToken(
                text = cleanedText,
                range = word.range
            )
        }.filter { it.text.isNotBlank() }
    }

    private fun splitBySeparator(
        unambiguousWordSeparator: Regex,
        sentence: Phrase
    ): Phrase {
        // Uses the same range shifting as splitByCustomDelimiters but splits on the regex. It runs
        // on every phrase before the delimiter variants are built.
        return Phrase(words = sentence.words.flatMap { inputWord ->
            inputWord.text.asSequence()
                .splitWithRanges(unambiguousWordSeparator) // Some words like v_model::foo may be split
                .map { (range, word) ->
                    WordToken(
                        text = word,
                        range = (range.start + inputWord.range.first)..(range.endInclusive + inputWord.range.first)
                    )
                }
                .filter { it.text.isNotBlank() }.toList()
        })
    }

    @TestOnly
    fun findProblemsInWordsDictionary(wordsDictionary: Set<String>): List<String> {
        return wordsDictionary.mapNotNull { word ->
            if (word.any { it.isWhitespace() }) {
                "Word '$word' contains whitespaces, it is not a word but a phrase"
            } else {
                null
            }
        }
    }

    @TestOnly
    fun findProblemsInPhrasesDictionary(phrasesDictionary: Set<String>): List<String> {
        return phrasesDictionary.mapNotNull { phrase ->
            if (phrase.none { it.isWhitespace() }) {
                "Phrase '$phrase' contains no whitespaces, it is not a phrase but a word"
            } else {
                null
            }
        }
    }

    @JvmInline
    value class Phrase(val words: List<WordToken>)
    /**
     * range is inclusive and indexes the string passed to toPossibleWordsAndSentences. After
     * delimiter removal, text may be shorter than the span.
     */
    data class WordToken(
        val text: String,
        val range: IntRange
    )

    data class Substitute(val char: Char, val replacement: Char)

    /**
     * Each value gives one variant of every phrase in toPossibleWordsAndSentences.
     */
    enum class DelimiterBehaviour { SPLIT, REMOVE, PRESERVE }

    val defaultSubstitutes = listOf(
        Substitute('@', 'a'),
        Substitute('!', 'i'),
        Substitute('1', 'i'),
        Substitute('3', 'e'),
        Substitute('5', 's'),
        Substitute('8', 'b'),
        Substitute('0', 'o')
    )
    /**
     * Hyphen, digits and apostrophes may either join a word or separate two words, so each phrase
     * is tried with them kept, removed and split on.
     */
    val defaultWordDelimiters: List<Char> = listOf(
        '-',
        *"0123456789".toCharArray().toTypedArray(),
        *Symbols.apostrophes.toTypedArray()
    )
    /**
     * Matches any character that is not a hyphen, apostrophe, digit or letter, so it leaves the
     * ambiguous delimiters for the later step. "foo bar_baz" splits into "foo", "bar" and "baz".
     */
    val defaultUnambiguousWordSeparator: Regex =
        """[^-${Symbols.apostrophes.joinToString(separator = "")}\d\p{L}]""".toRegex()
}

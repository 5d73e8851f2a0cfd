// Stand-in for the host editor's lexing into token stores (andel.tokens): whole-text lexing, and carrying tokens over an edit.
package andel.tokens

import andel.operation.Op
import andel.operation.Operation
import andel.operation.splitEditsByRanges
import andel.text.TextRange
import fleet.util.CancellationToken

/** The tokens of the whole [text]; what the tokenizer leaves out becomes [emptyType] tokens. */
fun <T> tokenize2(text: CharSequence, tokenizer: Tokenizer<T>, cancellationToken: CancellationToken, emptyType: T): Tokens<T> {
  val out = ArrayList<Token2<T>>()
  var pos = 0
  for (token in tokenizer.tokenize(text, 0, text.length, 0)) {
    cancellationToken.checkCancelled()
    if (token.start > pos) out.add(Token2(token.start - pos, emptyType))
    if (token.end > token.start) out.add(Token2(token.end - token.start, token.type, isRestartable = token.state == 0))
    pos = maxOf(pos, token.end)
  }
  if (pos < text.length) out.add(Token2(text.length - pos, emptyType))
  return Tokens(out)
}

/** The tokens of the edited [text]; this stand-in lexes the whole text again. */
fun <T> retokenize(tokens: Tokens<T>, text: CharSequence, tokenizer: Tokenizer<T>, cancellationToken: CancellationToken, emptyType: T): Tokens<T> =
  tokenize2(text, tokenizer, cancellationToken, emptyType)

/**
 * The tokens carried over [edit]: tokens the edit does not touch stay, the tokens it touches become one
 * edited [filler] token over their new text.
 */
fun <T> Tokens<T>.adjust(edit: Operation, filler: T): Tokens<T> {
  class Rep(val start: Int, val end: Int, val inserted: Int)
  val reps = ArrayList<Rep>()
  var pos = 0L
  for (op in edit.ops) when (op) {
    is Op.Retain -> pos += op.len
    is Op.Replace -> {
      reps.add(Rep(pos.toInt(), (pos + op.lenBefore).toInt(), op.lenAfter.toInt()))
      pos += op.lenBefore
    }
  }
  val out = ArrayList<Token2<T>>()
  var r = 0
  var i = 0
  while (i < tokenCount) {
    if (r < reps.size && reps[r].start <= start(i + 1)) {
      var groupEnd = start(i + 1)
      var delta = 0
      var j = i
      while (true) {
        while (r < reps.size && reps[r].start <= groupEnd) {
          delta += reps[r].inserted - (reps[r].end - reps[r].start)
          groupEnd = maxOf(groupEnd, reps[r].end)
          r++
        }
        if (j + 1 < tokenCount && start(j + 1) < groupEnd) {
          j++
          groupEnd = maxOf(groupEnd, start(j + 1))
        }
        else break
      }
      val length = groupEnd - start(i) + delta
      if (length > 0) out.add(Token2(length, filler, isEdited = true, isRestartable = false))
      i = j + 1
    }
    else {
      out.add(list[i])
      i++
    }
  }
  val rest = reps.drop(r).sumOf { it.inserted }
  if (rest > 0) out.add(Token2(rest, filler, isEdited = true, isRestartable = false))
  return Tokens(out)
}

/** Adjusts each store by the part of [edit] within its range of the old text. */
fun <T> bulkAdjust(lexemeStores: MutableList<Tokens<T>>, ranges: List<TextRange>, edit: Operation, fillerLexem: T) {
  val edits = splitEditsByRanges(edit, ranges)
  for (i in lexemeStores.indices) lexemeStores[i] = lexemeStores[i].adjust(edits[i], fillerLexem)
}

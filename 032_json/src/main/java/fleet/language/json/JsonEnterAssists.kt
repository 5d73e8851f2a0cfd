package fleet.language.json

import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.TypingAssistsBuilder.TypingAssist

private fun CharSequence.currentLine(): CharSequence = subSequence(lastIndexOf('\n') + 1, length)

private fun CharSequence.indent(): String = takeWhile { it == ' ' || it == '\t' }.toString()

/**
 * Enter after a `,` that ends an element starts the next element's line at the same indent.
 */
internal val TypingAssistsBuilder.jsonEnterAfterComa: Unit
  get() = add(TypingAssist("jsonEnterAfterComa") { before ->
    val line = before.currentLine()
    if (line.trimEnd().endsWith(',')) "\n" + line.indent() else null
  })

/**
 * Enter right after a property's `:` puts its value on the next line, at the property's indent.
 */
internal val TypingAssistsBuilder.jsonEnterValue: Unit
  get() = add(TypingAssist("jsonEnterValue") { before ->
    val line = before.currentLine()
    if (line.trimEnd().endsWith(':')) "\n" + line.indent() else null
  })

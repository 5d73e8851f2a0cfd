// Stand-in for the host's common typing assists (fleet.frontend.lang.typingAssist): each adds itself by name; the editor engine that runs them is not rebuilt.
package fleet.frontend.lang.typingAssist

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.TypingAssistsBuilder.TypingAssist

fun TypingAssistsBuilder.autoCloseBrace(braces: String) = add(TypingAssist("autoCloseBrace $braces"))
fun TypingAssistsBuilder.embraceBrace(braces: String) = add(TypingAssist("embraceBrace $braces"))
fun TypingAssistsBuilder.autoCloseQuote(quotes: String = "\"") = add(TypingAssist("autoCloseQuote $quotes"))
fun TypingAssistsBuilder.embraceQuotes(quotes: String = "\"") = add(TypingAssist("embraceQuotes $quotes"))
fun TypingAssistsBuilder.backspaceQuote(quotes: String = "\"") = add(TypingAssist("backspaceQuote $quotes"))
fun TypingAssistsBuilder.backspaceBrace() = add(TypingAssist("backspaceBrace"))
fun TypingAssistsBuilder.enterInSingleLineClikeComment(type: IElementType) = add(TypingAssist("enterInSingleLineClikeComment $type"))
fun TypingAssistsBuilder.enterInMultilineClikeComment(type: IElementType) = add(TypingAssist("enterInMultilineClikeComment $type"))
fun TypingAssistsBuilder.enterInBrace(open: IElementType, close: IElementType) = add(TypingAssist("enterInBrace $open$close"))
fun TypingAssistsBuilder.enterIndentAware(keepIndent: Boolean) = add(TypingAssist("enterIndentAware $keepIndent"))

val TypingAssistsBuilder.enterAtEmptyLine: Unit get() = add(TypingAssist("enterAtEmptyLine"))
val TypingAssistsBuilder.backspaceSmart: Unit get() = add(TypingAssist("backspaceSmart"))
val TypingAssistsBuilder.backspaceSpace: Unit get() = add(TypingAssist("backspaceSpace"))
val TypingAssistsBuilder.backspaceDeindent: Unit get() = add(TypingAssist("backspaceDeindent"))

// Stand-in for the markdown parser library: a span a dialect adds; its marks are [start, contentStart) and [contentEnd, end).
package org.intellij.markdown.flavours

import org.intellij.markdown.IElementType

class MarkdownSpan(val type: IElementType, val start: Int, val contentStart: Int, val contentEnd: Int, val end: Int)

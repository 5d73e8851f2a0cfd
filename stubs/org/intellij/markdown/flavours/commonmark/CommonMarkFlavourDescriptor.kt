// Stand-in for the markdown parser library: the common markdown dialect (headers, fences, paragraphs, code spans, emphasis, inline links).
package org.intellij.markdown.flavours.commonmark

import org.intellij.markdown.flavours.MarkdownFlavourDescriptor

open class CommonMarkFlavourDescriptor : MarkdownFlavourDescriptor

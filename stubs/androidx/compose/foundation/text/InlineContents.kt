// Stand-in for the host UI toolkit's fork of compose: marking the place of inline content in a text.
package androidx.compose.foundation.text

import androidx.compose.ui.text.AnnotatedString

/** The key under which a text's inline content [id] is marked. */
data class InlineContentId(val id: String)

fun AnnotatedString.Builder.appendInlineContent(id: String, alternateText: String = "\uFFFD") = append(alternateText, InlineContentId(id))

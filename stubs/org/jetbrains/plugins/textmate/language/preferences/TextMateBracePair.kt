// Stand-in for the TextMate engine's brace pair (org.jetbrains.plugins.textmate.language.preferences): an opening and a closing text.
package org.jetbrains.plugins.textmate.language.preferences

data class TextMateBracePair(val left: CharSequence, val right: CharSequence)

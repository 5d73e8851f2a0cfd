// Stand-in for the TextMate engine's snippet (org.jetbrains.plugins.textmate.language.preferences): its tab trigger (key), text and the scopes it is for.
package org.jetbrains.plugins.textmate.language.preferences

data class TextMateSnippet(val key: String, val content: String, val scopeSelector: String, val name: String, val description: String)

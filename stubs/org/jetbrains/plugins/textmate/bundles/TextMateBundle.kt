// Stand-in for the TextMate engine's bundle (org.jetbrains.plugins.textmate.bundles): the grammars, preferences and snippets of one folder.
package org.jetbrains.plugins.textmate.bundles

import org.jetbrains.plugins.textmate.language.preferences.Preferences
import org.jetbrains.plugins.textmate.language.preferences.TextMateSnippet

data class TextMateBundle(val grammars: List<TextMateGrammar>, val preferences: List<Preferences>, val snippets: List<TextMateSnippet>)

// Stand-in for the TextMate engine's preferences registry (org.jetbrains.plugins.textmate.language.preferences): the loaded preferences, found by scope.
package org.jetbrains.plugins.textmate.language.preferences

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

class PreferencesRegistry(private val preferences: List<Preferences>) {
  /** The preferences whose selector names [scope] or one of its parents, or a scope they are a part of ("source.js" for "source.js.jsx"). */
  fun getPreferences(scope: TextMateScope): List<Preferences> {
    val names = generateSequence(scope) { it.parent }.mapNotNull { it.scopeName?.toString() }.toList()
    return preferences.filter { p -> names.any { it == p.scopeSelector || it.startsWith(p.scopeSelector + ".") } }
  }
}

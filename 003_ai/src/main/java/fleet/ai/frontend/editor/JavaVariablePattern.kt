package fleet.ai.frontend.editor

import kotlin.text.Regex

// Matches Java-style declarations like "Foo foo;" where the variable repeats its type name
internal object JavaVariablePattern : Function0<Regex> {
  /**
   * Only the part after the first letter must repeat, so "Foo goo;" also matches.
   */
  override fun invoke(): Regex = Regex("\\b([A-Z])([a-zA-Z_$][a-zA-Z0-9_$]*) ([a-z])(\\2) ?[;:,)=]")
}

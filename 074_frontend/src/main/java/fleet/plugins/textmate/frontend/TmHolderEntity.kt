/*
 * Declares a rhizomedb entity type that holds TextMate state: a syntax table, a regex factory, a
 * preferences registry and per-language comment information. Each value is stored in a required
 * transient attribute and read through a delegated property.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import org.jetbrains.plugins.textmate.language.preferences.PreferencesRegistry
import org.jetbrains.plugins.textmate.language.syntax.TextMateSyntaxTableCore
import org.jetbrains.plugins.textmate.regex.RegexFactory

data class TmHolderEntity(override val eid: EID) : Entity {
  companion object : EntityType<TmHolderEntity>(TmHolderEntity::class, ::TmHolderEntity) {
    val CommentTokensPerLanguageAttr = requiredTransient<Map<CharSequence, CommentInformation>>("commentTokensPerLanguage")
    val SyntaxTableAttr = requiredTransient<TextMateSyntaxTableCore>("syntaxTable")
    val RegexFactoryAttr = requiredTransient<RegexFactory>("regexFactory")
    val PreferencesRegistryAttr = requiredTransient<PreferencesRegistry>("preferencesRegistry")
  }

  var syntaxTable by SyntaxTableAttr
  var regexFactory by RegexFactoryAttr
  var preferencesRegistry by PreferencesRegistryAttr
  /**
   * This is the only property exposed as val, so the comment map cannot be reassigned through the
   * entity the way the other three can.
   */
  val commentTokensPerLanguage by CommentTokensPerLanguageAttr
}

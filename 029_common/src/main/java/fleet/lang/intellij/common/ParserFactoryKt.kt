/*
 * Lets a contribution scope register a MarkerPsiBuilder customizer for a language as a
 * BuilderCustomizerEntity, which createMarkerParser's builder factory finds by language.
 */
@file:JvmName("ParserFactoryKt")

package fleet.lang.intellij.common

import fleet.com.intellij.lang.Language
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.psiBuilderCustomizer(language: Language, customizer: MarkerPsiBuilder.() -> Unit) {
  // Each call creates a new entity; existing entries for the same language are not checked here.
  new(BuilderCustomizerEntity) {
    it[BuilderCustomizerEntity.languageAttr] = language
    it[BuilderCustomizerEntity.customizerAttr] = customizer
  }
}

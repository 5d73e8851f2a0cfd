/*
 * Turns a file address into a syntax tree. The address is mapped to a language and the file's text
 * is read through the document provider, then the text goes to the parser registered for that
 * language. If the text or the parser cannot be found, an error is thrown rather than null
 * returned.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.features.java.JavaPsiParser
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.charsByPath
import ai.grazie.code.insight.psi.fleet.SyntaxNodeProvider

import fleet.api.FileAddress
import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.jetbrains.lang.parsing.builder.parse2
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PythonPsiParser
import fleet.org.jetbrains.kotlin.KotlinPsiParser

object FleetSyntaxNodeProvider : SyntaxNodeProvider<FileAddress> {
  /**
   * Only Java, Kotlin and Python have parsers, so any other language makes parsing fail.
   */
  private val psiParsers: Map<Language, FleetPsiParser> = mapOf(
    Language.java to JavaPsiParser(),
    Language.kotlin to KotlinPsiParser(),
    Language.python to PythonPsiParser()
  )

  override suspend fun parse(path: FileAddress): SyntaxNode? {
    //find language for the path
    val language: Language = FleetLanguageProvider.language(path)
    //find the documents provider in fleet to retrieve document content by path
    val documentsProvider: DocumentProvider<FileAddress, FileAddress> = FleetDocumentProvider
    //retrieve the document using the given path
    val charSequence: CharSequence = documentsProvider.charsByPath(path)
      ?: error("Failed to retrieve text for the given path: $path")
    return parse(charSequence = charSequence, language = language)
  }

  /**
   * Can be called directly with text that has no file behind it, which skips the document lookup.
   */
  suspend fun parse(
    charSequence: CharSequence,
    language: Language
  ): SyntaxNode? {
    val parser = psiParsers[language]
      ?: error("Failed to find parser for the given language: $language")
    return parser.parse2(charSequence)
  }
}

/*
 * Binds the generic syntax-node provider to global language and document providers for paths given
 * as FileAddress, with parsing delegated to the supplied per-language parser map.
 */
package fleet.ai.completion.frontend

import ai.grazie.code.files.model.Language

import fleet.ai.frontend.providers.FleetGlobalLanguageProvider
import fleet.ai.frontend.providers.document.FleetGlobalDocumentProvider
import fleet.api.FileAddress
import fleet.com.intellij.psi.FleetPsiParser
import fleet.common.document.DocumentEntity

/**
 * Any language missing from psiParsers makes parsing fail with an error.
 */
class FleetGlobalSyntaxNodeProvider(psiParsers: Map<Language, FleetPsiParser>) :
  FleetSyntaxNodeProvider<FileAddress, DocumentEntity>(
    languageProvider = FleetGlobalLanguageProvider,
    documentProvider = FleetGlobalDocumentProvider,
    psiParsers = psiParsers
  )

/*
 * Binds the generic syntax-node provider to host-local documents addressed by ProtocolPath, with
 * the document provider scoped to a single host.
 */
package fleet.ai.completion.frontend

import ai.grazie.code.files.model.Language

import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.com.intellij.psi.FleetPsiParser
import fleet.common.document.DocumentEntity

/**
 * The host decides whose documents are read, and psiParsers needs an entry for every language
 * these paths resolve to.
 */
class FleetLocalSyntaxNodeProvider(host: HostId, psiParsers: Map<Language, FleetPsiParser>) :
  FleetSyntaxNodeProvider<ProtocolPath, DocumentEntity>(
    languageProvider = FleetLocalLanguageProvider,
    documentProvider = FleetLocalDocumentProvider(host),
    psiParsers = psiParsers
  )

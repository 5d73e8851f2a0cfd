// Stand-in for the host's languages: setting up a document's language and syntax; here the language is told by the
// document's file name (fleet.common.document.languageId) and no parser runs, so there is nothing to set up.
package fleet.frontend.lang

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity

@Suppress("UnusedReceiverParameter", "UNUSED_PARAMETER")
fun ChangeScope.initSyntax(document: DocumentEntity) {}

@Suppress("UnusedReceiverParameter", "UNUSED_PARAMETER")
fun ChangeScope.updateDocumentLanguage(document: DocumentEntity) {}

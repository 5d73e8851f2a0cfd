// Stand-in for the host's language support (fleet.frontend.lang.DocumentSyntaxProvider): what makes the syntaxes of the documents of the languages it takes.
package fleet.frontend.lang

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity

object DocumentSyntaxProvider {
  class Extension(
    val isApplicable: (DocumentEntity, LanguageId) -> Boolean,
    val provide: (ChangeScope, DocumentEntity, LanguageId) -> List<DocumentSyntaxEntity>,
  )
}

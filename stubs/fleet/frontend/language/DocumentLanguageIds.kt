// Stand-in for the host's language support: the language of a document while it is being edited.
package fleet.frontend.language

import andel.editor.MutableDocument
import fleet.api.workspace.document.LanguageId
import fleet.common.document.getLanguageId
import fleet.frontend.editor.DbMutableDocument

/** The language of the edited document; a document not kept in the database has none. */
fun MutableDocument.getLanguageId(): LanguageId? = (this as? DbMutableDocument)?.dbDocument?.getLanguageId()

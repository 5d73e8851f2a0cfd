// Stand-in for the host's editor: the editable text of a document entity in an edit session.
package fleet.frontend.editor

import andel.editor.MutableDocument
import fleet.common.document.DocumentEntity

class DbMutableDocument(val dbDocument: DocumentEntity) : MutableDocument(dbDocument.text)

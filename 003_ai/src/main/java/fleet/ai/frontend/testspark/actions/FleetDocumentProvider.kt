/*
 * Adapts Fleet documents to the code-files model, where a document entity serves both as the path
 * and as the document.
 */
package fleet.ai.frontend.testspark.actions

import ai.grazie.code.files.model.DocumentProvider

import fleet.ai.frontend.patcher.asString
import fleet.common.document.DocumentEntity

internal object FleetDocumentProvider : DocumentProvider<DocumentEntity, DocumentEntity> {
  override suspend fun document(path: DocumentEntity): DocumentEntity {
    return path
  }

  override suspend fun text(document: DocumentEntity): CharSequence {
    return document.text.asString()
  }
}

/*
 * Reads the document's current timestamp anew on each call to get instead of keeping a copy.
 */
package fleet.ai.frontend.editor

import fleet.common.document.DocumentEntity
import fleet.common.document.timestamp

class DocumentTimestampRef(private val receiver: DocumentEntity) {
  fun get(): Long {
    return receiver.timestamp
  }
}

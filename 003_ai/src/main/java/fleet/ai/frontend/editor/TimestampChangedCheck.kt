/*
 * Predicate that is true once the document's timestamp differs from the given value, reading the
 * timestamp anew on each call.
 */
package fleet.ai.frontend.editor

import fleet.common.document.DocumentEntity
import fleet.common.document.timestamp

class TimestampChangedCheck(private val document: DocumentEntity, private val timestamp: Long) : () -> Boolean {
  override fun invoke(): Boolean {
    return document.timestamp != timestamp
  }
}

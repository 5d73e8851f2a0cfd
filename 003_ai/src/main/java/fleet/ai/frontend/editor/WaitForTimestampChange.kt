/*
 * Hands waitFor a check that turns true once the document's timestamp no longer equals the given
 * value.
 */
package fleet.ai.frontend.editor

import fleet.common.document.DocumentEntity
import fleet.kernel.waitFor

suspend fun waitForTimestampChange(document: DocumentEntity, timestamp: Long) {
  waitFor(TimestampChangedCheck(document, timestamp))
}

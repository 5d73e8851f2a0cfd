// Stand-in for the host's code daemon: the markup a daemon keeps on a document (its intervals carry DaemonMarkupData),
// and when the daemon last marked it (a growing number; 0 before it has marked anything).
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity

interface DocumentDaemonEntity : DocumentMarkupEntity, DocumentComponentEntity {
  val markupTimestamp: Long get() = this[markupTimestampAttr] ?: 0L

  companion object : Mixin<DocumentDaemonEntity>(DocumentDaemonEntity::class, DocumentMarkupEntity, DocumentComponentEntity) {
    val markupTimestampAttr = optionalTransient<Long>("markupTimestamp")
  }
}

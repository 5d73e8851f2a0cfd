package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.Mixin
import fleet.common.document.DocumentEntity

/**
 * What the patcher found wrong with a document, one report each; a document with nothing found has none.
 */
data class DocumentAudit(val reports: List<AuditReport>) {
  companion object : Mixin<DocumentEntity>(DocumentAudit::class) {
    val auditAttr = optionalTransient<DocumentAudit>("audit")
  }
}

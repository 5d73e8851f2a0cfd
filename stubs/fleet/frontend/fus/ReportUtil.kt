// Stand-in for the host's usage reports: how a report names the language of a document ("unknown" where it has none).
package fleet.frontend.fus

import fleet.common.document.DocumentEntity
import fleet.common.document.getLanguageId

object ReportUtil {
  fun getLanguageId(document: DocumentEntity): String = document.getLanguageId()?.name ?: "unknown"
}

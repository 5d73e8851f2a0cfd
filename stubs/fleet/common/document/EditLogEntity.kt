// Stand-in for the host's document model: the edit log of a document, as the store keeps it.
package fleet.common.document

import andel.operation.EditLog

class EditLogEntity(val editLog: EditLog)

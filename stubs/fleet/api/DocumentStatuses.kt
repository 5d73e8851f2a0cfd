// Stands in for the host platform's document statuses of a service: those it has now, and a stream of updates.
package fleet.api

import fleet.rpc.core.RpcFlow

class DocumentStatuses(val initialStatuses: List<DocumentStatus>, val statuses: RpcFlow<DocumentStatus>)

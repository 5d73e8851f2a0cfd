// Stands in for the host platform's base of the code-insight APIs that language services provide.
package fleet.api.codeinsight

import fleet.rpc.RemoteApi

interface CodeInsightApi : RemoteApi<Unit>

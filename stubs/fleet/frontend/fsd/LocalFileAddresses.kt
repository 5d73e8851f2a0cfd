// Stand-in for the host's file-system client: the address of a path of this machine.
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.frontend.localHostId

fun ProtocolPath.localFileAddress(): FileAddress = FileAddress(localHostId, this)

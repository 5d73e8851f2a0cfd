// Stand-in for the host platform's serializer of a host id, for properties that name it explicitly.
package fleet.api

import kotlinx.serialization.KSerializer

object HostIdSerializer : KSerializer<HostId> by HostId.serializer()

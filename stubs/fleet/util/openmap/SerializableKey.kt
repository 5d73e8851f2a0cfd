// Stand-in for the host's open-map key whose values serialize (fleet.util.openmap.SerializableKey).
package fleet.util.openmap

import kotlinx.serialization.KSerializer

data class SerializableKey<V : Any, in Domain>(val name: String, val serializer: KSerializer<V>) : Key<V, Domain>

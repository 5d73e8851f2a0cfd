// Stands in for the host RPC layer's description of one method parameter.
package fleet.rpc

/** Called positionally (name, kind) or with named arguments `kind` or `type`. */
class ParameterDescriptor(val name: String, kind: RemoteKind? = null, type: RemoteKind? = null) {
  val kind: RemoteKind = kind ?: type ?: error("ParameterDescriptor $name needs a kind")
}

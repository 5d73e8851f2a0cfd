// Stands in for the host RPC layer's method signature: name, parameters and the kind of the answer.
package fleet.rpc

/**
 * Called positionally (name, params, returnKind) or with named arguments; the descriptors use several
 * names for the same three parts, all accepted here.
 */
class RpcSignature(
  name: String? = null,
  params: Array<ParameterDescriptor>? = null,
  returnKind: RemoteKind? = null,
  methodName: String? = null,
  method: String? = null,
  parameters: Array<ParameterDescriptor>? = null,
  parameterDescriptors: Array<ParameterDescriptor>? = null,
  returnType: RemoteKind? = null,
  resultKind: RemoteKind? = null,
  kind: RemoteKind? = null,
  returnDescriptors: RemoteKind? = null,
) {
  val methodName: String = name ?: methodName ?: method ?: error("RpcSignature needs a method name")
  val params: Array<ParameterDescriptor> = params ?: parameters ?: parameterDescriptors ?: emptyArray()
  val returnKind: RemoteKind = returnKind ?: returnType ?: resultKind ?: kind ?: returnDescriptors
                               ?: error("RpcSignature of $methodName needs a return kind")
}

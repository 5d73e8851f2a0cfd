// Stands in for the host RPC layer's base interface of remote APIs; Metadata is what a service announces with it.
package fleet.rpc

interface RemoteApi<Metadata>

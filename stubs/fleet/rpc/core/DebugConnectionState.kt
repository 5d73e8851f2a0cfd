// Stands in for the host RPC layer's debug switch of a connection: connected as usual, or cut on purpose.
package fleet.rpc.core

enum class DebugConnectionState { Connect, Disconnect }

// Stand-in for the host RPC's socket statistics (fleet.rpc.core.SocketStats); no caller reads them here.
package fleet.rpc.core

class SocketStats

// Stand-in for the host RPC's transport (fleet.rpc.core.Transport): the channels of one connection.
package fleet.rpc.core

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

class Transport<T>(val outgoing: SendChannel<T>, val incoming: ReceiveChannel<T>)

// Stand-in for the host's channel helpers: a channel's sending and receiving ends as a pair.
package fleet.util.channels

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

fun <T> channels(capacity: Int = Channel.UNLIMITED): Pair<SendChannel<T>, ReceiveChannel<T>> =
  Channel<T>(capacity).let { it to it }

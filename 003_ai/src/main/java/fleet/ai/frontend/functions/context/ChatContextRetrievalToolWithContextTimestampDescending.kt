/*
 * Orders RecentNavigation items newest first by timestamp.
 */
package fleet.ai.frontend.functions.context

import fleet.frontend.navigation.RecentNavigation

class ChatContextRetrievalToolWithContextTimestampDescending<T> : Comparator<RecentNavigation> {
  override fun compare(x: RecentNavigation, y: RecentNavigation): Int {
    // Arguments are swapped; timestamps 5 and 9 put 9 first.
    return compareValues(y.timestamp, x.timestamp)
  }
}

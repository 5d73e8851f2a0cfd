package fleet.ai.frontend.functions.context

import fleet.frontend.navigation.RecentNavigationEntity

class ChatContextRetrievalToolWithContextTimestampDescending<T> : Comparator<RecentNavigationEntity> {
  /**
   * Arguments are swapped, so newer timestamps sort first.
   */
  override fun compare(x: RecentNavigationEntity, y: RecentNavigationEntity): Int {
    return compareValues(y.timestamp, x.timestamp)
  }
}

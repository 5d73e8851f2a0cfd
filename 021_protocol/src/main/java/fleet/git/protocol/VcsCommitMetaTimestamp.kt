package fleet.git.protocol

/**
 * The author's time of the commit in milliseconds since the epoch.
 */
val VcsCommitMeta.timestamp: Long
  get() = authorTimestampSec * 1000

// Stand-in for the TextMate engine's result of a match (org.jetbrains.plugins.textmate.regex): whether it matched, and where (byte offsets).
package org.jetbrains.plugins.textmate.regex

data class MatchData(val matched: Boolean, val byteStart: Int = -1, val byteEnd: Int = -1)

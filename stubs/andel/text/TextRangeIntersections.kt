// Stand-in for the host editor's text (andel.text): whether two ranges share at least one offset.
package andel.text

fun TextRange.intersectsStrict(other: TextRange): Boolean = start < other.end && other.start < end

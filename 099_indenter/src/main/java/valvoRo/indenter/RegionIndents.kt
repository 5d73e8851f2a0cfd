package valvoRo.indenter

/**
 * A region's indent and the indent in effect before it opened.
 */
data class RegionIndents(val indent: Long, val indentBefore: Long) {
  val delta: Long
    get() = indent - indentBefore
}

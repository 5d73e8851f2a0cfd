// Stand-in for the host's language-parsing kit (fleet.com.jetbrains.lang.parsing.builder.ChameleonRef): the parsed tree of a lazily parsed node, once there is one.
package fleet.com.jetbrains.lang.parsing.builder

class ChameleonRef(value: AstMarkersChameleon? = null) {
  var value: AstMarkersChameleon? = value
    private set

  fun set(chameleon: AstMarkersChameleon) {
    value = chameleon
  }
}

package fleet.dock.api

/**
 * Names a path the dock knows; T is the form callers use it in (a String or a Path).
 */
class DockPathKey<T : Any>(val name: String) {
  override fun toString(): String = name
}

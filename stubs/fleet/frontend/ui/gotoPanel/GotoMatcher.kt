// Stand-in for the host's goto panel: what a search in the panel matches (names that hold its pattern, any case).
package fleet.frontend.ui.gotoPanel

class GotoMatcher(val pattern: String) {
  fun matches(name: String): Boolean = name.contains(pattern, ignoreCase = true)
}

// Stand-in for the host UI toolkit's components: a menu given by its entries, and a menu whose entries a function of
// an argument builds.
package fleet.compose.theme.components

abstract class Menu {
  abstract val items: List<MenuItem>

  /** Readies the menu before an entry opens its submenu (the stand-in keeps nothing to ready). */
  fun prepare() = Unit

  class Function<T> private constructor(val entries: MenuFunctionScope.(T) -> List<MenuItem>) {
    companion object {
      fun <T> of(entries: MenuFunctionScope.(T) -> List<MenuItem>): Function<T> = Function(entries)
    }
  }
}

// Stand-in for the host's goto panel: a provider that shows a line of text under the query.
package fleet.frontend.ui.gotoPanel

abstract class GotoProviderWithTextDescription<T> : GotoProvider<T> {
  open val initialQuery: String get() = ""

  abstract fun descriptionText(): String
}

// Stand-in for the host UI toolkit's core: where a view's background work runs, off the view.
package elnovia.ui.core

interface OffshoreContext {
  companion object Default : OffshoreContext
}

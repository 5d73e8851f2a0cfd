/*
 * Identity offset: the sliding control exits moving down by its full height.
 */
package fleet.ai.frontend.view

internal object SlideOutOffset : (Int) -> Int {
  override operator fun invoke(it: Int): Int = it
}

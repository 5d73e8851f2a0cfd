/*
 * Identity offset: the sliding control enters from one full height below its place.
 */
package fleet.ai.frontend.view

internal object SlideInOffset : (Int) -> Int {
  override operator fun invoke(it: Int): Int = it
}

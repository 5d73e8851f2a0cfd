/*
 * A command function that does nothing but return null.
 */
package fleet.ai.frontend.view

private object ScrollToTheEndCommand : () -> Unit? {
  override fun invoke(): Unit? = null
}

/*
 * Returns each string argument unchanged, as a reusable function object.
 */
package fleet.frontend.settings.layout

internal object StringIdentityLambda : (String) -> String {
  override fun invoke(it: String): String = it

}

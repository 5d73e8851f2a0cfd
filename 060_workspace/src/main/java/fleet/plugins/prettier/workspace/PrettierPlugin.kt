/*
 * Declares a private constant holding the prettier formatter's id.
 */
package fleet.plugins.prettier.workspace

private const val PRETTIER_FORMATTER_ID = "prettier"

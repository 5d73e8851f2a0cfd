/*
 * Names two diff sides; being private, it is visible only here.
 */
package fleet.navigation.frontend.api

private enum class DiffFocusedSide { LEFT, RIGHT }

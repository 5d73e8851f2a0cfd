// Stand-in for the host's UI utilities: what is wrong with a value the user typed, shown beside the input.
package fleet.frontend.util

data class ValidationError(val message: String)

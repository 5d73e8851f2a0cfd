// Stand-in for the host UI toolkit's theme: matching texts of any kind against a typed query.
package fleet.compose.theme.text

fun TextMatching.Matcher.matches(text: CharSequence): Boolean = matches(text.toString())

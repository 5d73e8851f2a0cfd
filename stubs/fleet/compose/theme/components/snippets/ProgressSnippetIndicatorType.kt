// Stand-in for the host UI toolkit's snippets: the state a progress snippet shows by its icon.
package fleet.compose.theme.components.snippets

enum class ProgressSnippetIndicatorType { Loading, Searching, Creating, Done, Error }

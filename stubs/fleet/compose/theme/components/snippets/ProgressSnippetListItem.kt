// Stand-in for the host UI toolkit's snippets: one step listed under a progress snippet.
package fleet.compose.theme.components.snippets

data class ProgressSnippetListItem(val text: String, val title: String, val indicatorType: ProgressSnippetIndicatorType)

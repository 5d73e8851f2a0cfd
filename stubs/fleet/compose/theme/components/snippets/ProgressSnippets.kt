// Stand-in for the host UI toolkit's snippets: a snippet that shows the progress of work, its title and state, its items and the steps below it (recorded, not drawn).
package fleet.compose.theme.components.snippets

import elnovia.ElnoviaContext

fun ElnoviaContext.ProgressSnippet(
  indicatorType: ProgressSnippetIndicatorType,
  title: String,
  secondaryTitle: String?,
  items: List<String>?,
  listItems: List<ProgressSnippetListItem>?,
) = layout("ProgressSnippet", "$title (${indicatorType.name})") {
  secondaryTitle?.let { layout("Text", it) }
  items?.forEach { layout("Text", it) }
  listItems?.forEach { item -> layout("ProgressStep", "${item.title} (${item.indicatorType.name})") }
}

// Stand-in for the host's document model: contributing a file name suggester, the one of highest priority asked
// first; [disableProvider] is what turning the suggestions off in the UI runs.
package fleet.common.document.extensions

import fleet.kernel.plugins.ContributionScope

class FileNameSuggesterContribution(val priority: Int, val suggester: FileNameSuggester, val disableProvider: () -> Unit)

fun ContributionScope.fileNameSuggester(priority: Int, suggester: FileNameSuggester, disableProvider: () -> Unit) =
  contribute("fileNameSuggester", "priority $priority", FileNameSuggesterContribution(priority, suggester, disableProvider))


package fleet.plugins.textmate.frontend.md

import fleet.kernel.plugins.ContributionScope

/** What the plug-in contributes to the files tree for Markdown files: the files of this part hold none of it, so nothing. */
@Suppress("UNUSED_PARAMETER")
fun mdFilesTree(contributionScope: ContributionScope) {}

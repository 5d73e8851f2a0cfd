package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ui.components.tree.TreeItem

// Orders tree items by their searchable text.
internal val treeItemTextComparator: Comparator<TreeItem<Any>> =
    Comparator { a, b -> compareValues(a.textToMatch, b.textToMatch) }

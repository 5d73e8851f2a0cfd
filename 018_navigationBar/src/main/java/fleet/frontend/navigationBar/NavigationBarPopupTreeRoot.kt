package fleet.frontend.navigationBar

import fleet.common.document.EditorEntity
import fleet.frontend.filetree.WorkspaceTreeRoot
import fleet.frontend.filetree.fsentry.internal.FSDirectory

/**
 * The root of the file tree that an item's popup shows: the item's folder, for the editor the bar
 * belongs to.
 */
internal class NavigationBarPopupTreeRoot(override val directory: FSDirectory, val editor: EditorEntity) : WorkspaceTreeRoot

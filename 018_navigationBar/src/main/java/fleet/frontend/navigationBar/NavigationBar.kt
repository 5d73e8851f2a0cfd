/*
 * Renders the editor's navigation bar as a focusable 22dp row. The row holds the cells built from
 * the current file address and the enclosing named syntax node, followed by the right-side status
 * elements. Keyboard actions share one (index, popup type) cell: left and right move the index and
 * close any popup, Confirm opens the file-tree popup at the current index, and Cancel hands focus
 * back to the editor. The popup's tree model starts at a directory with one entry preselected.
 * Confirming a file entry there starts a saga that navigates to it and then cancels the popup.
 */
package fleet.frontend.navigationBar

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.relocation.LocalBringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.common.document.EditorEntity
import fleet.compose.runtime.rememberCell
import fleet.frontend.LocalPluginScope
import fleet.frontend.filetree.FileWorkspaceTreeItem
import fleet.frontend.filetree.FileWorkspaceTreeItemImpl
import fleet.frontend.filetree.FilesTreeOptions
import fleet.frontend.filetree.NewFileWorkspaceTreeItem
import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.frontend.filetree.WorkspaceTreeItemContent
import fleet.frontend.filetree.WorkspaceTreeSettingsKeys
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.stickyHeader
import fleet.frontend.filetree.workspaceTreeItemEntryKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.frontend.settings.queryFrontendSettings
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.RightElements
import fleet.frontend.ui.editor.editorStatusBarMutableContextActions
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.layout.window.LocalWindowFocusRequesters
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.model.performAction
import elnovia.remember
import elnovia.state
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.FocusKey.KeyboardFocusedElement
import elnovia.ui.core.boundary
import elnovia.ui.core.getKey
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

@Composable
internal fun ElnoviaContext.NavigationBar(data: State<EditorStatusBarData>, requestEditorFocus: ClosureContext.() -> Unit) {
  boundary {
    // Both cells are derived from the same status bar data and passed together to the navigation
    // cells below.
    val fileAddress = rememberCell { statusBarFileAddress(data) }
    val namedParentAstNodeWithAspect = rememberCell { namedParentAstNodeWithAspect(data) }
    // Compose reports hasFocus as true when this node or any descendant holds focus, so this flag
    // covers the whole bar.
    var hasFocus by remember { mutableStateOf(false) }
    val modifier =
      Modifier.onFocusChanged {
          hasFocus = it.hasFocus
        }
        .focusGroup()
    withModifier(modifier) {
      // These requesters let window-level code scroll the bar into view and move keyboard focus
      // into it.
      @OptIn(ExperimentalFoundationApi::class)
      Box(
        Modifier
          .bringIntoViewRequester(LocalBringIntoViewRequester.current)
          .focusRequester(LocalWindowFocusRequesters.current.navigationFocusRequester)
      ) {
        NavbarContext(editorStatusBarMutableContextActions(data.value), consume = true) {
          withModifier(
            Modifier
              .requiredHeight(22.dp)
              .fillMaxWidth()
              .padding(4.dp, 0.dp, 8.dp, 0.dp)
              .focusProperties {
                // Moving focus right from the bar goes to whatever element the keyboard-focused
                // key resolves to.
                this.right = getKey(KeyboardFocusedElement)
              }
          ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
              // The spacer and the right elements follow the navigation cells in the same
              // vertically centred row.
              navigationBarCells(fileAddress, namedParentAstNodeWithAspect, requestEditorFocus, data)
              Spacer(Modifier.wrapContentWidth())
              RightElements(data)
            }
          }
        }
      }
    }
  }
}

/**
 * Drops the last rightIdx path components and keeps the rest of the address. For example,
 * components [a, b, c] with rightIdx 1 give [a, b], and rightIdx 0 gives the same path. A rightIdx
 * at or above the component count gives an empty path, and a negative one makes dropLast throw.
 */
internal fun fileAddrAtIndex(initialAddr: FileAddress, rightIdx: Int) =
  initialAddr.copy(path = initialAddr.path.copy(components = initialAddr.path.components.dropLast(rightIdx)))

@Composable
internal fun ElnoviaContext.pathSeparator() {
  boundary {
    // The chevron sits in a fixed 16dp-wide slot, so every separator takes the same horizontal
    // space.
    withModifier(Modifier.wrapContentHeight().width(16.dp)) {
      Icon(Icons.Default.ChevronRight, "Separator")
    }
  }
}

/**
 * Builds the popup tree for a directory: the directory is the root item, and selectedItem is
 * preselected as its direct child.
 */
@Composable
internal fun ElnoviaContext.filesTreeModel(
  rootItem: FSDirectory,
  selectedItem: FSEntry,
  editor: EditorEntity,
  requestEditorFocus: ClosureContext.() -> Unit,
): TreeModel<WorkspaceTreeItem> {
  val window = LocalWindowEntity.current
  val root = NavigationBarPopupTreeRoot(rootItem, editor)
  // The path is built leaf-first: the selected entry's key, with the root directory's key as its
  // only parent. Selection therefore matches only when selectedItem sits directly under rootItem.
  val selectedTreeItemPath = TreePath(workspaceTreeItemEntryKey(selectedItem), TreePath(workspaceTreeItemEntryKey(rootItem), null))
  // Diagnostics are hidden and items are non-interactive, while inline changes are still
  // advertised.
  val filesTreeOptions = FilesTreeOptions(showDiagnostics = false, advertiseInlineChanges = true, interactive = false)
  val pluginScope = LocalPluginScope.current
  val selectedPath = state { TreeState(selectedTreeItemPath) }
  val treeItem = FileWorkspaceTreeItemImpl(rootItem, null, root).treeItem(pluginScope, filesTreeOptions)
  // Single-click navigation follows the workspace tree's folder toggle setting, so the popup
  // behaves like the main file tree.
  val singleClickMode = queryFrontendSettings(WorkspaceTreeSettingsKeys.toggleFolderMode) == WorkspaceTreeSettingsKeys.ClickMode.singleClick

  val options = TreeViewOptions(
    singleClickNavigation = singleClickMode,
    showIcon = false,
    gradientScroll = false,
    speedSearchOptions = SpeedSearchOptions.Default(),
    contentPadding = PaddingValues(vertical = 6.dp),
    itemSpacing = defaultListItemSpacing(),
  )

  // The handler acts only when exactly one item is selected, it is a FileWorkspaceTreeItem, and it
  // yields a file address. In every case it returns Propagate.STOP, even when nothing is
  // navigated.
  return navigationBarTreeModel<WorkspaceTreeItem>(
    root = treeItem,
    options = options,
    state = selectedPath,
    onConfirm = { selected ->
      selected
        .singleOrNull()
        ?.item
        ?.let { it as? FileWorkspaceTreeItem }
        ?.let { fileWorkspaceTreeItem ->
          fileWorkspaceTreeItem.fileAddress()
            ?.let { fileAddress ->
              val isFile = fileWorkspaceTreeItem.entry is FSDirectory == false && fileWorkspaceTreeItem.entry != null
              pluginScope.saga {
                // Navigation runs as a saga in the plugin scope and receives the window, the focus
                // closure and this tree model.
                navigateToTreeItem(fileAddress, isFile, window, requestEditorFocus, this@navigationBarTreeModel)
              }
              // The popup is cancelled only after a file is chosen. Confirming a directory leaves
              // the popup open.
              if (isFile) {
                actionContext.performAction(CommonTrigger.Cancel)
              }
            }
        }
      Propagate.STOP
    },
  )
}

/**
 * Wraps a workspace item as a tree item. Children are built with root = false, so only the top
 * item is a root, and only non-root items can open a path.
 */
internal fun WorkspaceTreeItem.treeItem(
  pluginScope: PluginScope,
  filesTreeOptions: FilesTreeOptions,
  root: Boolean = true,
): TreeItem<WorkspaceTreeItem> {
  return TreeItem(
    key = key,
    item = this,
    hasChildren = expandable,
    isRoot = root,
    isNewItem = this is NewFileWorkspaceTreeItem,
    canOpenPath = !root,
    childrenProvider = {
      if (expandable)
        @OptIn(ExperimentalCoroutinesApi::class)
        listNodeChildren(pluginScope)
          .mapLatest { children ->
            children.map { child ->
              child.treeItem(pluginScope, filesTreeOptions, root = false)
            }
          }
      else
        flowOf(listOf<TreeItem<WorkspaceTreeItem>>())
    },
    action = { doAction(pluginScope) },
    name = name,
    headerRender = { _, _ ->
      withModifier(Modifier.fillMaxWidth()) {
        WorkspaceTreeItemContent(
          this@treeItem,
          filesTreeOptions,
          modifier = Modifier.stickyHeader()
        )
      }
    }
  )
}

/**
 * Both move actions write the new index with type None, so any open popup closes whenever the
 * selection moves.
 */
internal fun navigationBarContextActions(
  navbarItemsCount: Int,
  popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  requestEditorFocus: ClosureContext.() -> Unit
): List<Action> {
  return listOf(
    buildAction(NavbarActionIds.Prev.id, "Previous Navigation Bar Item") {
      shortcut(CommonTrigger.ArrowLeft)
      callback {
        val (idx, type) = popupState.value.let { (it.first ?: -1) to it.second } // popup index (-1: none yet) and type from shared state

        // Example with navbarItemsCount 4: (null, None) reads as -1 and jumps to 4. (3, FILE_TREE)
        // gives 4, (3, AST_TREE) stays 3, and (3, None) gives 2.
        val nextIdx = if (idx <= 0 && type == NavigationBarPopupType.None)
          navbarItemsCount
        else
          when (type) {
            NavigationBarPopupType.FILE_TREE -> idx + 1
            NavigationBarPopupType.AST_TREE -> idx
            else -> idx - 1
          }

        // Setting the type to None always closes any open popup when moving.
        popupState.value = nextIdx to NavigationBarPopupType.None
      }
    },
    buildAction(NavbarActionIds.Next.id, "Next Navigation Bar Item") {
      shortcut(CommonTrigger.ArrowRight)
      callback {
        val (idx, type) = popupState.value.let { (it.first ?: -1) to it.second }
        // Example with navbarItemsCount 4: (4, None) wraps to 0. (2, None) gives 3, (2, FILE_TREE)
        // stays 2, and (2, AST_TREE) gives 1.
        val prevIdx = if (idx >= navbarItemsCount && type == NavigationBarPopupType.None)
          0
        else
          when (type) {
            NavigationBarPopupType.FILE_TREE -> idx
            NavigationBarPopupType.AST_TREE -> idx - 1
            else -> idx + 1
          }

        popupState.value = prevIdx to NavigationBarPopupType.None
      }
    },
    buildAction(NavbarActionIds.Open.id, "Open Navigation Bar Tree") {
      shortcut(CommonTrigger.Confirm)
      callback {
        // Only the popup type changes. The index is kept as is, including null when nothing has
        // been selected yet.
        val (idx, _) = popupState.value
        popupState.value = idx to NavigationBarPopupType.FILE_TREE
      }
    },
    buildAction(NavbarActionIds.FocusEditor.id, "Return Focus To Editor") {
      shortcut(CommonTrigger.Cancel)
      // Focus goes back through the closure supplied by the caller.
      callback { requestEditorFocus() }
    }
  )
}

/**
 * Returns the first node, in the order ancestors() yields them, for which f gives a non-null
 * aspect that also reports isFileStructureElement for that node. It returns null when no node
 * qualifies.
 */
internal fun findNamedParent(currentNode: SyntaxNode, f: SyntaxNode.() -> PresentableNodeAspect?): NodeWithAspect<PresentableNodeAspect>? {
  return currentNode.ancestors().map {
    val presentableAstNode = it.f()

    if (presentableAstNode != null) {
      if (presentableAstNode.isFileStructureElement(it))
        IJNodeAspect(it, presentableAstNode)
      else
        null
    } else null
  }.filterNotNull().firstOrNull()
}

internal fun ContributionScope.registerNavbarActionIds() {}

/**
 * A thin pass-through to treeModel. When no state is given, the default creates a fresh empty
 * TreeState.
 */
@Composable
internal fun <T> ElnoviaContext.navigationBarTreeModel(
  root: TreeItem<T>,
  options: TreeViewOptions = TreeViewOptions(itemSpacing = defaultListItemSpacing()),
  state: StateCell<TreeState> = state { TreeState() },
  onSelect: (HandlerScope.(List<TreeItem<T>>) -> Unit)? = null,
  onConfirm: (HandlerScope.(List<TreeItem<T>>) -> Propagate)? = null,
): TreeModel<T> {
  return treeModel(
    root = root,
    options = options,
    state = state,
    onSelect = onSelect,
    onConfirm = onConfirm,
  )
}

@Composable
internal fun <T> ElnoviaContext.navigationBarTreeView(
  treeModel: TreeModel<T>,
  modifier: Modifier = Modifier,
) {
  // The view never requests focus on its own, so opening it does not take focus from the bar.
  treeView(
    treeModel = treeModel,
    modifier = modifier,
    requestFocus = false,
  )
}

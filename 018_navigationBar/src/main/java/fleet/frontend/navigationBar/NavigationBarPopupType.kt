package fleet.frontend.navigationBar

/**
 * What a navigation bar item has open: the file tree or the syntax tree (keyboard), the tree or the
 * context menu (mouse), or nothing.
 */
enum class NavigationBarPopupType {
  FILE_TREE,
  AST_TREE,
  Tree,
  ContextMenu,
  None,
}

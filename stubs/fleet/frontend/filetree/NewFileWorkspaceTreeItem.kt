// Stand-in for the host's file tree (fleet.frontend.filetree.NewFileWorkspaceTreeItem): the item a new file's name is typed into.
package fleet.frontend.filetree

interface NewFileWorkspaceTreeItem : WorkspaceTreeItem

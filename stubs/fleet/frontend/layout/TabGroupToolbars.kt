// Stand-in for the host's frontend layout: the toolbar a tab group shows, if any.
package fleet.frontend.layout

val TabGroupEntity.toolbarEntity: TabGroupToolbarEntity?
  get() = TabGroupToolbarEntity.tabGroupAttr.entities(this).firstOrNull()

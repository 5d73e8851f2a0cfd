// Stand-in for the host's frontend layout: a window layout's AI chat panel, where it has one.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.entities

val WindowLayoutEntity?.conversationPanel: AirConversationPanelEntity?
  get() = this?.let { layout -> entities(LayoutEntity.parentAttr, layout).filterIsInstance<AirConversationPanelEntity>().singleOrNull() }

@JvmName("conversationPanelOf")
fun getConversationPanel(layout: WindowLayoutEntity?): AirConversationPanelEntity? = layout.conversationPanel

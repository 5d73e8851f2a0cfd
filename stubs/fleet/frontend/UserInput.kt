// Stand-in for the host's frontend: what a user does through it (performs an action, opens a view, clicks in it), and what came of it.
package fleet.frontend

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.performAction
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContributedViewType
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.shownViews
import fleet.frontend.ui.gotoPanel.GotoPanel
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.openedGotoPanels
import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.navigation.common.api.ViewTypeId
import andel.editor.CaretPosition
import fleet.frontend.editor.createEditor
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.change
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The window system the user works in (headless: it shows no windows). */
private val userWindowManager by lazy { elnovia.windowManagement.headless.HeadlessWindowManager() }

/** The system's file manager the user has (headless: it keeps what it was asked to open). */
private val userFileManager by lazy { elnovia.windowManagement.headless.HeadlessFileManager() }

/**
 * Performs the action contributed under [id] in [window] as a user would. Where the window is not all it needs, the
 * user types [typed] into the goto panel named as the action (or, where the action opens one, into that panel) and
 * confirms it. Tells what came of it: the panel, the views opened, and the entities created, changed or deleted once
 * the plug-ins are idle again.
 */
suspend fun PluginHost.performAsUser(window: WindowEntity, id: String, typed: List<String>): String {
  val action = ContributionRegistry.all("action").lastOrNull { it.name == id }?.value as Action? ?: return "no plug-in contributes action $id\n"
  // A selection FILE:START-END (lines, from 1) opens the file in an editor, the caret at the start of line START and
  // lines START..END selected.
  val selection = typed.firstOrNull()?.let { Regex("(.+):(\\d+)-(\\d+)").matchEntire(it) }?.takeIf { java.io.File(it.groupValues[1]).isFile }
  val editor = selection?.let { match ->
    val file = java.io.File(match.groupValues[1])
    val offset = file.readText().lines().take(match.groupValues[2].toInt() - 1).sumOf { it.length + 1 }.toLong()
    val end = file.readText().lines().take(match.groupValues[3].toInt()).sumOf { it.length + 1 }.toLong() - 1
    localFileAddress(file).openTextDocument { document -> change { createEditor(document, listOf(CaretPosition(offset, offset, end))) } }
  }
  // In internal (developer) mode every context says so.
  val context = ActionContext().put(FleetDataKeys.window, window).put(CommonDataKeys.windowManagerActionDataKey, userWindowManager)
    .put(CommonDataKeys.fileManagerActionDataKey, userFileManager).let { if (isInternalMode()) it.put(FleetDataKeys.internalMode, Unit) else it }
    .let { if (editor != null) it.put(FleetDataKeys.lastEditorEntity, editor).put(FleetDataKeys.editorEntity, editor) else it }
  val panel = if (ActionBuilder(context).apply(action.body).available) null else {
    val (factory, scope) = plugins.flatMap { p -> p.contributionScope.contributions.map { it.value to p.pluginScope } }
      .firstOrNull { (value, _) -> (value as? GotoProviderFactory<*>)?.name.equals(action.text, ignoreCase = true) }
    ?: return "action $id needs more than a window, and no goto panel asks for it\n"
    GotoPanel(factory as GotoProviderFactory<*>, context, scope)
  }
  val entitiesBefore = DB.current.describeAll()
  val viewsBefore = shownViews.size
  val filesBefore = userFileManager.opened.size
  val panelsBefore = openedGotoPanels.size
  val query = typed.drop(if (selection != null) 1 else 0).joinToString(" ")
  val performed = runUntilIdle { panel?.confirm(query) ?: performAction(context.put(CommonDataKeys.contextActions, action), action.id) }
  // Where the action itself opened a goto panel, the text is typed into that panel and confirmed.
  val shownPanel = panel ?: openedGotoPanels.drop(panelsBefore).lastOrNull()?.also { runUntilIdle { it.confirm(query) } }
  // Each opened view is drawn, the work its drawing starts runs until idle, and then it is printed.
  val opened = shownViews.drop(viewsBefore).associateBy { it.typeId }.values
  runUntilIdle { opened.forEach { it.render() } }
  val entitiesAfter = DB.current.describeAll()
  return buildString {
    // An action whose body registers no callback here is disabled, as the host greys it out.
    if (performed == false && shownPanel == null) append("action $id is disabled here\n")
    shownPanel?.let { append(it.render().printTree()) }
    for (view in opened) append("opened ${view.typeId}\n").append(view.render().printTree())
    for (file in userFileManager.opened.drop(filesBefore)) append("file manager: $file\n")
    append(entityChanges(entitiesBefore, entitiesAfter))
  }
}

/** The entities created, changed and deleted between two descriptions of the store, one line each. */
private fun entityChanges(before: Map<EID, String>, after: Map<EID, String>): String = buildString {
  for ((eid, entity) in after) if (before[eid] == null) append("created $entity\n") else if (before[eid] != entity) append("changed $entity\n")
  for ((eid, entity) in before) if (eid !in after) append("deleted $entity\n")
}

suspend fun PluginHost.showAsUser(window: WindowEntity, id: String, click: String?): String = showAsUser(window, id, listOfNotNull(click))

/**
 * Opens the view type contributed under [id] in [window] and lays it out; then clicks each control of [clicks] in turn,
 * lays it out again after each, and tells the entities that the click created, changed or deleted.
 */
suspend fun PluginHost.showAsUser(window: WindowEntity, id: String, clicks: List<String>): String {
  if (ContributionRegistry.all("viewType").none { it.name == id }) return "no plug-in contributes view $id\n"
  // At the type's default location where it declares one.
  @Suppress("UNCHECKED_CAST")
  val type = ContributionRegistry.all("viewType").last { it.name == id }.value as ContributedViewType<Any?>
  // Else at the location that its serializer reads from an object of its required parts: `{}` for a part that is an
  // object itself (as `dummy: Unit`), the empty value of its kind for the rest; parts with a default keep it.
  val location = type.builder.defaultLocation?.location?.invoke() ?: type.serializer?.let { serializer ->
    val descriptor = serializer.descriptor
    val required = (0 until descriptor.elementsCount).filterNot(descriptor::isElementOptional)
    kotlinx.serialization.json.Json.decodeFromJsonElement(serializer, JsonObject(required.associate { i ->
      descriptor.getElementName(i) to descriptor.getElementDescriptor(i).let { part ->
        when {
          part.isNullable -> JsonNull
          part.kind == PrimitiveKind.STRING -> JsonPrimitive("")
          part.kind == PrimitiveKind.BOOLEAN -> JsonPrimitive(false)
          part.kind is PrimitiveKind -> JsonPrimitive(0)
          else -> JsonObject(emptyMap())
        }
      }
    }))
  } ?: Unit
  val view = runUntilIdle { navigate(ViewTypeId<Any?>(id), location, ShowOpts(window)) } ?: return "view $id opens nothing\n"
  var tree = view.render()
  return buildString {
    append(tree.printTree())
    for (click in clicks) {
      val onClick = tree.find(click)?.onClick ?: return append("no control \"$click\" to click\n").toString()
      val entitiesBefore = DB.current.describeAll()
      runUntilIdle { onClick() }
      tree = view.render()
      append("clicked $click\n").append(tree.printTree()).append(entityChanges(entitiesBefore, DB.current.describeAll()))
    }
  }
}

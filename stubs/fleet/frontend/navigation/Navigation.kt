// Stand-in for the host's navigation: contributing view types, and opening views and files through them.
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.workspace.document.MediaType
import fleet.common.topology.Filesystem
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.mediaType
import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.change
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.createEditor
import elnovia.ui.components.Text
import fleet.navigation.common.api.FileViewTypeId
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.KSerializer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope

/** Every view opened so far, in order. */
val shownViews: MutableList<ShownView<*>> = CopyOnWriteArrayList()

fun <T> ContributionScope.viewType(id: ViewTypeId<T>, serializer: KSerializer<T>, build: ViewTypeBuilder<T>.() -> Unit) =
  contribute("viewType", id.id, ContributedViewType(id.id, ViewTypeBuilder<T>().apply(build), pluginScope, serializer))

/** Contributes a view type for files of [mediaTypes] (kind "fileViewType"). */
fun ContributionScope.fileViewType(id: FileViewTypeId, vararg mediaTypes: MediaType, build: FileViewTypeBuilder.() -> Unit) =
  contribute("fileViewType", "${id.id} for ${mediaTypes.joinToString { "${it.type}/${it.subType}" }}", ContributedViewType(id.id, FileViewTypeBuilder(mediaTypes.toList()).apply(build), pluginScope))

/** Opens a view of the type [viewTypeId] at [location]. */
@Suppress("UNCHECKED_CAST")
suspend fun <T> navigate(viewTypeId: ViewTypeId<T>, location: T, opts: ShowOpts): ShownView<T>? =
  (ContributionRegistry.all("viewType").lastOrNull { it.name == viewTypeId.id }?.value as ContributedViewType<T>?)?.show(location)

/** Opens [address] in the first file view type contributed for its media type that takes its size; a text file that none takes, in an editor. */
@Suppress("UNCHECKED_CAST")
suspend fun openFile(address: FileAddress): ShownView<FileViewLocation>? {
  val mediaType = address.mediaType()
  val size = Filesystem.lookup(address.hostId)?.size(address.path) ?: -1
  val type = ContributionRegistry.all("fileViewType").map { it.value as ContributedViewType<FileViewLocation> }.firstOrNull {
    val builder = it.builder as FileViewTypeBuilder
    mediaType in builder.mediaTypes && builder.sizeLimit(mediaType, size) && (builder.binaryFiles || mediaType.type == "text")
  } ?: return if (mediaType.type == "text") openEditor(address) else null
  return type.show(FileViewLocation(navigationLocation(address)))
}

/** The scope of the host's own editor, which no plug-in contributes. */
private val editorScope = PluginScope(object : Plugin.Key<Unit> {})

/** Opens the document of [address] in a new editor, shown as a file view that lays out the document's lines. */
private suspend fun openEditor(address: FileAddress): ShownView<FileViewLocation> = address.openTextDocument { document ->
  val layout = change { new(EditorLayoutEntity) { it[EditorLayoutEntity.editorAttr] = createEditor(document) } }
  val view = View<FileViewLocation>(layout) { Renderer { document.text.toString().lines().forEach { Text(it) } } }
  ShownView(fileViewId.id, view, FileViewLocation(navigationLocation(address)), editorScope).also { shownViews.add(it) }
}

fun navigationLocation(address: FileAddress): NavigationLocation = NavigationLocation(FileDescriptor.Address(address))

fun NavigationLocation.getFileAddress(): FileAddress? = (descriptor as? FileDescriptor.Address)?.fileAddress

/** A tool view closes as its panel does; the stand-in keeps no panels. */
fun <T> ViewBuilder<T>.setupToolClosingPolicy() = Unit

/** A view type declared apart from any plug-in's contributions. */
fun <T> viewType(build: ViewTypeBuilder<T>.() -> Unit): ViewTypeBuilder<T> = ViewTypeBuilder<T>().apply(build)

/** Where a view goes once shown at a location (a line, a node ...); it runs in the view's scope. */
interface Navigation {
  suspend fun CoroutineScope.navigate()
}

/*
 * Tests the devkit plug-in's database viewer by loading the plug-in into a fresh PluginHost,
 * opening the viewer, and checking the text dump of its rendered tree. Each test clicks a labelled
 * item inside host.runUntilIdle so the click's work settles, then renders again to read the
 * result. Every test ends with host.stopAndDelete(), and tests that create documents delete them
 * first.
 */
package fleet.plugins.devkit.frontend.db

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.navigate
import fleet.frontend.showAsUser
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.devkit.frontend.DevkitPlugin
import fleet.plugins.devkit.frontend.stopAndDelete
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

class DatabaseViewerTest {
  @Test
  fun `the frontend database viewer lists the entity types, an entity's properties and the statistics`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    val window = change { new(WindowEntity) }
    // navigate gives a nullable view, so the !! fails the test if no viewer was opened.
    val view = host.runUntilIdle { navigate(ViewTypeId<DatabaseViewerLocation>("frontendDbViewer"), DatabaseViewerLocation(), ShowOpts()) }!!
    // A type's item label is its qualified name and entity count, e.g.
    // "fleet.frontend.layout.WindowEntity (3)" with three windows. It is built after the window
    // above exists, so the count includes it.
    val windows = "fleet.frontend.layout.WindowEntity (${WindowEntity.all().size})"
    val tree = view.render()
    assertContains(tree.printTree(), "Text \"DB Browser\"")
    assertContains(tree.printTree(), "TreeItem \"All Shared Entities\"")
    assertContains(tree.printTree(), "TreeItem \"Database Query\"")

    // Opening the type lists its entities; the entity shows its properties and values.
    host.runUntilIdle { view.render().click(windows) }
    // An entity's item label is its type name, "#", and its eid.
    val entity = "fleet.frontend.layout.WindowEntity#${window.eid}"
    assertContains(view.render().printTree(), "TreeItem \"$entity\"")
    host.runUntilIdle { view.render().click(entity) }
    // Only the text after "Detail" is checked, so labels in the tree itself can't satisfy the
    // assertions.
    val detail = view.render().printTree().substringAfter("Detail")
    assertContains(detail, "Link \"fleet.frontend.layout.WindowEntity\"")
    assertTrue(detail.contains("Text \"Property\"") && detail.contains("Text \"Value\""), detail)

    // The statistics are counted in the background, then listed by entity type.
    host.runUntilIdle { view.render().click("All Shared Entities") }
    // A second idle pass with a plain render lets the background count finish before the tree is
    // read.
    host.runUntilIdle { view.render() }
    val stats = view.render().printTree().substringAfter("Detail")
    assertTrue(listOf("Entity Type", "Count", "Size").all { "Text \"$it\"" in stats }, stats)
    host.stopAndDelete()
  }

  @Test
  fun `clicking an entity type, then an entity of it, shows that entity's values, not the type's`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    val window = change { new(WindowEntity) }
    val document = change { new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("fun main() {}") } }
    val type = "fleet.common.document.DocumentEntity"
    // showAsUser clicks the listed labels in order: first the type's item, then the document's
    // item.
    val shown = host.showAsUser(window, "frontendDbViewer", listOf("$type (${DocumentEntity.all().size})", "$type#${document.eid}"))
    // Reading from the last "clicked " onward keeps only what was shown after the entity was
    // clicked.
    val detail = shown.substringAfterLast("clicked ").substringAfter("Detail")
    // The value is a quoted string inside the dump's own quotes, so it appears with doubled
    // quotes.
    assertContains(detail, "Text \"\"fun main() {}\"\"")
    // This text would appear if the type's values were still shown instead of the document's.
    assertFalse("EntityType/ident" in detail, detail)
    change { document.delete() }
    host.stopAndDelete()
  }

  @Test
  fun `the statistics count each entity of a type once`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    val document = change { new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("fun main() {}") } }
    val view = host.runUntilIdle { navigate(ViewTypeId<DatabaseViewerLocation>("frontendDbViewer"), DatabaseViewerLocation(), ShowOpts()) }!!
    host.runUntilIdle { view.render().click("All Shared Entities") }
    host.runUntilIdle { view.render() }
    // The table lays out a column each: entity types, counts, sizes.
    val table = view.render().printTree().substringAfter("Text \"Entity Type\"").lines().map { it.trim() }
    // The type column's rows are the Link lines up to the next column.
    val types = table.takeWhile { it != "Column" }.filter { it.startsWith("Link") }
    // The count rows are the Text lines right after the "Count" header.
    val counts = table.dropWhile { it != "Text \"Count\"" }.drop(1).takeWhile { it.startsWith("Text") }
    // The rows line up by index, so the document type's position picks its count. With two
    // documents it must read Text "2"; a count that took an entity twice would fail.
    assertEquals("Text \"${DocumentEntity.all().size}\"", counts[types.indexOf("Link \"fleet.common.document.DocumentEntity\"")])
    change { document.delete() }
    host.stopAndDelete()
  }

  @Test
  fun `the viewer's location is the item under its cursor, and navigating moves the cursor`() = runBlocking {
    val host = PluginHost().apply { load(DevkitPlugin()) }
    val view = host.runUntilIdle { navigate(ViewTypeId<DatabaseViewerLocation>("frontendDbViewer"), DatabaseViewerLocation(), ShowOpts()) }!!
    host.runUntilIdle { view.render().click("Database Query") }
    // Building the view's definition into a fresh ViewBuilder gives access to its currentLocation
    // and navigation callbacks.
    val builder = ViewBuilder<DatabaseViewerLocation>().apply { view.view.build(this, ViewHandle(view.location)) }
    // After the click, the location holds the query item.
    assertEquals(DatabaseViewerLocation(DatabaseViewTreeItem.Query("Database Query")), builder.currentLocation!!())
    // Navigating the open viewer to a saved location moves it there.
    host.runUntilIdle { coroutineScope { with(builder.navigation!!(DatabaseViewerLocation())) { navigate() } } }
    // A default DatabaseViewerLocation() holds no item, so the cursor is back where it started.
    assertEquals(DatabaseViewerLocation(), builder.currentLocation!!())
    host.stopAndDelete()
  }
}

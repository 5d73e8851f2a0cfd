/*
 * Marks a document entity as a detected theme document.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

internal data class DetectedThemeDocument(override val eid: Int) : Entity {
  companion object : EntityType<DetectedThemeDocument>(
      DetectedThemeDocument::class,
      ::DetectedThemeDocument,
      emptyArray()) {
    /**
     * Unique, so each document has at most one marker; cascade delete removes this marker when the
     * referenced document is deleted.
     */
    val documentEntityAttr: Attributes<DetectedThemeDocument>.Required<Entity> = requiredRef("documentEntity",
        RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}

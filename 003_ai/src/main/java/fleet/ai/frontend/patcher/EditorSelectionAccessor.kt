package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import fleet.frontend.editor.EditorLayoutEntity

/**
 * The selection an editor layout keeps: the entities (by id) that its selected text shows.
 */
internal object EditorSelectionAccessor : Mixin<EditorLayoutEntity>(EditorSelectionAccessor::class) {
  data class Selection(val highlightedEntities: Set<EID>)

  val selection = optionalTransient<Selection>("selection")
}

/** The value of this attribute on [entity], or null where it has none. */
internal fun <T> Attributes<*>.Optional<T>.of(entity: Entity): T? = entity[this]

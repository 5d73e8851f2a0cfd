// Stand-in for the host's editor: creating an interline entity in an editor at an offset of its document.
package fleet.frontend.editor.components

import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.EditorEntity

/**
 * Creates an interline of the given type with its editor, offset, side, binding, placement and
 * height, keeps the true options' names as flags, then runs builder last.
 */
fun <E : EditorInterlineEntity> ChangeScope.newEditorInterline(
  interlineType: EntityType<E>,
  editor: EditorEntity,
  targetOffset: Long,
  targetOffsetSide: Sticky,
  static: Boolean = false,
  binding: Interline.Binding,
  followCaret: Boolean = false,
  rebindable: Boolean = false,
  height: LineBasedHeight? = null,
  atTopLevel: Boolean = false,
  placement: Interline.Placement = Interline.Placement.Inline,
  scrollWithEditor: Boolean = false,
  foldable: Boolean = false,
  isHighlightingEnabled: Boolean = false,
  isFocusable: Boolean = false,
  builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit = {},
): E = new(interlineType) {
  it[EditorInterlineEntity.editorAttr] = editor
  it[EditorInterlineEntity.offsetAttr] = targetOffset
  it[EditorInterlineEntity.stickyAttr] = targetOffsetSide
  it[EditorInterlineEntity.bindingAttr] = binding
  it[EditorInterlineEntity.placementAttr] = placement
  it[EditorInterlineEntity.lineBasedHeightAttr] = height
  it[EditorInterlineEntity.flagsAttr] = mapOf(
    "static" to static, "followCaret" to followCaret, "rebindable" to rebindable, "atTopLevel" to atTopLevel,
    "scrollWithEditor" to scrollWithEditor, "foldable" to foldable, "highlighting" to isHighlightingEnabled, "focusable" to isFocusable,
  ).filterValues { on -> on }.keys
  builder(it)
}

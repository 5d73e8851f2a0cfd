// Stand-in for the host UI toolkit's drag and drop: the kinds of data a drop carries, the keys of its map.
package elnovia.ui.input.pointer

sealed interface DragAndDropTransferState {
  data object Files : DragAndDropTransferState

  data object Text : DragAndDropTransferState
}

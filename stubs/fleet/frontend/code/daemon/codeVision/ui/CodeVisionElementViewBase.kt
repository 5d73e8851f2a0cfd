// Stand-in for the host's code vision (fleet.frontend.code.daemon.codeVision.ui): the base of a hint's view.
package fleet.frontend.code.daemon.codeVision.ui

abstract class CodeVisionElementViewBase : CodeVisionElementView {
  override fun toString(): String = textPresentation
}

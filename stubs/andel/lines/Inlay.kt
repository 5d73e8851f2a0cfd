// Stand-in for the host editor's inlays: something drawn inside a line of text.
package andel.lines

interface Inlay {
  /** Which side of its range it is drawn at. */
  val binding: Binding get() = Binding.AfterRange

  enum class Binding { BeforeRange, AfterRange }
}

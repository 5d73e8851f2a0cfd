package valvoRo.indenter

enum class IndentType {
  /** One indent step deeper. */
  STANDARD,
  /** Two indent steps deeper. */
  DOUBLE,
  /** One indent step shallower, never below zero. */
  NEGATIVE_STANDARD,
  /** One column deeper. */
  SINGLE_SPACE,
  /** Column zero. */
  ABSOLUTE_ZERO,
  /** The indent stays as it is. */
  SKIP,
  /** The indent in effect before the regions opened on the node's line. */
  RESET,
  /** The indent computed for the node's line. */
  CURRENT,
  /** The column where the node starts or ends, relative to its line. */
  ALIGNMENT,
  /** The indent before the enclosing region. */
  CANCEL,
  /** A block whose lines a rule's own calculator indents. */
  CUSTOM,
  /** A block whose lines keep their indent. */
  LEAVE_AS_IS,
  /** A block whose lines move by as much as its first line. */
  SAVE_RELATIVE,
}

// Stand-in for the host's language support (fleet.frontend.lang.enterHandler): a language's handling of Enter, before and after the line break.
package fleet.frontend.lang.enterHandler

import andel.editor.TransientEditor

abstract class EnterHandlerAdapter {
  /** Runs before the line break is put in; true where it handled the Enter. */
  open suspend fun TransientEditor.doPreprocess(): Boolean = false

  /** Runs after the line break is put in. */
  open suspend fun TransientEditor.doPostprocess() {}
}

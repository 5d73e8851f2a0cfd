// Stand-in for the host UI toolkit's fork of compose: where focus goes from an element.
package androidx.compose.ui.focus

class FocusProperties {
  var right: FocusRequester? = null
}

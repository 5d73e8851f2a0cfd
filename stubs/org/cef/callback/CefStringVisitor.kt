// Stand-in for the embedded browser library (JCEF): gets a string the browser hands back (a page's source).
package org.cef.callback

fun interface CefStringVisitor {
  fun visit(string: String?)
}

// Stand-in for the embedded browser library (JCEF): the browser's settings; here only how severe a console message is.
package org.cef

class CefSettings {
  enum class LogSeverity {
    LOGSEVERITY_DEFAULT,
    LOGSEVERITY_VERBOSE,
    LOGSEVERITY_INFO,
    LOGSEVERITY_WARNING,
    LOGSEVERITY_ERROR,
    LOGSEVERITY_FATAL,
    LOGSEVERITY_DISABLE,
  }
}

// Stand-in for the TextMate engine's joni regex factory (org.jetbrains.plugins.textmate.regex.joni): the factory that compiles with joni.
package org.jetbrains.plugins.textmate.regex.joni

import org.jetbrains.plugins.textmate.regex.RegexFactory

class JoniRegexFactory : RegexFactory()

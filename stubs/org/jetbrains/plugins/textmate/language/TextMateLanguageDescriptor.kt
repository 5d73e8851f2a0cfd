// Stand-in for the TextMate engine's language (org.jetbrains.plugins.textmate.language): a grammar's scope name and its root rule.
package org.jetbrains.plugins.textmate.language

import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor

class TextMateLanguageDescriptor(val rootScopeName: CharSequence, val rootSyntaxNode: SyntaxNodeDescriptor)

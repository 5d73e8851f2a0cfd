/*
 * Pulls each parameter's name, type annotation, default-value text and vararg flag out of the
 * syntax tree of a Java, Kotlin or Python method node, and returns them as ParameterInfo records.
 * extract first finds the parameter-list child for the language, then hands it to one
 * language-specific helper that walks its children. Each helper keeps only the children that look
 * like parameters and drops any child with no identifier. No state is kept between calls.
 */
package fleet.plugins.lightweightIndexer.workspace.features

import ai.grazie.code.files.model.Language
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

object ParameterInfoExtractor {

    fun extract(
        methodNode: SyntaxNode,
        language: Language,
    ): List<ParameterInfo> {

        // Java nodes are matched by the type's string form, while Kotlin and Python nodes are
        // matched against element-type constants.
        val parameterListNode = when {
            language == Language.java -> methodNode.findFirstChild { it.type.toString() == "PARAMETER_LIST" }
            language == Language.kotlin -> methodNode.findFirstChild { it.type == KtNodeTypes.VALUE_PARAMETER_LIST }
            language == Language.python -> {
                // For a Python class declaration, the argument list (the base-class list) also
                // counts as the parameter list.
                methodNode.findFirstChild { it.type == PyElementTypes.PARAMETER_LIST || (methodNode.type == PyElementTypes.CLASS_DECLARATION && it.type == PyElementTypes.ARGUMENT_LIST) }
            }
            else -> null
        }

        // When there is no parameter list, or the language is not one of the three, the result is
        // an empty list.
        if (parameterListNode == null) return emptyList()

        return when {
            language == Language.java -> extractJavaParameters(parameterListNode)
            language == Language.kotlin -> extractKotlinParameters(parameterListNode)
            language == Language.python -> extractPythonParameters(parameterListNode)
            else -> emptyList()
        }
    }

    private fun extractJavaParameters(
        parameterList: SyntaxNode,
    ): List<ParameterInfo> {
        return parameterList.children()
            .filter { it.type.toString() == "PARAMETER" }
            .mapNotNull { param ->
                val nameNode = param.findFirstChild { it.type == JavaTokenType.IDENTIFIER } ?: return@mapNotNull null
                // Java has no default values, so defaultValueText is always null; vararg is
                // detected by an ellipsis token either directly in the parameter or inside its
                // TYPE node.
                val typeNode = param.findFirstChild { it.type.toString() == "TYPE" }
                ParameterInfo(
                    name = nameNode.text.toString(),
                    typeAnnotation = typeNode?.text?.toString(),
                    defaultValueText = null,
                    isVararg = param.children().any { it.type == JavaTokenType.ELLIPSIS } ||
                        typeNode?.children()?.any { it.type == JavaTokenType.ELLIPSIS } == true,
                )
            }.toList()
    }

    private fun extractKotlinParameters(
        parameterList: SyntaxNode,
    ): List<ParameterInfo> {
        return parameterList.children()
            .filter { it.type == KtNodeTypes.VALUE_PARAMETER }
            .mapNotNull { param ->
                val nameNode = param.findFirstChild { it.type == KtTokens.IDENTIFIER } ?: return@mapNotNull null
                val typeNode = param.findFirstChild { it.type == KtNodeTypes.TYPE_REFERENCE }
                val equalSignNode = param.findFirstChild { it.type == KtTokens.EQ }
                // With no `=`, the index is the child count, so no child lies after it and the
                // default stays null. For children [x, :, ws, Int, ws, =, ws, 5], `=` is at index
                // 5 and the first non-whitespace child after it, index 7, gives "5".
                val equalSignIndex = if (equalSignNode == null) {
                    param.children().toList().size
                } else {
                    param.children().indexOf(equalSignNode)
                }
                val defaultValueNode = param.children().firstOrNull {
                    it.type != KtTokens.WHITE_SPACE && param.children().indexOf(it) > equalSignIndex
                }
                ParameterInfo(
                    name = nameNode.text.toString(),
                    typeAnnotation = typeNode?.text?.toString(),
                    defaultValueText = defaultValueNode?.text?.toString(),
                    isVararg = param.text.toString().contains("vararg "),
                )
            }.toList()
    }

    private fun extractPythonParameters(
        parameterList: SyntaxNode,
    ): List<ParameterInfo> {
        // Punctuation tokens are filtered out, so a bare `*` separator is never treated as a
        // parameter.
        val ignoreNodes = listOf(
            PyTokenTypes.LPAR,
            PyTokenTypes.RPAR,
            PyTokenTypes.COMMA,
            PyTokenTypes.SPACE,
            PyTokenTypes.EQ,
            PyTokenTypes.MULT,
        )
        return parameterList.children()
            .filter {
                it.type !in ignoreNodes
            }
            .mapNotNull { param ->
                val nameNode = param.findFirstChild { it.type == PyTokenTypes.IDENTIFIER } ?: return@mapNotNull null
                // When the parameter has an `=` child, its last child is taken as the default; for
                // `x=1` that is "1".
                val defaultValueSign = param.children().any { it.type == PyTokenTypes.EQ }
                val defaultValueRaw = if (defaultValueSign) { param } else null
                val defaultValueNode = defaultValueRaw?.children()?.lastOrNull()
                val annotationRaw = param.findFirstChild { it.type == PyElementTypes.ANNOTATION }
                // The annotation's first child that is not a colon or an ignored token is the type
                // expression written after `:`.
                val annotationNode = annotationRaw?.findFirstChild { it.type != PyTokenTypes.COLON && it.type !in ignoreNodes }
                ParameterInfo(
                    name = nameNode.text.toString(),
                    typeAnnotation = annotationNode?.text?.toString(),
                    defaultValueText = defaultValueNode?.text?.toString(),
                    isVararg = param.children().any { it.type == PyTokenTypes.MULT || it.type == PyTokenTypes.EXP },
                )
            }.toList()
    }

}

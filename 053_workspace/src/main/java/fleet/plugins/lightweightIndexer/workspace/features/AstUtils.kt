/*
 * Parses Java, Kotlin or Python source into a syntax tree and answers position-based queries on
 * it. getAst builds the root, and the other functions search that root. getIdentifierAtOffset and
 * getCallUnderCaret find a node that covers an offset. getMethodDeclarationNode maps a
 * definition-site identifier to its declaration by exact offsets, and getClassIdentifier climbs
 * from that declaration to the enclosing class name. Any other language gives null, false or an
 * empty result.
 */
package fleet.plugins.lightweightIndexer.workspace.features

import ai.grazie.code.features.java.JavaPsiParser
import ai.grazie.code.files.model.Language

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.parsing.builder.parse2
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.PythonPsiParser
import fleet.org.jetbrains.kotlin.KotlinPsiParser
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * Retrieves the abstract syntax tree (AST) for the given [text] using the
 * appropriate parser based on the specified [language].
 *
 * @param text the source code from which to build an AST
 * @param language the language of the source code
 * @return the root node of the AST, or `null` if the language is unsupported
 */
fun getAst(text: String, language: Language): SyntaxNode? {
    return when (language) {
        Language.java -> parse2(JavaPsiParser(), text)
        Language.kotlin -> parse2(KotlinPsiParser(), text)
        Language.python -> parse2(PythonPsiParser(), text)
        else -> null
    }
}

/**
 * Finds the identifier node at a specific [offset] within the AST.
 */
fun getIdentifierAtOffset(ast: SyntaxNode, language: Language, offset: Int): SyntaxNode? =
    ast.descendants().firstOrNull { it.startOffset <= offset && it.endOffset >= offset && when(language){
        // Both bounds are inclusive, so a caret just after the last character still matches. For
        // an identifier spanning 10..15, offset 15 matches, and so would a token starting at 15;
        // the first one descendants() yields wins.
        Language.java -> it.type == JavaTokenType.IDENTIFIER
        Language.kotlin -> it.type == KtTokens.IDENTIFIER
        Language.python -> it.type == PyTokenTypes.IDENTIFIER
        else -> {false}
    } }

/**
 * Locates a call expression node that encloses [caretOffset].
 */
fun getCallUnderCaret(ast: SyntaxNode, language: Language, caretOffset: Int): SyntaxNode? =
    ast.descendants().firstOrNull { it.startOffset <= caretOffset && it.endOffset >= caretOffset && when(language){
        // Nested calls can all enclose the caret, and whichever enclosing call node descendants()
        // yields first is returned.
        Language.java -> it.type == JavaElementType.METHOD_CALL_EXPRESSION
        Language.kotlin -> it.type == KtNodeTypes.CALL_EXPRESSION
        Language.python -> it.type == PyElementTypes.CALL_EXPRESSION
        else -> {false}
    } }

/**
 * Finds the AST node representing a method or function declaration based on the identifier at the definition site.
 */
fun getMethodDeclarationNode(ast: SyntaxNode, language: Language, definitionIdentifier: SyntaxNode?): SyntaxNode? {
    // With no definition identifier there is nothing to match, so the result is null for every
    // language.
    if (definitionIdentifier == null) return null
    return when (language){
        Language.java -> ast.descendants()
            .filter { it.type == JavaElementType.METHOD }
            .firstOrNull { methodDeclarationNode ->
                val methodIdentifierNode = methodDeclarationNode.findFirstChild(JavaTokenType.IDENTIFIER)
                // Matching uses exact start and end offsets rather than text, so same-named
                // overloads resolve to the one declared at that exact position.
                methodIdentifierNode != null &&
                        methodIdentifierNode.startOffset == definitionIdentifier.startOffset &&
                        methodIdentifierNode.endOffset == definitionIdentifier.endOffset
            }

        Language.kotlin -> {
            val methodDeclaration =  ast.descendants()
                .filter { it.type == KtNodeTypes.FUN }
                .firstOrNull { methodDeclarationNode ->
                    val methodIdentifierNode = methodDeclarationNode.findFirstChild(KtTokens.IDENTIFIER)
                    methodIdentifierNode != null &&
                            methodIdentifierNode.startOffset == definitionIdentifier.startOffset &&
                            methodIdentifierNode.endOffset == definitionIdentifier.endOffset
                }
            // When no FUN node owns the identifier, the fallback searches the identifier's
            // siblings for a PRIMARY_CONSTRUCTOR node, for example when the identifier names a
            // Kotlin class.
            if (methodDeclaration != null)
                methodDeclaration
            else {
                definitionIdentifier.parent()?.findFirstChild { it.type == KtNodeTypes.PRIMARY_CONSTRUCTOR }
            }
        }
        Language.python -> {
            // Candidates are functions, classes, and assignment targets whose parent also has a
            // lambda child, such as the target in `f = lambda x: x`.
            ast.descendants()
                .filter { it.type == PyElementTypes.FUNCTION_DECLARATION || it.type == PyElementTypes.CLASS_DECLARATION || (it.type == PyElementTypes.TARGET_EXPRESSION && it.parent()?.children()?.any{it.type == PyElementTypes.LAMBDA_EXPRESSION} == true)}
                .firstOrNull { methodDeclarationNode ->
                    methodDeclarationNode.children().any {
                        // The identifier must be a direct child of the candidate node, so names
                        // nested deeper inside it are not matched.
                        it.type == PyTokenTypes.IDENTIFIER &&
                                it.startOffset == definitionIdentifier.startOffset &&
                                it.endOffset == definitionIdentifier.endOffset
                    }
                }
        }
        else -> null
    }
}

/**
 * Retrieves the identifier of the enclosing class for the provided [methodDeclarationNode].
 */
fun getClassIdentifier(methodDeclarationNode: SyntaxNode): String {
    var parentClassNode = methodDeclarationNode.parent()

    // Kotlin members sit inside CLASS_BODY and Python ones inside STATEMENT_LIST, so one extra
    // level is skipped; Java methods are checked against their direct parent.
    if(parentClassNode != null && (parentClassNode.type == KtNodeTypes.CLASS_BODY || parentClassNode.type == PyElementTypes.STATEMENT_LIST))
        parentClassNode = parentClassNode.parent()

    val idNode = parentClassNode?.let {
        // Node types from all three languages are tested together, so this needs no language
        // argument.
        if (it.type == KtNodeTypes.CLASS || it.type == JavaElementType.CLASS || it.type == PyElementTypes.CLASS_DECLARATION)
            it.findFirstChild { child -> child.type == KtTokens.IDENTIFIER || child.type == JavaTokenType.IDENTIFIER || child.type == PyTokenTypes.IDENTIFIER }
        else null
    }
    // An empty string means the declaration is not directly inside a class, as with a top-level
    // function.
    return idNode?.text?.toString() ?: ""
}

/*
 * Serializable presentation of a debugger variable that the display reads through title and
 * description. The secondary constructor builds textFragments from name, separator, type and
 * value; title then joins the fragments.
 */
package fleet.protocol.debug

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * The primary constructor does not check that textFragments matches name, value, variableType or
 * separator, so callers that pass fragments decide what title shows.
 */
@Serializable
data class DebugVariablePresentation(
    val name: String?,
    val value: String?,
    val variableType: String?,
    override val icon: ProtocolIcon?,
    val separator: String?,
    override val hasChildren: Boolean,
    override val hint: String? = null,
    override val textFragments: TextFragments,
    override val autoExpand: Boolean = false,
) : DebugValuePresentation {

    // Builds a single text fragment of the form "name separator {type} value"
    constructor(
        name: String?,
        value: String?,
        variableType: String?,
        icon: ProtocolIcon?,
        separator: String?,
        hasChildren: Boolean,
        hint: String? = null,
    ) : this(
        name,
        value,
        variableType,
        icon,
        separator,
        hasChildren,
        hint,
        TextFragments(
            listOf(
                TextFragment(
                    listOfNotNull(name, separator, variableType?.let { " {$it} " }, value)
                        .joinToString(separator = "")
                        .trim()
                )
            )
        )
    )

    /**
     * Recomputed on each access. With name "x", separator " = ", type "Int" and value "5", the
     * secondary constructor stores one fragment "x =  {Int} 5", and title is that fragment's
     * transform() result.
     */
    override val title: String
        get() = textFragments.fragments.joinToString("") {
            it.transform()
        }

    /**
     * This getter always returns null.
     */
    override val description: String?
        get() = null
}

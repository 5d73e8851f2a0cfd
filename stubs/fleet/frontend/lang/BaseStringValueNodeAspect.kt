// Stand-in for the host's language support (fleet.frontend.lang.BaseStringValueNodeAspect): a string value.
package fleet.frontend.lang

object BaseStringValueNodeAspect : ValueNodeAspect

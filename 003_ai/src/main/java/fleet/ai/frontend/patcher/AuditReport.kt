package fleet.ai.frontend.patcher

/**
 * One thing the patcher found wrong with a document: a short [title] and what it means.
 */
data class AuditReport(val title: String, val description: String)

package fleet.ai.frontend.functions

/**
 * Marks what reads the frontend's own state (its windows, editors and views), so it runs only where
 * a frontend is; callers opt in.
 */
@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class FrontendOnlyFunction

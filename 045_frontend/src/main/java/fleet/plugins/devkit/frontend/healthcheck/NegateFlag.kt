package fleet.plugins.devkit.frontend.healthcheck

/**
 * Negates a Boolean flag.
 */
internal object NegateFlag : (Boolean) -> Boolean {
    /**
     * Passed to StateCell.update so the result comes from the current value.
     */
    override fun invoke(value: Boolean): Boolean {
        return ! value;
    }
}

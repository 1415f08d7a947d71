package belrirel.cobbleworkers.job.definition

/**
 * A decoded component with the type id it was declared under.
 */
data class CompiledComponent(
    val type: String,
    val component: Component
)

/*
 * Routes each decoded component to its executor by the component's exact runtime class.
 * registerAll fills the map for the four component types, and execute looks up
 * component.javaClass. Because the lookup uses the exact class, a subclass of a registered
 * component finds no executor and fails.
 */
package belrirel.cobbleworkers.job.executor

import belrirel.cobbleworkers.job.context.JobContext
import belrirel.cobbleworkers.job.definition.Component
import belrirel.cobbleworkers.job.definition.EntityNavigationComponent
import belrirel.cobbleworkers.job.definition.LootGenerationComponent
import belrirel.cobbleworkers.job.definition.NavigationComponent
import belrirel.cobbleworkers.job.definition.StatusEffectComponent

object ComponentExecutorRegistry {
    private val executors = mutableMapOf<Class<out Component>, ComponentExecutor<*>>()

    fun <T : Component> register(type: Class<T>, executor: ComponentExecutor<T>) {
        executors[type] = executor
    }

    fun registerAll() {
        register(NavigationComponent::class.java, NavigationComponentExecutor)
        register(EntityNavigationComponent::class.java, EntityNavigationComponentExecutor)
        register(LootGenerationComponent::class.java, LootGenerationComponentExecutor)
        register(StatusEffectComponent::class.java, StatusEffectComponentExecutor)
    }

    /**
     * A component without a registered executor fails.
     */
    fun execute(ctx: JobContext, component: Component, tick: Long): ExecutionResult {
        // This unchecked cast holds because the map is private and register only stores a
        // ComponentExecutor<T> under its own Class<T>.
        @Suppress("UNCHECKED_CAST")
        val executor = executors[component.javaClass] as? ComponentExecutor<Component> ?: return ExecutionResult.FAILURE
        return executor.execute(ctx, component, tick)
    }
}

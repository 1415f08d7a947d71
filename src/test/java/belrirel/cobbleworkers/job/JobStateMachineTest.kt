package belrirel.cobbleworkers.job

import belrirel.cobbleworkers.cache.InfrastructureCache
import belrirel.cobbleworkers.cache.TargetCache
import belrirel.cobbleworkers.infrastructure.InfrastructureType
import belrirel.cobbleworkers.job.context.JobContextManager
import belrirel.cobbleworkers.job.context.JobState
import belrirel.cobbleworkers.job.context.LootGenerationContext
import belrirel.cobbleworkers.job.definition.BlockStateSelector
import belrirel.cobbleworkers.job.definition.CompiledComponent
import belrirel.cobbleworkers.job.definition.Component
import belrirel.cobbleworkers.job.definition.CooldownScope
import belrirel.cobbleworkers.job.definition.Job
import belrirel.cobbleworkers.job.definition.LootGenerationComponent
import belrirel.cobbleworkers.job.definition.NavigationComponent
import belrirel.cobbleworkers.job.definition.Requirements
import belrirel.cobbleworkers.job.definition.Targets
import belrirel.cobbleworkers.job.executor.ComponentExecutorRegistry
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import java.nio.file.Path
import net.minecraft.class_1263
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class JobStateMachineTest {
    private val world = MinecraftServer(Path.of(".")).world
    private val tether = class_2338(0, 64, 0)
    private val instant = LootGenerationComponent(LootGenerationContext.STATIC_TABLE, null)
    private val wheat = BlockStateSelector("minecraft:wheat")

    init {
        ComponentExecutorRegistry.registerAll()
        JobContextManager.clear()
        InfrastructureCache.clear()
    }

    private fun pokemon() = PokemonEntity(world, Pokemon(Species("eevee")), 0.5, 64.0, 0.5).also { world.entities.add(it) }
    private fun job(id: String, cooldown: Long, scope: CooldownScope, vararg components: Component) =
        Job(id, cooldown, scope, Requirements(), components.map { CompiledComponent("test", it) }, Targets(setOf(wheat), emptySet()))
    private fun block(id: String) = class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", id)).method_9564()

    @Test
    fun `the cooldown counts per Pokemon or per pasture`() {
        for ((scope, otherStarts) in listOf(CooldownScope.PASTURE to false, CooldownScope.POKEMON to true)) {
            val job = job("cooldown_$scope", 10, scope, instant)
            val first = JobContextManager.get(pokemon(), job, tether)
            val second = JobContextManager.get(pokemon(), job, tether)
            JobStateMachine.tick(first, 101)
            JobStateMachine.tick(first, 102)
            assertEquals(102L, first.lastExecutionTick)
            JobStateMachine.tick(first, 105)
            JobStateMachine.tick(second, 105)
            assertEquals(JobState.IDLE, first.state)
            assertEquals(if (otherStarts) JobState.WORKING else JobState.IDLE, second.state)
            JobStateMachine.tick(first, 112)
            assertEquals(JobState.WORKING, first.state)
        }
    }

    @Test
    fun `a Pokemon works one job at a time and a failed job resets without cooldown`() {
        val worker = pokemon()
        world.setBlockState(class_2338(8, 64, 8), block("wheat"))
        TargetCache.add(tether, "walk", class_2338(8, 64, 8))
        val walking = JobContextManager.get(worker, job("walk", 0, CooldownScope.POKEMON, NavigationComponent(wheat)), tether)
        val waiting = JobContextManager.get(worker, job("wait", 0, CooldownScope.POKEMON, instant), tether)
        val failing = JobContextManager.get(pokemon(), job("fail", 50, CooldownScope.POKEMON, NavigationComponent(wheat)), tether)
        for (tick in 60L..62L) listOf(walking, waiting).forEach { JobStateMachine.tick(it, tick) }
        assertEquals(JobState.WORKING, walking.state)
        assertEquals(class_2338(8, 64, 8), walking.claimedTarget)
        assertEquals(JobState.IDLE, waiting.state)
        assertEquals(0L, waiting.lastExecutionTick)
        JobStateMachine.tick(failing, 63)
        assertEquals(JobState.WORKING, failing.state)
        JobStateMachine.tick(failing, 64)
        assertEquals(JobState.IDLE, failing.state)
        assertEquals(0L, failing.lastExecutionTick)
    }

    @Test
    fun `held items are carried to the chest, or kept when there is none`() {
        val chestPos = class_2338(4, 64, 0)
        world.setBlockState(chestPos, block("chest"))
        InfrastructureCache.add(tether, InfrastructureType.INVENTORY, chestPos)
        val apple = class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "apple"))
        val carrying = JobContextManager.get(pokemon(), job("carry", 0, CooldownScope.POKEMON, instant), tether)
        val stranded = JobContextManager.get(pokemon(), job("carry", 0, CooldownScope.POKEMON, instant), class_2338(50, 64, 50))
        listOf(carrying, stranded).forEach { it.heldItems.add(class_1799(apple, 5)) }
        repeat(100) {
            world.tick()
            listOf(carrying, stranded).forEach { JobStateMachine.tick(it, world.method_8510()) }
        }
        assertEquals("5 minecraft:apple", (world.method_8321(chestPos) as class_1263).method_5438(0).toString())
        assertEquals(emptyList<class_1799>(), carrying.heldItems)
        assertEquals(1, stranded.heldItems.size)
        assertEquals(JobState.IDLE, carrying.state)
        assertNull(carrying.navigation)
    }
}

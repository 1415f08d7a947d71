/*
 * End-to-end tests that run a separate server process, feed it text commands on its input and
 * check what it prints, plus one in-process test of the stop hook. Each process test starts from
 * the same pasture at the origin and a chest at x=2. Each then adds its own blocks, entities,
 * Pokémon and ticks.
 */
package belrirel.cobbleworkers

import belrirel.cobbleworkers.cache.TargetCache
import belrirel.cobbleworkers.fabric.CobbleworkersFabric
import belrirel.cobbleworkers.job.context.JobContextManager
import belrirel.cobbleworkers.job.definition.CooldownScope
import belrirel.cobbleworkers.job.definition.Job
import belrirel.cobbleworkers.job.definition.Requirements
import belrirel.cobbleworkers.job.definition.Targets
import belrirel.cobbleworkers.services.ClaimService
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import java.io.File
import java.nio.file.Path
import java.util.UUID
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_2338
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Starts the program as the README does, with the example data pack, and reads what it prints. */
class LaunchTest {
    /**
     * This string is not trimmed, so its lines keep their indentation; it is written ahead of
     * every test's commands.
     */
    private val world = """
        setblock 0 64 0 cobblemon:pasture
        setblock 2 64 0 minecraft:chest
    """

    private fun launch(commands: String): String {
        val java = File(System.getProperty("java.home"), "bin/java").path
        // The child uses the test's own java binary and classpath, with KnotServer as its main
        // class and example/datapack as its only argument. Error output is merged into standard
        // output, so error lines also appear in the returned text.
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "net.fabricmc.loader.impl.launch.knot.KnotServer", "example/datapack").redirectErrorStream(true).start()
        // A final list command is appended so that the output ends with a listing, and use closes
        // the process's input once everything is written.
        process.outputStream.bufferedWriter().use { it.write(world + commands.trimIndent() + "\nlist\n") }
        // Reads the output until the stream ends, then waits for the process to exit.
        return process.inputStream.bufferedReader().readText().also { process.waitFor() }
    }

    /**
     * Takes the last line starting with minecraft:chest, which comes from the closing list;
     * Kotlin's last throws NoSuchElementException if there is none.
     */
    private fun chest(output: String) = output.lines().last { it.startsWith("minecraft:chest") }

    @Test
    fun `start logs the launch line and loads the jobs, expanding tags once the server started`() {
        val output = launch("")
        assertTrue("Launching Cobbleworkers 2.0.6+1.8.2" in output, output)
        assertTrue("Skipping disabled job" in output, output)
        // Checks that the first index of the tag message comes before the last index of the load
        // count line.
        assertTrue(output.indexOf("Tag '#minecraft:crops' not available yet") < output.lastIndexOf("Loaded 4 jobs"), output)
    }

    @Test
    fun `a block job breaks ripe crops and deposits the drops`() {
        val output = launch("""
            setblock 4 64 3 minecraft:wheat[age=7]
            setblock 5 64 3 minecraft:carrots[age=6]
            pokemon 0 64 0 bulbasaur types=grass
            tick 300
        """)
        // Two crop blocks at different ages; the final chest line must end with exactly 1 wheat.
        assertTrue(chest(output).endsWith(": 1 minecraft:wheat"), output)
    }

    @Test
    fun `an entity job gives the player the status effect`() {
        val output = launch("""
            summon minecraft:player 3 64 -4
            pokemon 0 64 0 pikachu moves=helping_hand
            tick 200
        """)
        // The regex has no DOTALL flag, so the player id and the speed effect must appear on the
        // same output line.
        assertTrue(output.contains(Regex("minecraft:player .* effects: minecraft:speed 1")), output)
    }

    @Test
    fun `item entities are picked up and deposited`() {
        val output = launch("""
            summon minecraft:item -4 64 4 minecraft:apple 3
            summon minecraft:item -4 64 -4 minecraft:wheat 2
            pokemon 0 64 0 pikachu
            tick 300
        """)
        // The final chest listing must end with the 3 apples, while a line reporting 2 held wheat
        // must also appear; deposit keeps whatever it could not store in heldItems.
        assertTrue(chest(output).endsWith(": 3 minecraft:apple"), output)
        assertTrue("holding 2 minecraft:wheat" in output, output)
    }

    @Test
    fun `a block entity condition is read through the accessor mixin`() {
        // Two listings are printed, one after the first 150 ticks and one at the end, with
        // different items put in slots 0 and 1 between them.
        val output = launch("""
            setblock -3 64 -3 minecraft:furnace
            item -3 64 -3 0 minecraft:raw_iron 4
            pokemon 0 64 0 charmander types=fire level=10
            tick 150
            list
            item -3 64 -3 1 minecraft:coal 8
            tick 150
        """)
        // first picks the listing from the middle of the run, while chest picks the closing one;
        // both must end with 2 charcoal.
        assertTrue(output.lines().first { it.startsWith("minecraft:chest") }.endsWith(": 2 minecraft:charcoal"), output)
        assertTrue(chest(output).endsWith(": 2 minecraft:charcoal"), output)
    }

    @Test
    fun `only the owner's rest request toggles the rest, is answered, and a resting Pokemon does no work`() {
        val output = launch("""
            summon minecraft:player 3 64 -4
            summon minecraft:player 3 64 -5
            summon minecraft:item -4 64 4 minecraft:apple 3
            pokemon 0 64 0 pikachu owner=1
            rest 1 2
            rest 1
            tick 300
            rest 1
        """)
        // Both a true and a false rest state reply must be received for the Pokémon.
        assertTrue(output.contains(Regex("received cobbleworkers:rest_state_sync: pokemonUUID=.*, isResting=true")), output)
        assertTrue(output.contains(Regex("received cobbleworkers:rest_state_sync: pokemonUUID=.*, isResting=false")), output)
        // The chest must stay empty, so the apple summoned for this run must never be deposited.
        assertTrue(chest(output).endsWith(": empty"), output)
    }

    @Test
    fun `a broken pasture releases its Pokemon's claims`() {
        // A second pasture with its own worker is added, and the first pasture is replaced by air
        // after 21 ticks.
        val output = launch("""
            setblock 6 64 0 cobblemon:pasture
            setblock 4 64 3 minecraft:wheat[age=7]
            pokemon 0 64 0 bulbasaur types=grass
            pokemon 6 64 0 oddish types=grass
            tick 21
            setblock 0 64 0 minecraft:air
            tick 100
        """)
        assertTrue(chest(output).endsWith(": 1 minecraft:wheat"), output)
        // The oddish line must report a position starting at x=2.
        assertTrue(output.contains(Regex("oddish cobblemon:pokemon at \\(2")), output)
    }

    @Test
    fun `a stopped server clears every cache, claim and context`() {
        // onInitialize runs first because it is what registers the SERVER_STOPPED listener invoked
        // below.
        CobbleworkersFabric().onInitialize()
        val server = MinecraftServer(Path.of("example/datapack"))
        val entity = PokemonEntity(server.world, Pokemon(Species("eevee")), 0.0, 64.0, 0.0)
        val job = Job("job", 0, CooldownScope.POKEMON, Requirements(), emptyList(), Targets(emptySet(), emptySet()))
        // Creates a context, a cached target and a claim so that each store has something to
        // clear.
        JobContextManager.get(entity, job, class_2338(0, 64, 0))
        TargetCache.add(class_2338(0, 64, 0), "job", class_2338(1, 64, 1))
        ClaimService.tryClaim(class_2338(1, 64, 1), UUID.randomUUID(), 0)
        // The event is invoked directly with the constructed server, without running a server
        // loop.
        ServerLifecycleEvents.SERVER_STOPPED.invoke(server)
        assertEquals(0, JobContextManager.all().size)
        assertEquals(emptySet<class_2338>(), TargetCache.get(class_2338(0, 64, 0), "job"))
        // A fresh UUID claiming the same position at tick 0 must succeed after the stop.
        assertTrue(ClaimService.tryClaim(class_2338(1, 64, 1), UUID.randomUUID(), 0))
    }
}

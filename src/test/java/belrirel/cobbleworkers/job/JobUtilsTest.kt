package belrirel.cobbleworkers.job

import belrirel.cobbleworkers.job.definition.Condition
import belrirel.cobbleworkers.job.definition.CooldownScope
import belrirel.cobbleworkers.job.definition.Job
import belrirel.cobbleworkers.job.definition.Requirements
import belrirel.cobbleworkers.job.definition.Targets
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Named
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import java.nio.file.Path
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JobUtilsTest {
    private val world = MinecraftServer(Path.of(".")).world
    private val pokemon = Pokemon(Species("Pikachu")).apply {
        types = listOf(Named("Electric"))
        moveSet = listOf(Named("thunderbolt"))
        level = 12
        aspects = setOf("shiny")
        cosmeticItem = class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "apple")), 1)
    }
    private val entity = PokemonEntity(world, pokemon, 0.0, 64.0, 0.0)

    private fun fits(requirements: Requirements) =
        JobUtils.shouldExecute(Job("job", 0, CooldownScope.POKEMON, requirements, emptyList(), Targets(emptySet(), emptySet())), entity)

    @Test
    fun `each requirement passes or blocks by its own rule`() {
        val cases = mapOf(
            Requirements() to true,
            Requirements(species = emptyList()) to true,
            Requirements(species = listOf("pikachu")) to true,
            Requirements(species = listOf("Pikachu")) to false,
            Requirements(types = listOf("water", "electric")) to true,
            Requirements(moves = listOf("surf")) to false,
            Requirements(level = 12) to true,
            Requirements(level = 13) to false,
            Requirements(shiny = true) to false,
            Requirements(friendship = 1) to false,
            Requirements(aspects = listOf("Shiny")) to false,
            Requirements(aspects = listOf("shiny", "other")) to true,
            Requirements(cosmetic = "minecraft:apple") to true,
            Requirements(cosmetic = "apple") to false,
            Requirements(conditions = listOf(Condition.IS_DAY)) to true,
            Requirements(conditions = listOf(Condition.IS_DAY, Condition.IS_RAINING)) to false,
            Requirements(species = listOf("pikachu"), moves = listOf("surf")) to false,
        )
        cases.forEach { (requirements, expected) -> assertEquals(expected, fits(requirements), requirements.toString()) }
    }
}

// Stand-in for the Minecraft 1.21.1 dedicated server's main class (not served by any registry
// here): loads the data pack, starts, then runs console commands read from standard input.
package net.minecraft.server

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Named
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import java.nio.file.Paths
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1263
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_7923

object Main {
    @JvmStatic
    fun main(args: Array<String>) {
        class_7923.field_41175.register("cobblemon:pasture", class_2248(blockEntity = ::PokemonPastureBlockEntity))
        // The first argument is taken as the data pack folder, defaulting to the working
        // directory. This differs from the real dedicated server's main class, which parses named
        // options such as --nogui and reads its settings from server.properties.
        val server = MinecraftServer(Paths.get(args.firstOrNull() ?: "."))
        server.reload()
        ServerLifecycleEvents.SERVER_STARTED.invoke(server)
        println("Server started")
        while (true) {
            val line = readlnOrNull()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            if (line == "stop") break
            try {
                run(server, line.split(Regex("\\s+")))
            } catch (e: Exception) {
                println("Command failed: $e")
            }
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoke(server)
        println("Server stopped")
    }

    private fun run(server: MinecraftServer, words: List<String>) {
        val world = server.world
        fun pos(i: Int) = class_2338(words[i].toInt(), words[i + 1].toInt(), words[i + 2].toInt())
        fun id(text: String) = class_2960.method_12829(text) ?: throw IllegalArgumentException("Invalid id $text")
        fun stack(i: Int) = class_1799(class_7923.field_41178.method_10223(id(words[i])), words.getOrNull(i + 1)?.toInt() ?: 1)
        when (words[0]) {
            "setblock" -> world.setBlockState(pos(1), parseState(words[4]))
            "item" -> (world.method_8321(pos(1)) as class_1263).method_5447(words[4].toInt(), stack(5))
            "summon" -> {
                val p = pos(2)
                val (x, y, z) = Triple(p.method_10263() + 0.5, p.method_10264().toDouble(), p.method_10260() + 0.5)
                world.entities.add(when (words[1]) {
                    "minecraft:item" -> class_1542(world, x, y, z, stack(5))
                    "minecraft:player" -> class_3222(world, "Player${server.players.size + 1}", x, y, z).also { server.players.add(it) }
                    else -> class_1309(class_7923.field_41177.method_10223(id(words[1]).also { require(class_7923.field_41177.method_10250(it)) }), world, x, y, z)
                })
            }
            "pokemon" -> {
                val pasture = world.method_8321(pos(1)) as PokemonPastureBlockEntity
                val pokemon = Pokemon(Species(words[4]))
                val entity = PokemonEntity(world, pokemon, words[1].toInt() + 0.5, words[2].toDouble(), words[3].toInt() + 0.5)
                for ((key, value) in words.drop(5).map { it.substringBefore('=') to it.substringAfter('=') }) {
                    val names = value.split(',').map(::Named)
                    when (key) {
                        "types" -> pokemon.types = names
                        "moves" -> pokemon.moveSet = names
                        "marks" -> pokemon.marks = names
                        "ability" -> pokemon.ability = Named(value)
                        "level" -> pokemon.level = value.toInt()
                        "shiny" -> pokemon.shiny = value.toBoolean()
                        "friendship" -> pokemon.friendship = value.toInt()
                        "aspects" -> pokemon.aspects = value.split(',').toSet()
                        "cosmetic" -> pokemon.cosmeticItem = class_1799(class_7923.field_41178.method_10223(id(value)), 1)
                        "health" -> pokemon.currentHealth = value.toInt()
                        "owner" -> pokemon.owner = server.players[value.toInt() - 1].method_5667()
                        "pose" -> entity.pose = PoseType.valueOf(value.uppercase())
                        else -> throw IllegalArgumentException("Unknown key $key")
                    }
                }
                world.entities.add(entity)
                pasture.tether(pokemon)
            }
            "time" -> world.timeOfDay = if (words[2] == "night") 13000L else 1000L
            "weather" -> {
                world.raining = words[1] != "clear"
                world.thundering = words[1] == "thunder"
            }
            "tick" -> repeat(words[1].toInt()) { world.tick() }
            "reload" -> server.reload()
            "rest" -> {
                val pokemon = world.entities.filterIsInstance<PokemonEntity>()[words[1].toInt() - 1]
                val bytes = class_2540().method_10797(pokemon.method_5667()).bytes()
                ServerPlayNetworking.receive(server.players[(words.getOrNull(2)?.toInt() ?: 1) - 1], class_2960.method_60655("cobbleworkers", "rest_interact"), bytes)
            }
            "list" -> {
                println("time ${world.method_8510()}")
                world.blockEntities.forEach { (pos, be) -> println("${world.method_8320(pos)} at $pos: ${be.describe()}") }
                world.entities.forEach { println(it.describe()) }
            }
            else -> throw IllegalArgumentException("Unknown command ${words[0]}")
        }
    }

    /** Reads `namespace:block[property=value,...]`. */
    private fun parseState(text: String): net.minecraft.class_2680 {
        val id = class_2960.method_12829(text.substringBefore('['))
        require(id != null && class_7923.field_41175.method_10250(id)) { "Unknown block $text" }
        var state = class_7923.field_41175.method_10223(id).method_9564()
        for (pair in text.substringAfter('[', "").removeSuffix("]").split(',').filter { it.isNotEmpty() }) {
            val property = state.method_26204().method_9595().method_11663(pair.substringBefore('='))
                ?: throw IllegalArgumentException("Unknown property in $pair")
            state = set(state, property, pair.substringAfter('='))
        }
        return state
    }

    private fun <T : Comparable<T>> set(state: net.minecraft.class_2680, property: net.minecraft.class_2769<T>, value: String) =
        state.method_11657(property, property.method_11900(value).orElseThrow { IllegalArgumentException("Invalid value $value") })
}

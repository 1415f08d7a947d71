// Stand-in for Cobblemon's pasture block entity (Cobblemon is not served by any registry here):
// the Pokémon tethered to it, its ticker body and what happens when its block is broken.
package com.cobblemon.mod.common.block.entity;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class PokemonPastureBlockEntity extends class_2586 {
    public static class Tethering {
        private final Pokemon pokemon;

        public Tethering(Pokemon pokemon) {
            this.pokemon = pokemon;
        }

        public Pokemon getPokemon() {
            return pokemon;
        }
    }

    private final List<Tethering> tetheredPokemon = new ArrayList<>();

    public PokemonPastureBlockEntity(class_2338 pos) {
        super(pos);
    }

    public List<Tethering> getTetheredPokemon() {
        return tetheredPokemon;
    }

    public void tether(Pokemon pokemon) {
        tetheredPokemon.add(new Tethering(pokemon));
    }

    /** Releases every tethered Pokémon. */
    public void onBroken() {
        tetheredPokemon.clear();
    }

    @Override
    public void onReplaced() {
        onBroken();
    }

    @Override
    public void tick() {
        TICKER$lambda$0(getWorld(), method_11016(), getWorld().method_8320(method_11016()), this);
    }

    @Override
    public String describe() {
        return tetheredPokemon.size() + " tethered";
    }

    /** The body of the block's ticker; the pasture's own upkeep is not modelled. */
    public static void TICKER$lambda$0(class_1937 world, class_2338 pos, class_2680 state, PokemonPastureBlockEntity pasture) {
    }
}

/*
 * Hooks the pasture block entity into the pasture system: after each ticker run it forwards the
 * world, position and entity to the tick handler, and when the block is broken it hands the entity
 * over first.
 */
package belrirel.cobbleworkers.mixin;

import belrirel.cobbleworkers.systems.PastureSystem;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokemonPastureBlockEntity.class)
public class PokemonPastureBlockEntityMixin{
    /**
     * TAIL places the call after the ticker body, so the pasture system sees the state the ticker
     * left; blockState is taken only to match the target signature.
     */
    @Inject(at = @At("TAIL"), method = "TICKER$lambda$0")
    private static void onPastureTick(class_1937 world, class_2338 blockPos, class_2680 blockState, PokemonPastureBlockEntity pastureBlock, CallbackInfo ci) {
        PastureSystem.INSTANCE.tickPasture(world,blockPos,pastureBlock);
    }
    @Inject(method = "onBroken()V", at = @At("HEAD"), remap = false)
    private void onPastureBroken(CallbackInfo ci) {
        // The cast through Object lets this mixin refer to the pasture entity it is merged into.
        PokemonPastureBlockEntity self = (PokemonPastureBlockEntity) (Object) this;

        PastureSystem.INSTANCE.onPastureBroken(self);
    }
}

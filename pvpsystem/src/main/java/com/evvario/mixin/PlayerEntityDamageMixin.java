/*
 * Runs at the head of method_64397 on class_1657. When the damage source's method_5529 is another
 * class_1657, it asks the AttackDamageCallback listeners; a field_5814 result makes the method
 * return false, and any other result lets the original method run.
 */
package com.evvario.mixin;

import com.evvario.AttackDamageCallback;

import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public class PlayerEntityDamageMixin {

    // Cancels player-on-player damage when a listener returns FAIL
    @Inject(
            method = "method_64397",
            at = @At("HEAD"),
            cancellable = true
    )
    private void onDamage(
            class_3218 world,
            class_1282 source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (source.method_5529() instanceof class_1657 attacker) {
            // The cast goes through Object because the mixin class is not a class_1657 at compile
            // time.
            class_1657 target = (class_1657) (Object) this;
            class_1269 result = AttackDamageCallback.EVENT.invoker()
                    .onAttackDamage(attacker, target, source, amount);
            if (result == class_1269.field_5814) {
                // Setting a return value also cancels, so the original body is skipped.
                cir.setReturnValue(false);
            }
        }
    }
}

/*
 * Injects at the start of class_1676's onCollision, passes qualifying hit results to the listeners
 * registered on ProjectileHitCallback.EVENT, and lets their combined result decide whether the
 * original collision code still runs.
 */
package com.evvario.mixin;

import com.evvario.ProjectileHitCallback;

import net.minecraft.class_1269;
import net.minecraft.class_1676;
import net.minecraft.class_239;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1676.class)
public class ProjectileEntityMixin {

    /**
     * cancellable = true is what allows ci.cancel() below to skip the original method body.
     */
    @Inject(method = "onCollision", at = @At("HEAD"), cancellable = true)
    private void onCollision(class_239 hitResult, CallbackInfo ci) {
        // Other hit types return early, so listeners are not called and collision proceeds
        // unchanged.
        if (hitResult.method_17783() != class_239.class_240.field_1331) return;
        if (!(hitResult instanceof class_3966)) return;

        // The cast goes through Object because the mixin class is not declared as a subtype of the
        // target class.
        class_1676 proj = (class_1676) (Object) this;
        class_1269 result = ProjectileHitCallback.EVENT.invoker().onProjectileHit(proj, hitResult);
        // Listeners returning this result stop the projectile's collision handling
        if (result == class_1269.field_5814) {
            ci.cancel();
        }
    }
}

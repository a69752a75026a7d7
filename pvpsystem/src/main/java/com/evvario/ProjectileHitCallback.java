/*
 * Fabric event fired with a projectile and its class_239 hit result, merging registered listeners
 * into one invoker.
 */
package com.evvario;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1676;
import net.minecraft.class_239;

@FunctionalInterface
public interface ProjectileHitCallback {

    Event<ProjectileHitCallback> EVENT = EventFactory.createArrayBacked(ProjectileHitCallback.class, listeners -> (projectile, hitResult) -> {
        for (ProjectileHitCallback listener : listeners) {
            class_1269 result = listener.onProjectileHit(projectile, hitResult);
            // The first listener returning anything but field_5811 wins and later listeners are
            // skipped; with no listeners, field_5811 is returned.
            if (result != class_1269.field_5811) {
                return result;
            }
        }
        return class_1269.field_5811; // Passthrough default
    });

    class_1269 onProjectileHit(class_1676 projectile, class_239 hitResult);
}

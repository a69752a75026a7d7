/*
 * Declares a Fabric event whose array-backed invoker passes attacker, target, damage source and
 * amount to each registered listener in registration order.
 */
package com.evvario;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1657;

@FunctionalInterface
public interface AttackDamageCallback {
    Event<AttackDamageCallback> EVENT = EventFactory.createArrayBacked(AttackDamageCallback.class,
            (listeners) -> (attacker, target, source, amount) -> {
                for (AttackDamageCallback listener : listeners) {
                    class_1269 result = listener.onAttackDamage(attacker, target, source, amount);
                    // The first result other than field_5811 stops later listeners. If every
                    // listener returns field_5811, or none are registered, the invoker returns
                    // field_5811.
                    if (result != class_1269.field_5811) {
                        return result;
                    }
                }
                return class_1269.field_5811;
            });

    class_1269 onAttackDamage(class_1657 attacker, class_1657 target, class_1282 source, float amount);
}

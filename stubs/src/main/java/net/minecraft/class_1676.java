// Stand-in for Minecraft's ProjectileEntity (intermediary class_1676): shot by its owner, it damages the entity it hits.
package net.minecraft;

public class class_1676 extends class_1297 {
	private final class_3222 owner;

	public class_1676(class_3222 owner) {
		super("Arrow");
		this.owner = owner;
	}

	public class_1297 method_24921() {
		return owner;
	}

	public void onCollision(class_239 hitResult) {
		if (hitResult instanceof class_3966 entityHit && entityHit.method_17782() instanceof class_1657 target) {
			// Damage is a fixed 5 here, but the game's arrows scale with speed.
			target.method_64397(owner.method_51469(), new class_1282(owner), 5);
		}
	}
}

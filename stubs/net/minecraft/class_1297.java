// Stand-in for the game's entity: its UUID, type, invulnerable flag and NBT round trip.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
	private final UUID uuid = UUID.randomUUID();
	private final class_1299 type;
	private boolean invulnerable;

	public class_1297(class_1299 type) {
		this.type = type;
	}

	public UUID method_5667() {
		return uuid;
	}

	public class_1299 method_5864() {
		return type;
	}

	public boolean method_5655() {
		return invulnerable;
	}

	public void method_5684(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	/**
	 * Writes only the Invulnerable tag, where the game's entity writes many more.
	 */
	public void method_5647(class_2487 nbt) {
		nbt.method_10556("Invulnerable", invulnerable);
	}

	public void method_5651(class_2487 nbt) {
		invulnerable = nbt.method_10577("Invulnerable");
	}
}

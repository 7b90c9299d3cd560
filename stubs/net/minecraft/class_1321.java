// Stand-in for the game's tameable animal: tamed, its owner's UUID, and the persistent flag its NBT carries.
package net.minecraft;

import java.util.UUID;

public class class_1321 extends class_1309 {
	private final boolean tamed;
	private final UUID ownerUuid;
	/**
	 * Only method_5651 sets this here, unlike the game.
	 */
	private boolean persistent;

	public class_1321(class_1299 type, boolean tamed, UUID ownerUuid) {
		super(type);
		this.tamed = tamed;
		this.ownerUuid = ownerUuid;
	}

	public boolean method_6181() {
		return tamed;
	}

	public UUID method_6139() {
		return ownerUuid;
	}

	@Override
	public void method_5647(class_2487 nbt) {
		super.method_5647(nbt);
		nbt.method_10556("PersistenceRequired", persistent);
	}

	@Override
	public void method_5651(class_2487 nbt) {
		super.method_5651(nbt);
		persistent = nbt.method_10577("PersistenceRequired");
	}
}

/*
 * Drives the mod through the stubbed Fabric events and checks three things: tamed pets with an
 * owner have damage cancelled and become invulnerable and persistent, unlike ownerless pets or
 * zombies; a loaded pet is protected only once the server runs its queued tasks; and the
 * world-tick sweep acts at time 100 but not at 99. Each test gets a fresh server and world.
 */
package com.jalvonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.GameExample;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JalvoNorModTest {
	private final MinecraftServer server = new MinecraftServer();
	private final class_3218 world = new class_3218(server);

	@BeforeAll
	static void loadMod() throws Exception {
		// Runs once for the class because the events are static, and each onInitialize call would
		// register its listeners again.
		GameExample.loadMain().onInitialize();
	}

	private static class_1321 pet(UUID owner) {
		return new class_1321(new class_1299("entity.minecraft.wolf"), true, owner);
	}

	private static boolean damage(class_1309 entity) {
		// The stubbed invoker stops at the first listener that returns false, so false here means
		// the mod cancelled the damage.
		return ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(entity, new class_1282(), 5);
	}

	private static boolean persistent(class_1321 pet) {
		// The pet's persistent flag shows only in the PersistenceRequired tag that its NBT write
		// adds; a tag that was never written reads false.
		class_2487 nbt = new class_2487();
		pet.method_5647(nbt);
		return nbt.method_10577("PersistenceRequired");
	}

	@Test
	void loaderCreatesTheModFromItsMainEntrypoint() throws Exception {
		assertEquals(JalvoNorMod.class, GameExample.loadMain().getClass());
	}

	@Test
	void damageIsCancelledOnlyForOwnedTamedPets() {
		class_1321 owned = pet(UUID.randomUUID());
		class_1321 ownerless = pet(null);
		class_1309 zombie = new class_1309(new class_1299("entity.minecraft.zombie"));
		assertFalse(damage(owned));
		assertTrue(owned.method_5655() && persistent(owned));
		assertTrue(damage(ownerless) && damage(zombie));
		assertFalse(ownerless.method_5655() || persistent(ownerless) || zombie.method_5655());
	}

	@Test
	void loadedPetIsProtectedOnTheServersTaskQueue() {
		class_1321 pet = pet(UUID.randomUUID());
		// The load listener's work waits on the server's task queue, so the flag stays clear until
		// server.tick() drains it.
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(pet, world);
		assertFalse(pet.method_5655());
		server.tick();
		assertTrue(pet.method_5655());
	}

	@Test
	void sweepRunsOnlyOnEveryHundredthTick() {
		class_1321 pet = pet(UUID.randomUUID());
		// The sweep reaches pets only through the world's entity list, so the pet must be added
		// first.
		world.entities.add(pet);
		world.time = 99;
		ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
		assertFalse(pet.method_5655());
		world.time = 100;
		ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
		assertTrue(pet.method_5655());
	}

	@Test
	void changedPetIsRememberedEvenWhenOnlyImmortalPetWasWritten() {
		class_1321 alreadyPersistent = pet(UUID.randomUUID());
		class_2487 nbt = new class_2487();
		nbt.method_10556("Invulnerable", true);
		nbt.method_10556("PersistenceRequired", true);
		alreadyPersistent.method_5651(nbt);
		for (class_1321 pet : List.of(pet(UUID.randomUUID()), alreadyPersistent)) {
			assertFalse(damage(pet));
			// Clearing the flag by hand after the first cancelled hit must not lift protection,
			// and the second cancel leaves the flag cleared.
			pet.method_5684(false);
			assertFalse(damage(pet));
			assertFalse(pet.method_5655());
		}
	}
}

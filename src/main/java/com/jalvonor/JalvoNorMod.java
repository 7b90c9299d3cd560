/*
 * Registers three server callbacks that stop tamed, owned class_1321 entities from taking damage
 * and then mark those entities. The damage callback cancels the hit and marks the entity at once.
 * The load callback queues the marking for later. The world-tick callback re-scans every entity
 * once every 100 ticks. All three paths go through hasOwner and makeImmortal. These share the
 * static processedPets set, so an entity that was already changed is skipped.
 */
package com.jalvonor;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JalvoNorMod implements ModInitializer {
	public static final String MOD_ID = "immortal-pets";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Holds the UUIDs of entities whose flag or tag makeImmortal changed. All callbacks share it,
	 * and it is emptied all at once when it grows too large.
	 */
	private static final Set<UUID> processedPets = new HashSet<>();

	@Override
	public void onInitialize() {
		LOGGER.info("Инициализация мода Immortal Pets (Mixin-Free версия)");

		// Регистрируем обработчик урона
		ServerLivingEntityEvents.ALLOW_DAMAGE.register(this::onEntityDamage);

		// Регистрируем обработчик загрузки сущностей
		ServerEntityEvents.ENTITY_LOAD.register(this::onEntityLoad);

		// Регистрируем обработчик тика мира
		ServerTickEvents.END_WORLD_TICK.register(this::onWorldTick);

		LOGGER.info("Мод Immortal Pets успешно загружен! (Без mixins для максимальной совместимости)");
	}

	/**
	 * Under ALLOW_DAMAGE, returning false cancels this damage. Returning true lets every other
	 * entity take damage as usual.
	 */
	private boolean onEntityDamage(class_1309 entity, class_1282 damageSource, float damageAmount) {
		if (entity instanceof class_1321 tameableEntity) {
			if (tameableEntity.method_6181() && hasOwner(tameableEntity)) {
				makeImmortal(tameableEntity);
				LOGGER.debug("Предотвращен урон для прирученного питомца: {}", tameableEntity.method_5864().method_5882());
				return false;
			}
		}
		return true;
	}

	private void onEntityLoad(class_1297 entity, class_3218 world) {
		if (entity instanceof class_1321 tameableEntity) {
			if (tameableEntity.method_6181() && hasOwner(tameableEntity)) {
				// The marking is queued on the executor from method_8503 rather than run inside
				// the load callback.
				world.method_8503().execute(() -> makeImmortal(tameableEntity));
			}
		}
	}

	private void onWorldTick(class_3218 world) {
		long worldTime;
		// The time is read through up to three fallbacks: method_8510 directly, then a reflective
		// getTime, then method_3780 on the method_8503 result.
		try {
			worldTime = world.method_8510();
		} catch (NoSuchMethodError e) {
			try {
				Method getTimeMethod = world.getClass().getMethod("getTime");
				worldTime = (Long) getTimeMethod.invoke(world);
			} catch (Exception ex) {
				worldTime = world.method_8503().method_3780();
			}
		}

		// Only times that are multiples of 100 run the scan. For example, 200 scans and 250
		// returns.
		if (worldTime % 100 != 0) {
			return;
		}

		world.method_27909().forEach(entity -> {
			if (entity instanceof class_1321 tameableEntity) {
				if (tameableEntity.method_6181() && hasOwner(tameableEntity)) {
					makeImmortal(tameableEntity);
				}
			}
		});
	}

	/**
	 * If method_6139 is found, a non-null UUID decides the result. Otherwise a non-null
	 * method_35057 result decides it. If both reflective calls fail, the method falls back to
	 * method_6181, which every caller has already checked, so the owner test becomes a no-op.
	 */
	private boolean hasOwner(class_1321 entity) {
		try {
			Method getOwnerUuidMethod = entity.getClass().getMethod("method_6139");
			UUID ownerUuid = (UUID) getOwnerUuidMethod.invoke(entity);
			return ownerUuid != null;
		} catch (Exception e1) {
			try {
				Method getOwnerMethod = entity.getClass().getMethod("method_35057");
				Object owner = getOwnerMethod.invoke(entity);
				return owner != null;
			} catch (Exception e2) {
				LOGGER.debug("Не удалось проверить владельца питомца, используем только isTamed(): {}", e2.getMessage());
				return entity.method_6181();
			}
		}
	}

	private void makeImmortal(class_1321 entity) {
		UUID entityUuid = entity.method_5667();

		// This skip keeps repeated damage events and the periodic scans from redoing the work.
		if (processedPets.contains(entityUuid)) {
			return;
		}

		try {
			boolean wasChanged = false;

			if (!entity.method_5655()) {
				entity.method_5684(true);
				wasChanged = true;
				LOGGER.info("Установлена неуязвимость для питомца: {}", entity.method_5864().method_5882());
			}

			try {
				if (setPersistenceRequired(entity)) {
					wasChanged = true;
				}
			} catch (Exception nbtError) {
				LOGGER.debug("NBT операции недоступны, используем только setInvulnerable: {}", nbtError.getMessage());
			}

			// The UUID is recorded only when something changed. An entity with nothing left to
			// change is checked again on every later call.
			if (wasChanged) {
				processedPets.add(entityUuid);

				// For example, adding the 1001st UUID empties the whole set, including that UUID,
				// so earlier pets may be processed again.
				if (processedPets.size() > 1000) {
					processedPets.clear();
					LOGGER.debug("Очищен кэш обработанных питомцев");
				}
			}

		} catch (Exception e) {
			LOGGER.error("Ошибка при установке бессмертия для питомца: {}", e.getMessage());
		}
	}

	/**
	 * ImmortalPet is tried only when the PersistenceRequired attempt returns false, including when
	 * that tag is already present.
	 */
	private boolean setPersistenceRequired(class_1309 entity) {
		try {
			boolean success = setNbtTagSafely(entity, "PersistenceRequired", true);

			if (!success) {
				success = setNbtTagSafely(entity, "ImmortalPet", true);
			}

			return success;
		} catch (Exception e) {
			LOGGER.error("Ошибка при установке PersistenceRequired: {}", e.getMessage());
			return false;
		}
	}

	/**
	 * Does a round trip on the entity's data. It writes the entity into a fresh compound with
	 * method_5647, or method_5652 if that fails. It sets the boolean, then loads the compound back
	 * with method_5651, or method_5749 if that fails. It returns true only after a load succeeds.
	 */
	private boolean setNbtTagSafely(class_1309 entity, String tagName, boolean value) {
		try {
			class_2487 nbt = new class_2487();

			try {
				Method writeNbtMethod = entity.getClass().getMethod("method_5647", class_2487.class);
				writeNbtMethod.invoke(entity, nbt);
			} catch (Exception e1) {
				try {
					Method writeCustomDataMethod = entity.getClass().getMethod("method_5652", class_2487.class);
					writeCustomDataMethod.invoke(entity, nbt);
				} catch (Exception e2) {
					LOGGER.debug("Не удалось записать NBT: {}", e2.getMessage());
					return false;
				}
			}

			// Тег уже установлен
			if (nbt.method_10577(tagName)) {
				return false;
			}

			nbt.method_10556(tagName, value);

			try {
				Method readNbtMethod = entity.getClass().getMethod("method_5651", class_2487.class);
				readNbtMethod.invoke(entity, nbt);
				LOGGER.debug("Установлен NBT тег {} для питомца: {}", tagName, entity.method_5864().method_5882());
				return true;
			} catch (Exception e1) {
				try {
					Method readCustomDataMethod = entity.getClass().getMethod("method_5749", class_2487.class);
					readCustomDataMethod.invoke(entity, nbt);
					LOGGER.debug("Установлен NBT тег {} для питомца: {}", tagName, entity.method_5864().method_5882());
					return true;
				} catch (Exception e2) {
					LOGGER.debug("Не удалось прочитать NBT: {}", e2.getMessage());
					return false;
				}
			}

		} catch (Exception e) {
			LOGGER.debug("Ошибка при работе с NBT тегом {}: {}", tagName, e.getMessage());
			return false;
		}
	}
}

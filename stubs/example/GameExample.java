// Stand-in for the game's part: loads the mod's main entrypoint as Fabric Loader does and fires the three events.
package example;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public class GameExample {
	public static ModInitializer loadMain() throws Exception {
		try (Reader json = new InputStreamReader(GameExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			// Takes only the first main entrypoint, as a plain string, whereas Fabric Loader runs
			// every listed main entrypoint and also accepts object entries.
			String main = JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
			return (ModInitializer) Class.forName(main).getConstructor().newInstance();
		}
	}

	public static void main(String[] args) throws Exception {
		loadMain().onInitialize();
		MinecraftServer server = new MinecraftServer();
		class_3218 world = new class_3218(server);
		List<class_1309> living = List.of(
				new class_1321(new class_1299("entity.minecraft.wolf"), true, UUID.randomUUID()),
				new class_1321(new class_1299("entity.minecraft.cat"), true, UUID.randomUUID()),
				new class_1321(new class_1299("entity.minecraft.parrot"), true, null),
				new class_1309(new class_1299("entity.minecraft.zombie")));
		world.entities.addAll(living);
		living.forEach(entity -> ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, world));
		server.tick();
		while (world.time < 100) {
			world.time++;
			ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
		}
		for (class_1309 entity : living) {
			boolean allowed = ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(entity, new class_1282(), 4);
			System.out.printf("%s: damage %s, invulnerable: %s%n", entity.method_5864().method_5882(), allowed ? "allowed" : "cancelled", entity.method_5655());
		}
	}
}

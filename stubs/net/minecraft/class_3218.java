// Stand-in for the game's server world: its server, its time and the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3218 {
	private final MinecraftServer server;
	public final List<class_1297> entities = new ArrayList<>();
	public long time;

	public class_3218(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer method_8503() {
		return server;
	}

	public long method_8510() {
		return time;
	}

	public Iterable<class_1297> method_27909() {
		return entities;
	}
}

// Stand-in for the game's server: a task queue that runs on its own tick, and its tick count.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class MinecraftServer implements Executor {
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private int ticks;

	@Override
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void tick() {
		ticks++;
		for (Runnable task; (task = tasks.poll()) != null;) {
			task.run();
		}
	}

	public int method_3780() {
		return ticks;
	}
}

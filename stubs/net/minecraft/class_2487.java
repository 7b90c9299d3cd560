// Stand-in for the game's NBT compound: boolean tags only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 {
	private final Map<String, Boolean> tags = new HashMap<>();

	public boolean method_10577(String key) {
		return tags.getOrDefault(key, false);
	}

	public void method_10556(String key, boolean value) {
		tags.put(key, value);
	}
}

// Stand-in for the game's entity type: only its translation key.
package net.minecraft;

public class class_1299 {
	private final String translationKey;

	public class_1299(String translationKey) {
		this.translationKey = translationKey;
	}

	public String method_5882() {
		return translationKey;
	}
}

/*
 * Checked exception declared by the Effect methods getPrice and getSKU, carrying a fixed message.
 */
package photo.editor.makemeoldfacechanger.video.maker.model;

public class FreeEffectException extends Exception {
	public FreeEffectException() {
		super("This function is not available for a free effect");
	}
}

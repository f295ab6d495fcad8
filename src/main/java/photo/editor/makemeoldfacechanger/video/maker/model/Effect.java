package photo.editor.makemeoldfacechanger.video.maker.model;

import java.io.Serializable;

/**
 * The interfaces classes got to implement to bring in a new effect.
 */
public interface Effect extends Serializable {

	public int getEffectMode(boolean isrewards);

	public String getTitle();

	public int getImageResource();

	/**
	 * Free effects throw FreeEffectException here, so check isFree first.
	 */
	public double getPrice() throws FreeEffectException;

	public String getSKU() throws FreeEffectException;

	public boolean isFree();

	String getyeartext();

	public boolean isrewarded();
}

/*
 * Plain data holder. Both ints start at 0, so a new hole has no mouse out and a time of 0.
 */
package game;

/** One hole of the whack-a-mouse grid: whether a mouse is out (isImg 1) and how long it has been out. */
public class GridPack {
	private int isImg;
	private int time;

	public int getIsImg() {
		return isImg;
	}

	public void setIsImg(int isImg) {
		this.isImg = isImg;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}

/*
 * Single callback that asks for a redraw and returns an int.
 */
package view;

public interface GifReDraw {
	int reDraw();
}

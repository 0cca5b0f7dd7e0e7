/*
 * Callback for GIF playback end and frame count, with constants for the reporting mode.
 */
package view;

public interface GifListener {

	int LOOP_ONLY = 1;
	int FRAME_COUNT_ONLY = 2;
	int LOOP_AND_FRAME_COUNT = 3;
	void gifEnd(int arg0);

	void frameCount(int frameCount);

}

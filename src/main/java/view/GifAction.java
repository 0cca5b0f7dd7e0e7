/*
 * Callback for GIF decoding progress, reported as one of the RETURN codes, plus a loop-end notice.
 */
package view;

public interface GifAction {
	public static final int RETURN_FIRST = 1;
	public static final int RETURN_FINISH= 2;
	public static final int RETURN_CACHE_FINISH= 3;
	public static final int RETURN_ERROR= 4;
	
	void parseReturn(int returnVal);
	void loopEnd();
}

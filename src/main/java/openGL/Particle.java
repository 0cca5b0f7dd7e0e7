/*
 * Holds one particle's fixed launch values and its current x and y. Both start at the launch point
 * and are rewritten by ParticleView each frame, which is why the fields are package-private.
 */
package openGL;

/** One particle: colour, radius, vertical and horizontal speed, start position and start time. */
public class Particle {
	int color;
	int r;
	double ver_v;
	double horizontal_v;
	int startX;
	int startY;
	double x;
	double y;
	double startTime;

	public Particle(int color, int r, double ver_v, double horizontal_v, int x, int y, double startTime) {
		this.color = color;
		this.r = r;
		this.ver_v = ver_v;
		this.horizontal_v = horizontal_v;
		this.startX = x;
		this.startY = y;
		this.x = x;
		this.y = y;
		this.startTime = startTime;
	}
}

/*
 * Spawns a batch of white particles at one fixed screen point, with random sizes and velocities,
 * and appends them to a shared list.
 */
package openGL;

import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

public class ParticleSet {
	ArrayList<Particle> particleSet = new ArrayList<Particle>();

	/**
	 * Every particle shares startTime and the origin. height/5 is integer division done before the
	 * 2.3 scale, so a 1920-pixel height gives 384*2.3, truncated to 883.
	 */
	public void add(int num, double startTime, Context ctx) {
		for (int i = 0; i < num; i++) {
			int tempColor = getColor(i);
			int tempR = new Random().nextInt(5)+1;
			double tempv_v = 20 * Math.random() - 10;
			double tempv_h = 30 * Math.random() - 10;
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			int tempX = wm.getDefaultDisplay().getWidth() / 2;
			int tempY = (int) (wm.getDefaultDisplay().getHeight() / 5 * 2.3);
			Particle particle = new Particle(tempColor, tempR, tempv_v, tempv_h, tempX, tempY, startTime);
			particleSet.add(particle);
		}
	}
	private int getColor(int i){
		return Color.WHITE;
	}
}

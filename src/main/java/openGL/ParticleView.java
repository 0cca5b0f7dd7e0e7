/*
 * Each onDraw advances a shared clock by 0.1, asks ParticleSet for particles, moves and draws
 * every live one, then schedules the next frame 50 ms later.
 */
package openGL;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;

/** Shows a fountain of ParticleSet's particles: adds some each frame, moves them under gravity and draws them. */
public class ParticleView extends View {
	private final ParticleSet set = new ParticleSet();
	private final Paint paint = new Paint();
	private double time;

	public ParticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		time += 0.1;
		set.add(5, time, getContext());
		for (Iterator<Particle> it = set.particleSet.iterator(); it.hasNext();) {
			Particle p = it.next();
			double t = time - p.startTime;
			p.x = p.startX + p.horizontal_v * t;
			// Canvas y grows downward, so ver_v lifts the particle and 4.9·t² pulls it down. With
			// ver_v 20 at t 1, y is startY − 15.1.
			p.y = p.startY - p.ver_v * t + 4.9 * t * t;
			if (p.y > getHeight() || t > 10) {
				// Removal goes through the iterator to avoid a ConcurrentModificationException. A
				// particle goes once it is below the view or older than 10 units, which is 100
				// frames.
				it.remove();
				continue;
			}
			paint.setColor(p.color);
			canvas.drawCircle((float) p.x, (float) p.y, p.r, paint);
		}
		postInvalidateDelayed(50);
	}
}

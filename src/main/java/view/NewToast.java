/*
 * Builds an image-only toast from the newtoast layout, centered vertically.
 */
package view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cybedex.R;

public class NewToast extends Toast {

	public NewToast(Context context) {
		super(context);
	}
	/**
	 * Returns a plain Toast, not a NewToast. The layout is inflated with a null parent, so its
	 * root layout params are dropped, and it must contain the image0 view.
	 */
	public static Toast makeText(Context context, int imageID, int duration) {
		Toast result = new Toast(context);

		LayoutInflater inflate =
		(LayoutInflater)context.getSystemService(
		Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.newtoast, null);
		
		ImageView iv = v.findViewById(R.id.image0);
		iv.setImageResource(imageID);
		result.setView(v);
		
		
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);
		return result;
	}

}

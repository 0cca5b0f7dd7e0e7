/*
 * Plain ImageView subclass that adds only the constructor used when it is inflated from XML.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The incense smoke view of the Rulaitang layout; it shows its src image. */
public class GifView extends ImageView {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

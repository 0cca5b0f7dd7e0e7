/*
 * Adds only the XML inflation constructor to Gallery, so it scrolls, selects and centres items
 * exactly as Gallery does.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A horizontally scrolling list of the tablets; the platform's Gallery does the work. */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

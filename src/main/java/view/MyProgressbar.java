/*
 * Forces the platform's horizontal progress bar style as this bar's default style when it is
 * inflated from XML.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The title bar's experience bar. */
public class MyProgressbar extends ProgressBar {

	public MyProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}

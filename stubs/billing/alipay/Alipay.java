/*
 * Stand-in for the Alipay payment SDK (a billing service, not rebuilt here). It never pays:
 * pay() answers onCancel, unless a test's own call to setPaid(true) makes it answer onSuccess.
 */
package alipay;

import android.app.Activity;

public class Alipay {
	/** Set only by a test's own call; the app never sets it. */
	private static boolean paid;

	public interface OnAlipayListener {
		void onWait();

		void onSuccess();

		void onCancel();
	}

	private OnAlipayListener listener;

	public Alipay(Activity activity) {
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public void setListener(OnAlipayListener listener) {
		this.listener = listener;
	}

	public void pay(String subject, String body, String price, String tradeNo, String notifyUrl) {
		if (listener == null) {
			return;
		}
		if (paid) {
			listener.onSuccess();
		} else {
			listener.onCancel();
		}
	}
}

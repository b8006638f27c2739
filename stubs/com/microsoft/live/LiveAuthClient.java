/*
 * Stand-in for the Live SDK's LiveAuthClient. Sign-in is plain: initialize and login answer CONNECTED
 * with a session, logout answers UNKNOWN without one, each on the main thread as the SDK does.
 */
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LiveAuthClient {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public LiveAuthClient(Context context, String clientId) {
	}

	public void initialize(Iterable<String> scopes, LiveAuthListener listener) {
		// Always CONNECTED, even on a first run; the SDK answers CONNECTED only when a saved
		// session is still valid.
		answer(LiveStatus.CONNECTED, new LiveConnectSession(), listener);
	}

	public void login(Activity activity, Iterable<String> scopes, LiveAuthListener listener) {
		answer(LiveStatus.CONNECTED, new LiveConnectSession(), listener);
	}

	public void logout(LiveAuthListener listener) {
		answer(LiveStatus.UNKNOWN, null, listener);
	}

	private void answer(final LiveStatus status, final LiveConnectSession session,
			final LiveAuthListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAuthComplete(status, session, null);
			}
		});
	}
}

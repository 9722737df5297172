// Stand-in for the licence client library, which can't be had here: the licence check. There is
// no licence server, so every check is refused at once.
package com.a.a.a.a;

import android.content.Context;

public class i {
	public i(Context context, t policy, String publicKey) {
	}

	/** Checks the licence: always refuses. */
	public void a(m callback) {
		callback.b();
	}

	/** Releases the check. */
	public void a() {
	}
}

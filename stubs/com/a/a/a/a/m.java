// Stand-in for the licence client library, which can't be had here: the callback of a check.
package com.a.a.a.a;

public interface m {
	/** The licence is confirmed. */
	void a();

	/** The licence is refused. */
	void b();
}

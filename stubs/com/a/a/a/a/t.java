// Stand-in for the licence client library, which can't be had here: the policy handed to the check.
package com.a.a.a.a;

import android.content.Context;

public class t {
	public t(Context context, AESObfuscator obfuscator) {
	}
}

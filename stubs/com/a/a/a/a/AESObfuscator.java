// Stand-in for the licence client library, which can't be had here: the obfuscator that the
// policy is built with. Nothing is stored through it, since the stand-in check never allows.
package com.a.a.a.a;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String packageName, String deviceId) {
	}
}

// Stand-in (stubs/) for Android's native EGL context handle: a plain Java object, since the JVM host
// has no EGL driver. It must precede android-all on the class path (javax.* is loaded outside the
// Robolectric sandbox).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	final long handle;

	public EGLContextImpl(long handle) {
		this.handle = handle;
	}

	/**
	 * Gives null here; Android's returns the context's GL object.
	 */
	@Override
	public GL getGL() {
		return null;
	}
}

package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** Stand-in for the phone's EGL context, with no native GL. */
public class EGLContextImpl extends EGLContext {

	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		// Gives null here, unlike Android, which returns a GL object.
		return null;
	}
}

// Stand-in for Android's EGLContextImpl (the real one builds the JNI-backed GLImpl): EGL10's
// static EGL_NO_CONTEXT is one of these. It has no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}

/*
 * Pure-Java EGL10 that hands back one fixed display, context and surface and reports success for
 * every call.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL (android-all's EGLImpl is native). Robolectric never loads javax.*
 * into its sandbox, so EGLContext and EGL10 come from the plain class path and create this class
 * there; the test class path comes before android-all, so this pure-Java copy is the one used. It
 * offers RGB888, RGBA8888 and RGB565 configs and succeeds at everything. No android.* here: it
 * lives outside Robolectric's sandbox.
 */
public class EGLImpl implements EGL10 {
	private final EGLDisplay display = new EGLDisplayImpl(1);
	private final EGLContext context = new EGLContextImpl(1);
	private final EGLSurface surface = new EGLSurfaceImpl(1);

	static final class Config extends EGLConfig {
		final int r, g, b, a;

		Config(int r, int g, int b, int a) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = a;
		}
	}

	private static final Config[] CONFIGS = { new Config(8, 8, 8, 0), new Config(8, 8, 8, 8), new Config(5, 6, 5, 0) };

	@Override
	public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
		// Ignores the attribute list and returns the same three configs in fixed order, whereas
		// real EGL returns only the configs that match the attributes.
		int n = configs == null ? CONFIGS.length : Math.min(Math.min(size, configs.length), CONFIGS.length);
		for (int i = 0; configs != null && i < n; i++)
			configs[i] = CONFIGS[i];
		if (num != null && num.length > 0)
			num[0] = n;
		return true;
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attr, int[] value) {
		Config k = c instanceof Config ? (Config) c : CONFIGS[0];
		switch (attr) {
		case EGL_RED_SIZE: value[0] = k.r; break;
		case EGL_GREEN_SIZE: value[0] = k.g; break;
		case EGL_BLUE_SIZE: value[0] = k.b; break;
		case EGL_ALPHA_SIZE: value[0] = k.a; break;
		case EGL_DEPTH_SIZE: value[0] = 16; break;
		case EGL_STENCIL_SIZE: value[0] = 8; break;
		case 0x3040: value[0] = 4; break; // EGL_RENDERABLE_TYPE: EGL_OPENGL_ES2_BIT
		default: value[0] = 0;
		}
		return true;
	}

	@Override
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) {
		return eglChooseConfig(d, null, configs, size, num);
	}

	@Override
	public boolean eglInitialize(EGLDisplay d, int[] version) {
		if (version != null && version.length >= 2) {
			version[0] = 1;
			version[1] = 4;
		}
		return true;
	}

	@Override public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return true; }
	/**
	 * Each create call returns the one shared context or surface, whereas EGL makes a new one.
	 */
	@Override public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) { return context; }
	@Override public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return surface; }
	@Override public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] attribs) { return surface; }
	@Override public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object win, int[] attribs) { return surface; }
	@Override public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
	@Override public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
	@Override public EGLContext eglGetCurrentContext() { return context; }
	@Override public EGLDisplay eglGetCurrentDisplay() { return display; }
	@Override public EGLSurface eglGetCurrentSurface(int readdraw) { return surface; }
	@Override public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }
	@Override public int eglGetError() { return EGL_SUCCESS; }
	@Override public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return true; }
	@Override public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attr, int[] value) { return true; }
	@Override public String eglQueryString(EGLDisplay d, int name) { return "stand-in"; }
	@Override public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attr, int[] value) { return true; }
	@Override public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
	@Override public boolean eglTerminate(EGLDisplay d) { return true; }
	@Override public boolean eglWaitGL() { return true; }
	@Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
	@Override public boolean eglReleaseThread() { return true; }
}

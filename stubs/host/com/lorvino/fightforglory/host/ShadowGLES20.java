// Stand-in (stubs/) for the device's OpenGL ES 2.0 driver: a Robolectric shadow of
// android.opengl.GLES20 that answers what libGDX asks while it starts and draws (fresh object ids,
// shaders that compile and link, the version string, sane limits). Nothing is rendered.
package com.lorvino.fightforglory.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class ShadowGLES20 {
	/**
	 * One counter serves shaders, programs, buffers, textures, framebuffers and renderbuffers
	 * alike, so no two objects share an id, unlike a driver, which numbers each kind on its own.
	 */
	private static int nextId = 1;

	private static synchronized void fill(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++)
			ids[offset + i] = nextId++;
	}

	private static synchronized void fill(int n, IntBuffer ids) {
		for (int i = 0; i < n; i++)
			ids.put(ids.position() + i, nextId++);
	}

	@Implementation
	protected static synchronized int glCreateShader(int type) {
		return nextId++;
	}

	@Implementation
	protected static synchronized int glCreateProgram() {
		return nextId++;
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] ids, int offset) {
		fill(n, ids, offset);
	}

	@Implementation
	protected static void glGenBuffers(int n, IntBuffer ids) {
		fill(n, ids);
	}

	@Implementation
	protected static void glGenTextures(int n, int[] ids, int offset) {
		fill(n, ids, offset);
	}

	@Implementation
	protected static void glGenTextures(int n, IntBuffer ids) {
		fill(n, ids);
	}

	@Implementation
	protected static void glGenFramebuffers(int n, int[] ids, int offset) {
		fill(n, ids, offset);
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, int[] ids, int offset) {
		fill(n, ids, offset);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		params[offset] = pname == GLES20.GL_COMPILE_STATUS ? 1 : 0;
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		params[offset] = pname == GLES20.GL_LINK_STATUS ? 1 : 0;
	}

	@Implementation
	protected static void glGetIntegerv(int pname, IntBuffer params) {
		params.put(params.position(), limit(pname));
	}

	@Implementation
	protected static void glGetIntegerv(int pname, int[] params, int offset) {
		params[offset] = limit(pname);
	}

	/**
	 * Fixed limits; any other query gives 0.
	 */
	private static int limit(int pname) {
		switch (pname) {
		case GLES20.GL_MAX_TEXTURE_IMAGE_UNITS:
		case GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
			return 16;
		case GLES20.GL_MAX_TEXTURE_SIZE:
			return 4096;
		default:
			return 0;
		}
	}

	@Implementation
	protected static String glGetString(int name) {
		return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
	}

	@Implementation
	protected static String glGetShaderInfoLog(int shader) {
		return "";
	}

	@Implementation
	protected static String glGetProgramInfoLog(int program) {
		return "";
	}

	/**
	 * Complete for any target, whatever is attached.
	 */
	@Implementation
	protected static int glCheckFramebufferStatus(int target) {
		return GLES20.GL_FRAMEBUFFER_COMPLETE;
	}
}

package host;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.GL20;

/**
 * Stand-in for the device's GL (no GPU under the tests): a GL20 that draws nothing, hands out ids
 * and reports every shader compile and link as done, so that the game's SpriteBatch, shaders and
 * textures work frame by frame; and the GL10 that the Android renderer callbacks receive, which
 * only names its version.
 */
public final class StandInGL {
	private StandInGL() {
	}

	public static GL20 gl20() {
		AtomicInteger ids = new AtomicInteger(1);
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, (proxy, m, a) -> {
			switch (m.getName()) {
			case "glCreateShader": case "glCreateProgram": case "glGenTexture": case "glGenBuffer":
			case "glGenFramebuffer": case "glGenRenderbuffer":
				return ids.getAndIncrement();
			case "glGetShaderiv": case "glGetProgramiv": {
				int pname = (Integer) a[1];
				((IntBuffer) a[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
			case "glGetString": return "stand-in";
			case "glGetShaderInfoLog": case "glGetProgramInfoLog": return "";
			}
			return standIn(proxy, m.getName(), m.getReturnType(), a);
		});
	}

	public static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, m, a) -> {
			if (m.getName().equals("glGetString"))
				return (Integer) a[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "";
			return standIn(proxy, m.getName(), m.getReturnType(), a);
		});
	}

	private static Object standIn(Object proxy, String name, Class<?> type, Object[] a) {
		switch (name) {
		case "toString": return "StandInGL";
		case "hashCode": return System.identityHashCode(proxy);
		case "equals": return proxy == a[0];
		}
		if (type == int.class) return 0;
		if (type == boolean.class) return false;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		return null;
	}
}

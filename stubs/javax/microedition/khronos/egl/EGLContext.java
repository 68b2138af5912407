package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/** Stand-in for the phone's EGL driver: one configuration, and every call succeeds. */
public abstract class EGLContext {

	/**
	 * Every call returning boolean gives true, unlike a real driver.
	 */
	private static final EGL EGL = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig"))
					((int[]) args[4])[0] = 1;
				return method.getReturnType() == boolean.class ? true : null;
			});

	public static EGL getEGL() {
		return EGL;
	}

	public abstract GL getGL();
}

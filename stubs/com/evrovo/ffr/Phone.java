package com.evrovo.ffr;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.ListView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/** Stand-in for the system and, nested, for the phone's GPU, GL thread and home screen. */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	SensorManager sensors;
	WallpaperService.Engine engine;
	MyWallpaperListener wallpaper;

	void tick(String... keys) {
		ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (Arrays.asList(keys).contains(((Preference) list.getItemAtPosition(i)).getKey()))
				list.performItemClick(null, i, i);
	}

	/** Shows the wallpaper on a screen of this size, starting it first. */
	void show(int width, int height) {
		if (engine == null) {
			MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
			sensors = service.getSystemService(SensorManager.class);
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
			engine = service.onCreateEngine();
			engine.onSurfaceCreated(engine.getSurfaceHolder());
		}
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, width, height);
		engine.onVisibilityChanged(true);
		wallpaper = (MyWallpaperListener) Gdx.app.getApplicationListener();
		frames();
	}

	void tilt(float x, float y) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { x, y, 9.8f }).build());
		frames();
	}

	void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	String screen() {
		String screen = ((FileTextureData) wallpaper.texture.getTextureData()).getFileHandle().name();
		for (Actor actor : wallpaper.stage.getActors())
			screen += String.format("\n%s at %.1f,%.1f sized %.1fx%.1f", actor.getClass().getSimpleName(), actor.getX(),
					actor.getY(), actor.getWidth(), actor.getHeight()) + (actor instanceof MyParticle
							? ", " + ((MyParticle) actor).emitter.getActiveCount() + " particles alive" : "");
		return screen;
	}

	@Test
	public void run() {
		tick(System.getProperty("tick", "").split(","));
		for (String step : (System.getProperty("screens", "1080x1920") + "," + System.getProperty("tilts", "")).split(",")) {
			String[] size = step.split("x"), reading = step.split(":");
			if (size.length == 2)
				show(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
			else if (reading.length == 2)
				tilt(Float.parseFloat(reading[0]), Float.parseFloat(reading[1]));
			System.out.println(step + ": " + screen());
		}
	}

	/** The GPU: shaders compile and link, and nothing is drawn. */
	@Implements(GLES20.class)
	public static class GPU extends ShadowGLES20 {

		@Implementation
		protected static String glGetString(int name) {
			// Real GLES20 returns the driver's strings, such as its version; this stub always
			// returns an empty string.
			return "";
		}

		@Implementation
		protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
			// Every query reports 1, whatever pname asks for, so every shader seems to compile.
			params.put(0, 1);
		}

		@Implementation
		protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
			// Link status always reports success, and any other program query gives 0 instead of
			// the real value.
			params.put(0, pname == GLES20.GL_LINK_STATUS ? 1 : 0);
		}
	}

	/** The GL thread: a frame every 16 ms on the main looper once resumed. */
	@Implements(GLSurfaceView.class)
	public static class GLThread extends ShadowSurfaceView {

		static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

		Renderer renderer;
		Handler handler = new Handler();

		void frame() {
			renderer.onDrawFrame(GL);
			handler.postDelayed(this::frame, 16);
		}

		@Implementation
		protected void setRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		@Implementation
		protected void surfaceCreated(SurfaceHolder holder) {
			// Android's GLSurfaceView calls its renderer on its own GL thread; here the call
			// happens at once on the caller's thread.
			renderer.onSurfaceCreated(GL, null);
		}

		@Implementation
		protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			renderer.onSurfaceChanged(GL, width, height);
		}

		@Implementation
		protected void onResume() {
			// Frames run on the main looper every 16 ms, so they advance only when the test idles
			// that looper.
			handler.post(this::frame);
		}

		// Frames come anyway.
		@Implementation
		protected void requestRender() {
		}
	}

	/** The home screen, showing the wallpaper. */
	@Implements(WallpaperService.Engine.class)
	public static class HomeScreen {

		@Implementation
		protected boolean isPreview() {
			// Unlike Android, this engine never reports itself as a preview.
			return false;
		}

		@Implementation
		protected boolean isVisible() {
			// Unlike Android, visibility is always true, whatever onVisibilityChanged was given.
			return true;
		}
	}
}

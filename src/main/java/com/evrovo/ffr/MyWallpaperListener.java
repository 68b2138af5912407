/*
 * A libGDX live wallpaper draws a background texture on a Stage, with an optional MyParticle actor
 * and an optional tilt-driven drift of the background. create and resize read the saved settings,
 * rebuild the background through CheckBg and setPIC, and attach or remove particles through
 * CheckIsHavePar. The fields ending in 1 hold the previous values, so resize can tell when the
 * orientation or a setting has changed. When movement is on, setPIC starts a moveTo action and
 * posts handler message 0. The handler then samples the accelerometer and BgMove retargets the
 * action and reposts the message, forming a polling loop.
 */
package com.evrovo.ffr;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

@SuppressLint("HandlerLeak")
public class MyWallpaperListener extends ApplicationAdapter implements
		AndroidWallpaperListener {

	/**
	 * Keys under which CheckPreference reads the three settings.
	 */
	public static String isHaveParS = "isHaveParS";
	public static String bgIndexS = "bgIndexS";
	public static String isBgMoveS = "isBgMoveS";

	private Image bc;
	private MoveToAction moveToAction;

	String[] VbgIndexName = { "a.jpg", "f.jpg", "g.jpg", "b.jpg", "c.jpg",
			"d.jpg", "e.jpg", "h.jpg" };
	String[] HbgIndexName = { "ha.jpg", "hf.jpg", "hg.jpg", "hb.jpg", "hc.jpg",
			"hd.jpg", "he.jpg", "hh.jpg" };

	Stage stage;
	Preferences preferences;
	TextureRegion region;
	Texture texture;
	MyParticle myParticle;

	float Bgx, Bgy, Bgw, Bgh;
	float Sx, Sy, Sx1, Sy1, transx, transy;
	int w, h, w1;

	int bgIndex, bgIndex1;
	boolean isBgMove, isBgMove1, isHavePar, isHavePar1;

	/**
	 * Each message 0 shifts the last accelerometer reading into Sx1/Sy1, reads a new one, and
	 * stores the absolute change per axis; BgMove then decides whether and when to post the next
	 * message.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Sx1 = Sx;
			Sy1 = Sy;
			Sx = Gdx.input.getAccelerometerX();
			Sy = Gdx.input.getAccelerometerY();

			transx = Math.abs(Sx - Sx1);
			transy = Math.abs(Sy - Sy1);
			BgMove();
		}
	};

	@Override
	public void create() {

		System.out.println("LWPcreate");

		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();

		preferences = Gdx.app.getPreferences(MainActivity.packagename);
		CheckPreference();

		stage = new Stage();

		CheckBg();

		stage.addActor(bc);

		CheckIsHavePar();
	}

	@Override
	public void resize(int width, int height) {

		System.out.println("resize0");

		// The old width is kept because a width change after resize means the screen rotated.
		w1 = w;
		w = width;
		h = height;

		CheckPreference();

		CheckBg();

		// Clearing drops every actor, including an attached particle, so CheckIsHavePar must run
		// again to re-add it.
		stage.clear();
		stage.addActor(bc);

		CheckIsHavePar();

		// On rotation the whole Stage is rebuilt so it picks up the new size.
		if (w != w1) {

			System.out.println("横竖屏变了");

			CheckBg();
			stage.dispose();
			stage = null;
			stage = new Stage();
			stage.addActor(bc);
			CheckIsHavePar();
		}

		if (isBgMove != isBgMove1) {
			setPIC();
		}

		if (isHavePar1 != isHavePar) {
			CheckIsHavePar();
		} else {
			if (isHavePar) {
				if (myParticle != null) {
					myParticle.CheckParticleAttributes();
				}
			}
		}
	}

	@Override
	public void render() {

		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();
	}

	/**
	 * Current values move into the 1 fields before reloading, so callers can compare old and new.
	 * The defaults are movement off, index 0 and particles on.
	 */
	void CheckPreference() {
		// 检验配置文件
		bgIndex1 = bgIndex;
		isBgMove1 = isBgMove;
		isHavePar1 = isHavePar;

		isBgMove = preferences.getBoolean(isBgMoveS, false);
		bgIndex = preferences.getInteger(bgIndexS, 0);
		isHavePar = preferences.getBoolean(isHaveParS, true);
	}

	/**
	 * The old texture is disposed before a new one loads. w > h picks the landscape file,
	 * otherwise the portrait one.
	 */
	void CheckBg() {
		// 检查背景

		if (bc != null) {
			bc.clear();
			bc = null;
			region = null;
			texture.dispose();
			texture = null;
		}

		if (w > h) {
			texture = new Texture(Gdx.files.internal("ha1.jpg"));
		} else {
			texture = new Texture(Gdx.files.internal("a1.jpg"));
		}

		region = new TextureRegion(texture);

		bc = new Image(region);

		setPIC();
	}

	/**
	 * With movement, the image is scaled to 127% of the height and centred. For example, 1080x1920
	 * with a 0.5625 aspect gives Bgh 2438.4, Bgw 1371.6, Bgx -145.8 and Bgy -259.2, which leaves
	 * room to drift.
	 */
	void setPIC() {

		if (w < h) {
			if (isBgMove) {
				Bgh = h * 1.27f;
				Bgw = Bgh * ((float) region.getRegionWidth() / region
						.getRegionHeight());
				Bgx = -(Bgw - w) / 2f;
				Bgy = -(Bgh - h) / 2f;

			} else {
				Bgh = h;
				Bgw = w;

				Bgx = 0f;
				Bgy = 0f;
			}
		} else {
			if (isBgMove) {
				Bgh = h * 1.27f;
				Bgw = Bgh * ((float) region.getRegionWidth() / region
						.getRegionHeight());
				Bgx = -(Bgw - w) / 2f;
				Bgy = -(Bgh - h) / 2f;
			} else {
				Bgh = h;
				Bgw = w;
				Bgx = 0f;
				Bgy = 0f;
			}
		}

		bc.setPosition(Bgx, Bgy);
		bc.setSize(Bgw, Bgh);

		if (isBgMove) {

			bc.clearActions();
			// Pending messages are removed first so that repeated calls never run two polling
			// loops.
			handler.removeMessages(0);

			moveToAction = Actions.moveTo(Bgx, Bgy, 1.2f);
			// The action is kept in a field so BgMove can change its target and restart it.
			bc.addAction(Actions.forever(Actions.repeat(1, moveToAction)));

			handler.sendEmptyMessageDelayed(0, 1500);

		} else {
			bc.clearActions();
		}
	}

	void CheckIsHavePar() {

		if (isHavePar) {
			if (myParticle == null) {
				myParticle = new MyParticle(preferences);
			}
			myParticle.CheckParticleAttributes();
			stage.addActor(myParticle);

		} else {
			// With particles off, the stage is rebuilt with only bc before the particle is
			// disposed.
			stage.clear();
			stage.addActor(bc);

			if (myParticle != null) {
				myParticle.dispose();
				myParticle = null;
			}
		}
	}

	void BgMove() {

		if (isBgMove) {

			// If both axes changed by less than 0.3, nothing moves and polling resumes after 200
			// ms.
			if (!(transx >= 0.3f || transy >= 0.3f)) {

				handler.sendEmptyMessageDelayed(0, 200);

			} else {

				if (transx >= 0.3f) {
					// Tilt on x moves the image horizontally in portrait and vertically in
					// landscape. For example, w=1080 and Sx=5 give Bgx + 54.
					if (Sx < 10 && transx <= 8.5) {
						if (w < h) {

							moveToAction.setX(Bgx + Sx * (w * 0.10f / 10f));

						} else {
							moveToAction.setY(Bgy + Sx * (h * 0.07f / 10f));

						}
					}
				}

				if (transy >= 0.3f) {
					if (Sy < 10 && transy <= 8.5) {

						if (w < h) {
							moveToAction.setY(Bgy + Sy * (h * 0.08f / 10f));

						} else {

							moveToAction.setX(Bgx + Sy * (w * 0.12f / 10f));
						}
					}
				}

				// The animation duration and the next poll delay grow with the size of the change,
				// so the next target is set as the previous move ends.
				if (transx <= 1.5f && transy <= 1.5f) {

					moveToAction.setDuration(0.2f);
					moveToAction.restart();

					handler.sendEmptyMessageDelayed(0, 200);

				}

				else if ((transx > 1.5f && transx <= 5f)
						|| (transy > 1.5f && transy <= 5f)) {
					moveToAction.setDuration(0.3f);
					moveToAction.restart();

					handler.sendEmptyMessageDelayed(0, 300);
				}

				else if ((transx > 5f && transx <= 8.5f)
						|| (transy > 1.5f && transy <= 8.5f)) {

					moveToAction.setDuration(0.4f);
					moveToAction.restart();

					handler.sendEmptyMessageDelayed(0, 400);

				} else {

					moveToAction.setDuration(0.2f);
					moveToAction.restart();

					handler.sendEmptyMessageDelayed(0, 200);
				}
			}
		}
	}

	@Override
	public void resume() {
		System.out.println("LWPresume");
	}

	@Override
	public void dispose() {
		super.dispose();
		stage.dispose();
		stage = null;

		if (bc != null) {
			bc.clear();
			bc = null;
			region = null;
			texture.dispose();
			texture = null;
		}
		if (myParticle != null) {
			myParticle.clearActions();
			myParticle.dispose();
			myParticle = null;
		}

		// Clearing isBgMove makes any still-queued message's BgMove do nothing, which ends the
		// polling loop.
		isBgMove = false;

		System.out.println("LWPdispose");
	}

	@Override
	public void pause() {
		super.pause();
		System.out.println("LWPpause");
	}

	/**
	 * These wallpaper callbacks only log.
	 */
	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		System.out.println("offsetChange");
	}

	@Override
	public void previewStateChange(boolean isPreview) {
		System.out.println("isPreview");
	}

	@Override
	public void iconDropped(int x, int y) {
		System.out.println("iconDropped");
	}

}

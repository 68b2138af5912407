/*
 * Drives the live wallpaper through Phone and checks the text of screen(). It covers the
 * background image and its placement in each orientation, the particles falling from the top,
 * background movement under tilt, and the particle actor going away after its setting is unticked.
 * The fixed random seed makes the particle positions repeat from run to run.
 */
package com.evrovo.ffr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.collision.BoundingBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * JUnit builds a new test instance for each test, so every test starts from a fresh, unstarted
	 * Phone.
	 */
	Phone phone = new Phone();

	{
		// The same particles every run, so the spread below never fails by chance.
		MathUtils.random.setSeed(1);
	}

	/** Particles start along the top edge, across the whole width, and fall. */
	void assertParticlesFall(int width, int height) {
		// Actor 0 is the background image and actor 1 is the particle actor, the same order in
		// which screen() lists them.
		BoundingBox box = ((MyParticle) phone.wallpaper.stage.getActors().get(1)).emitter.getBoundingBox();
		// For a width of 1080 the box must reach left of 270 and right of 810.
		assertTrue(box.min.x < width / 4 && box.max.x > width * 3 / 4);
		// For a height of 1920 the top must be above 1820 and the bottom below 1620, so the
		// particles have fallen at least 200 px.
		assertTrue(box.max.y > height - 100 && box.min.y < height - 300);
	}

	@Test
	public void portraitBackgroundFillsScreenWithParticlesFalling() {
		phone.show(1080, 1920);
		assertTrue(phone.screen().startsWith("a1.jpg\nImage at 0.0,0.0 sized 1080.0x1920.0\nMyParticle"));
		assertParticlesFall(1080, 1920);
	}

	@Test
	public void afterTurnLandscapeBackgroundFillsScreenWithParticles() {
		phone.show(1080, 1920);
		phone.show(1920, 1080);
		assertTrue(phone.screen().startsWith("ha1.jpg\nImage at 0.0,0.0 sized 1920.0x1080.0\nMyParticle"));
		assertParticlesFall(1920, 1080);
	}

	@Test
	public void tickedBackgroundMovesWithTiltOverThreshold() {
		// The setting is ticked before the first show, so the wallpaper starts with it in effect.
		phone.tick(MyWallpaperListener.isBgMoveS);
		phone.show(1080, 1920);
		// The image is 1.27 times the screen and centred: 1080 * 1.27 = 1371.6, and (1371.6 -
		// 1080) / 2 = 145.8 off each side.
		assertTrue(phone.screen().startsWith("a1.jpg\nImage at -145.8,-259.2 sized 1371.6x2438.4"));
		// 5*(1080*0.10/10) = 54 right and 3*(1920*0.08/10) = 46.08 up
		String moved = "a1.jpg\nImage at -91.8,-213.1 sized 1371.6x2438.4";
		phone.tilt(5, 3);
		assertTrue(phone.screen().startsWith(moved));
		// A reading only 0.1 away from the last one stays under the threshold, so the image does
		// not move.
		phone.tilt(5.1f, 3.1f);
		assertTrue(phone.screen().startsWith(moved));
		phone.show(1920, 1080);
		assertTrue(phone.screen().startsWith("ha1.jpg\nImage at -259.2,-145.8 sized 2438.4x1371.6"));
	}

	@Test
	public void untickedParticlesLeaveOnlyBackgroundAfterResize() {
		phone.show(1080, 1920);
		phone.tick(MyWallpaperListener.isHaveParS);
		phone.show(1080, 1920);
		// assertEquals matches the whole text, so the screen must hold no actor other than the
		// background.
		assertEquals("a1.jpg\nImage at 0.0,0.0 sized 1080.0x1920.0", phone.screen());
	}
}

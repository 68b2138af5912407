/*
 * An actor that draws a continuous stream of particles falling straight down from the top edge of
 * the screen. The constructor fixes the texture and the emitter's ranges. CheckParticleAttributes
 * reads the screen size when it runs, places the spawn line and starts the emitter, so it has to
 * be called once the size is known. act advances the emitter and draw renders it; dispose frees
 * the texture.
 */
package com.evrovo.ffr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.SpawnShape;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class MyParticle extends Actor {

	Texture texture;
	ParticleEmitter emitter = new ParticleEmitter();

	public MyParticle(Preferences preferences) {

		texture = new Texture(Gdx.files.internal("particle.png"));
		emitter.setMaxParticleCount(100);
		emitter.setSprites(Array.with(new Sprite(texture)));
		emitter.setContinuous(true);
		emitter.getDuration().setLow(1000);
		emitter.getEmission().setHigh(10);
		emitter.getXScale().setHigh(16);
		emitter.getTransparency().setHigh(1);
		// 每秒 200 像素垂直落下
		emitter.getVelocity().setActive(true);
		emitter.getVelocity().setHigh(200);
		// In libGDX angles run counterclockwise from the positive x axis, so 270 degrees points
		// straight down.
		emitter.getAngle().setHigh(270);
		emitter.getSpawnShape().setShape(SpawnShape.line);
	}

	void CheckParticleAttributes() {
		// 粒子从屏幕顶边整个宽度落下, 活到落出底边 (毫秒)
		emitter.setPosition(0, Gdx.graphics.getHeight());
		// The spawn line starts at x = 0 and spans the full width.
		emitter.getSpawnWidth().setHigh(Gdx.graphics.getWidth());
		// At 200 px/s a particle needs height/200 s to cross the screen, which is height * 5 ms;
		// for 1920 px that is 9600 ms.
		emitter.getLife().setHigh(Gdx.graphics.getHeight() * 5);
		emitter.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		emitter.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		emitter.draw(batch);
	}

	void dispose() {
		texture.dispose();
	}
}

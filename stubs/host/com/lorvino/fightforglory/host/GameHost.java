// Stand-in (stubs/) for the device around MainActivity: under Robolectric it plays the GL thread
// (surface created and changed, then one frame after another in real time, the main looper idled
// between frames) and the touch screen (Android MotionEvents on the game's view, which reach the
// stage on the next frame). The start (Start) and the tests share it.
package com.lorvino.fightforglory.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.MainActivity;
import com.lorvino.fightforglory.screens.BaseScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GameHost {
	public static final int WIDTH = 800, HEIGHT = 480;

	public final ActivityController<MainActivity> controller;
	public MainActivity activity;
	/**
	 * Unlike a driver's GL10, this proxy answers only glGetString, giving the ES 2.0 string for
	 * GL_VERSION and an empty one otherwise; every other call gets null from the handler, so void
	 * calls do nothing.
	 */
	private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getName().equals("glGetString")
					? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "") : null);

	public GameHost() {
		// Every media source reports a 2000 ms duration and no preparation delay, whatever file it
		// names, unlike a device's MediaPlayer, which reads the real length.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		graphics().onSurfaceCreated(gl10, null);
		graphics().onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	/** Re-creates the activity as Android does on a configuration change and gives the new one its GL surface. */
	public void recreate() {
		controller.recreate();
		activity = controller.get();
		graphics().onSurfaceCreated(gl10, null);
		graphics().onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	public static AndroidGraphics graphics() {
		return (AndroidGraphics) Gdx.graphics;
	}

	public FightForGlory game() {
		return (FightForGlory) Gdx.app.getApplicationListener();
	}

	public BaseScreen screen() {
		return game().getScreen();
	}

	/** One frame of the GL thread, then whatever the UI thread has queued. */
	public void frame() {
		// Runs on the calling test thread, not on a separate GL thread as on a device, so the
		// looper idle that follows runs the UI work posted during this frame on the same thread.
		graphics().onDrawFrame(gl10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays frames in real time for the given number of seconds. */
	public void play(double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			frame();
			sleep();
		} while (System.nanoTime() < end);
	}

	private static void sleep() {
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Plays until the game shows a screen of the given class, for at most the given seconds. */
	public <T extends BaseScreen> T waitFor(Class<T> type, double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!type.isInstance(screen())) {
			if (System.nanoTime() > end)
				throw new AssertionError("no " + type.getSimpleName() + " in time: " + describe());
			frame();
			sleep();
		}
		return type.cast(screen());
	}

	public Stage stage() {
		return ReflectionHelpers.getField(screen(), "stage");
	}

	/**
	 * The text of a label or text button, or the atlas region's name of an image or button (the
	 * file name for an image of its own).
	 */
	public static String name(Actor actor) {
		if (actor instanceof Label)
			return ((Label) actor).getText().toString();
		if (actor instanceof TextButton)
			return ((TextButton) actor).getText().toString();
		Drawable d = actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp : null;
		if (d == null && actor instanceof Button)
			d = ((Button) actor).getStyle().up;
		if (actor instanceof Image)
			d = ((Image) actor).getDrawable();
		if (!(d instanceof TextureRegionDrawable))
			return null;
		TextureRegion region = ((TextureRegionDrawable) d).getRegion();
		if (region instanceof TextureAtlas.AtlasRegion)
			return ((TextureAtlas.AtlasRegion) region).name;
		TextureData data = region.getTexture().getTextureData();
		return data instanceof FileTextureData ? ((FileTextureData) data).getFileHandle().name() : null;
	}

	private static void collect(Actor actor, List<Actor> out) {
		if (!actor.isVisible())
			return;
		if (name(actor) != null && !name(actor).trim().isEmpty())
			out.add(actor);
		if (actor instanceof Group && !(actor instanceof TextButton))
			for (Actor child : ((Group) actor).getChildren())
				collect(child, out);
	}

	/** Every named actor shown on the current screen. */
	public List<Actor> shown() {
		List<Actor> out = new ArrayList<>();
		collect(stage().getRoot(), out);
		return out;
	}

	public List<String> texts() {
		List<String> out = new ArrayList<>();
		for (Actor a : shown())
			out.add(name(a).replace('\n', ' ').trim());
		return out;
	}

	/** The dialog on top, if one is showing. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private static List<TextView> dialogViews() {
		List<TextView> out = new ArrayList<>();
		if (dialog() != null)
			collect(dialog().getWindow().getDecorView(), out);
		return out;
	}

	/** The message and buttons of the dialog on top, if one is showing. */
	public static List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		for (TextView v : dialogViews())
			out.add(v.getText().toString());
		return out;
	}

	private static void collect(View view, List<TextView> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	public String describe() {
		StringBuilder s = new StringBuilder("== " + screen().getClass().getSimpleName() + ": " + texts());
		if (dialog() != null)
			s.append("\n   dialog: ").append(dialogTexts());
		return s.toString();
	}

	/** Waits up to the given seconds for a button (text or region name) on the screen or the dialog. */
	public boolean tap(String name, double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (true) {
			for (TextView v : dialogViews())
				if (java.util.Arrays.asList(v.getText().toString().split("\n")).contains(name) && v.isClickable()) {
					v.performClick();
					frame();
					return true;
				}
			if (dialog() == null)
				for (Actor a : shown())
					if (name.equals(name(a))) {
						touch(a);
						return true;
					}
			if (System.nanoTime() > end)
				return false;
			frame();
			sleep();
		}
	}

	public void tap(String name) {
		if (!tap(name, 10))
			throw new AssertionError("'" + name + "' is not on the screen: " + describe());
	}

	/** A finger down and up on the actor's centre, through the game's Android view. */
	public void touch(Actor actor) {
		layOut();
		touch(actor, actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/** A screen set during the last frame's render has not been drawn, so its tables are not laid out yet. */
	private void layOut() {
		for (Actor a : stage().getActors())
			if (a instanceof Layout)
				((Layout) a).validate();
	}

	/** A finger down and up on the actor at (x, y) in its own coordinates (e.g. a slider's end). */
	public void touch(Actor actor, float x, float y) {
		layOut();
		Vector2 p = actor.localToStageCoordinates(new Vector2(x, y));
		stage().stageToScreenCoordinates(p);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			touch(action, p);
			frame();
			sleep();
		}
	}

	/** One touch event (a MotionEvent action) at a screen point, through the game's Android view. */
	public static void touch(int action, Vector2 p) {
		long time = SystemClock.uptimeMillis();
		// A single pointer with no meta state and default pressure and size, where a device's
		// touch screen fills these from the hardware.
		MotionEvent event = MotionEvent.obtain(time, time, action, p.x, p.y, 0);
		graphics().getView().dispatchTouchEvent(event);
		event.recycle();
	}
}

/*
 * A Robolectric run that launches MainActivity with outgoing HTTP routed through a local server
 * set as the JVM's proxy. It prints the text of every TextView under the content view. It then
 * measures, lays out and draws the window at 480 by 800 into a PNG file.
 */
package com.lanrobex.cricz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StandInServer;

/**
 * Starts the app in Robolectric, its host here, with its web servers answered by the stand-in
 * server of stubs/ (the JVM's HTTP proxy): prints what the launcher shows and saves a picture of
 * its screen as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(System.getProperty("user.dir"));
		// The proxy properties are set before the activity is built, so every HttpURLConnection
		// the app opens goes to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// start() returns the port that the server listens on.
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		System.out.println("== " + main.getTitle());
		print(main.findViewById(android.R.id.content));
		View screen = main.getWindow().getDecorView();
		// EXACTLY specs force the decor view to 480x800; without measure and layout, draw would
		// paint an unsized view.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream fails if the target directory does not exist; try-with-resources closes
		// the stream even when compress throws.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/launcher.png");
		server.stop();
	}

	/**
	 * A depth-first walk that prints each TextView's text, which includes button labels because
	 * buttons are TextViews; other leaf views print nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Runs CrazyDrum as an interactive session, with standard input as the script, by starting the
 * single run test through JUnitCore. run builds the activity, prints the screen's texts, and then
 * repeats three steps for each line: do the action, idle the main looper, call report. report
 * keeps state between calls (the players already heard, the count of dialogs and toasts seen), so
 * each line prints only what is new since the one before.
 */
package com.solvoTix.crazydrum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric hosts CrazyDrum as Android would. Reads actions from standard input, one a
 * line, until "quit" or the end of input: "touch X Y", "menu NAME" (an R.id name) and "offline".
 * After each it prints the sounds that started, and the dialogs and toasts that showed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Every player the activity creates, in creation order.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * The players that are running and have been printed; a sound is printed again only after it
	 * has stopped and started anew.
	 */
	private final Set<MediaPlayer> playing = new HashSet<MediaPlayer>();
	/**
	 * How many entries of ShadowDialog's shown list are already printed.
	 */
	private int dialogs = 0;
	private int toasts = 0;

	public static void main(String[] args) {
		// Returns only after run has finished, which is at "quit", at the end of input, or when an
		// exception fails the test.
		Result result = JUnitCore.runClasses(Start.class);
		if (!result.wasSuccessful()) {
			System.err.println(result.getFailures());
		}
		// Robolectric's main thread lives on and would keep exec:java waiting.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<CrazyDrum> controller = Robolectric.buildActivity(CrazyDrum.class).setup();
		CrazyDrum activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Prints the texts of the whole window once, before any action.
		for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<String>())) {
			System.out.println("screen: " + text);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// A line is compared after trimming, so " quit " also ends the loop; the end of input
		// gives null and ends it too.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			// A blank line trims to "" and splits to [""], so it does no action and prints no
			// warning, but still idles and reports.
			String[] word = line.trim().split("\\s+");
			if (word[0].equals("touch") && word.length == 3) {
				long now = SystemClock.uptimeMillis();
				// A word that is not a number throws NumberFormatException, which fails run, and
				// main then exits with 1.
				float x = Float.parseFloat(word[1]), y = Float.parseFloat(word[2]);
				activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
			} else if (word[0].equals("menu") && word.length == 2) {
				// NAME is looked up as an id resource of the app's package at run time, for
				// example "menu menu_about".
				shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(word[1], "id", activity.getPackageName()));
			} else if (word[0].equals("offline")) {
				// The device stays offline for the rest of the session; no action here restores
				// the network.
				shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			} else if (!word[0].isEmpty()) {
				System.out.println("unknown action: " + line);
			}
			// Runs the tasks that the action posted, so their dialogs and toasts exist before
			// report looks.
			shadowOf(Looper.getMainLooper()).idle();
			report(activity);
		}
		controller.destroy();
	}

	private void report(CrazyDrum activity) {
		for (MediaPlayer player : players) {
			// add returns false for a player that was already printed, so a long sound is printed
			// once and not after every line.
			if (player.isPlaying() && playing.add(player)) {
				System.out.println("sound: " + activity.getResources().getResourceEntryName(shadowOf(player).getSourceResId()));
			} else if (!player.isPlaying()) {
				playing.remove(player);
			}
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The shown-dialogs list only grows, so printing from the saved index to its end prints
		// each new dialog once.
		for (; dialogs < shown.size(); dialogs++) {
			System.out.println("dialog: " + String.join(" | ", texts(shown.get(dialogs).getWindow().getDecorView(), new ArrayList<String>())));
		}
		// Only the latest toast's text is printed, even if several toasts showed since the last
		// report.
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Adds the texts that a view and its shown children hold. */
	static List<String> texts(View view, List<String> out) {
		// A view that is INVISIBLE or GONE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty text views add nothing; the rest are added depth first, in child order.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}
}

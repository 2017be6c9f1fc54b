/*
 * Drives the CrazyDrum activity under Robolectric and checks what taps, menu items, the ad banner
 * and teardown do. Each test gets a new activity from start(), and every MediaPlayer it creates is
 * recorded, so playing() can read which raw sounds are running. Since every source lasts 200 ms,
 * sounds end only when a test moves the main looper's clock past that time with idle.
 */
package com.solvoTix.crazydrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.waps.AppConnect;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrazyDrumTest {
	/**
	 * Every player in creation order, so playing() lists sounds in that order; when start() runs
	 * again, the first activity's players stay in the list.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<CrazyDrum> controller;
	private CrazyDrum activity;

	@Before
	public void start() {
		// Every source reports a 200 ms duration and no preparation delay, so a sound ends once
		// the looper clock has moved 200 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(CrazyDrum.class).setup();
		activity = controller.get();
		// Runs the tasks already due, such as posted work that adds the banner, which
		// startShowsDrumkitAndBanner expects to find.
		idle(0);
	}

	@After
	public void quit() {
		// Some tests destroy the activity themselves, and this check keeps it from being destroyed
		// a second time.
		if (!activity.isDestroyed()) {
			controller.destroy();
		}
	}

	/**
	 * Moves the main looper's clock forward by ms and runs what falls due, including player
	 * completions.
	 */
	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * A tap: down and up at the same point and time, with no movement in between.
	 */
	private void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The raw sounds of the players that are playing. */
	private List<Integer> playing() {
		List<Integer> sounds = new ArrayList<Integer>();
		for (MediaPlayer player : players) {
			if (player.isPlaying()) {
				sounds.add(shadowOf(player).getSourceResId());
			}
		}
		return sounds;
	}

	private void menu(int id) {
		// The looper is idled after the click so that dialogs and toasts the item posts are shown
		// before the asserts.
		shadowOf(activity).clickMenuItem(id);
		idle(0);
	}

	private ViewGroup footer() {
		// Child 0 of this view is the banner layout, whose child 0 is the banner's text view.
		return (ViewGroup) activity.findViewById(R.id.ad);
	}

	@Test
	public void startShowsDrumkitAndBanner() {
		assertEquals(R.drawable.drumkit, shadowOf(activity.findViewById(R.id.main).getBackground()).getCreatedFromResId());
		// texts skips views that are not visible, so the banner's text is the only text on screen.
		assertEquals(Arrays.asList("广告"), Start.texts(footer(), new ArrayList<String>()));
		// The log is cleared so that entry 0 is the one the banner click writes.
		ShadowLog.clear();
		((ViewGroup) footer().getChildAt(0)).getChildAt(0).performClick();
		assertEquals("OnClick", ShadowLog.getLogsForTag("MireRio").get(0).msg);
	}

	@Test
	public void touchOnDrumPlaysItAndOffDrumsNothing() {
		// (5, 5) is off every drum, so no player starts; (195, 360) lies on the kick.
		touch(5, 5);
		assertEquals(Collections.emptyList(), playing());
		touch(195, 360);
		assertEquals(Arrays.asList(R.raw.kick), playing());
	}

	@Test
	public void fourHitsOverlapFifthIsDroppedEndedSoundPlaysAgain() {
		// Five taps on the snare start only four players; the fifth, which comes while all four
		// are busy, starts nothing.
		for (int i = 0; i < 5; i++) {
			touch(110, 300);
		}
		assertEquals(Collections.nCopies(4, R.raw.snare), playing());
		// 250 ms is more than the 200 ms sound, so all four end, and the next tap can start a
		// snare again.
		idle(250);
		assertEquals(Collections.emptyList(), playing());
		touch(110, 300);
		assertEquals(Arrays.asList(R.raw.snare), playing());
	}

	@Test
	public void secondFingerPlaysItsDrum() {
		long now = SystemClock.uptimeMillis();
		// Pointer 0 stays on the kick and pointer 1 goes down on the crash.
		MotionEvent.PointerCoords kick = new MotionEvent.PointerCoords(), crash = new MotionEvent.PointerCoords();
		kick.x = 195;
		kick.y = 360;
		crash.x = 70;
		crash.y = 80;
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 195, 360, 0));
		// The pointer index 1 is shifted into the action, so this event means the second pointer
		// went down; the event carries 2 pointers.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now,
				MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				new int[] {0, 1}, new MotionEvent.PointerCoords[] {kick, crash}, 0, 1, 1, 0, 0, 0, 0));
		// playing() keeps creation order, so the crash's player comes before the kick's in
		// players.
		assertEquals(Arrays.asList(R.raw.crash, R.raw.kick), playing());
	}

	@Test
	public void aboutShowsItsDialog() {
		menu(R.id.menu_about);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.About), dialog.getTitle());
		assertEquals(activity.getString(R.string.about_body), dialog.getMessage());
	}

	@Test
	public void coinsMenuOpensCoinsWall() {
		menu(R.id.menu_coin);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.offersWebView) != null);
	}

	@Test
	public void removeAdsUnpaidShowsBalance() {
		menu(R.id.menu_closeAd);
		// The balance starts at 0, so the dialog states the balance and the banner stays visible.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您现在有0金币，160个金币才能关闭广告"));
		assertEquals(View.VISIBLE, footer().getChildAt(0).getVisibility());
	}

	@Test
	public void removeAdsPaidSpends160HidesBannerForGood() throws Exception {
		// points is private, so it is set by reflection on the single instance that getInstance
		// hands the activity.
		Field points = AppConnect.class.getDeclaredField("points");
		points.setAccessible(true);
		points.setInt(AppConnect.getInstance(activity), 200);
		menu(R.id.menu_closeAd);
		// 200 - 160 = 40 coins remain.
		assertEquals(40, points.getInt(AppConnect.getInstance(activity)));
		assertEquals("成功永久去除广告，谢谢您的支持", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, footer().getChildAt(0).getVisibility());
		// A new activity is built after the old one is destroyed; its footer has no banner at all,
		// so the removal outlives the activity.
		controller.destroy();
		start();
		assertEquals(0, footer().getChildCount());
	}

	@Test
	public void removeAdsOfflineShowsFailureToast() {
		// With no active network, the balance request fails, and the activity shows a failure
		// toast.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menu(R.id.menu_closeAd);
		assertEquals("无法连接网络,请联网后再尝试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quitReleasesPlayersAndEndsConnection() {
		AppConnect connection = AppConnect.getInstance(activity);
		controller.destroy();
		// The activity creates 32 players in all, and destroying it must release every one of
		// them.
		assertEquals(32, players.size());
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
		// After destroy, getInstance returns a new object, so the old connection was dropped.
		assertNotSame(connection, AppConnect.getInstance(activity));
	}
}

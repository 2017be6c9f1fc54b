package com.waps;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Waps points SDK. It reaches no server and sells nothing: the balance starts
 * unpaid at 0 and nothing here raises it. The coins wall opens with no offers in it.
 */
public class AppConnect {
	private static AppConnect instance;
	private final Context context;
	private int points = 0;

	private AppConnect(Context context) {
		this.context = context.getApplicationContext();
	}

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect(context);
		}
		return instance;
	}

	/** Reports the balance, or the failure when the device has no connected network. */
	public void getPoints(UpdatePointsNotifier notifier) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			notifier.getUpdatePointsFailed("no network");
		} else {
			notifier.getUpdatePoints("金币", points);
		}
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		points -= amount;
	}

	/** Opens the coins wall with the app's offers_web_view layout, found by name. */
	public void showOffers(Context context) {
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		Dialog dialog = new Dialog(context);
		dialog.setContentView(res.getIdentifier("offers_web_view", "layout", pkg));
		dialog.findViewById(res.getIdentifier("OfferProgressBar", "id", pkg)).setVisibility(View.GONE);
		((TextView) dialog.findViewById(res.getIdentifier("proTV", "id", pkg))).setText("此处无法载入积分墙");
		dialog.show();
	}

	/** Ends the connection; the next getInstance makes a new one. The collector may call it on an ended one. */
	@Override
	public void finalize() {
		if (instance == this) {
			instance = null;
		}
	}
}

/*
 * Turns the screen into a drum kit: each finger press is scaled onto a hidden colour-map bitmap,
 * the pixel colour found there picks one of eight sounds, and a pool of players for that sound
 * plays it. onCreate must run first, since it decodes the map, computes the scale ratios, creates
 * the handler and loads the sound pools that the touch and callback methods use. The menu opens an
 * about box, opens AppConnect's offer screen to earn coins, or asks for the coin balance. The
 * balance callbacks post a message to the handler, which then shows a warning, removes the ad
 * banner or reports a network failure. Ad removal is saved in the "AD" preferences, so the banner
 * is not added on later launches.
 */
package com.solvoTix.crazydrum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirerio.sdk.MireRioLayout;
import com.mirerio.sdk.MireRioStateListener;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.util.ArrayList;

public class CrazyDrum extends Activity implements UpdatePointsNotifier {
	/**
	 * Holds the last balance passed to getUpdatePoints; only showWarningDialog reads it, to tell
	 * the user their count.
	 */
	private int YourCoin=0;//用户现在有多少金币
	/**
	 * Map pixels per screen pixel, set in onCreate; for example, a 960-wide map on a 480-wide
	 * screen gives 2.0, so a tap at x=100 reads map column 200.
	 */
	private double widthRatio; //计算手指点触屏幕后在真正图片(drumkit_map)的坐标
	private double heightRatio;
	/**
	 * Each list holds four players of one sound, filled by setSound and drained in order by
	 * PlayDrum.
	 */
	private ArrayList<MediaPlayer> mp_crash;  //several MediaPlayer for playing the drum
	private ArrayList<MediaPlayer> mp_hi_hat;
	private ArrayList<MediaPlayer> mp_hi_hat_open;
	private ArrayList<MediaPlayer> mp_high_tom;
	private ArrayList<MediaPlayer> mp_kick;
	private ArrayList<MediaPlayer> mp_low_tom;
	private ArrayList<MediaPlayer> mp_medium_tom;
	private ArrayList<MediaPlayer> mp_snare;
	private Bitmap colorMap;
	private Handler handler;
	private MireRioLayout adLayout;

	/**
	 * A balance of 150 gets the warning, while 160 or more makes getUpdatePoints spend 160 and
	 * remove the ads.
	 */
	final int CoinMax = 160; //需要多少金币才去除广告
	/**
	 * The message most recently sent by sendMsg; it is null only before the first send.
	 */
	private Message msg = null;
	private final int Not_Enough_Coin = 0x1234; //三个值分别代表金币不足，成功去除广告，联网失败
	private final int Success_Close_AD = 0x1235;
	private final int Fail_Connect = 0x1236;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AppConnect.getInstance(this); //for Waps connection
		
		DisplayMetrics dm = getResources().getDisplayMetrics(); //for Calculate Screen size
		colorMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.drumkit_map);
		heightRatio=(double) colorMap.getHeight() / dm.heightPixels;
		widthRatio=(double) colorMap.getWidth()/dm.widthPixels;
		// The handler is bound to the thread running onCreate, so messages posted from the balance
		// callbacks are handled on that thread, where dialogs and view changes are made.
		handler = new Handler() {   //for sending Message to itself
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Not_Enough_Coin:
					showWarningDialog();
					break;

				case Success_Close_AD:
					RipAd();
					break;
					
				case Fail_Connect:
					Toast.makeText(CrazyDrum.this,
							"无法连接网络,请联网后再尝试", Toast.LENGTH_SHORT)
							.show();

					break;

				}
			}

		};
		initSound();
		//determine AD show or not by the condition in preferences
		SharedPreferences settings=getSharedPreferences("AD", Context.MODE_PRIVATE);
		// Defaults to false, so ads show on first launch and keep showing until RipAd stores true.
		Boolean AD_Disable=settings.getBoolean("AD_Disable", false);	
		if(!AD_Disable)
		{ showAD();}
	}
   protected void RipAd() {
	 
	 Toast.makeText(this, "成功永久去除广告，谢谢您的支持", Toast.LENGTH_LONG).show();
	 // adLayout stays null when onCreate skipped showAD, and this guard avoids a failure in that
	 // case.
	 if (adLayout != null) {
		 adLayout.setVisibility(View.INVISIBLE);//not show the adLayout
	 }
	 //save the condition on whether disable AD
	 SharedPreferences settings=getSharedPreferences("AD", Context.MODE_PRIVATE);
	 Editor editor=settings.edit();
	 // commit writes synchronously, so the choice is stored before this method returns.
	 editor.putBoolean("AD_Disable", true);
	 editor.commit();	 
 		
	}
	private void initSound()
	{	
		mp_crash=new ArrayList<MediaPlayer>();
		setSound(mp_crash,R.raw.crash);
		mp_hi_hat_open=new ArrayList<MediaPlayer>();
		setSound(mp_hi_hat_open,R.raw.hi_hat_open);
		mp_hi_hat=new ArrayList<MediaPlayer>();
		setSound(mp_hi_hat,R.raw.hi_hat);
		mp_high_tom=new ArrayList<MediaPlayer>();
		setSound(mp_high_tom,R.raw.high_tom);
		mp_low_tom=new ArrayList<MediaPlayer>();
		setSound(mp_low_tom,R.raw.low_tom);
		mp_kick=new ArrayList<MediaPlayer>();
		setSound(mp_kick,R.raw.kick);
		mp_medium_tom=new ArrayList<MediaPlayer>();
		setSound(mp_medium_tom,R.raw.medium_tom);
		mp_snare=new ArrayList<MediaPlayer>();
		setSound(mp_snare,R.raw.snare);
	}
	
	private void setSound(ArrayList<MediaPlayer> playlist, int resId)
	{
		// Four players per sound let up to four hits on the same drum overlap.
		for(int i=0;i<4;i++)
		{
			playlist.add(MediaPlayer.create(this, resId));
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int pointerCount = event.getPointerCount();
		int action = event.getAction();
		int pointerId = event.getPointerId(0);
		
		// With one finger, the raw action equals ACTION_DOWN and pointer 0 is used. With more
		// fingers, the action code is masked out and the pointer is read from the action's pointer
		// bits.
		if (pointerCount > 1) // for multi-touch
		{
			action = action & MotionEvent.ACTION_MASK;
			pointerId = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		}
		int pointerIndex = event.findPointerIndex(pointerId);// from 0 to pointerCount-1
		// Only presses trigger sounds; moves and lifts are ignored.
		if (action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_POINTER_DOWN) {
			int x = (int) event.getX(pointerIndex);
			int y = (int) event.getY(pointerIndex);
			findDrumType(x,y);
		}
		return super.onTouchEvent(event);
	}
	private void findDrumType(float x, float y)
	{
		System.out.println("widthRatio="+widthRatio+"heightRatio="+heightRatio);
		// Touch coordinates are scaled into map coordinates with the ratios from onCreate.
		int w=(int)(x*widthRatio);
		int h=(int)(y*heightRatio);

		System.out.println("colorMap.getPixel(w,h) ="
				+ colorMap.getPixel(w,h));
		// getPixel returns the full ARGB value, so only pixels exactly matching one of these
		// opaque colour constants play a sound; any other colour falls to default and nothing
		// sounds.
		switch (colorMap.getPixel(w,h)) {
		case Color.RED:
			PlayDrum(mp_kick);
			System.out.println("Color.RED");
			break;
		case Color.BLUE:
			PlayDrum(mp_hi_hat);
			System.out.println(" Color.BLUE");
			break;
		case Color.GREEN:
			PlayDrum(mp_snare);
			System.out.println("Color.GREEN");
			break;
		case Color.BLACK:
			PlayDrum(mp_low_tom);
			System.out.println("Color.BLACK");
			break;
		case Color.GRAY:
			PlayDrum(mp_high_tom);
			System.out.println("Color.GRAY");
			break;

		case Color.DKGRAY:
			PlayDrum(mp_medium_tom);
			System.out.println("Color.DKGRAY");
			break;
		case Color.WHITE:
			PlayDrum(mp_crash);
			System.out.println("Color.WHITE");
			break;
		case Color.MAGENTA:
			PlayDrum(mp_hi_hat_open);
			System.out.println("Color.MAGENTA");
			break;
		default:
			break;
		}
		
		
	}
	private void PlayDrum(ArrayList<MediaPlayer> playlist)
	{
		// Starts the first idle player and stops there; if all four are playing, the hit is
		// dropped rather than cutting a sound short.
		int size=playlist.size();
		for(int i=0;i<size;i++)
		{
			MediaPlayer localmp=playlist.get(i);
			if(!localmp.isPlaying())
			{
				localmp.start();
				break;
				
			}
		}
	}
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");
		super.onDestroy();		
		// Releases the 32 players created by initSound, which are eight lists of four.
		releaseMP(mp_crash);
		releaseMP(mp_hi_hat_open);		
		releaseMP(mp_hi_hat);		
		releaseMP(mp_high_tom);		
		releaseMP(mp_low_tom);		
		releaseMP(mp_kick);		
		releaseMP(mp_medium_tom);		
		releaseMP(mp_snare);				
		AppConnect.getInstance(this).finalize();
	}
	private void releaseMP(ArrayList<MediaPlayer> mp)
	{
		for(int i=0;i<mp.size();i++)
		{
			mp.get(i).release();
		}
	}
	private void showAD()
	{
		RelativeLayout.LayoutParams  MireRioLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner goes into the container with id ad, so setContentView must already have
		// loaded the main layout.
		LinearLayout footer = (LinearLayout) findViewById(R.id.ad);
		adLayout = new MireRioLayout(this);
		adLayout.setListener(new MireRioStateListener(){
			@Override
			public void onFail() {
				Log.v("MireRio", "OnFail");
			}
			@Override
			public void onClick() {
				Log.v("MireRio", "OnClick");
			}
			@Override
			public void onReceiveAd() {
				Log.v("MireRio", "OnReceiveAd");
			}
			@Override
			public void onRefreshAd() {
				Log.v("MireRio", "OnRefreshAd");
			}
		});
		footer.addView(adLayout, MireRioLayoutParams);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu, menu); //create menu by menu.xml
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.menu_about:
			showAbout();
			break;
		case R.id.menu_coin: //获取金币
			AppConnect.getInstance(this).showOffers(this);
			break;
		case R.id.menu_closeAd: //去广告
			// Asks for the coin balance; the reply arrives in getUpdatePoints, or in
			// getUpdatePointsFailed if the request fails.
			AppConnect.getInstance(this).getPoints(this);
			break;
		default:
			break;	
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private void showAbout()
	{
		new AlertDialog.Builder(this)
		.setTitle(R.string.About)
		.setMessage(R.string.about_body)
		.setPositiveButton(android.R.string.ok, new OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				
			}
		
		}).show();
	}
	private void showWarningDialog()
	{
		   // For example, a balance of 150 produces a message naming 150 coins held and 160
		   // needed.
		   String bodymessage="您现在有"+YourCoin+"金币，"+CoinMax+"个金币才能关闭广告，还请获取更多金币，谢谢您的支持";
		  new AlertDialog.Builder(this)
			.setTitle("失败")
			.setMessage(bodymessage)
			.setPositiveButton(android.R.string.ok, new OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {	
					
				}
			
			}).show();
	}
	@Override
	public void getUpdatePoints(String currencyName, int points) {
		System.out.println("currencyName="+currencyName+" points="+points);
		YourCoin=points;
		// A balance below 160 only posts the warning; otherwise 160 coins are spent through
		// AppConnect and ad removal is posted right after the spend call.
		if(points<CoinMax)
		{
			sendMsg(Not_Enough_Coin);
		}else{
			AppConnect.getInstance(this).spendPoints(CoinMax,
					this);			
			sendMsg(Success_Close_AD);
		}
		
	}
	@Override
	public void getUpdatePointsFailed(String error) {
		System.out.println("fail on get point");
		sendMsg(Fail_Connect);		
	}
	private void sendMsg(int MsgType)
	{
		// The first send builds a new Message, and later sends take one from the shared pool. Each
		// send therefore hands the handler a fresh Message instead of resending one it may still
		// hold.
		if (msg == null) {
			msg = new Message();
		} else {
			msg = Message.obtain();	// 从全局池中返回一个message实例，避免重复创建message
		}
		msg.what=MsgType;
		handler.sendMessage(msg);
	}
}

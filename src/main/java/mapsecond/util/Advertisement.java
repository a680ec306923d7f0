/*
 * Shows and hides the i-mobile banner on MainActivity. iMobileLoad builds an AdView, adds it over
 * the activity's content at a fixed 50dp height and starts it. disableAd makes the layout view
 * with id adView invisible.
 */
package mapsecond.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.imobile.android.AdView;

import mapsecond.app.MainActivity;
import mapsecond.app.R;

/**
 * 広告関連処理
 */
public class Advertisement {

	private MainActivity mContext;

	public Advertisement( Context context ) {
		
		// The cast ties this class to MainActivity; any other context throws ClassCastException
		// here.
		mContext = (MainActivity) context;
	}
	
    /**
     * i-mobile始動
     */
	public void iMobileLoad() {
		
		int adHeight;
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = ( WindowManager ) mContext.getSystemService( Context.WINDOW_SERVICE );
		
		wm.getDefaultDisplay().getMetrics( metrics );
		// アドビューサイズ設定（横幅はコンテンツに合わせ、高さを50dp指定）
		adHeight = (int) ( 50 * metrics.density + 0.5f );
		int displayWidth = metrics.widthPixels;
		int displayHeight = metrics.heightPixels;
		float xdpi = metrics.xdpi;
		float ydpi = metrics.ydpi;
	   
		Logger.log( Logger.debug, this.getClass().getName(), 
				"adHeight: " + adHeight + ""
				+ " displayWidth:" + displayWidth + ""
				+ " displayHeight:" + displayHeight + ""
				+ " xdpi:" + xdpi + ""
				+ " ydpi:" + ydpi );

		// アドビューの生成（Activityから生成）
		int mediaId = 0;		// i-mobile メディアID
		int spotId = 0;			// i-mobile スポットID
		AdView ad = AdView.create( mContext, mediaId, spotId );
	   
		// アドビューの追加（サイズを指定）
		mContext.addContentView( ad, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, adHeight ) );
	   
		// アドの開始
		ad.start();
	}
	
	/**
	 * 広告表示無効
	 */
	public void disableAd() {
		
		LinearLayout adView = (LinearLayout) mContext.findViewById( R.id.adView );
		// INVISIBLE hides the view but keeps its space in the layout.
		adView.setVisibility( View.INVISIBLE );
	}
}

/*
 * Shows an offer screen with a yellow text line and an unlock button that opens the offer wall,
 * each shown only when Credit.showAd() returns true. Each resume asks the SDK for the current
 * points and posts mUpdateResults to relabel the button. The activity owns its Credit instance and
 * closes it in onDestroy.
 */
package org.libsdl.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Info extends Activity {
Credit cre;
	Button btn;
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			// btn stays null when ads were hidden at creation, so this check keeps the relabel
			// from touching a missing button.
			if(Info.this.btn!=null&&Info.this.cre!=null&&Info.this.cre.showAd()){
				Info.this.btn.setText("立刻解锁");
			}
		}
	};	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.cre = new Credit(this);
		
		LinearLayout lay=new LinearLayout(this);
		lay.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		
		lay.setOrientation(LinearLayout.VERTICAL);
		TextView offerText;
		
		offerText = new TextView(this);
		offerText.setTextColor(Color.YELLOW);
		// After the first call showAd normally returns the cached answer, so both checks here
		// agree.
		if(cre.showAd())
		offerText.setText("解锁无限接关仅需要1积分,让你玩的更爽.");
		lay.addView(offerText);
		if(cre.showAd()){
			btn = new Button(this);
		
		btn.setText("立刻解锁");
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				cre.showOffers();
			}
			
		});
		lay.addView(btn);
		}
		this.setContentView(lay);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		this.cre.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.cre.triggerGetCredits(this);
	// Posted to the main thread right after triggerGetCredits, which returns without waiting for
	// the points.
	mHandler.post(mUpdateResults);		
		
	}	
}

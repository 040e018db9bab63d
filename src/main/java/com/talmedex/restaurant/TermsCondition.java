/*
 * Shows a full-screen page whose text comes from the termscondition string resource, with a back
 * arrow that does the same as the back key.
 */
package com.talmedex.restaurant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class TermsCondition extends Activity {

	TextView termscondition_TextView;
	ImageView imagview_backarrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_terms_condition);
		
		termscondition_TextView = (TextView)findViewById(R.id.termscondition_TextView);
		imagview_backarrow = (ImageView)findViewById(R.id.imagview_backarrow);
		
		imagview_backarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		String termscondition_str = getResources().getString(R.string.termscondition);
		termscondition_TextView.setText(termscondition_str);
	}

	/**
	 * Back and the arrow both close this page and return to the screen beneath it in the task.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}

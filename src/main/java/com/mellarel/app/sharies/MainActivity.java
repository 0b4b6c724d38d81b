/*
 * Hosts the React Native UI driven by the navigation library. Right after the base onCreate, it
 * sets the launch_screen layout as the activity's content. Permission results go unchanged to the
 * base class.
 */
package com.mellarel.app.sharies;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.reactnativenavigation.NavigationActivity;

import javax.annotation.Nullable;

public class MainActivity extends NavigationActivity {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_screen);
		Intent intent = getIntent();
		String action = intent.getAction();
		Uri data = intent.getData();
	}
	
	@Override 
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
}

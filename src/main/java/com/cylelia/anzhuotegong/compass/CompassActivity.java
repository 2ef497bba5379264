/*
 * Shows a compass screen, sending orientation readings to CompassView for drawing and turning the
 * heading into a direction label in the title view. Sensor listening starts in onResume and stops
 * in onStop. The options menu opens a style picker or a calibration help dialog. The style picker
 * saves the chosen index in shared preferences and restarts the activity so the view reloads its
 * images.
 */
package com.cylelia.anzhuotegong.compass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.cylelia.anzhuotegong.R;

public class CompassActivity extends Activity {
	private CompassView mView;
	private SensorManager mSensorManager;
	/**
	 * Holds the last label shown and is kept between readings, so a heading within one degree of
	 * zero leaves the previous label on screen.
	 */
	private String text = "";
	private TextView tv;
	private Resources mRes;
	/**
	 * CompassView also reads this preference file name and key, and both copies must stay equal
	 * for a chosen style to reach the view.
	 */
	private static final String SETTING_INFOS = "SETTING_Infos";
	private static final String Compass_style = "compass";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		mRes = getResources();

		// Must come before setContentView, because a window feature can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.compass_main);
		findView();
	}

	private void findView() {
		tv = findViewById(R.id.title);
		// Both views are found in onCreate, before onResume registers the listener that uses them.
		mView = findViewById(R.id.compass);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The MobclickAgent pause and resume calls are paired in onPause and onResume.
		MobclickAgent.onPause(this);	
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	
		// Uses the legacy SensorListener API. The listener stays registered until onStop, so it
		// keeps receiving readings while the activity is paused but still visible.
		mSensorManager.registerListener(mListener,SensorManager.SENSOR_ORIENTATION,SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onResume; a restart that passes through onResume
		// registers the same listener again.
		mSensorManager.unregisterListener(mListener);
		super.onStop();
	}
	public final SensorListener mListener = new SensorListener() {
		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
		}
		@Override
		public void onSensorChanged(int sensor, float[] values) {
			synchronized (this) {
				mView.setValue(values);
				// values[0] is the heading in degrees. A reading with magnitude below one, such as
				// 0.4 or -0.6, skips the label update and the redraw, though the view already
				// holds the new values.
				if (Math.abs(values[0] - 0) < 1) {
				} else {
					// The cast truncates toward zero, so 91.8 becomes 91.
					int d = (int) values[0];
					// An exact 90, 180 or 270 shows the bare direction name without degrees: 90.7
					// gives d = 90 and just the East text, while 91.2 gives the East text plus "
					// 91 度".
					switch (d) {
					case 0:
						text = mRes.getText(R.string.North).toString();
						break;
					case 90:
						text = mRes.getText(R.string.East).toString();
						break;
					case 180:
						text = mRes.getText(R.string.South).toString();
						break;
					case 270:
						text = mRes.getText(R.string.West).toString();
						break;
					default:
						// Label is the direction name, a space, whole degrees and the unit; d = 37
						// gives the North_west text followed by " 37 度".
						// 北
						if (d > 0 && d < 25) {
							text = mRes.getText(R.string.North).toString()
									+ " " + d + " 度";
						}
						// 西北
						if (d >= 25 && d < 65) {
							text  = mRes.getText(R.string.North_west).toString()
									+ " " + d + " 度";
						}
						// 东
						if (d >= 65 && d < 90) {
							text  = mRes.getText(R.string.East).toString()
									+ " " + d + " 度";
						}
						// 东
						if (d >= 90 && d < 115) {
							text = mRes.getText(R.string.East).toString()
									+ " " + d + " 度";
						}
						// 西南
						if (d >= 115 && d < 165) {
							text  = mRes.getText(R.string.South_west).toString()
									+ " " + d + " 度";
						}
						// 南
						if (d >= 165 && d < 180) {
							text = mRes.getText(R.string.South).toString()
									+ " " + d + " 度";
						}
						//南
						if (d >= 180 && d < 205) {
							text = mRes.getText(R.string.South).toString()
									+ " " + d + " 度";
						}
						//东南
						if (d >= 205 && d < 255) {
							text = mRes.getText(R.string.South_east).toString()
									+ " " + d + " 度";
						}
						// 西
						if (d >= 245 && d < 270) {
							text  = mRes.getText(R.string.West).toString()
									+ " " + d + " 度";
						}
						//西
						if (d >= 270 && d < 295) {
							text = mRes.getText(R.string.West).toString()
									+ " " + d + " 度";
						}
						// 东北
						if (d >= 295 && d < 335) {
							text = mRes.getText(R.string.North_east).toString()
									+ " " + d + " 度";
						}
						// 北
						if (d >= 335 && d < 360) {
							text =  mRes.getText(R.string.North).toString()
									+ " " + d + " 度";
						}
						break;
					}
					// invalidate makes the view run onDraw with the values it received above.
					tv.setText(text);
					if (mView != null) {
						mView.invalidate();
					}
				}
			}
		}
	};
	/**
	 * Item ids 0 and 1 are the ids matched in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);	
		menu.add(0, 0, 0, "样式设置").setIcon(R.drawable.compass_seting_icon);
		menu.add(1, 1, 1, "校准").setIcon(R.drawable.compass_fix_icon);	
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		case 0:
			buildStyleDialog(this);
			break;
		case 1:
			buildCalibrationDialog(this);
			break;
		default:
			break;
		}
		return false;
	}

	private void buildStyleDialog(Context context) {
		// Preselects the stored style, or row 0 when nothing has been saved.
		int index = this.getSharedPreferences(SETTING_INFOS, Context.MODE_WORLD_READABLE).getInt(Compass_style, 0);
		final String[] items = { "现代样式", "中国司南", "宋代水手", "夜视"  };
		new AlertDialog.Builder(this)
			.setTitle("选择指南针样式")
			.setSingleChoiceItems(items, index, 
		            new DialogInterface.OnClickListener() {
		            	// which is the chosen row and equals the style index that CompassView
		            	// switches on. Each branch stores it, restarts the activity and closes the
		            	// dialog.
		            	public void onClick(DialogInterface dialog, int which) {
		            		if(which==0){   
		            			SharedPreferences settings = getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		            			settings.edit().putInt(Compass_style, 0).commit();
		            			refresh();
		            			dialog.cancel();
		            		}
		            		else if(which==1){
		            			SharedPreferences settings = getSharedPreferences(SETTING_INFOS, Context.MODE_WORLD_READABLE);
		            			settings.edit().putInt(Compass_style, 1).commit();
		            			refresh();
		            			dialog.cancel();
		            		}
		            		else if(which==2){
		            			SharedPreferences settings = getSharedPreferences(SETTING_INFOS, Context.MODE_WORLD_WRITEABLE);
		            			settings.edit().putInt(Compass_style, 2).commit();
		            			refresh();
		            			dialog.cancel();
		            		}
		            		else if(which==3){
		            			SharedPreferences settings = getSharedPreferences(SETTING_INFOS, Context.MODE_WORLD_WRITEABLE+Context.MODE_WORLD_READABLE);
		            			settings.edit().putInt(Compass_style, 3).commit();
		            			refresh();
		            			dialog.cancel();
		            		}
		            	}
		            }
		        )
			.show();
	
	}
	
	private void buildCalibrationDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("校准指南针");
		builder.setMessage("站在一个宽阔的地方，手机屏幕面向天空，在你的身前，拿着手机画8字的形状，画2次。再把手机的屏幕面对你自己，画8字，2次。这样就可以校正指南针了。然后关闭。");
		// The button only closes the dialog; the calibration itself comes from the user moving the
		// phone.
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * CompassView reads the style only in its constructor, so the activity finishes and starts a
	 * fresh instance to build the view with the new images.
	 */
	private void refresh(){
		finish();
		Intent intent = new Intent(this, CompassActivity.class);
		startActivity(intent);
	}
}

/*
 * Renders on the cast display: an OpenGL ES 2.0 surface draws a MorphingTunnelVisualizer through
 * an AstralRenderer, with a column of two text views laid over it. The visual, renderer, sensor
 * handler and text layout live in static fields, so CastRemoteDisplayActivity can change speed and
 * toggle the text or gyroscope without holding the presentation. The visual and renderer are
 * created once and reused by later presentations. onStart creates a VisualizerHandler when music
 * is allowed, and onStop releases it and unregisters sensors.
 */
package tunnel.dimf.chromecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.cast.CastPresentation;

import tunnel.dimf.animation.AstralRenderer;
import tunnel.dimf.animation.GL2VisualAFX;
import tunnel.dimf.animation.MorphingTunnelVisualizer;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.contexts.GLActivity;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.musicvisualization.VisualizerHandler;
import tunnel.dimf.utilities.SensorHandlerGL2;

public class FirstScreenPresentation extends CastPresentation {
	/**
	 * Replaced by each changeVisual call; gyroChange and onStop act on whichever instance is
	 * current.
	 */
	private static SensorHandlerGL2 sensorHandlerGL2;
	public static AstralRenderer renderer;
	Context context;
	static GL2VisualAFX currentTVisual;

	public FirstScreenPresentation(Context context, Display display) {
		super(context, display);
		this.context=context;
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(SettingsHandlerAlien.musicAllowed){
			// Casting g_BaseActivity to Activity requires the base activity to be set before the
			// presentation starts.
			visualizerHandler = new VisualizerHandler((Activity)	MainMenuActivity.g_BaseActivity);
		}
		
	}
	@Override
	protected void onStop() {
		
		if(visualizerHandler!=null) {
			visualizerHandler.release();
			
		}
		super.onStop();
		// Sensors are unregistered only under the paid-or-adGyro condition that gyroChange also
		// uses to register them.
		if(sensorHandlerGL2!=null&&(MainMenuActivity.paid||MainMenuActivity.adGyro))
		if (sensorHandlerGL2!=null)
			sensorHandlerGL2.unRegisterSensorListeners();
	}
	/**
	 * INVISIBLE keeps the text space reserved, so toggling does not shift the layout.
	 */
	public static void artistChange(){
		// the text views exist only once the presentation has been shown
		if(textLayout==null){
			return;
		}
		
		if(CastRemoteDisplayActivity.showArtist ){
			
			textLayout.setVisibility(View.VISIBLE);
			
		}else{
			textLayout.setVisibility(View.INVISIBLE);
			
		}
	}
	private VisualizerHandler visualizerHandler;
	/**
	 * Registers or unregisters sensor listeners to match enableGyroscope, and does nothing for
	 * users who are neither paid nor adGyro.
	 */
	public static void gyroChange(){
		
		if(sensorHandlerGL2!=null&&(MainMenuActivity.paid||MainMenuActivity.adGyro))
			if(GLActivity.enableGyroscope){
			
			sensorHandlerGL2.registerSensorListeners();
			}else{
				sensorHandlerGL2.unRegisterSensorListeners();
			}
		
		
	}
	public static LinearLayout textLayout;
	/**
	 * Builds two single-line, white, 10sp views that are centred, ellipsized at the end and share
	 * equal weight. addContentView lays them over the GL surface instead of replacing it.
	 */
	private LinearLayout CreateTextViews(){
		LinearLayout.LayoutParams params
		= new LinearLayout.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT
		);

		
		
		LinearLayout linearLayout = new LinearLayout(MainMenuActivity.g_BaseActivity
                .getContext());
		
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		

		
		TextView[]views= new TextView[2];
		for(int i=0;i<views.length;i++){
			views[i]= new TextView(MainMenuActivity.g_BaseActivity
	                .getContext());
			views[i].setText("");
			
			views[i].setTextColor(Color.parseColor("#FFFFFF"));
			views[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			views[i].setSingleLine(true);
			views[i].setEllipsize(TextUtils.TruncateAt.END);
			views[i].setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams params2
			= new LinearLayout.LayoutParams(
			        ViewGroup.LayoutParams.MATCH_PARENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT
			);
			params2.weight=0.5f;
			params2.gravity = Gravity.CENTER;
			views[i].setLayoutParams(params2);
			
			linearLayout.addView(views[i]);
		}
		
		
		this.addContentView(linearLayout, params);
		// A service started later takes the views in its onCreate.
		if(MyService.instance!=null) {
			MyService.instance.SetTextViews(views[0], views[1]);
		}
		
		return linearLayout;
	}
	
	
	public void changeVisual(){
		
		// Preserving the EGL context on pause avoids reloading GL resources when the surface
		// pauses.
		GLSurfaceView gLSurfaceView = new GLSurfaceView(context);
		setContentView(gLSurfaceView);
		gLSurfaceView.setPreserveEGLContextOnPause(true);
		
		
		
			// The visual is created only once; later presentations reuse it, and it is initialized
			// only if it has not been already.
			if (FirstScreenPresentation.currentTVisual == null)
				FirstScreenPresentation.currentTVisual = new MorphingTunnelVisualizer(
						context);
		
		
		if (!FirstScreenPresentation.currentTVisual.inited)
			FirstScreenPresentation.currentTVisual.initialize();

		// The renderer is built only once, around whichever visual existed then.
		if (FirstScreenPresentation.renderer == null)
			FirstScreenPresentation.renderer = new AstralRenderer(
					FirstScreenPresentation.currentTVisual);
		
		gLSurfaceView.setEGLContextClientVersion(2);
		
		// Requests 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; setRenderer must
		// follow the version and config calls.
		gLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		gLSurfaceView.setRenderer(renderer);
		sensorHandlerGL2 = new SensorHandlerGL2(
				context.getPackageManager(),
				(SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		// A fresh sensor handler is built for each visual change and handed to the visual before
		// gyroChange decides whether it listens.
		FirstScreenPresentation.currentTVisual.setSensorHandlerGL2(sensorHandlerGL2);
		setContentView(gLSurfaceView);
		gyroChange();
		 
		 // Text views are added after the surface is set, so they sit on top, and artistChange
		 // then applies the current showArtist state.
		 textLayout=CreateTextViews();
		 artistChange();
		 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read from the default preferences before changeVisual, whose gyroChange call depends on
		// it.
		GLActivity.enableGyroscope = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gyroscope", false);
		SettingsHandlerAlien.cast=true;
		changeVisual();
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onBackPressed
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// When another screen is the base activity, the start of
					// CastRemoteDisplayActivity is posted with activityChanging set, and the key
					// is consumed.
					if(MainMenuActivity.g_BaseActivity.getClass()!=CastRemoteDisplayActivity.class){
						
						new Handler().post(new Runnable() {
							
							@Override
							public void run() {

								Intent i = new Intent((Context) MainMenuActivity.g_BaseActivity,
										CastRemoteDisplayActivity.class);

								Log.i("Check", "On back radio");
								MyService.activityChanging = true;

								((Context) MainMenuActivity.g_BaseActivity).startActivity(i);

								

							}
						});
						return true;
					}else{
						
						// Otherwise DestroyActivity stops the music and remote display, and the
						// key is passed on.
						CastRemoteDisplayActivity myactivity = new CastRemoteDisplayActivity();
						myactivity.DestroyActivity();
						

						return super.onKeyDown(keyCode, event);
					}
					
			
					
					
				}
				return super.onKeyDown(keyCode, event);
			}
	
	
}

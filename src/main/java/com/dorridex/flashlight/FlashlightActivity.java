/*
 * Runs a flashlight screen that drives the camera torch, or falls back to a bright on-screen view
 * when no camera could be opened. A horizontal drag over the drag area turns a wheel; the wheel
 * offset picks a mode from 0 to 10. Mode 0 is a steady light, modes 1 to 9 blink at shrinking
 * intervals, and mode 10 blinks an SOS pattern. Blinking is a chain of two runnables on one
 * Handler, each of which posts the other, and the chain stops once isPause or isSolidMode is set.
 * Lifecycle callbacks release the camera and open it again. Interstitial ads try the Facebook ad
 * first and fall back to AdMob when that request fails.
 */
package com.dorridex.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorridex.flashlight.app.FlashLightApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FlashlightActivity extends AppCompatActivity implements SurfaceHolder.Callback, DataObservable {
	private static final String TAG = FlashlightActivity.class.getSimpleName();
	private static final String CATEGORY = "InApp";
	private static final String FACEBOOK_ACTION = "facebookRequest";
	private static final String PLAY_ACTION = "AppPlayAction";
	private static final String CAMERA = "CameraAction";
	
	/**
	 * Delay in ms between each on and off step, set by onModeChange from modeint; SOS mode ignores
	 * it and uses mSosSequence.
	 */
	Integer milliseconds;
	/**
	 * Current mode from 0 to 10, as computed by pxToModeint from the wheel offset.
	 */
	Integer modeint = 0;
	Boolean isSolidMode = false;
	Boolean isSosMode = false;
	/**
	 * Read by both blink runnables, so setting it to true ends the blink chain at its next step.
	 */
	Boolean isPause = true;
	Boolean isPausedByAd = false;
	Camera.Parameters cameraParameters;
	Camera mCamera;

	Vibrator vibrator;
    Context mContext;
	private SoundPool mSoundPool;
	private int mSoundOnId = 0;
	private int mSoundOffId = 0;

	private WheelView mWheel;
    private View mScreenFlash;
    private AdView mAdView;

	private ToggleButton mLightSwitch;
    private ToggleButton mSoundSwitch;
	private FlashlightProgress mProgress;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;

	/* 目前用來達成 mode = 10 (最快閃爍速度) 時，做到SOS訊號的遞迴 */
	private int [] mSosSequence = {500, 500, 500, 1000, 1000, 1000, 500, 500, 500};
	/**
	 * Index into mSosSequence for the current SOS flash; onModeChange resets it to 0.
	 */
	private int mSosIndex = 0;
	
	/* mXScale: 要拖曳總寬度的幾分之一(0~1) 才算一個mode，須配合maxMode自行運算 */
	int maxPxOffset = 0, minPxOffset = 0;
	float mXScale = 1;
	int maxMode = 10;
	
	/**
	 * X position of the previous touch event, used to turn each ACTION_MOVE into a relative offset
	 * for the wheel.
	 */
	private float mPreviousX = -1;
	/*第一次或從多點觸控變成單點觸控，需要重新初始化mPreviousX*/
	private Boolean mNeedsInitPointer = false;
	
	/**
	 * Both blink runnables are posted on this Handler, so removeCallbacks on it cancels any
	 * pending step.
	 */
	final Handler blinkHandler = new Handler();

	private boolean isActivityRuning = false;
	private AdRequest adRequest = null;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAd = null;
	private InterstitialAd mFaceBookinterstitialAd = null;
	/**
	 * Set right after the interstitial requests start; the Facebook onAdLoaded callback reports
	 * the elapsed load time from it.
	 */
	private long adRequestStartTime = 0;
	/**
	 * Becomes true only when the Facebook interstitial fails, which is what allows the AdMob
	 * interstitial to be shown.
	 */
	private boolean mAdmobCanShow = false;
    private View mLoadAdView = null;
    /**
     * Non-null while the camera-in-use dialog is showing, which keeps cameraUseing from opening a
     * second dialog.
     */
    private AlertDialog.Builder builder;
	/**
	 * Turns the light on and schedules darkRunnable, which turns it off and schedules this one
	 * again, giving an endless on/off loop until isSolidMode or isPause is set.
	 */
	private Runnable lightRunnable = new Runnable(){
		public void run() {
			if (!isSolidMode && !isPause) {
				flashOn();
				dark();
			}
		}	
	};
	
	/**
	 * Runs after the on-time of one flash; it switches the light off, then schedules the next
	 * flash.
	 */
	private Runnable darkRunnable = new Runnable(){
		public void run() {
			if (!isSolidMode && !isPause) {
				flashOff();
				light();

				/* 特別例外處理SOS訊號 */
				if (isSosMode) {
					// The index advances after the off step, so the on and off times of one SOS
					// flash both use the same entry: three 500 ms flashes, three 1000 ms flashes,
					// then three 500 ms flashes, and then the pattern repeats.
					mSosIndex = (mSosIndex + 1) % mSosSequence.length;
				}
			}
		}	
	};

	/**
	 * mLightSwitch is looked up later in onCreate, after the listeners it needs are ready.
	 */
	private void initView() {
		mWheel = (WheelView) findViewById(R.id.wheel_view);
		mScreenFlash = findViewById(R.id.screen_flash);
		mAdView = (AdView) findViewById(R.id.adView);
		findViewById(R.id.drag_area).setOnTouchListener(mOnDragTouchListener);
		mSoundSwitch = (ToggleButton) findViewById(R.id.sound_switch);
		mProgress = (FlashlightProgress) findViewById(R.id.progress);
		mLoadAdView  = findViewById(R.id.ad_loading);
		mSurfaceView = (SurfaceView)findViewById(R.id.surface_view);
	}
	
	/** Called when this activity is created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start in mode 0 (steady light); onModeChange recomputes these values once the light
        // switch turns on.
        modeint=0;
        milliseconds=100;
        isSolidMode=true;
        isSosMode=false;
        isPause=false;
        isActivityRuning = true;

        mContext = this.getApplicationContext();
		/* Prevent screen from dimming or locking */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		/* Prepare values for OnDragTouchListener*/
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		/* 設定螢幕寬度 */
		int w_screen = dm.widthPixels;
		
		// Drag range is one screen width; for example, on a 1080 px wide screen, a wheel offset of
		// 1080 px reaches the top mode.
		maxPxOffset = w_screen;
		minPxOffset = -maxPxOffset;
		
		/* Make this activity full of brightness */
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full brightness makes the mScreenFlash fallback usable as a light when there is no
		// camera.
		lp.screenBrightness = 1f;
		getWindow().setAttributes(lp);
		
		/* Camera preparation, before setContentView(...) */
		prepareCamera();
		
		/* SoundPool, before setContentView(...) */
		mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 100); 
		// Both sounds load asynchronously; playSound uses these ids.
		mSoundOnId = mSoundPool.load(this, R.raw.light_switch_on, 1);
		mSoundOffId = mSoundPool.load(this, R.raw.light_switch_off, 1);
		
		setContentView(R.layout.main);
		initView();
		
		// The progress bar and the wheel both share the screen width as their limit, so they match
		// the range used by pxToModeint.
		mProgress.setMax(w_screen);
		vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
		mWheel.setLimit(w_screen);
		mWheel.invalidate();

		mLightSwitch = (ToggleButton) findViewById(R.id.light_switch);
		mLightSwitch.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning on clears isPause before onModeChange, because the blink runnables that
				// check() starts would otherwise stop at once.
				if(isChecked){
					isPause = false;
					onModeChange();
					vibrator.vibrate(15); 
					flashOn();
					
					if(mSoundSwitch.isChecked()){
						playSound();
					}				
				}else{
					// Setting isPause stops any pending blink step from relighting after flashOff.
					isPause = true;
					flashOff();
					vibrator.vibrate(15);

					if(mSoundSwitch.isChecked()){
						playSound();
					}
				}
			}
		});

		mSoundSwitch.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Persists the choice so that the next launch restores it at the setChecked call
				// below.
				SharedpreUtils.setStoredSound(isChecked, FlashlightActivity.this);
				if (isChecked) {
					playSound();
				}
			}
		});

		// Changing the checked state here runs the listener above, which stores the value again
		// and plays a sound when it becomes checked.
		mSoundSwitch.setChecked(SharedpreUtils.getStoredSound(this));

		// If the layout leaves the switch unchecked, this fires the light listener, which turns
		// the light on in the current mode.
		mLightSwitch.setChecked(true);

		adRequest = new AdRequest.Builder()
                .addTestDevice("86D5AFA5633A5555287450196FA9EC09")
                .addTestDevice("E5DEBD6EF1F615CFEB0D84D2745D4A4C")
                .addTestDevice("48C6D5DE524A438038F8567AFCECB9CB")
                .addTestDevice("72585D5F90414815DF5173D4A355DF17")
                .addTestDevice("C5E97FC52B89D7E5534B0188EBC062D5")
                .addTestDevice("7C04C2F81F858037D2C44AC1C3CB21AE")
                .addTestDevice("8FB4C6929089412942609245ECFAEB53")
                .build();
        // The banner is loaded only when ads are enabled; the same request is reused for the AdMob
        // interstitial.
        if (FlashLightApp.isAdEnable) {
            mAdView.loadAd(adRequest);
        }

		//Admob InterstitialAd
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        mInterstitialAd.setAdListener(mInterstitialListener);

        //FaceBook InterstitialAd
        mFaceBookinterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_ad_id));
        mFaceBookinterstitialAd.setAdListener(MyFaceBookAdListener);

        AdSettings.addTestDevice("1464d47798e9da83761c074abc1f51e0");
        AdSettings.addTestDevice("d3593cdd9429ea4c90e43ddbd9cf2f52");

        // Both interstitials load at once; the Facebook one is shown on load, and the AdMob one is
        // shown only after the Facebook request has failed.
        if (FlashLightApp.isAdEnable) {
            mInterstitialAd.loadAd(adRequest);
            mFaceBookinterstitialAd.loadAd();
            Analytics.getInstance(getApplicationContext()).sendEvent(CATEGORY, FACEBOOK_ACTION, "facebook ad is start request!");
        }
        adRequestStartTime = System.currentTimeMillis();
        // Observer events from DataCenter arrive at onDataChange until onDestroy unregisters this
        // activity.
        DataCenter.registerObserver(this);
	}

    @Override
    public void onDataChange(int type, long subType, Object data) {
        // For AD_LOADED, data must be an AdMob InterstitialAd, since it is cast and shown
        // directly; other types, such as AD_FACEBOOK_LOADED, are ignored.
        if (type == DataCenter.AD_LOADVIEW) {
            mLoadAdView.setVisibility(View.VISIBLE);
        } else if (type == DataCenter.AD_LOADED) {
            ((com.google.android.gms.ads.InterstitialAd) data).show();
        } else if (type == DataCenter.AD_CLOSE) {
            mLoadAdView.setVisibility(View.GONE);
        }
    }

    //显示Admob广告（FaceBook广告请求失败后才会显示）
    private void showAdmobAd() {
        // Shows nothing when the camera is not held or the activity is not running, so no ad
        // appears after onPause.
        if (mCamera != null && isActivityRuning) {
            if (mAdmobCanShow) {
				if (mInterstitialAd.isLoaded()){
                	mLoadAdView.setVisibility(View.VISIBLE);
				}
                // The loading view is shown first, and the ad is shown 1000 ms later if it is
                // still loaded at that point.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd.isLoaded()){
                            mInterstitialAd.show();
                        }
                    }
                }, 1000);
            }
        }
    }

    //显示FaceBook广告
    private void showFacebookAd() {
        // Same guards as showAdmobAd; an ad that has not loaded yet is not shown here.
        if (mCamera != null && isActivityRuning) {
            if(mFaceBookinterstitialAd.isAdLoaded()){
                mFaceBookinterstitialAd.show();
                Analytics.getInstance(getApplicationContext()).sendEvent(CATEGORY, FACEBOOK_ACTION, "facebook ad is show!");
            }
        }
    }

    /* Converting x-axis offset to mode
	 * 依據螢幕寬/mXScale 來將製定為一個 mode 
	 * 將最大的搖桿位移(max_offset)等分成 MAX_MODE+1
	 * 這樣offset 0 ~ 0.9 都算是mode0...
	 * */
	private int pxToModeint (float offset) {
		// Example with maxPxOffset 1080 and mXScale 1: offset 540 gives 0.5, times 11 is 5.5, so
		// mode 5; offset 1080 gives 11, which is clamped to 10.
		int m = 0;
		if (maxPxOffset == 0) {
			m = 0;
		} else {
			float percentage = offset / maxPxOffset * mXScale;
			if (percentage > 1) {
				percentage = 1;
			}
			// A negative offset gives the same mode as its mirror, because of abs; -540 also gives
			// mode 5, and very negative offsets are caught by the clamp below.
			m = Math.abs((int)(percentage * (maxMode + 1)));
			if (m > maxMode) {
				m = maxMode;
			}
		}
		return m;
	}
	
	/* when mode changed, go through here */
	private void onModeChange () {
		// Each mode change starts from non-solid, non-SOS state with the SOS index at 0, so SOS
		// always begins at its first flash.
		isSosMode = false;
		mSosIndex = 0;
		isSolidMode = false;
		if (modeint == 0) {
			isSolidMode = true;
			milliseconds=500;
		} else if (modeint < 10) {
			if (modeint == 1) { milliseconds = 1000; }
			if (modeint == 2) { milliseconds = 800; }
			if (modeint == 3) { milliseconds = 600; }
			if (modeint == 4) { milliseconds = 420; }
			if (modeint == 5) { milliseconds = 330; }
			if (modeint == 6) { milliseconds = 280; }
			if (modeint == 7) { milliseconds = 200; }
			if (modeint == 8) { milliseconds = 150; }
			if (modeint == 9) { milliseconds = 100; }
		} else if (modeint == 10) {
			milliseconds = 50;
			/* SOS mode limited to modeint 10 */
			isSosMode = true;
		}
		// Only restarts the light while the switch is on; when it is off, the new timing waits
		// until the switch turns on.
		if (mLightSwitch.isChecked()) {
			check();
		}
	}

	/* Play the switch sound matching the light state */
	private void playSound () {
		// Picks the sound from the switch state at call time, so callers play it after the state
		// has changed.
		if (mLightSwitch.isChecked()) {
			mSoundPool.play(mSoundOnId, 1, 1, 1, 0, 1);	
		} else {
			mSoundPool.play(mSoundOffId, 1, 1, 1, 0, 1);	
		}
	}
	
	/* Get the access of camera */
	private boolean prepareCamera () {
		Log.d("Function","prepareCamera");
		// Returns true only when mCamera holds an open camera; it keeps a camera that is already
		// open rather than opening it again.
		if (!FlashLightApp.isSupportFlashlight(mContext)) {
			Log.e("DEBUG", "no camera");	
		} else { 
			if(mCamera==null){
				try {
					mCamera = Camera.open();

                    Log.v("ObjectCode", "LedCamera:whyCamera="+mCamera.hashCode());
                    Log.v("ObjectCode", "LedCamera:activityObj="+mCamera.hashCode());
				}
				catch (Exception e) {
                    Crashlytics.logException(e);
					e.printStackTrace ();
                    // Opening failed, for example because another app holds the camera; the user
                    // is told and mCamera stays null, so flashOn uses the screen fallback.
                    cameraUseing();
				}
			}
		}
		/* Camera not found */
		if (mCamera == null) {
			Log.e("DEBUG", "camera not found");
            Analytics.getInstance(getApplicationContext()).sendEvent(CATEGORY, "camera not found");
			return false;
		}
		return true;
	}

    public void cameraUseing(){
        // Builds and shows the dialog only when none is pending; the OK button clears builder so a
        // later failure can show it again.
        if(builder==null) {
            builder = new AlertDialog.Builder(this,AlertDialog.THEME_TRADITIONAL);
            builder.setMessage(R.string.camera_useing);
            builder.setTitle(R.string.dialog_title);
            builder.setCancelable(false);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder = null;
                }
            });
            builder.show();
        }
        Analytics.getInstance(getApplicationContext()).sendEvent(CATEGORY, CAMERA , "Camera not found!");
    }

	private void releaseCamera () {
		Log.d("Function","releaseCamera");
		// Sets mCamera to null so that flashOn and flashOff use their no-camera paths until
		// prepareCamera runs again.
		if (mCamera != null) {
			mCamera.release ();
			mCamera = null;
		}
	}
	
	private void flashOn() {
        Log.d("Function","flashOn");
		// With a camera, the preview is bound to the surface and started before torch mode is set;
		// each step has its own try block, so a failure in one is logged and the other still runs.
		if (mCamera != null) {
            mScreenFlash.setVisibility(View.GONE);
			if(mSurfaceHolder==null){
				/* 取得surface holder，準備擷取camera顯示在surfaceview上 */
				mSurfaceHolder = mSurfaceView.getHolder();
				// The callbacks registered here make surfaceCreated and surfaceChanged restart the
				// preview on this holder.
				mSurfaceHolder.addCallback(this);
			}
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			try {
				mCamera.setPreviewDisplay(mSurfaceHolder);
				mCamera.startPreview();
			} catch (Exception e) {
                Crashlytics.logException(e);
				Log.e(TAG, "Error starting camera preview: " + e.getMessage(), e);
			}
			try {
				cameraParameters = mCamera.getParameters();
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(cameraParameters);
			} catch(Exception e) {
                Crashlytics.logException(e);
				Log.e(TAG, "Error mCamera.setParameters: " + e.getMessage(), e);
			}
		}else{
            // No camera: the full-brightness screen view serves as the light instead.
            mScreenFlash.setVisibility(View.VISIBLE);
        }
	}
	
	private void flashOff() {
        Log.d("Function", "flashOff");
        // Hidden first, so the screen fallback also goes dark when there is no camera.
        mScreenFlash.setVisibility(View.GONE);
		if (mCamera != null) {
			try {
				cameraParameters = mCamera.getParameters();
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(cameraParameters);
			} catch(Exception e) {
				// After releaseCamera, mCamera is null, so the nested flashOff call only hides the
				// screen view and then returns.
				releaseCamera();
                Crashlytics.logException(e);
				Log.e(TAG, "Error mCamera.setParameters: " + e.getMessage(), e);
				flashOff();
			}
		}
	}
	
	private void light() {
		// Removing before posting keeps one pending step at most; the delay is the SOS entry in
		// mode 10, else milliseconds.
		blinkHandler.removeCallbacks(lightRunnable);
		blinkHandler.postDelayed(lightRunnable, 
				isSosMode ? mSosSequence[mSosIndex] : milliseconds);
	}
	
	private void dark() {
		blinkHandler.removeCallbacks(darkRunnable);
		blinkHandler.postDelayed(darkRunnable, 
				isSosMode ? mSosSequence[mSosIndex] : milliseconds);
	}
	
	private void continuous(){
        Log.d("Function","continuous");
		flashOn();
	}
	
	/**
	 * Solid mode simply turns the light on; otherwise the blink loop restarts from its on step,
	 * with any pending on step dropped first.
	 */
	private void check() {
        Log.d("Function","check");
		if (isSolidMode) {
			continuous();
		} else {
			blinkHandler.removeCallbacks(lightRunnable);
			lightRunnable.run();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        Log.d("Function", "onDestroy");
        // isPause is set before the camera is released so that any blink step still queued does
        // nothing.
        isActivityRuning = false;
        isPause=true;
        DataCenter.unregisterObserver(this);
    	mAdView.destroy();
    	mSoundPool.release();
    	releaseCamera();
    	System.exit(0);
	}
	
	@Override
	protected void onPause() {
        Log.d("Function", "onPause");

        Log.d("Ads","onPause, set loading GONE");
        isActivityRuning = false;
        // Stop blinking and free the camera for other apps; onResume takes it again.
        isPause = true;
    	mAdView.pause();
    	releaseCamera();

        // isPausedByAd is only ever reset here.
        if (isPausedByAd) {
            isPausedByAd = false;
        }
    	super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Clearing isPause here and again in the delayed task lets the light restart once the
        // camera is reopened.
        isActivityRuning = true;
        isPause=false;
		mAdView.resume();
        mLoadAdView.setVisibility(View.GONE);
		prepareCamera();
		// The switch state kept from before the pause decides whether the light comes back on, 300
		// ms after the camera is reopened.
		if (mLightSwitch.isChecked()) {
			/* Turn the light back on after a short delay */
			new Handler().postDelayed(new Runnable(){
		        @Override
		        public void run() {
		        	isPause = false;
		            onModeChange();
		            vibrator.vibrate(15); 
		            flashOn();
					
					if(mSoundSwitch.isChecked()){
						playSound();
					}				
		        }
		    }, 300);
		}
	}
	
	/**
	 * Stops the preview, ignoring any failure, then binds mSurfaceHolder again and restarts it; it
	 * only runs from surface callbacks, which are registered after mSurfaceHolder is set.
	 */
	private void restartPreview () {
        Log.d("Function", "restartPreview");
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (Exception e){
                Crashlytics.logException(e);
			}
			try {
				// A missing surface is only logged; setPreviewDisplay still runs and any error is
				// caught below.
				if (mSurfaceHolder.getSurface() == null) {
					Log.d(TAG, "surface is not ready");
				}
				mCamera.setPreviewDisplay(mSurfaceHolder);
				mCamera.startPreview();
			} catch (Exception e){
                Crashlytics.logException(e);
				Log.d(TAG, "Error starting camera preview: " + e.getMessage());
			}
		}
	}
	

	/** 
	 * 定義OnDragTouch方法來實現拖曳 
	 * 依水平拖曳位移轉動搖桿並調整mode
	 * */
	private View.OnTouchListener mOnDragTouchListener = new View.OnTouchListener() {
		// Returns true, consuming the event, only for single-pointer events while maxPxOffset is
		// non-zero.
		public boolean onTouch(View v, MotionEvent e) {
			float offset = 0;
			float x;
			int newModeint = -1;
			boolean handled = false;

			// Multi-touch sets the re-init flag, so that the next single-pointer event starts from
			// its own x and the wheel does not jump.
			if (e.getPointerCount() != 1) {
			/* Multi-Touch Detected */
				mNeedsInitPointer = true;
				Log.d("Debug", "multi touch detected: " + e.getPointerCount());
			} else {
				x = e.getX();
				
				if (maxPxOffset != 0){
					/* Press */
					if (mNeedsInitPointer) {
						// Re-basing mPreviousX on the current x makes the offset of this event 0.
						mPreviousX = x;
						mNeedsInitPointer = false;
					}

					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// After a press, the next event re-bases mPreviousX, so the first move
						// after touching down adds no offset.
						mNeedsInitPointer = true;
						break;
					/* Slide & Drag */
					case MotionEvent.ACTION_MOVE:
						// Example: moving from x 300 to x 340 adds 40 px to the wheel, and the new
						// total wheel offset chooses the mode.
						offset = x - mPreviousX;
						mPreviousX = x;
						mWheel.addOffset(offset);
						// The progress bar shows the wheel's total offset, truncated to whole
						// pixels.
						mProgress.setProgress((int)mWheel.getOffset());
						
						// Update mode
						newModeint = pxToModeint(mWheel.getOffset());
						// Only a real mode change restarts the light and plays the switch sound,
						// so small drags within one mode have no effect.
						if (newModeint != modeint) {
							modeint = newModeint;
							onModeChange();

						if(mSoundSwitch.isChecked()){
							playSound();
							}
						}
		            	mWheel.invalidate();
						break;
					case MotionEvent.ACTION_UP:
	            		break;
					}
					handled = true;
				}
			}
			return handled;
		}   
	};


    /**
     * Facebook interstitial callbacks: a load shows it at once, and an error hands over to the
     * AdMob interstitial.
     */
    public InterstitialAdListener MyFaceBookAdListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
            Log.e("facebook", "onError"+error.getErrorCode()+":"+error.getErrorMessage());
            Analytics.getInstance(getApplicationContext()).sendEvent(CATEGORY, FACEBOOK_ACTION, "FaceBook Ad Request Error! code:" + error.getErrorCode() + ":" + error.getErrorMessage());
            // The flag is set first so that an AdMob ad that finishes loading later is also shown
            // by mInterstitialListener.
            mAdmobCanShow = true;
            showAdmobAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.e("facebook", "onAdLoaded");
            // The elapsed time is measured from adRequestStartTime, which is set in onCreate.
            Analytics.getInstance(getApplicationContext()).sendTimeEvent(CATEGORY, (System.currentTimeMillis() - adRequestStartTime), FACEBOOK_ACTION, "load facebookad time");
            showFacebookAd();
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.e("facebook", "onAdClicked");
            mLoadAdView.setVisibility(View.GONE);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.e("facebook", "onInterstitialDisplayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.e("facebook", "onInterstitialDismissed");
            mLoadAdView.setVisibility(View.GONE);
        }
    };

    /**
     * AdMob interstitial callbacks; an ad that loads is shown only once the Facebook request has
     * failed.
     */
    private AdListener mInterstitialListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Covers the case where AdMob finishes loading after the Facebook error, when the
            // earlier showAdmobAd call found nothing to show.
            if (mAdmobCanShow) {
                showAdmobAd();
            }
        }

        @Override
        public void onAdOpened() {
            Log.d("Ads", "onAdOpened");
            mLoadAdView.setVisibility(View.GONE);
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdClosed() {
            // Hides the loading view shown by showAdmobAd once the ad is dismissed.
            mLoadAdView.setVisibility(View.GONE);
        }
    };

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
        Log.d("Function","surfaceChanged");
		// Any size or format change binds the preview to the surface again.
		restartPreview();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        Log.d("Function","surfaceCreated");
		// The preview needs a live surface, so it is restarted once the surface exists.
		restartPreview();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("Function","surfaceDestroyed");
	}

}

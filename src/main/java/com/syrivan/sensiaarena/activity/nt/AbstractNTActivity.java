/*
 * Base activity that loads a layout per design type and language, and tracks the BLE connection
 * through a Handler. onCreate runs onCreateImpl and retries it when inflation fails. onStart
 * applies the saved language and reloads the layout through roadLayout only when the language or
 * design type changed; roadLayout then calls onStartImpl. onResume attaches mHandler to BLEManager
 * and unlocks screen transitions, and onPause detaches it. A message with what 1000 stops the
 * music and shows the disconnect dialog, whose OK returns to A001Activity. Static flags shared by
 * every subclass carry the app-finish and reserved-dialog state between screens.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.music.MusicController;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

import java.util.Locale;

public abstract class AbstractNTActivity extends Activity  {
	
	/** 終了フラグ */
	protected static boolean mAppFinish = false;

	/** 切断時の予約表示フラグ */
	public static boolean reservConnectionLostDialog = false;

	/** View */
	protected View mView = null;
	
    /** H/Wからのメッセージ処理 */
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1000:
                MusicController.getInstance().stop();

                // 接続が切れたとき、ダイアログを出す。
                BLEManager bluetoothManager = BLEManager.getInstance();
                // The dialog appears only if the link still reports connected or a dialog was
                // reserved. The flag is cleared here so the dialog is shown once.
                if( bluetoothManager.getState()==BLEManager.STATE_CONNECTED || reservConnectionLostDialog == true ) {
                	reservConnectionLostDialog = false;
                	// Posting defers showDialog until this message has finished being handled.
                	post( new Runnable() {
						@Override
						public void run() {
		                    showDialog( 0 );
						}
                		
                	});
                }
                
                break;
            }
        }
    };
    
    /** 画面タイプ */
    protected Constants.DESIGN_TYPE mDesignType = Constants.DESIGN_TYPE.UNKNOWN;
    /** 画面セットフラグ */
    private boolean isSetContentView = false;
    /** 遷移ロックフラグ */
    private boolean mScreenTransitionEnabled = false;
    /** 現在の言語 */
    protected String mDisplayLanguage = null;
	
	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0 :
            {
            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );
            	alertDialogBuilder.setTitle( R.string.err003_title ).setMessage( R.string.err003_message );
            	alertDialogBuilder.setPositiveButton( R.string.strCommonOk, new BluetoothDisconnectDialogClickListener() );
            	// Not cancelable, so the dialog can only be closed with OK, which leaves for
            	// A001Activity.
            	alertDialogBuilder.setCancelable( false );
                dialog = alertDialogBuilder.create();
            }
            break;
            
        }
		
		return dialog;
        
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// タイトルバーの非表示
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		// With 3 retries, up to four attempts are made. Failures at retry 0, 1 and 2 each trigger
		// gc and a 100 ms sleep; a fourth failure, with retry equal to 3, shows the stop dialog.
		int retryCnt = 3;
		int retry = 0;
		
		while( true )
		{
			Runtime runtime = Runtime.getRuntime();

			String memMsg;
			// Byte counts are divided by 1024 and cast to int, so 4194304 bytes is logged as 4096
			// KB.
			memMsg = "Dalvik 全メモリ[" + (((int)(runtime.totalMemory() / 1024))) + "]KB ";
			memMsg += "使用中メモリ[" + (((int)((runtime.totalMemory()-runtime.freeMemory()) / 1024))) + "]KB ";
			memMsg += "空きメモリ[" + (((int)(runtime.freeMemory() / 1024))) + "]KB ";
			memMsg += "Dalvikで使用可能最大メモリ[" + (((int)(runtime.maxMemory() / 1024))) + "]KB ";
			Utility.logDebug( this.getClass().getName(), "onCreate()", memMsg );

			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			actManager.getMemoryInfo(memInfo);
			memMsg = "Linuxヒープの空メモリ[" + (((int)(memInfo.availMem / (1024))) + "]KB ");
			memMsg += "低メモリ状態[" + memInfo.lowMemory + "] ";
			memMsg += "低メモリ状態までの有効メモリ[" + (((int)(memInfo.threshold / (1024))) + "]KB ");
			memMsg += "アプリ使用中メモリ[" + (((int)(Debug.getNativeHeapAllocatedSize() / (1024))) + "]KB ");
			memMsg += "確保済ピープメモリ[" + (((int)(Debug.getNativeHeapSize() / (1024))) + "]KB ");
			Utility.logDebug( this.getClass().getName(), "onCreate()", memMsg );
			
			try
			{
				onCreateImpl( savedInstanceState );
				break;
			}catch( InflateException ie ) {
				if( retry == retryCnt ) {
					Utility.logDebug( this.getClass().getName(), "onCreate()", "OutOfMemoryError回避不能" );
	                setSystemStopDialogWindow(R.string.err001_title, R.string.err001_message );
	                break;
				}
				retry++;
				System.gc();
				try {
					Thread.sleep(100L);
				} catch (Exception e) {
				}
			}catch (RuntimeException re) {
				Utility.logDebug( this.getClass().getName(), "onCreate()", re );
				setSystemStopDialogWindow(R.string.err001_title, R.string.err001_message );
				break;
			}
		}
	}
	
    /**
     * Hook for subclasses that does nothing by default. It runs inside the retry loop above, so it
     * may be called more than once.
     */
    protected void onCreateImpl( Bundle savedInstanceState ) {
    }

    /**
     * 画面ロード
     * @param aDesignType
     */
    private void roadLayout( Constants.DESIGN_TYPE aDesignType ) {
    	// Records the design type this layout was built for, so onStart can detect a later change.
    	mDesignType = aDesignType;
    	
	    int resourceId = getLayoutResouceIdAtType(aDesignType);
	
	    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated with no parent and not attached. setContentView then makes this view the whole
	    // screen.
	    mView = inflater.inflate(
	                resourceId,
	                null,
	                false );
	
	    // 画面切り替え
	    setContentView(mView);
	    
	    // ActivityHeader
	    if( isShowActivityHeader() == true ) {
	        int headerId = getHeaderResouceId();
	        View headerView = mView.findViewById( headerId );
	        if( headerView != null ) {
		        ImageView imageView = (ImageView)headerView.findViewById(R.id.HeaderTitleImageView);
	
		        // タイトル画像は派生クラスが決める。
		        int titleResourceId = getTitleResouceIdAtType(aDesignType);
		        // A title ID of 0 or below leaves the title image as defined in the layout.
		        if( titleResourceId > 0 ) {
		            imageView.setImageDrawable( getResources().getDrawable(titleResourceId) );
		        }
	
		        // The back image is optional; the back listener is attached only if the header
		        // contains it.
		        imageView = (ImageView)headerView.findViewById(R.id.HeaderBackImageView);
		        if( imageView != null ) {
			        // タッチリスナーはinterfaceを実装しているクラスなら何でも良い。
		            ImageViewTouchListener listener = new ImageViewTouchListener( R.drawable.common_btn_back,
		                    R.drawable.common_btn_back_pressed,
		                    getBackTouchListener() );
		            // View の setTouchListener() にセット
		            imageView.setOnTouchListener(listener);
		        }
	        }
	    }
	
	    // Startメソッドの実行
	    onStartImpl();
    	
    }

    /**
     * Called from roadLayout, so it runs only when the layout is inflated or reloaded, not on
     * every start. Work needed on every start belongs in onStartImpl2.
     */
    protected abstract void onStartImpl();
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Once the app is finishing, no locale or layout work is done; onResume then finishes the
        // activity.
        if( mAppFinish == false ) {
	        // 言語設定から言語を取得
            String language = ApplicationSettingManager.getInstance().getLanguage();
	        // 言語が未設定の場合
	        if( language == null ) {
	        	language = "en";
	        }
	        
	        // 言語変更があるかチェック
	        if( language.equals( mDisplayLanguage ) == false ) {
		        Locale locale = new Locale( language );
		        // Locale.setDefault changes the default for the whole process, not just this
		        // activity.
		        Locale.setDefault( locale );
		        Configuration config = new Configuration();
		        config.locale = locale;
		        getResources().updateConfiguration( config, null );
	            mDisplayLanguage = language;
	            
		        // Resources now resolve in the new language, so the layout is inflated again
		        // below.
		        isSetContentView = false;
	        }
	        
	        // デザインタイプを取得
	        Constants.DESIGN_TYPE designType = ApplicationSettingManager.getInstance().getDesingType();
	        // The layout is reloaded either when it is not yet set or when the design type differs
	        // from the one it was built with.
	        if( isSetContentView == false ) {
	            roadLayout( designType );
	            isSetContentView = true;
	        }
	        else if( mDesignType != designType ) {
	            roadLayout( designType );
	        }
	        
	        // Onstart2の派生クラスの処理
	        onStartImpl2();
	        
        }
    }
    
    /**
     * Runs on every onStart unless the app is finishing, after any layout reload.
     */
    protected void onStartImpl2() {
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Exactly one branch runs. Finishing wins over a reserved dialog, and only the last branch
        // attaches the handler, unlocks transitions and calls onResumeImpl.
        if(mAppFinish) {
            finish();
        }
        else if( reservConnectionLostDialog != false ) {
        	// Sends message 1000 to this activity's own handler, which shows the dialog because
        	// the reserved flag is set.
        	mHandler.obtainMessage( 1000, -1, -1 ).sendToTarget();
        }
        else {
	        // 画面遷移有効
	        setScreenTransitionEnabled(true);
	
	        // アタッチ
	        BLEManager.getInstance().setHandler( mHandler );
	        
	        // Clears any reservation once this screen is listening to BLE directly.
	        reservConnectionLostDialog = false;
	        
	        onResumeImpl();
        }
    }
    
    protected void onResumeImpl() {
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        // デタッチ
        BLEManager.getInstance().setHandler( null );

        onPauseImpl();
    }
    
    protected void onPauseImpl() {
    }

    /**
     * 基本的にはレイアウトで指定している
     */
    public int getFooterResouceId() {
        // Returns 0 unless a subclass overrides it.
        return 0;
    }
    
    /**
     * システム停止ダイアログウィンドウ
     * @param aTitleId
     * @param aMessageId
     */
    public void setSystemStopDialogWindow(int aTitleId, int aMessageId ) {

        AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
        
        builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK ends the whole process, not just this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        
        builderDialog.setTitle( aTitleId );
        builderDialog.setMessage( aMessageId );
        builderDialog.create();
        builderDialog.show();
    }
    
    /**
     * 終了フラグのセット
     * @param aFinish
     */
    public static void setAppFinish( boolean aFinish ) {
        mAppFinish = aFinish;
    }
    
    /**
     * 終了フラグの取得
     */
    public static boolean getAppFinish() {
        return mAppFinish;
    }

    /**
     * アクティビティ変更
     * @param aActivityName
     */
    public void changeActivity( String aActivityName ) {
        // Only the first call after onResume starts an activity. Later calls return silently until
        // the next onResume unlocks transitions.
        if( isScreenTransitionEnabled() == true ) {
            // 画面遷移をロック
            setScreenTransitionEnabled(false);
            Intent intent = new Intent();
            // The name is appended to a fixed package, so "Z003Activity" becomes
            // com.syrivan.sensiaarena.activity.Z003Activity.
            intent.setClassName( "com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName );
            startActivity(intent);
        }
    }

    /**
     * アクティビティ変更
     * @param aActivityName
     * @param aBundle
     */
    public void changeActivity( String aActivityName, Bundle aBundle ) {
        if( isScreenTransitionEnabled() == true ) {
            // 画面遷移をロック
            setScreenTransitionEnabled(false);
            Intent intent = new Intent();
            intent.setClassName( "com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName );
            intent.putExtras( aBundle );
            startActivity( intent );
        }
    }
    
    /**
     * アクティビティ変更
     * @param aActivityName
     */
    public void changeActivityClearTop( String aActivityName ) {
        // Unlike changeActivity, this ignores the transition lock and leaves it unchanged.
        Intent intent = new Intent();
        intent.setClassName( "com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName );
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);
    }
    
    /**
     * アクティビティ変更
     * @param aActivityName
     */
    public void changeActivityClearTopSinglTop( String aActivityName ) {
        Intent intent = new Intent();
        intent.setClassName( "com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName );
        // With SINGLE_TOP added, an existing target instance on the stack is reused instead of
        // being recreated.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        startActivity(intent);
    }
    
    /**
     * ヘッダーのリソースIDを取得
     */
    public abstract int getHeaderResouceId();
    
    /**
     * 画面表示のAndroid Activity レイアウトリソースIDを取得
     */
    public abstract int getLayoutResouceIdAtType( Constants.DESIGN_TYPE aDesignType );
    
    /**
     * ヘッダーの表示有無
     */
    public abstract boolean isShowActivityHeader();
    
    /**
     * タイトル画像IDを取得
     * @param aDesignType
     */
    public abstract int getTitleResouceIdAtType( Constants.DESIGN_TYPE aDesignType );
    
    /**
     * 抽象モデルがタッチリスナーを実装するためのインターフェース
     *
     */
    protected interface ImageTouchListener {
    	void didTouch( View view );
    }
    
    /**
     * 戻るボタンのタッチリスナーを取得
     */
    protected ImageTouchListener getBackTouchListener() {
        // Back
        return new BackTouchListener();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        
        // Back and volume keys are routed to the hooks only on ACTION_UP. Their ACTION_DOWN
        // events, and all other keys, take the default path.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if( event.getAction() == KeyEvent.ACTION_UP ) {
                    return onBackKey( event );
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if( event.getAction() == KeyEvent.ACTION_UP ) {
                    return onVolumeKey( event );
                }
                break;
            default:
                break;
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * 戻るキーハンドリング処理
     * @param event
     */
    protected boolean onBackKey( KeyEvent event ) {
        // The default passes the event to the framework's normal handling. Subclasses override it
        // to intercept the key.
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * ボリュームキーハンドリング処理
     * @param event
     */
    protected boolean onVolumeKey( KeyEvent event ) {
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * 画面遷移ロック
     */
    protected void setScreenTransitionEnabled( boolean isEnable ) {
        mScreenTransitionEnabled = isEnable;
    }

    /**
     * 画面遷移ロック状態の問い合わせ
     */
    protected boolean isScreenTransitionEnabled() {
        return mScreenTransitionEnabled;
    }
    
    /**
     * BLEの切断を知らせるアラートダイアログのOKボタンの処理
     *
     */
    public class BluetoothDisconnectDialogClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 画面をA001に戻す
			changeActivityClearTop( "A001Activity" );
			// 自分を終了
			finish();
		}
    	
    }
    
    /**
     * Back可能なImageViewタッチリスナー
     *
     */
    protected class BackTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
			finish();
		}
     }
    
    /**
     * トップに戻るImageViewタッチリスナー
     *
     */
    protected class HeaderTopTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
		    changeActivityClearTopSinglTop( "A001Activity" );
		    finish();
		}
     }
    
    /**
     * 戻るときにストップを送って戻るのImageViewタッチリスナー
     *
     */
    protected class BackStopTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
			BLEManager.getInstance().sendStopMessage();
			finish();
		}
     }
    
    /**
     * Swaps between the normal and highlight images during a touch and reports a tap to an
     * ImageTouchListener.
     */
    protected class ImageViewTouchListener implements View.OnTouchListener {

        private ImageTouchListener mListener;
        private Drawable mNormalImage;
        private Drawable mHighlightImage;
        
        public ImageViewTouchListener(int normalResourceId, int highlightResourceId, ImageTouchListener listener ) {
        	// A missing resource leaves that image null rather than throwing.
        	Drawable d = null;
            try {
            	d = getResources().getDrawable(normalResourceId);
            } catch (Resources.NotFoundException nfe) {
            	d = null;
            }
            mNormalImage = d;
            try {
            	d = getResources().getDrawable(highlightResourceId);
            } catch (Resources.NotFoundException nfe) {
            	d = null;
            }
            mHighlightImage = d;
            mListener = listener;
        }
        
        // 画像が見つからない場合は現在の画像のまま
        public void changeImage(int normalResourceId, int highlightResourceId ) {
            Drawable d;
            try {
            	d = getResources().getDrawable(normalResourceId);
            	mNormalImage = d;
            } catch (Resources.NotFoundException nfe) {
            }
            try {
            	d = getResources().getDrawable(highlightResourceId);
            	mHighlightImage = d;
            } catch (Resources.NotFoundException nfe) {
            }
        }
        
        public boolean onTouch(View v, MotionEvent event) {
            ImageView imageView = (ImageView)v;
            
            int action = event.getAction();
            
            if( action == MotionEvent.ACTION_DOWN ) {
                imageView.setImageDrawable( mHighlightImage );
            } else if( action == MotionEvent.ACTION_UP ) {
                imageView.setImageDrawable( mNormalImage );
                
                // 指を上げたところがまだImageViewの範囲にあるかどうか確認する。
                Rect r = new Rect();
                // The drawing rect and the event coordinates are both local to the view, so this
                // checks whether the finger was lifted over the image.
                imageView.getDrawingRect(r);
                int touchX = (int)event.getX();
                int touchY = (int)event.getY();
                if( r.contains(touchX, touchY) && mListener != null ) {
                    // タッチリスナーが指定されていたら、抽象モデルクラスを叩く。
                    mListener.didTouch(v);
                }
            } else if( action == MotionEvent.ACTION_CANCEL ) {
                imageView.setImageDrawable( mNormalImage );
            }
            
            // Returning true consumes the whole gesture; without it, the UP event would not arrive
            // after DOWN.
            return true;
        }
      
    }
    
    /**
     * つまみ付近のタッチのみSeekBarに渡すタッチリスナー
     *
     */
    protected class SeekBarOnTouchListener implements View.OnTouchListener {
       /**
        * The thumb decision made on ACTION_DOWN is kept here and applies to the rest of that
        * gesture.
        */
       int mThumbHalfWidth = 0;
       boolean mThumbTouch = false;

       public SeekBarOnTouchListener(int thumbWidth){
         // Integer division, so a thumb width of 41 gives a half-width of 20.
         this.mThumbHalfWidth = thumbWidth / 2;
       }
       
       public boolean onTouch(View v, MotionEvent event) {
           // Returning false lets the SeekBar handle the event and move; returning true swallows
           // it.
           boolean ret = false;
           if(event.getAction() == MotionEvent.ACTION_DOWN){
             SeekBar seekBar = (SeekBar) v;
             int padding = seekBar.getPaddingRight();
             // Approximate thumb x. For example, width 300, max 100 and progress 50 give 300 * 50
             // / 100 = 150.
             int width = (seekBar.getRight() - seekBar.getLeft()) * seekBar.getProgress() / seekBar.getMax();
             //領域を定義
             Rect r;
             // With padding 10 and half-width 20, a bar at 0 accepts x from 0 to 50. A bar at max
             // with width 300 accepts 270 to 350. Mid-bar at width 150 accepts 130 to 200. In each
             // case the right edge is exclusive.
             if(seekBar.getProgress() == 0){
               r = new Rect( 0,
                             0,
                             padding + (mThumbHalfWidth * 2),
                             seekBar.getBottom());
             }else if(seekBar.getProgress() == seekBar.getMax()){
               r = new Rect( width - padding - mThumbHalfWidth,
                             0,
                             width + padding + (mThumbHalfWidth * 2),
                             seekBar.getBottom());
             }else{
               r = new Rect( width - mThumbHalfWidth,
                             0,
                             width + padding + (mThumbHalfWidth * 2),
                             seekBar.getBottom());
             }
             int touchX = (int)event.getX(); 
             int touchY =  (int)event.getY();
             if(r.contains(touchX, touchY)){
               //領域内に触ると、thumbを移す
               mThumbTouch = true;
               ret = false;
             }else{
               mThumbTouch = false;
               ret = true;
             }
           }else{
        	   // Move and up events follow the DOWN decision, so a drag that began away from the
        	   // thumb never moves the bar.
        	   if( mThumbTouch == true ) {
            	   ret = false;
        	   }
        	   else {
            	   ret = true;
        	   }
           }
           return ret;
       }
    }

}

/*
 * Serves as the base for every screen and drives a fixed lifecycle. onCreate logs memory and runs
 * onCreateImpl, retrying on InflateException. onStart applies the saved language to the resources,
 * reinflates the layout when the language or design type changed, and then calls onStartImpl2.
 * Between onResume and onPause, ClassicBluetoothManager holds this screen's mHandler, whose
 * message 1000 stops music and shows a disconnect dialog. The static mAppFinish is shared by all
 * subclasses: while it is true, onStart skips setup and onResume finishes the screen. Back and
 * volume key releases go to overridable hooks, and nested listeners give header images press
 * feedback and limit seek bar drags to the thumb.
 */
package com.syrivan.sensiaarena.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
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
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.music.MusicController;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

import java.util.Locale;

/**
 * 各画面の親クラスです。
 *
 */
public abstract class AbstractActivity extends Activity {

    /**
     * 接続切断ダイアログ
     */
    public class BluetoothDisconnectDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface aInterface, int aId) {
            // FLAG_ACTIVITY_CLEAR_TOP removes the screens above the top screen; this one is then
            // finished as well.
            changeActivityClearTop("A001Activity");
            finish();
        }
    }

    /**
     * アプリケーション終了フラグ
     */
    protected static boolean mAppFinish = false;

    /** 現表示Layout */
    protected View mView = null;

    /**
     * ハンドラ
     */
    protected final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message aMessage) {
            // Only what 1000 is handled; any other what value is ignored.
            switch (aMessage.what) {
                // Bluetooth切断
                case 1000:
                    // 音楽再生停止
                    MusicController.getInstance().stop();
                    // ダイアログ表示
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted back onto this same handler, so the dialog is shown in a
                            // later pass of the message loop after the music has been stopped.
                            Utility.showDialog(AbstractActivity.this, R.string.err003_title, R.string.err003_message,
                                    new BluetoothDisconnectDialogClickListener());
                        }
                    });
                    break;

                default:
                    break;
            }

        }
    };

    /** レイアウトの種類 */
    protected Constants.DESIGN_TYPE mDesignType = Constants.DESIGN_TYPE.UNKNOWN;

    /** LayoutをsetContentViewしたらtrueになるフラグ */
    private boolean isSetContentView = false;

    /**
     * Holds the language last applied to the resources; null makes the first onStart apply one and
     * load the layout.
     */
    protected String mDisplayLanguage = null;

    /**
     * 初期処理 onCreateImpl メソッド で各画面で個別で必要な処理を行う
     */
    @Override
    protected void onCreate(Bundle aSavedInstanceState) {

        super.onCreate(aSavedInstanceState);
        // Window features must be requested before any content is set, and content is only set
        // later in onStart.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Activity Custom Taitle OFF#

        // OutOfMemoryErrorが発生した場合リトライする回数
        final int tRetryCnt = 3;
        // 再試行回数をカウントする
        int tCount = 0;
        Runtime info = null;
        // Each pass logs memory and runs onCreateImpl. On InflateException it runs gc, waits 100
        // ms and retries while tCount != 3. The count goes 0→1→2→3, so the fourth failure shows
        // the stop dialog: four attempts in all.
        while (true) {
            // メモリ情報のログ出力:Javaのヒープ
            info = Runtime.getRuntime();
            // Byte counts are divided by 1024 with integer division, so 5,242,880 bytes are logged
            // as 5120 KB.
            String tMemoryInfo = "Dalvik 全メモリ[" + (int)(info.totalMemory() / 1024) + "]KB ";
            tMemoryInfo += "使用中メモリ[" + (int)((info.totalMemory() - info.freeMemory()) / 1024) + "]KB ";
            tMemoryInfo += "空きメモリ[" + (int)(info.freeMemory() / 1024) + "]KB ";
            tMemoryInfo += "Dalvikで使用可能最大メモリ[" + (int)(info.maxMemory() / 1024) + "]KB ";
            Utility.logDebug(getClass().getName(), "onCreate()", tMemoryInfo);

            // メモリ情報のログ出力:Linuxのヒープ
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager tAm = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
            tAm.getMemoryInfo(memInfo);
            tMemoryInfo = "Linuxヒープの空メモリ[" + (int)(memInfo.availMem / 1024) + "]KB ";
            tMemoryInfo += "低メモリ状態[" + memInfo.lowMemory + "] ";
            tMemoryInfo += "低メモリ状態までの有効メモリ[" + (int)(memInfo.threshold / 1024) + "]KB ";
            tMemoryInfo += "アプリ使用中メモリ[" + (int)(Debug.getNativeHeapAllocatedSize() / 1024) + "]KB ";
            tMemoryInfo += "確保済ピープメモリ[" + (int)(Debug.getNativeHeapSize() / 1024) + "]KB ";
            Utility.logDebug(getClass().getName(), "onCreate()", tMemoryInfo);

            try {
                // On a retry onCreateImpl runs again from its start, so steps before the failure
                // repeat.
                onCreateImpl(aSavedInstanceState);
            } catch (InflateException e) {
                // 再試行回数が、最大再試行回数に達していないかチェック
                if (tCount != tRetryCnt) {
                    // 回避を行う(GC実行してリトライ)
                    System.gc();
                    try {
                        Thread.sleep(100L);
                    } catch (Exception ex) {
                    }
                    // 次の再試行のために、再試行回数をカウントアップする
                    tCount++;
                    continue;
                } else {
                    // 再試行回数が最大に達しているため、エラー終了にする
                    Utility.logDebug(getClass().getName(), "onCreate()", "OutOfMemoryError回避不能");
                    // Error出力
                    setSystemStopDialogWindow(R.string.err001_title, R.string.err001_message);
                    return;
                }
            } catch (RuntimeException e) {
                // その他の予期しないエラー
                Utility.logDebug(getClass().getName(), "onCreate()", e);
                // Error出力
                setSystemStopDialogWindow(R.string.err001_title, R.string.err001_message);
                // Any other RuntimeException shows the same stop dialog at once, without a retry;
                // InflateException is caught first because it is a subclass.
                return;
            }
            // 正常に処理が完了した場合
            break;
        }
    }

    /**
     * onCreate実装
     */
    protected void onCreateImpl(Bundle aSavedInstanceState) {
    }

    /**
     * 表示するレイアウトを読みこみ、ボタンのイベントなどを登録
     *
     * @param aDesignType
     */
    private void roadLayout(Constants.DESIGN_TYPE aDesignType) {
        // Stored before inflation so that onStart can compare it against the current design type
        // on later starts.
        mDesignType = aDesignType;

        // Layoutをセット
        int tLayoutId = getLayoutResouceIdAtType(aDesignType);
        LayoutInflater tInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent view and then used as the whole content view.
        mView = tInflater.inflate(tLayoutId, null, false);
        // Viewを読み込む
        setContentView(mView);

        // Headerが存在しているか
        if (isShowActivityHeader()) {
            // Headerリソースを取得
            View tHeader = mView.findViewById(getHeaderResouceId());
            // If the header id is not found in the layout, no header wiring is done and no error
            // is raised.
            if (tHeader != null) {
                ImageView tTitle = (ImageView)tHeader.findViewById(R.id.HeaderTitleImageView);
                int tTitleId = getTitleResouceIdAtType(aDesignType);
                // A title id of 0 or less keeps whatever image the layout defines.
                if (tTitleId > 0) {
                    tTitle.setImageDrawable(getResources().getDrawable(tTitleId));
                }
                ImageView tBack = (ImageView)tHeader.findViewById(R.id.HeaderBackImageView);

                if (tBack != null) {
                    /*
                     * タッチリスナーを設定
                     * 戻る実装内容は getBackTouchListener のオーバーライドで差し替え可能とする
                     */
                    ImageViewTouchListener tGoBackTouchListener = new ImageViewTouchListener(R.drawable.common_btn_back,
                            R.drawable.common_btn_back_pressed, this.getBackTouchListener());
                    // The release action comes from getBackTouchListener, which by default
                    // finishes the screen; subclasses can override it.
                    tBack.setOnTouchListener(tGoBackTouchListener);
                }
            }
        }
        // 個別処理の実行
        onStartImpl();
    }

    /**
     * onStart実装 ボタンイベントなどを登録
     */
    protected abstract void onStartImpl();

    @Override
    protected void onStart() {
        super.onStart();

        // アプリ終了フラグ確認
        if (!mAppFinish) {

            //表示言語の取得
            String tLanguage = ApplicationSettingManager.getInstance().getLanguage();
            // With no saved language, resources fall back to English, though nothing is stored.
            if(tLanguage == null) {
                tLanguage = "en";
            }

            // 言語フラグとリソースが一致しているか
            if (!tLanguage.equals(mDisplayLanguage)) {

                /* 設定された表示言語にリソースを切り替える */
                Locale tLocale = new Locale(tLanguage);
                // The default locale and the resource configuration are both updated.
                // isSetContentView is then cleared below so the layout is reinflated with strings
                // in the new language.
                Locale.setDefault(tLocale);
                Configuration tConfig = new Configuration();
                tConfig.locale = tLocale;
                getResources().updateConfiguration(tConfig, null);

                //言語フラグを更新
                mDisplayLanguage = tLanguage;

                //画面リソースを再設定させる
                isSetContentView = false;
            }

            //デザインタイプを取得
            Constants.DESIGN_TYPE tDesignType = ApplicationSettingManager.getInstance().getDesingType();

            // A layout loads on the first start and after a language change. Otherwise it reloads
            // only when the design type differs. onStartImpl runs only on these loads.
            if (!isSetContentView) {
                // 画面がセットされていない場合は、新しい画面に更新
                roadLayout(tDesignType);
                isSetContentView = true;
            } else if (mDesignType != tDesignType) {
                // デザインタイプが異なる場合は、画面更新
                roadLayout(tDesignType);
            }
            // 開始
            onStartImpl2();

        }
    }

    /**
     * Hook run on every start after the layout check, unless mAppFinish is set.
     */
    protected void onStartImpl2() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 終了判定
        if (mAppFinish) {
            // While mAppFinish is set, each screen that resumes finishes itself instead of
            // registering the handler.
            finish();
        } else {
            // ハンドラーセット
            ClassicBluetoothManager.getInstance().setHandler(mHandler);

            // 各画面のonResume()が呼び出された時に行う処理
            onResumeImpl();
        }
    }

    /**
     * onResume実装
     */
    protected void onResumeImpl() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared on pause so the manager does not keep the handler of a screen that is no longer
        // in front.
        ClassicBluetoothManager.getInstance().setHandler(null);

        // 各画面のonPause()が呼び出された時に行う処理
        onPauseImpl();
    }

    /**
     * onPause実装
     */
    protected void onPauseImpl() {
    }

    /**
     * Errorメッセージ表示ダイアログ
     *
     * @param aTitleId
     * @param aMessageId
     */
    public void setSystemStopDialogWindow(int aTitleId, int aMessageId) {
        // Pressing OK stops music, disconnects Bluetooth and kills the whole process.
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);

        builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface aInterface, int aId) {
                // 再生停止
                MusicController.getInstance().stop();

                // Bluetooth切断
                ClassicBluetoothManager.getInstance().disconnect();

                // アプリケーション強制停止
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // ダイアログタイトル設定
        builderDialog.setTitle(aTitleId);
        // ダイアログメッセージ設定
        builderDialog.setMessage(aMessageId);
        // ダイアログ生成
        builderDialog.create();
        // ダイアログ表示
        builderDialog.show();
    }

    /**
     * finish()時に次のActivityを実行しないようにするフラグを指定する
     *
     * @param aAppFinish
     */
    public static void setAppFinish(boolean aAppFinish) {
        // The flag is static, so setting it affects every screen derived from this class.
        AbstractActivity.mAppFinish = aAppFinish;
    }

    /**
     * 別のActivityに遷移する
     *
     * @param aActivityName
     */
    public void changeActivity(String aActivityName) {
        Intent intent = new Intent();
        // Names are relative to the activity package: "nt.NTR001Activity" becomes
        // com.syrivan.sensiaarena.activity.nt.NTR001Activity.
        intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName);
        AbstractActivity.this.startActivity(intent);
    }

    /**
     * 別のActivityを既存の非表示Activityを削除した後に新規起動する
     *
     * @param aActivityName
     */
    public void changeActivityClearTop(String aActivityName) {
        Intent intent = new Intent();
        intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName);
        // If the target already runs in the task, the screens above it are removed; without the
        // single-top flag Android recreates that target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AbstractActivity.this.startActivity(intent);
    }

    /**
     * 別のActivityを既存の非表示Activityを削除した後にシングルトップモードで起動する
     *
     * @param aActivityName
     */
    public void changeActivityClearTopSinglTop(String aActivityName) {
        Intent intent = new Intent();
        intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName);
        // Adding FLAG_ACTIVITY_SINGLE_TOP lets an existing target instance receive the intent
        // instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AbstractActivity.this.startActivity(intent);
    }

    /**
     * ヘッダーの戻るボタンに割り当てるリスナー
     */
    protected ImageTouchListener getBackTouchListener() {
        // Subclasses override this to change what the header back image does on release.
        return new BackTouchListener();
    }

    /* 各画面のレイアウトが持つべき情報 */
    public abstract int getLayoutResouceIdAtType(Constants.DESIGN_TYPE aDesignType);

    public abstract boolean isShowActivityHeader();

    public abstract int getHeaderResouceId();

    public abstract int getTitleResouceIdAtType(Constants.DESIGN_TYPE aDesignType);

    @Override
    public boolean dispatchKeyEvent(KeyEvent aEvent) {
        // Only the ACTION_UP events of the back and volume keys reach the hooks. Down events and
        // other keys go straight to the default dispatch.
        switch (aEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (aEvent.getAction() == KeyEvent.ACTION_UP) {
                    return onBackKey(aEvent);
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (aEvent.getAction() == KeyEvent.ACTION_UP) {
                    return onVolumeKey(aEvent);
                }
                break;

            default:
                break;
        }
        return super.dispatchKeyEvent(aEvent);
    }

    /** ハードウェア「戻る」ボタンの判定処理 */
    protected boolean onBackKey(KeyEvent aEvent) {
        // Calls Activity's dispatch directly, bypassing the switch above, so the hook cannot
        // recurse and keeps the default back behaviour unless overridden.
        return super.dispatchKeyEvent(aEvent);
    }

    /** ハードウェアサイドキーの判定処理 */
    protected boolean onVolumeKey(KeyEvent aEvent) {
        return super.dispatchKeyEvent(aEvent);
    }

    /*
     * # # # # # # # # # # イベントリスナー # # # # # # # # # ## # #
     */

    /**
     * ボタンのタッチイベント 同じ動作をJavaで実装するのは、解放状態でボタン領域では解放動作を有効、ボタン外で解放した場合は取り消すという動作を簡潔に実装する
     * xml定義では取り消しの動作が面倒である
     */
    protected interface ImageTouchListener {
        public abstract void didTouch(View aView);
    }

    /**
     * ArenaHeaderにアサインされる戻るボタン動作interface実装クラス
     *
     */
    protected class BackTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View aView) {
            finish();
        }
    }

    /**
     * ArenaHeaderにアサインされる戻るボタン（プレイ停止）用タッチリスナー
     *
     */
    protected class BackStopTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View aView) {
            // 送信
            ClassicBluetoothManager.getInstance().sendStopMessage();
            finish();
        }
    }

    /**
     * ArenaHeaderにアサインされるトップ画面へ戻るボタン用タッチリスナー
     *
     */
    protected class HeaderTopTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View aView) {
            // Returns to the top screen, reusing its existing instance, then finishes this one.
            changeActivityClearTopSinglTop("A001Activity");
            finish();
        }
    }

    /**
     * タッチリスナー
     */
    protected class ImageViewTouchListener implements View.OnTouchListener {
        /**
         * Either image stays null if its resource is missing, and setting a null drawable shows no
         * image.
         */
        private Drawable mNormalImage;
        private Drawable mHighlightImage;
        private ImageTouchListener mListener;

        public ImageViewTouchListener(int aNormalImageId, int aHightlightImageId, ImageTouchListener aListener) {
            try {
                mNormalImage = getResources().getDrawable(aNormalImageId);
            } catch (Resources.NotFoundException e) {
                // ignored.
            }
            try {
                mHighlightImage = getResources().getDrawable(aHightlightImageId);
            } catch (Resources.NotFoundException e) {
                // ignored.
            }
            mListener = aListener;
        }

        public void changeImage(int aNormalImageId, int aHightlightImageId) {
            try {
                mNormalImage = getResources().getDrawable(aNormalImageId);
            } catch (Resources.NotFoundException e) {
                // ignored.
            }
            try {
                mHighlightImage = getResources().getDrawable(aHightlightImageId);
            } catch (Resources.NotFoundException e) {
                // ignored.
            }
        }

        @Override
        public boolean onTouch(View aView, MotionEvent aEvent) {
            // The listener must be attached to an ImageView, or this cast throws.
            ImageView tImageView = (ImageView)aView;
            int tAction = aEvent.getAction();
            switch (tAction) {
                case MotionEvent.ACTION_DOWN:
                    // ハイライト状態
                    tImageView.setImageDrawable(mHighlightImage);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // ノーマル状態
                    tImageView.setImageDrawable(mNormalImage);
                    break;
                case MotionEvent.ACTION_UP:
                    // ノーマル状態
                    tImageView.setImageDrawable(mNormalImage);
                    // 範囲のチェック
                    Rect tArea = new Rect();
                    tImageView.getDrawingRect(tArea);
                    // The drawing rect is in the view's own coordinates, like the event position,
                    // so a release outside the image only restores it without firing.
                    // Rect.contains excludes the right and bottom edges.
                    if (tArea.contains((int)aEvent.getX(), (int)aEvent.getY()) && mListener != null) {
                        // ボタン押下の処理が実行される
                        mListener.didTouch(aView);
                    }
                    break;
                default:
                    break;
            }
            // Always consumed, so the view keeps receiving the rest of the gesture, including the
            // final up.
            return true;
        }
    }

    /**
     * SeekBar用タッチリスナー 動作：動かしたい部分（つまみ部分）以外はタッチイベントを停止させる
     *
     */
    protected class SeekBarOnTouchListener implements View.OnTouchListener {
        /**
         * Half the thumb width, derived from the constructor argument by integer division, so 25
         * gives 12.
         */
        int mThumbHalfWidth = 0;
        boolean mThumbTouch = false;

        public SeekBarOnTouchListener(int aThumnWidth) {
            mThumbHalfWidth = aThumnWidth / 2;
        }

        @Override
        public boolean onTouch(View aView, MotionEvent aEvent) {
            boolean tResult = true;
            // Only the down event decides the gesture. A hit on the thumb area returns false so
            // the SeekBar handles the touch itself; other touches return true and are swallowed,
            // so the bar does not jump.
            if (aEvent.getAction() == MotionEvent.ACTION_DOWN) {
                SeekBar tSeekBar = (SeekBar)aView;
                int tPaddingRight = tSeekBar.getPaddingRight();
                // Assumes getMax() is not 0. Multiplication comes first, so a width of 300, max 100 and
                // progress 40 give 12000 / 100 = 120.
                int tThumbWidth = (tSeekBar.getRight() - tSeekBar.getLeft()) * tSeekBar.getProgress()
                        / tSeekBar.getMax();
                // position::0時
                Rect tThumnArea;
                // In the middle case, with width 300, max 100, progress 40, half width 12 and
                // right padding 10, tThumbWidth is 120. The area then spans x 108 to 154 over the
                // bar's full height.
                if (tSeekBar.getProgress() == 0) {
                    // At progress 0 the area starts at the left edge and covers a full thumb width
                    // plus the right padding.
                    tThumnArea = new Rect(0, 0, mThumbHalfWidth * 2 + tPaddingRight, tSeekBar.getBottom());
                } else if (tSeekBar.getProgress() == tSeekBar.getMax()) {
                    // position::最大値時
                    tThumnArea = new Rect(tThumbWidth - tPaddingRight - mThumbHalfWidth, 0, tThumbWidth + tPaddingRight
                            + mThumbHalfWidth * 2, tSeekBar.getBottom());
                } else {
                    // position： 最大値、最小値以外
                    tThumnArea = new Rect(tThumbWidth - mThumbHalfWidth, 0, tThumbWidth + tPaddingRight
                            + mThumbHalfWidth * 2, tSeekBar.getBottom());
                }

                // タッチ座標
                int tTouchPointX = (int)aEvent.getX();
                int tTouchPointY = (int)aEvent.getY();

                // ツマミ部分を押した場合
                if (tThumnArea.contains(tTouchPointX, tTouchPointY)) {
                    // The decision is kept for the rest of the gesture, so later move and up
                    // events follow the same path.
                    mThumbTouch = true;
                    tResult = false;
                } else { // ツマミ部分以外の場合
                    mThumbTouch = false;
                }
            } else if (mThumbTouch) {
                // Events after a down on the thumb are passed to the SeekBar; after any other down
                // they are consumed by the return true below.
                tResult = false;
            }
            return tResult;
        }
    }

}

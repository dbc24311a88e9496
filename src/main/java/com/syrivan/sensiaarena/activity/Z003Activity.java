/*
 * Lets the user pick one of two designs by tapping image buttons, and on the decide button either
 * saves the choice and closes, or on first use also records the agreement and a start date and
 * moves to the top screen. setLayoutTypeA and setLayoutTypeB keep the two buttons and the two
 * preview layouts in step with mDesignType, and ButtonTouchListener handles all three buttons by
 * view id.
 */
package com.syrivan.sensiaarena.activity;

import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.recording.RecordingManager;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

import java.util.Calendar;

/**
 * Design selection screen. mDesignType starts as the stored type that the screen shows, follows
 * the design tapped on this screen, and is saved only when the decide button is pressed.
 */
public class Z003Activity extends AbstractRemoteFooter5TopBlackActivity {
	
	/** 選択されたデザインタイプ */
	private Constants.DESIGN_TYPE mDesignType = Constants.DESIGN_TYPE.TYPE_A;
	
	@Override
	protected void onStartImpl() {
		
		// デザインタイプ切り替え処理
		ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();
        Constants.DESIGN_TYPE designType = applicationSettingManager.getDesingType();
        // Any stored type other than TYPE_B, null included, becomes TYPE_A, since the ==
        // comparison accepts null; the screen therefore always opens on one of the two layouts.
        mDesignType = designType == Constants.DESIGN_TYPE.TYPE_B ? designType : Constants.DESIGN_TYPE.TYPE_A;
        if(mDesignType == Constants.DESIGN_TYPE.TYPE_B){
            setLayoutTypeB();
        } else {
            setLayoutTypeA();
        }
        
        // 決定ボタン
        ImageView imageView = (ImageView)mView.findViewById(R.id.Z003SelectImageView);
        // The decide button gets its listener once here; the two design buttons get theirs from
        // setLayoutTypeA or setLayoutTypeB, which re-create them on every switch.
        ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.z003_btn_decision, R.drawable.z003_btn_decision_pressed, new ButtonTouchListener());
        imageView.setOnTouchListener(imageViewTouchListener);
        
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.z003;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.Z003Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.z003_title;
	}
	
    private class ButtonTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
        	
            switch(view.getId()){
            case R.id.Z003DesignAImageView:
        		mDesignType = Constants.DESIGN_TYPE.TYPE_A;
            	setLayoutTypeA();
        		break;
        		
            case R.id.Z003DesignBImageView:
        		mDesignType = Constants.DESIGN_TYPE.TYPE_B;
            	setLayoutTypeB();
        		break;
        		
            case R.id.Z003SelectImageView:
            	ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();
            	// The agreement flag decides the exit: once agreed, only the design is saved and
            	// the screen closes; before that, this is the first completion and more state is
            	// stored.
            	if(applicationSettingManager.isAgreement()){
        			// 設定タイプを切り替えて階層を戻る
            		applicationSettingManager.setDesingType(mDesignType);
                    finish();
            	} else {
            		// 利用規約に同意（同意項目を保存）
            		applicationSettingManager.setAgreement();

            		// 利用開始日を保存
    				Calendar calendar = Calendar.getInstance();
    				// Calendar.MONTH counts from zero, so one is added: in the third month
    				// Calendar.MONTH returns 2 and createDateString receives 3.
    				String startDate = RecordingManager.createDateString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
    				applicationSettingManager.setStartDate(startDate);
    				
        			// 設定タイプを切り替えてTOPへ戻る
            		applicationSettingManager.setDesingType(mDesignType);
                    // The agreement, start date and design are all stored before leaving, and
                    // finish() then closes this screen as well.
                    changeActivityClearTopSinglTop("A001Activity");
                    finish();
            	}
        		break;
            }
        }
    }
    
    /**
     * デザインタイプ：Aの組み立て
     */
    private void setLayoutTypeA(){
        // The selected design's button shows its pressed image and loses its touch listener, so
        // tapping it again does nothing; the other button gets its normal image and a fresh
        // listener, and only the matching preview layout stays visible.
        ImageView imageView = (ImageView)mView.findViewById(R.id.Z003DesignAImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_a_pressed);
        imageView.setOnTouchListener(null);
        imageView = (ImageView)mView.findViewById(R.id.Z003DesignBImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_b);
        ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.z003_btn_design_b, R.drawable.z003_btn_design_b_pressed, new ButtonTouchListener());
        imageView.setOnTouchListener(imageViewTouchListener);
        
        mView.findViewById(R.id.Z003DesignALayout).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.Z003DesignBLayout).setVisibility(View.GONE);
    }

    /**
     * デザインタイプ：Bの組み立て
     */
    private void setLayoutTypeB(){
        ImageView imageView = (ImageView)mView.findViewById(R.id.Z003DesignAImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_a);
        ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.z003_btn_design_a, R.drawable.z003_btn_design_a_pressed, new ButtonTouchListener());
        imageView.setOnTouchListener(imageViewTouchListener);
        imageView = (ImageView)mView.findViewById(R.id.Z003DesignBImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_b_pressed);
        imageView.setOnTouchListener(null);
        
        mView.findViewById(R.id.Z003DesignBLayout).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.Z003DesignALayout).setVisibility(View.GONE);
    }

}

/*
 * Builds the support screen: a home button in the header and help and supervisor buttons, each
 * wired through ImageViewTouchListener with its normal and pressed drawables. The two content
 * buttons share the ButtonTouchListener class, which picks the next screen from the touched view's
 * id and opens NTH4002Activity or NTH4003Activity through changeActivity. The footer is set up
 * with the INFO tab.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * サポート画面 Activityクラス
 */
public class NTH4001Activity extends AbstractNTDiaryFooterActivity
{
	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl()
	{
		// HeaderTopのHOMEボタンのイベントリスナー設定
		ImageView headerTopHomeButton = (ImageView) mView.findViewById(R.id.H4001Header).findViewById(R.id.HeaderTopImageView);
		ImageViewTouchListener topTouchListener = new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
		headerTopHomeButton.setOnTouchListener(topTouchListener);

		// ヘルプボタンのイベントリスナーの設定
		ImageView imageView = (ImageView) findViewById(R.id.H4001HelpImageView);
		// Each button gets its own listener instance, but the target screen depends on the touched
		// view's id, not on the instance.
		ImageViewTouchListener listener = new ImageViewTouchListener(R.drawable.h4001_button1, R.drawable.h4001_button1_on, new ButtonTouchListener());
		imageView.setOnTouchListener(listener);

		// 監修ボタンのイベントリスナーの設定
		imageView = (ImageView) findViewById(R.id.H4001SupervisorImageView);
		listener = new ImageViewTouchListener(R.drawable.h4001_button2, R.drawable.h4001_button2_on, new ButtonTouchListener());
		imageView.setOnTouchListener(listener);

		// フッターの設定
		this.setupFooter(R.id.H4001Footer, Constants.DIARY_FOOTER_TAB_TYPE.INFO);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getLayoutResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE
	 * )
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		// The layout is the same for every design type.
		return R.layout.h4001;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#isShowActivityHeader()
	 */
	@Override
	public boolean isShowActivityHeader()
	{
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId()
	{
		return R.id.H4001Header;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getTitleResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE
	 * )
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		return R.drawable.h4001_title;
	}

	/**
	 * ボタンのタップを処理するクラス
	 */
	private class ButtonTouchListener implements ImageTouchListener
	{

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
		 * @param view ボタンのIDを含むViewオブジェクト
		 */
		public void didTouch(View view)
		{
			// Any id other than the two buttons matches no case, so the touch does nothing.
			switch(view.getId())
			{
				// ヘルプボタンの場合
				case R.id.H4001HelpImageView:
					// 画面遷移
					changeActivity("nt.NTH4002Activity");
					break;

				// 監修ボタンの場合
				case R.id.H4001SupervisorImageView:
					// 画面遷移
					changeActivity("nt.NTH4003Activity");
					break;

			}
		}
	}
}

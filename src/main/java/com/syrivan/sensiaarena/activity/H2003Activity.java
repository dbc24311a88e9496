/*
 * Lets the user pick one of seven shapes and one of six colors, shows the chosen pair as an icon
 * with two text labels, and hands the pair back to the caller as an activity result. The starting
 * pair comes from the launching intent. onStartImpl gives every option button a listener, then
 * setSelectedStatus marks the current shape and color by showing their _on drawable and removing
 * their touch listener. When another option is tapped, the shape or color listener first restores
 * the old choice's button, then updates mSelectShape or mSelectColor and redraws through
 * setSelectedStatus. Complete returns both codes with RESULT_OK, while cancel goes through
 * AbstractActivity's BackTouchListener.
 */
package com.syrivan.sensiaarena.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * Every view lookup here goes through mView, which is inherited from AbstractActivity. The
 * overrides below supply the layout, header and title for this screen.
 */
public class H2003Activity extends AbstractActivity {
	/**
	 * Selected shape code, 1 to 7, as mapped in setSelectedStatus and ShapeButtonTouchListener: 1
	 * Komaru, 2 Kattin, 3 Hiby, 4 Ippon, 5 Hunyao, 6 Doro, 7 Yuruo.
	 */
	private int mSelectShape = 0;
	/**
	 * Selected color code, 1 to 6, as mapped in setSelectedStatus and ColorButtonTouchListener: 1
	 * LightBrown, 2 DarkBrown, 3 Black, 4 Red, 5 White, 6 Other.
	 */
	private int mSelectColor = 0;

	@Override
	protected void onStartImpl() {

		Intent intent = getIntent();
		// getIntExtra returns the default 1 when the extra is absent, so a caller that passes
		// nothing starts on shape 1 (Komaru) and color 1 (LightBrown).
		mSelectShape = intent.getIntExtra("EXTRA_SHAPE_TYPE", 1);
		mSelectColor = intent.getIntExtra("EXTRA_COLOR_TYPE", 1);

		// An explicit 0 in either extra is also turned into 1. Only 0 is replaced here, so any
		// other value is kept as given.
		if(mSelectShape == 0){
			mSelectShape = 1;
		}

		if(mSelectColor == 0){
			mSelectColor = 1;
		}

		// These two locals are reused for the cancel and complete buttons. Each button gets its
		// own listener instance, so reassigning the local does not affect the listener already
		// attached.
		ImageView imageView = null;
		ImageViewTouchListener imageViewTouchListener = null;

		imageView = (ImageView)mView.findViewById(R.id.H2003CancelImageView);
		// Each ImageViewTouchListener takes the button's plain drawable, its _on drawable and the
		// callback to run. Cancel hands its work to AbstractActivity's BackTouchListener.
		imageViewTouchListener = new ImageViewTouchListener(R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new AbstractActivity.BackTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);

		imageView = (ImageView)mView.findViewById(R.id.H2003CompleteImageView);
		// CompleteTouchListener reads the fields at the moment of the tap, so it reports whatever
		// the user selected last.
		imageViewTouchListener = new ImageViewTouchListener(R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);

		// First every option button gets its plain drawable and a listener. The order among these
		// calls does not matter, because each one touches only its own view.
		setKomaruTouchEvent();
		setIpponTouchEvent();
		setHibyTouchEvent();
		setKattinTouchEvent();
		setHunyaoTouchEvent();
		setDoroTouchEvent();
		setYuruoTouchEvent();
		setLightBrownTouchEvent();
		setDarkBrownTouchEvent();
		setBlackTouchEvent();
		setRedTouchEvent();
		setWhiteTouchEvent();
		setOtherTouchEvent();

		// This must come after the wiring above. It overwrites the selected shape and color
		// buttons with their _on drawable and clears their listener, and running the
		// set...TouchEvent calls afterwards would undo that.
		setSelectedStatus();

	}

	/**
	 * The same layout is used for every design type; type is ignored.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h2003;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	/**
	 * Gives the id of the header view inside the h2003 layout. It goes with isShowActivityHeader
	 * returning true.
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.H2003Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h2003_title;
	}

	/**
	 * Highlights the current shape and color buttons, sets the icon to the drawable for that pair,
	 * and fills both labels. It never clears a button that was highlighted before, so callers must
	 * restore the old button first, as both listeners do. Example: shape 6 with color 3 shows the
	 * diary_common_doro_black icon and highlights the Doro and Black buttons.
	 */
	private void setSelectedStatus(){
		ImageView iconImageView = (ImageView)mView.findViewById(R.id.H2003IconImageView);
		TextView shapeTextView = (TextView)mView.findViewById(R.id.H2003ShapeTextView);
		TextView colorTextView = (TextView)mView.findViewById(R.id.H2003ColorTextView);

		// The outer switch picks the shape, and each case repeats the same inner switch on color.
		// The icon is therefore chosen from 7 × 6 = 42 drawables, while the color button and color
		// label depend on the color alone. Codes that no case lists leave the buttons, icon and
		// labels untouched.
		switch(mSelectShape){
		case 1:
			selectShapeKomaru();
			shapeTextView.setText(R.string.strH2003ShapeKomaru);

			// The color button is marked again even when only the shape changed. selectColorX just
			// sets the _on image and clears the listener, so repeating it changes nothing.
			switch(mSelectColor){
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		// Case numbers follow the codes used by ShapeButtonTouchListener, not the order in which
		// onStartImpl wires the buttons: 2 is Kattin and 4 is Ippon.
		case 2:
			selectShapeKattin();
			shapeTextView.setText(R.string.strH2003ShapeKattin);

			switch(mSelectColor){
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 3:
			selectShapeHiby();
			shapeTextView.setText(R.string.strH2003ShapeHiby);

			switch(mSelectColor){
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 4:
			selectShapeIppon();
			shapeTextView.setText(R.string.strH2003ShapeIppon);

			switch(mSelectColor){
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 5:
			selectShapeHunyao();
			shapeTextView.setText(R.string.strH2003ShapeHunyao);

			switch(mSelectColor){
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 6:
			selectShapeDoro();
			shapeTextView.setText(R.string.strH2003ShapeDoro);

			switch(mSelectColor){
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_doro_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_doro_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_doro_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_doro_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_doro_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_doro_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		case 7:
			selectShapeYuruo();
			shapeTextView.setText(R.string.strH2003ShapeYuruo);

			switch(mSelectColor){
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
				selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_brown);
				selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_black);
				selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_red);
				selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_white);
				selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_other);
				selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			}
			break;
		}
	}

	/**
	 * Puts the Komaru button in its unselected state: plain drawable plus a listener that calls
	 * back into ShapeButtonTouchListener. It runs at start for every shape button, and later to
	 * restore Komaru when another shape replaces it. The six other shape methods below follow the
	 * same pattern for their own views.
	 */
	private void setKomaruTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003KomaruImageView);
		imageView.setImageResource(R.drawable.h2003_shape_komaru);

		// A new listener is created on every call, so restoring a button installs a fresh listener
		// rather than the one that selectShapeKomaru dropped.
		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_shape_komaru, R.drawable.h2003_shape_komaru_on, new ShapeButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setIpponTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003IpponImageView);
		imageView.setImageResource(R.drawable.h2003_shape_ippon);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_shape_ippon, R.drawable.h2003_shape_ippon_on, new ShapeButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setHibyTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003HibyImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hiby);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_shape_hiby, R.drawable.h2003_shape_hiby_on, new ShapeButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setKattinTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003KattinImageView);
		imageView.setImageResource(R.drawable.h2003_shape_kattin);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_shape_kattin, R.drawable.h2003_shape_kattin_on, new ShapeButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setHunyaoTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003HunyaoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hunyao);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_shape_hunyao, R.drawable.h2003_shape_hunyao_on, new ShapeButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setDoroTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003DoroImageView);
		imageView.setImageResource(R.drawable.h2003_shape_doro);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_shape_doro, R.drawable.h2003_shape_doro_on, new ShapeButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setYuruoTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003YuruoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_yuruo);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_shape_yuruo, R.drawable.h2003_shape_yuruo_on, new ShapeButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	/**
	 * Color buttons follow the same pattern as the shape buttons, but they call back into
	 * ColorButtonTouchListener, which works on mSelectColor.
	 */
	private void setLightBrownTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003LightBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_light_brown);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_color_light_brown, R.drawable.h2003_color_light_brown_on, new ColorButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setDarkBrownTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003DarkBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_dark_brown);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_color_dark_brown, R.drawable.h2003_color_dark_brown_on, new ColorButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setBlackTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003BlackImageView);
		imageView.setImageResource(R.drawable.h2003_color_black);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_color_black, R.drawable.h2003_color_black_on, new ColorButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setRedTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003RedImageView);
		imageView.setImageResource(R.drawable.h2003_color_red);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_color_red, R.drawable.h2003_color_red_on, new ColorButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setWhiteTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003WhiteImageView);
		imageView.setImageResource(R.drawable.h2003_color_white);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_color_white, R.drawable.h2003_color_white_on, new ColorButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	private void setOtherTouchEvent(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003OtherImageView);
		imageView.setImageResource(R.drawable.h2003_color_other);

		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(R.drawable.h2003_color_other, R.drawable.h2003_color_other_on, new ColorButtonTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
	}

	/**
	 * Shows Komaru as chosen by setting its _on drawable.
	 */
	private void selectShapeKomaru(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003KomaruImageView);
		imageView.setImageResource(R.drawable.h2003_shape_komaru_on);
		// With the listener cleared, the chosen button ignores touches until setKomaruTouchEvent
		// wires it again, so the same option cannot be picked twice.
		imageView.setOnTouchListener(null);
	}

	private void selectShapeIppon(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003IpponImageView);
		imageView.setImageResource(R.drawable.h2003_shape_ippon_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeHiby(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003HibyImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hiby_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeKattin(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003KattinImageView);
		imageView.setImageResource(R.drawable.h2003_shape_kattin_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeHunyao(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003HunyaoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hunyao_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeDoro(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003DoroImageView);
		imageView.setImageResource(R.drawable.h2003_shape_doro_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeYuruo(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003YuruoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_yuruo_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Color counterpart of the selectShape methods: the _on drawable plus a cleared listener mark
	 * LightBrown as chosen and unpressable.
	 */
	private void selectColorLightBrown(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003LightBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_light_brown_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorDarkBrown(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003DarkBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_dark_brown_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorBlack(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003BlackImageView);
		imageView.setImageResource(R.drawable.h2003_color_black_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorRed(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003RedImageView);
		imageView.setImageResource(R.drawable.h2003_color_red_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorWhite(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003WhiteImageView);
		imageView.setImageResource(R.drawable.h2003_color_white_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorOther(){
		ImageView imageView = (ImageView)mView.findViewById(R.id.H2003OtherImageView);
		imageView.setImageResource(R.drawable.h2003_color_other_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Undoes the highlight on the currently selected shape by wiring its button again, dispatching
	 * on the same codes as setSelectedStatus. It reads mSelectShape, so it must run while the
	 * field still holds the old code. A code no case lists restores nothing.
	 */
	private void setSelectedShapeButtonTouchEvent(){
		switch(mSelectShape){
		case 1:
			setKomaruTouchEvent();
			break;
		case 2:
			setKattinTouchEvent();
			break;
		case 3:
			setHibyTouchEvent();
			break;
		case 4:
			setIpponTouchEvent();
			break;
		case 5:
			setHunyaoTouchEvent();
			break;
		case 6:
			setDoroTouchEvent();
			break;
		case 7:
			setYuruoTouchEvent();
			break;
		}
	}

	/**
	 * Undoes the highlight on the currently selected color, using the codes from
	 * setSelectedStatus. Like the shape version, it must run before mSelectColor changes.
	 */
	private void setSelectedColorButtonTouchEvent(){
		switch(mSelectColor){
		case 1:
			setLightBrownTouchEvent();
			break;
		case 2:
			setDarkBrownTouchEvent();
			break;
		case 3:
			setBlackTouchEvent();
			break;
		case 4:
			setRedTouchEvent();
			break;
		case 5:
			setWhiteTouchEvent();
			break;
		case 6:
			setOtherTouchEvent();
			break;
		}
	}

	/**
	 * Sends the current choice back under the same extra keys that onStartImpl reads, so those
	 * extras can be passed in again to open the screen on the same pair.
	 */
	private class CompleteTouchListener implements ImageTouchListener{

		@Override
		public void didTouch(View view) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_SHAPE_TYPE", mSelectShape);
			intent.putExtra("EXTRA_COLOR_TYPE", mSelectColor);

			// The result is set before finish so that it is attached when the activity closes.
			setResult(Activity.RESULT_OK, intent);
			H2003Activity.this.finish();
		}

	};

	/**
	 * Shared by all seven shape buttons; the id of the tapped view tells which shape was picked.
	 */
	private class ShapeButtonTouchListener implements ImageTouchListener{

		@Override
		public void didTouch(View view) {
			// The old shape button is restored first, while mSelectShape still holds the old code.
			// Doing it after the switch would rewire the newly chosen button instead. Example:
			// with Komaru (1) selected, tapping Doro gives Komaru back its plain image and a
			// listener, sets mSelectShape to 6, and setSelectedStatus then highlights Doro and
			// shows the Doro icon in the current color.
			setSelectedShapeButtonTouchEvent();

			switch(view.getId()){
			case R.id.H2003KomaruImageView:
				// The inequality check skips the assignment and redraw when the tapped id already
				// matches the selection.
				if(mSelectShape != 1){
					mSelectShape = 1;
					setSelectedStatus();
				}
				break;
			case R.id.H2003KattinImageView:
				if(mSelectShape != 2){
					mSelectShape = 2;
					setSelectedStatus();
				}
				break;
			case R.id.H2003HibyImageView:
				if(mSelectShape != 3){
					mSelectShape = 3;
					setSelectedStatus();
				}
				break;
			case R.id.H2003IpponImageView:
				if(mSelectShape != 4){
					mSelectShape = 4;
					setSelectedStatus();
				}
				break;
			case R.id.H2003HunyaoImageView:
				if(mSelectShape != 5){
					mSelectShape = 5;
					setSelectedStatus();
				}
				break;
			case R.id.H2003DoroImageView:
				if(mSelectShape != 6){
					mSelectShape = 6;
					setSelectedStatus();
				}
				break;
			case R.id.H2003YuruoImageView:
				if(mSelectShape != 7){
					mSelectShape = 7;
					setSelectedStatus();
				}
				break;
			}
		}

	};

	/**
	 * Shared by all six color buttons; the id of the tapped view tells which color was picked.
	 */
	private class ColorButtonTouchListener implements ImageTouchListener{

		@Override
		public void didTouch(View view) {
			// This must run before the switch, for the same reason as in the shape listener.
			// Example: with Black (3) selected, tapping Red wires Black again, sets mSelectColor
			// to 4, and setSelectedStatus shows the icon for the current shape in red.
			setSelectedColorButtonTouchEvent();

			switch(view.getId()){
			case R.id.H2003LightBrownImageView:
				if(mSelectColor != 1){
					mSelectColor = 1;
					setSelectedStatus();
				}
				break;
			case R.id.H2003DarkBrownImageView:
				if(mSelectColor != 2){
					mSelectColor = 2;
					setSelectedStatus();
				}
				break;
			case R.id.H2003BlackImageView:
				if(mSelectColor != 3){
					mSelectColor = 3;
					setSelectedStatus();
				}
				break;
			case R.id.H2003RedImageView:
				if(mSelectColor != 4){
					mSelectColor = 4;
					setSelectedStatus();
				}
				break;
			case R.id.H2003WhiteImageView:
				if(mSelectColor != 5){
					mSelectColor = 5;
					setSelectedStatus();
				}
				break;
			case R.id.H2003OtherImageView:
				if(mSelectColor != 6){
					mSelectColor = 6;
					setSelectedStatus();
				}
				break;
			}
		}

	};

}

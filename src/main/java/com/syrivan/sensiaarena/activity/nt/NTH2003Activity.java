/*
 * Runs a picker where the user chooses one of seven shapes and one of six colors, starting from
 * values in the launching intent and handing the chosen pair back as the activity result. At
 * startup every shape and color button gets its normal image and a live touch listener.
 * setSelectedStatus then marks the chosen pair by showing each button's pressed image and removing
 * its listener, and it fills in the combined icon and the two labels. When another button is
 * tapped, the listener first restores the previously selected button of the same group, then
 * updates the shared field and redraws the selection. The two int fields are the only state, and
 * the inner listener classes read and write them directly.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * The header, layout and title hooks return fixed values, and onStartImpl does all the wiring.
 */
public class NTH2003Activity extends AbstractNTActivity {

	// Shape type 1-7 and color type 1-6; 0 means nothing selected yet.
	private int mSelectShape = 0;
	/**
	 * CompleteTouchListener returns both fields exactly as they are, so any value kept here, valid
	 * or not, becomes the result.
	 */
	private int mSelectColor = 0;

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		// getIntExtra returns 1 when an extra is missing, so only an explicit 0 reaches the checks
		// below. A value such as 9 passes both checks unchanged, and setSelectedStatus then
		// matches no case and marks no button.
		this.mSelectShape = intent.getIntExtra("EXTRA_SHAPE_TYPE", 1);
		this.mSelectColor = intent.getIntExtra("EXTRA_COLOR_TYPE", 1);

		if (this.mSelectShape == 0) {
			this.mSelectShape = 1;
		}
		if (this.mSelectColor == 0) {
			this.mSelectColor = 1;
		}

		// Each ImageViewTouchListener is built from a normal drawable, a pressed drawable and the
		// callback to run; every button on this screen follows the same pattern.
		ImageView cancelImageView = (ImageView) this.mView.findViewById(R.id.H2003CancelImageView);
		ImageViewTouchListener cancelTouchListener = new ImageViewTouchListener(
				R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener());
		cancelImageView.setOnTouchListener(cancelTouchListener);

		ImageView completeImageView = (ImageView) this.mView.findViewById(R.id.H2003CompleteImageView);
		ImageViewTouchListener completeTouchListener = new ImageViewTouchListener(
				R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener());
		completeImageView.setOnTouchListener(completeTouchListener);

		// Gives every shape button its normal image and a live listener. This must run before
		// setSelectedStatus, which overrides only the chosen button; in the other order the chosen
		// button would lose its pressed image and become tappable again. The call order within the
		// block does not matter, because each call touches a different view.
		this.setKomaruTouchEvent();
		this.setIpponTouchEvent();
		this.setHibyTouchEvent();
		this.setKattinTouchEvent();
		this.setHunyaoTouchEvent();
		this.setDoroTouchEvent();
		this.setYuruoTouchEvent();

		// The same reset for the six color buttons, which must also come before setSelectedStatus.
		this.setLightBrownTouchEvent();
		this.setDarkBrownTouchEvent();
		this.setBlackTouchEvent();
		this.setRedTouchEvent();
		this.setWhiteTouchEvent();
		this.setOtherTouchEvent();

		// Example: with extras shape 2 and color 4, the Kattin and Red buttons show their pressed
		// images with no listener, the icon becomes diary_common_kattin_red, and both labels are
		// set.
		this.setSelectedStatus();
	}

	/**
	 * The design type is ignored, so every type gets the same layout.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h2003;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H2003Header;
	}

	/**
	 * The design type is ignored here as well, so the title drawable is the same for every type.
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h2003_title;
	}

	/**
	 * Marks the buttons for the current mSelectShape and mSelectColor and updates the icon and
	 * labels. It never un-marks the old selection; the touch listeners restore that before calling
	 * this method.
	 */
	private void setSelectedStatus() {

		ImageView iconImageView =
				(ImageView) this.mView.findViewById(R.id.H2003IconImageView);
		TextView shapeTextView =
				(TextView) this.mView.findViewById(R.id.H2003ShapeTextView);
		TextView colorTextView =
				(TextView) this.mView.findViewById(R.id.H2003ColorTextView);

		// The shape numbering is 1 Komaru, 2 Kattin, 3 Hiby, 4 Ippon, 5 Hunyao, 6 Doro, 7 Yuruo.
		// It differs from the order in which onStartImpl wires the buttons, and
		// setSelectedShapeButtonTouchEvent and ShapeButtonTouchListener must use the same mapping.
		switch (this.mSelectShape) {
		case 1:
			this.selectShapeKomaru();
			shapeTextView.setText(R.string.strH2003ShapeKomaru);

			// The color numbering is 1 light brown, 2 dark brown, 3 black, 4 red, 5 white, 6
			// other, and the icon drawable depends on both numbers. For example, shape 1 with
			// color 2 selects diary_common_komaru_brown; the dark brown choice uses the drawables
			// ending in "_brown". The same color switch is repeated under every shape case.
			switch (this.mSelectColor) {
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_komaru_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			// A color outside 1 to 6 still leaves the shape marked, but the icon, the color label
			// and the color buttons stay as they were.
			default:
				break;
			}
			break;
		case 2:
			this.selectShapeKattin();
			shapeTextView.setText(R.string.strH2003ShapeKattin);

			switch (this.mSelectColor) {
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_kattin_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			default:
				break;
			}
			break;
		case 3:
			this.selectShapeHiby();
			shapeTextView.setText(R.string.strH2003ShapeHiby);

			switch (this.mSelectColor) {
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_hiby_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			default:
				break;
			}
			break;
		case 4:
			this.selectShapeIppon();
			shapeTextView.setText(R.string.strH2003ShapeIppon);

			switch (this.mSelectColor) {
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_ippon_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			default:
				break;
			}
			break;
		case 5:
			this.selectShapeHunyao();
			shapeTextView.setText(R.string.strH2003ShapeHunyao);

			switch (this.mSelectColor) {
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_hunyao_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			default:
				break;
			}
			break;
		case 6:
			this.selectShapeDoro();
			shapeTextView.setText(R.string.strH2003ShapeDoro);

			switch (this.mSelectColor) {
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_doro_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_doro_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_doro_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_doro_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_doro_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_doro_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			default:
				break;
			}
			break;
		case 7:
			this.selectShapeYuruo();
			shapeTextView.setText(R.string.strH2003ShapeYuruo);

			switch (this.mSelectColor) {
			case 1:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
				this.selectColorLightBrown();
				colorTextView.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_brown);
				this.selectColorDarkBrown();
				colorTextView.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_black);
				this.selectColorBlack();
				colorTextView.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_red);
				this.selectColorRed();
				colorTextView.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_white);
				this.selectColorWhite();
				colorTextView.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				iconImageView.setImageResource(R.drawable.diary_common_yuruo_other);
				this.selectColorOther();
				colorTextView.setText(R.string.strH2003ColorOther);
				break;
			default:
				break;
			}
			break;
		// A shape outside 1 to 7 changes nothing at all, not even the color part, because the
		// color switch is nested inside each shape case.
		default:
			break;
		}
	}

	/**
	 * Each set...TouchEvent method serves both at startup and to undo a selection: it puts back
	 * the normal image and attaches a new listener.
	 */
	private void setKomaruTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003KomaruImageView);
		// The normal image is set explicitly because a selectShape method may have left the
		// pressed image in place.
		imageView.setImageResource(R.drawable.h2003_shape_komaru);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_shape_komaru, R.drawable.h2003_shape_komaru_on,
				new ShapeButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setIpponTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003IpponImageView);
		imageView.setImageResource(R.drawable.h2003_shape_ippon);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_shape_ippon, R.drawable.h2003_shape_ippon_on,
				new ShapeButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setHibyTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003HibyImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hiby);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_shape_hiby, R.drawable.h2003_shape_hiby_on,
				new ShapeButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setKattinTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003KattinImageView);
		imageView.setImageResource(R.drawable.h2003_shape_kattin);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_shape_kattin, R.drawable.h2003_shape_kattin_on,
				new ShapeButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setHunyaoTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003HunyaoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hunyao);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_shape_hunyao, R.drawable.h2003_shape_hunyao_on,
				new ShapeButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setDoroTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003DoroImageView);
		imageView.setImageResource(R.drawable.h2003_shape_doro);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_shape_doro, R.drawable.h2003_shape_doro_on,
				new ShapeButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setYuruoTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003YuruoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_yuruo);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_shape_yuruo, R.drawable.h2003_shape_yuruo_on,
				new ShapeButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	/**
	 * Color buttons follow the same reset pattern, with ColorButtonTouchListener as the callback.
	 */
	private void setLightBrownTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003LightBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_light_brown);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_color_light_brown, R.drawable.h2003_color_light_brown_on,
				new ColorButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setDarkBrownTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003DarkBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_dark_brown);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_color_dark_brown, R.drawable.h2003_color_dark_brown_on,
				new ColorButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setBlackTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003BlackImageView);
		imageView.setImageResource(R.drawable.h2003_color_black);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_color_black, R.drawable.h2003_color_black_on,
				new ColorButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setRedTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003RedImageView);
		imageView.setImageResource(R.drawable.h2003_color_red);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_color_red, R.drawable.h2003_color_red_on,
				new ColorButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setWhiteTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003WhiteImageView);
		imageView.setImageResource(R.drawable.h2003_color_white);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_color_white, R.drawable.h2003_color_white_on,
				new ColorButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	private void setOtherTouchEvent() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003OtherImageView);
		imageView.setImageResource(R.drawable.h2003_color_other);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(
				R.drawable.h2003_color_other, R.drawable.h2003_color_other_on,
				new ColorButtonTouchListener());
		imageView.setOnTouchListener(touchListener);
	}

	/**
	 * Each select... method shows the pressed image permanently and removes the listener, so the
	 * selected button ignores taps until its set...TouchEvent method runs again.
	 */
	private void selectShapeKomaru() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003KomaruImageView);
		imageView.setImageResource(R.drawable.h2003_shape_komaru_on);
		// With no listener, the pressed image can no longer be swapped back by a touch.
		imageView.setOnTouchListener(null);
	}

	private void selectShapeIppon() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003IpponImageView);
		imageView.setImageResource(R.drawable.h2003_shape_ippon_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeHiby() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003HibyImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hiby_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeKattin() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003KattinImageView);
		imageView.setImageResource(R.drawable.h2003_shape_kattin_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeHunyao() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003HunyaoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_hunyao_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeDoro() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003DoroImageView);
		imageView.setImageResource(R.drawable.h2003_shape_doro_on);
		imageView.setOnTouchListener(null);
	}

	private void selectShapeYuruo() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003YuruoImageView);
		imageView.setImageResource(R.drawable.h2003_shape_yuruo_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * The color-side counterparts mark the selected color button in the same way.
	 */
	private void selectColorLightBrown() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003LightBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_light_brown_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorDarkBrown() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003DarkBrownImageView);
		imageView.setImageResource(R.drawable.h2003_color_dark_brown_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorBlack() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003BlackImageView);
		imageView.setImageResource(R.drawable.h2003_color_black_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorRed() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003RedImageView);
		imageView.setImageResource(R.drawable.h2003_color_red_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorWhite() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003WhiteImageView);
		imageView.setImageResource(R.drawable.h2003_color_white_on);
		imageView.setOnTouchListener(null);
	}

	private void selectColorOther() {
		ImageView imageView =
				(ImageView) this.mView.findViewById(R.id.H2003OtherImageView);
		imageView.setImageResource(R.drawable.h2003_color_other_on);
		imageView.setOnTouchListener(null);
	}

	/**
	 * Restores whichever shape button the current mSelectShape marks. It must run while
	 * mSelectShape still holds the old value; after the update it would restore the new button
	 * instead.
	 */
	private void setSelectedShapeButtonTouchEvent() {
		switch (this.mSelectShape) {
		case 1:
			this.setKomaruTouchEvent();
			break;
		case 2:
			this.setKattinTouchEvent();
			break;
		case 3:
			this.setHibyTouchEvent();
			break;
		case 4:
			this.setIpponTouchEvent();
			break;
		case 5:
			this.setHunyaoTouchEvent();
			break;
		case 6:
			this.setDoroTouchEvent();
			break;
		case 7:
			this.setYuruoTouchEvent();
			break;
		// For a value outside 1 to 7, no button is restored.
		default:
			break;
		}
	}

	/**
	 * The color counterpart works the same way and must likewise run before mSelectColor changes.
	 */
	private void setSelectedColorButtonTouchEvent() {
		switch (this.mSelectColor) {
		case 1:
			this.setLightBrownTouchEvent();
			break;
		case 2:
			this.setDarkBrownTouchEvent();
			break;
		case 3:
			this.setBlackTouchEvent();
			break;
		case 4:
			this.setRedTouchEvent();
			break;
		case 5:
			this.setWhiteTouchEvent();
			break;
		case 6:
			this.setOtherTouchEvent();
			break;
		default:
			break;
		}
	}

	/**
	 * Every shape button gets its own instance, and the tapped view's id tells which shape was
	 * chosen.
	 */
	private class ShapeButtonTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// Example: shape 1 is selected and Kattin is tapped. This call restores the Komaru
			// button, the id case sets mSelectShape to 2, and setSelectedStatus marks Kattin and
			// switches the icon to the Kattin image for the current color.
			setSelectedShapeButtonTouchEvent();

			switch (v.getId()) {
			case R.id.H2003KomaruImageView:
				// Only a change of value triggers a redraw. setSelectedStatus also re-marks the
				// current color button, which leaves it unchanged.
				if (mSelectShape != 1) {
					mSelectShape = 1;
					setSelectedStatus();
				}
				break;

			case R.id.H2003KattinImageView:
				if (mSelectShape != 2) {
					mSelectShape = 2;
					setSelectedStatus();
				}
				break;

			case R.id.H2003HibyImageView:
				if (mSelectShape != 3) {
					mSelectShape = 3;
					setSelectedStatus();
				}
				break;

			case R.id.H2003IpponImageView:
				if (mSelectShape != 4) {
					mSelectShape = 4;
					setSelectedStatus();
				}
				break;

			case R.id.H2003HunyaoImageView:
				if (mSelectShape != 5) {
					mSelectShape = 5;
					setSelectedStatus();
				}
				break;

			case R.id.H2003DoroImageView:
				if (mSelectShape != 6) {
					mSelectShape = 6;
					setSelectedStatus();
				}
				break;

			case R.id.H2003YuruoImageView:
				if (mSelectShape != 7) {
					mSelectShape = 7;
					setSelectedStatus();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The color equivalent of ShapeButtonTouchListener: it undoes the old color button, records
	 * the new number and redraws.
	 */
	private class ColorButtonTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// Example: color 1 is selected and White is tapped. Light brown is restored,
			// mSelectColor becomes 5, and setSelectedStatus re-marks the current shape, marks
			// White and picks the matching _white icon.
			setSelectedColorButtonTouchEvent();

			switch (v.getId()) {
			case R.id.H2003LightBrownImageView:
				if (mSelectColor != 1) {
					mSelectColor = 1;
					setSelectedStatus();
				}
				break;

			case R.id.H2003DarkBrownImageView:
				if (mSelectColor != 2) {
					mSelectColor = 2;
					setSelectedStatus();
				}
				break;

			case R.id.H2003BlackImageView:
				if (mSelectColor != 3) {
					mSelectColor = 3;
					setSelectedStatus();
				}
				break;

			case R.id.H2003RedImageView:
				if (mSelectColor != 4) {
					mSelectColor = 4;
					setSelectedStatus();
				}
				break;

			case R.id.H2003WhiteImageView:
				if (mSelectColor != 5) {
					mSelectColor = 5;
					setSelectedStatus();
				}
				break;

			case R.id.H2003OtherImageView:
				if (mSelectColor != 6) {
					mSelectColor = 6;
					setSelectedStatus();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Ends the picker and returns the current selection.
	 */
	private class CompleteTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_SHAPE_TYPE", mSelectShape);
			intent.putExtra("EXTRA_COLOR_TYPE", mSelectColor);
			// Both values go back under the same extra keys that onStartImpl reads, with
			// RESULT_OK, and finish then closes the activity.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}

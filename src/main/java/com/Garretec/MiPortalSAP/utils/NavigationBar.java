/*
 * Custom title bar that extends RelativeLayout. The constructor reads XML attributes into fields.
 * onFinishInflate then inflates navigationbar_layout into this view and applies those fields to
 * the left icon, left text, caption, right text and right icon. Clicks on the left area are passed
 * to an OnNavBackListener. The right area gets whatever click listener the caller supplies.
 * Setters that reach child views depend on onFinishInflate having run first. Some of them return
 * silently when the views are still null, and others dereference the views directly.
 */
package com.Garretec.MiPortalSAP.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garretec.MiPortalSAP.R;

public class NavigationBar extends RelativeLayout implements View.OnClickListener {
	private ImageView mLeftBack;
	private TextView mText;
	private ImageView mIndicator;
	private TextView mAction;
	private TextView mLeftTV;

	private String mCaption;

	private RelativeLayout rlLeft;
	private RelativeLayout rlRight;
	private boolean rightIconVisible, leftIconVisible;
	private boolean rightTextVisible, leftTextVisible;
	private float leftDrawableWidth, leftDrawableHeight;
	private float rightDrawableWidth, rightDrawableHeight;
	private Drawable leftDrawable, rightDrawable;
	private String rightText, leftText;
	private Context mContext;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No child views exist yet, so the parsed values wait in fields until onFinishInflate.
		this.mContext = context;
		// 解析XML 属性
		parseAttrs(attrs);
	}

	protected void parseAttrs(AttributeSet attrs) {
		// Both icons default to visible and both texts to hidden. The size defaults are 19, 35, 45
		// and 34 passed through DensityUtil.dip2px. A missing caption, text or drawable attribute
		// is read as null.
		TypedArray taArray = mContext.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
		mCaption = taArray.getString(R.styleable.NavigationBar_caption);
		// 是否显示右侧指示符
		rightIconVisible = taArray.getBoolean(R.styleable.NavigationBar_rightIconVisible, true);
		leftIconVisible = taArray.getBoolean(R.styleable.NavigationBar_leftIconVisible, true);
		rightTextVisible = taArray.getBoolean(R.styleable.NavigationBar_rightTextVisible, false);
		leftTextVisible = taArray.getBoolean(R.styleable.NavigationBar_leftTextVisible, false);

		leftDrawableWidth = taArray.getDimension(R.styleable.NavigationBar_leftDrawableWidth, DensityUtil.dip2px(this.getContext(), 19.0F));
		leftDrawableHeight = taArray.getDimension(R.styleable.NavigationBar_leftDrawableHeight, DensityUtil.dip2px(this.getContext(), 35.0F));
		rightDrawableWidth = taArray.getDimension(R.styleable.NavigationBar_rightDrawableWidth, DensityUtil.dip2px(this.getContext(), 45.0F));
		rightDrawableHeight = taArray.getDimension(R.styleable.NavigationBar_rightDrawableHeight, DensityUtil.dip2px(this.getContext(), 34.0F));
		leftDrawable = taArray.getDrawable(R.styleable.NavigationBar_leftDrawable);
		rightDrawable = taArray.getDrawable(R.styleable.NavigationBar_rightDrawable);
		rightText = taArray.getString(R.styleable.NavigationBar_rightText);
		leftText = taArray.getString(R.styleable.NavigationBar_leftText);

		// Every value has been read into a field before recycling, because the TypedArray must not
		// be used after it is recycled.
		taArray.recycle();
	}

	private void onInit(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigationbar_layout, this);
		mText = findViewById(R.id.navigationbar_text);
		mText.setText(mCaption);

		mLeftBack = findViewById(R.id.navigationbar_drawable_left);
		mLeftBack.setVisibility(leftIconVisible ? View.VISIBLE : View.GONE);

		mAction = findViewById(R.id.navigationbar_right_text);
		mIndicator = findViewById(R.id.navigationbar_right_icon);
		rlLeft = findViewById(R.id.navigationbar_left_rl);
		// Only the left area is wired to this class's onClick. The right area stays without a
		// listener until setRightInfo or setOnDrawableRightClickListener is called.
		rlLeft.setOnClickListener(this);
		rlRight = findViewById(R.id.navigationbar_right_rl);
		mIndicator.setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);
		mAction.setVisibility(rightTextVisible ? View.VISIBLE : View.GONE);
		mAction.setText(rightText);
		mLeftTV = findViewById(R.id.navigationbar_left_text);
		mLeftTV.setVisibility(leftTextVisible ? View.VISIBLE : View.GONE);
		// An empty left text keeps whatever text the layout already has.
		if (!TextUtils.isEmpty(leftText)) {
			mLeftTV.setText(leftText);
		}
		// A null drawable keeps the layout's default image.
		if (leftDrawable != null) {
			mLeftBack.setImageDrawable(leftDrawable);
		}
		if (rightDrawable != null) {
			mIndicator.setImageDrawable(rightDrawable);
		}
	}

    public interface OnNavBackListener {
        void onNavBackClick();
    }

    private OnNavBackListener mListener;

	/**
	 * 导航栏左边返回事件的按钮
	 * 
	 *
	 */
    @Override
	public void onClick(View v) {
		// Only the left area's id is handled here, and nothing happens when no back listener is
		// set.
		switch (v.getId()) {
		case R.id.navigationbar_left_rl:
			if (mListener != null) {
				mListener.onNavBackClick();
			}
			break;
        default:
            break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// onInit runs here, after the XML children are inflated, because mContext and the parsed
		// attributes are only ready at this point.
		onInit(mContext);
	}

	/**
	 * 设置事件
	 * 
	 * @param v
	 */
    public void setOnDrawableRightClickListener(OnClickListener v) {
		// Called before inflation finishes, this does nothing, so the listener is lost.
		if (rlRight != null) {
			rlRight.setOnClickListener(v);
		}
	}

	/**
	 * 设置返回点击事件
	 * 
	 * @param listener
	 */
    public void setOnNavBackListener(OnNavBackListener listener) {
        mListener = listener;
    }

	/**
	 * 设置左边图片
	 * 
	 * @param imageID
	 */
    public void setLeftDrawable(int imageID) {
		// onFinishInflate must have run first, since mLeftBack and rlLeft are used without a null
		// check. The icon and its area are shown even if attributes hid them.
		mLeftBack.setImageResource(imageID);
		mLeftBack.setVisibility(View.VISIBLE);
		rlLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * 左边是否可见
	 * 
	 * @param visibility
	 */
    public void setLeftVisibility(int visibility) {
		// Applies the same visibility to the left area and to the left icon.
		rlLeft.setVisibility(visibility);
		if (mLeftBack == null) {
			return;
		}
		mLeftBack.setVisibility(visibility);
	}

	/**
	 * 设置右边图文
	 * 
	 * @param textId
	 * @param v
	 */
    public void setRightInfo(int textId, OnClickListener v) {
		String textStr = mContext.getString(textId);
		setRightInfo(textStr, v);
	}

	/**
	 * 设置右边图文
	 * 
	 * @param textStr
	 * @param v
	 */
    public void setRightInfo(String textStr, OnClickListener v) {
		// An empty string, or a call made before inflation, leaves the bar unchanged. Otherwise
		// the text and the right area are shown, and the click listener on the right area is
		// replaced.
		if (mAction == null || TextUtils.isEmpty(textStr)) {
			return;
		}
		mAction.setVisibility(View.VISIBLE);
		mAction.setText(textStr);
		rlRight.setVisibility(View.VISIBLE);
		rlRight.setOnClickListener(v);
	}

	/**
	 * 设置右边文本
	 * 
	 * @param text
	 *            文本信息
	 */
    public void setRightText(String text) {
		setRightText(text, null);
	}

	/**
	 * 设置右边文本
	 * 
	 * @param text
	 *            文本信息
	 * @param drawable
	 *            结合图片
	 */
    public void setRightText(String text, Drawable drawable) {
		// Empty text switches to icon mode. A null drawable then clears the icon image but still
		// shows it.
		if (TextUtils.isEmpty(text)) {
			mAction.setVisibility(View.GONE);
			mIndicator.setImageDrawable(drawable);
			mIndicator.setVisibility(View.VISIBLE);
		} else {
			// Non-empty text switches to text mode and hides the icon.
			mIndicator.setVisibility(View.GONE);
			mAction.setVisibility(View.VISIBLE);
			mAction.setText(text);
			if (drawable != null) {
				// setCompoundDrawables draws using the drawable's bounds, so they are set to its
				// minimum size. A null drawable leaves any earlier left drawable in place.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mAction.setCompoundDrawables(drawable, null, null, null);
			}
		}
	}

	/**
	 * 右边是否可见
	 * 
	 * @param visibility
	 */
    public void setRightVisibility(int visibility) {
		// Affects only the right container, not the visibility flags of the text or icon inside
		// it.
		rlRight.setVisibility(visibility);
	}

	/**
	 * 设置导航栏文字
	 * 
	 * @param textId
	 */
    public void setText(int textId) {
		String textStr = mContext.getString(textId);
		setText(textStr);
	}

	/**
	 * 设置导航栏文字
	 * 
	 * @param text
	 */
    public void setText(String text) {
		// An empty string is ignored, so the caption cannot be cleared this way. mCaption is kept
		// in step with the shown text.
		if (mText == null || TextUtils.isEmpty(text)) {
			return;
		}
		this.mCaption = text;
		mText.setText(text);
	}
}

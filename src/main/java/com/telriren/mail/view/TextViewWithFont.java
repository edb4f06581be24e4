/*
 * Draws TextView text in one of three Roboto typefaces loaded from app assets. Each constructor
 * first calls fontInit so the shared static typefaces exist, then sets one on the paint. The
 * code-only constructor always uses regular, while the attribute constructors read the first
 * TextViewWithFont styleable value as a font path.
 */
package com.telriren.mail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telriren.mail.R;

public class TextViewWithFont extends TextView {
	
	/**
	 * Stay null until the first fontInit call, which every constructor makes before reading them.
	 */
	private static Typeface boldTypeface, nomalTypeface, lightTypeface;
	
	public TextViewWithFont(Context context) {
		super(context);
		fontInit();
		getPaint().setTypeface(nomalTypeface);
	}

	public TextViewWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		fontInit();
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewWithFont);
		String fontName = ta.getString(0);
		ta.recycle();
		// Null or empty gives regular, the bold path (any case) gives bold, and any other value,
		// even "fonts/Roboto.ttf", gives light.
		if(fontName == null || fontName.equalsIgnoreCase("")){
			getPaint().setTypeface(nomalTypeface);
		}else if(fontName.equalsIgnoreCase("fonts/Roboto_Bold.ttf"))
			getPaint().setTypeface(boldTypeface);
		else getPaint().setTypeface(lightTypeface);
	}
	public TextViewWithFont(Context context, AttributeSet attrs, int defaultStyle){
		super(context, attrs, defaultStyle);
		fontInit();
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewWithFont);
		String fontName = ta.getString(0);
		ta.recycle();
		// Same selection as the two-argument constructor.
		if(fontName == null || fontName.equalsIgnoreCase("")){
			getPaint().setTypeface(nomalTypeface);
		}else if(fontName.equalsIgnoreCase("fonts/Roboto_Bold.ttf")){
			getPaint().setTypeface(boldTypeface);
		}else {
			getPaint().setTypeface(lightTypeface);
		}
	}
	
	// Typefaces are loaded once and shared by all instances
	private void fontInit(){
		if(boldTypeface == null)
			boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto_Bold.ttf");
		if(nomalTypeface == null)
			nomalTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto.ttf");
		if(lightTypeface == null){
			lightTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
		}
	}

}

/*
 * A RelativeLayout that inflates item_card_view into itself and, when built from XML, sets the
 * card name and image from the ItemCardView styleable attributes.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.oemtwo.R;

public class ItemCardView extends RelativeLayout{

	private Context mContext;
	private ImageView cardImage;
	private TextView cardName;
	public ItemCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(mContext,attrs);
	}
	/**
	 * Built from code there are no attributes, so the name and image keep what the layout defines.
	 */
	public ItemCardView(Context context) {
		super(context);
		mContext = context;
		initView(mContext,null);
	}
	private void initView(Context context, AttributeSet attrs){
		View layout = View.inflate(context, R.layout.item_card_view, this);
		if(layout!=null){
			cardImage = (ImageView) layout.findViewById(R.id.card_image);
			cardName = (TextView) layout.findViewById(R.id.card_name);
	        if (attrs!=null){
	            // Index 0 supplies the name text and index 1 the image drawable; an unset
	            // attribute gives null, so the text or image is emptied.
	            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemCardView);
	            String couponRemark = ta.getString(0);
	            if(cardName!=null){
	            	cardName.setText(couponRemark);
	            }
	            if(cardImage!=null){
	            	cardImage.setImageDrawable(ta.getDrawable(1));
	            }
	            // Returns the TypedArray to the shared pool; it must not be read after this.
	            ta.recycle();
	        }

		}
	}
}

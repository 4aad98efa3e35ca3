/*
 * A title bar that inflates item_head into itself and sets a fixed icon-font glyph on the back
 * icon. When it is built from XML, the HeadView styleable attributes supply the title and an
 * optional right-hand link.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.widget.iconfont.IconFontView;

public class HeadView extends RelativeLayout{

    private TextView textTitle;
    private IconFontView textRightLink;
    private IconFontView iconFontBack;

    public HeadView(Context context) {
        // Built from code there are no attributes, so the title and link keep their item_head
        // defaults.
        super(context);
        initView(context,null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        View layout = View.inflate(context, R.layout.item_head, this);

        textTitle = (TextView) layout.findViewById(R.id.text_title);
        textRightLink = (IconFontView) layout.findViewById(R.id.txt_right_link);

        iconFontBack = (IconFontView) layout.findViewById(R.id.icon_back);
        iconFontBack.setIcon(0xE65f);
        if (attrs!=null){
            // Attributes are read by position in R.styleable.HeadView: 0 as the title, 1 as the
            // icon-font flag, 2 as the link visibility, 3 as the link text.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeadView);

            String title = ta.getString(0);
            if (textTitle!=null){
            	textTitle.setText(title);
            }

            if(textRightLink!=null){
            	boolean iconTyPographic = ta.getBoolean(1, false);
            	boolean rightVisibale = ta.getBoolean(2, false);
                // The link shows only when attribute 2 is true; if it is unset it defaults to
                // false and the link is GONE.
                if(rightVisibale){
                	textRightLink.useIconFont(iconTyPographic);
                	textRightLink.setText(ta.getString(3));
                	textRightLink.setVisibility(View.VISIBLE);
                }else{
                	textRightLink.setVisibility(View.GONE);
                }
            }
            // Returns the TypedArray to the shared pool; it must not be read after this.
            ta.recycle();
        }
    }
}

/*
 * Binds MessageInfo entries to rows of a notification list. Each inflated row keeps its ViewHolder
 * as its tag, so recycled rows skip the view lookups. getView chooses what to show from the
 * message type string "1", "2" or "3". Types 1 and 3 render HTML into the row's WebView. Type 2
 * shows plain push text and a banner image loaded through xUtils, sized from the screen width read
 * in the constructor. Every row then gets a date string built from the message's creation date.
 * Any exception during binding is printed, and the row is returned only partly bound.
 */
package com.zalraria.ui.module.msg.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraria.model.MessageInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.AbstractListAdapter;
import com.zalraria.utils.PayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NotificationAdapter extends AbstractListAdapter<MessageInfo> {

    /**
     * Screen size in pixels, read once in the constructor; only the width is used, to size the
     * type 2 banner.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Takes an Activity rather than a plain Context because the metrics come from that activity's
     * window manager and default display.
     */
    public NotificationAdapter(Activity context, ArrayList<MessageInfo> mList) {
        super(context, mList);
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static class ViewHolder {
        TextView text_title;
        TextView text_date;
        WebView webView;
        TextView text_push;//推送消息内容
        ImageView img;
        ImageView more_msger_img;//展开
        ImageView photoImg;
        TextView checkMsg;//查看详情
        LinearLayout checkMsgLayout;
        LinearLayout datelayout;
        ImageView unread_messageimg;//未读消息提示
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row carries the holder stored by setTag below, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // The parent is passed with attachToRoot false so the row gets layout params from the
            // list, while the ListView itself adds the row.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_notification_detail, parent, false);
            holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
            holder.text_push = (TextView) convertView.findViewById(R.id.text_push);
            holder.checkMsg = (TextView) convertView.findViewById(R.id.checkMsg);
            holder.webView = (WebView) convertView.findViewById(R.id.webView);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.photoImg);
            holder.more_msger_img = (ImageView) convertView.findViewById(R.id.moreImg);
            holder.unread_messageimg = (ImageView) convertView.findViewById(R.id.unread_messageimg);
            holder.checkMsgLayout = (LinearLayout) convertView.findViewById(R.id.checkMsgLayout);
            holder.datelayout = (LinearLayout) convertView.findViewById(R.id.datelayout);
            convertView.setTag(holder);
        }

        try {
            final MessageInfo messageItem = mList.get(position);
            String msgType = messageItem.getMsgType();
            // The WebView is set up again on every bind: JavaScript off, and neither enabled nor
            // focusable, so focus stays with the list row.
            holder.webView.getSettings().setJavaScriptEnabled(false);
            holder.webView.setFocusable(false);
            holder.webView.setEnabled(false);
            holder.webView.setFocusableInTouchMode(false);
            // Keeps link navigation inside this same WebView by loading the URL itself and
            // returning true.
            holder.webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            // equals is called on msgType itself, so a null type throws and is caught at the end
            // of getView. Any other type string leaves the views as the recycled holder last set
            // them.
            if (msgType.equals("1")) {
                // The read flag is a string: only exactly "false" shows the unread marker, and any
                // other value hides it.
                if (messageItem.getReaded().equals("false")) {
                    holder.unread_messageimg.setVisibility(View.VISIBLE);
                } else {
                    holder.unread_messageimg.setVisibility(View.GONE);
                }
                holder.text_title.setText(messageItem.getTitle());
                // For type 1 the push message is loaded as an HTML page, while type 2 shows the
                // same field as plain text.
                holder.webView.loadData(messageItem.getPushMsg(), "text/html; charset=UTF-8", "UTF-8");
                holder.img.setVisibility(View.GONE);
                holder.text_push.setVisibility(View.GONE);
                holder.photoImg.setVisibility(View.GONE);
                holder.datelayout.setVisibility(View.VISIBLE);
            } else if (msgType.equals("2")) {
                if (messageItem.getReaded().equals("false")) {
                    holder.unread_messageimg.setVisibility(View.VISIBLE);
                } else {
                    holder.unread_messageimg.setVisibility(View.GONE);
                }
                holder.text_title.setText(messageItem.getTitle());
                holder.text_push.setText(messageItem.getPushMsg());
                holder.text_push.setVisibility(View.VISIBLE);
                holder.photoImg.setVisibility(View.VISIBLE);
                // Type 2 rows hide the details link and the date row, and show the banner and push
                // text instead.
                holder.checkMsgLayout.setVisibility(View.GONE);
                holder.datelayout.setVisibility(View.GONE);
                holder.img.setVisibility(View.VISIBLE);
                holder.more_msger_img.setVisibility(View.GONE);

                try {

                    DensityUtil.dip2px(20.0F);
                    // The banner spans the full screen width, with its height at a 216:750 ratio.
                    // For example, 1080 px wide gives 1080*216/750 = 311 px, because integer
                    // division drops the .04. Multiplying before dividing keeps that precision.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth,  screenWidth * 216/ 750);
                    holder.img.setLayoutParams(layoutParams);

                    // FIT_XY stretches the image to exactly those bounds, with no cropping and no
                    // circular mask.
                    ImageOptions options = new ImageOptions.Builder()
                            .setCircular(false)
                            .setCrop(false)
                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                            .build();
                    String url = messageItem.getThumbnail();
                    x.image().bind(holder.img, url, options);
                } catch (Exception  e){
                    e.printStackTrace();
                }
            } else if (msgType.equals("3")) {
                holder.text_title.setText(messageItem.getTitle());
                holder.webView.loadData(messageItem.getContent(), "text/html; charset=UTF-8", "UTF-8");
                holder.img.setVisibility(View.GONE);
                holder.text_push.setVisibility(View.GONE);
                holder.photoImg.setVisibility(View.GONE);
                holder.datelayout.setVisibility(View.VISIBLE);
                String correlationId = messageItem.getCorrelationId();
                // A correlation id counts as absent when it is null or the literal string "null";
                // the details link is shown only otherwise.
                if (correlationId == null || correlationId.equals("null")) {
                    holder.checkMsgLayout.setVisibility(View.GONE);
                } else {
                    holder.checkMsgLayout.setVisibility(View.VISIBLE);
                }
                // Here the constant comes first, so a null read flag hides the marker instead of
                // throwing.
                if ("false".equals(messageItem.getReaded())) {
                    holder.unread_messageimg.setVisibility(View.VISIBLE);
                } else {
                    holder.unread_messageimg.setVisibility(View.GONE);
                }
            }
            // The creation date is expected with a "T" between date and time. Replacing it with a
            // space lets this pattern parse it; a parse failure is caught below and leaves the
            // previous date text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            holder.text_date.setText(PayUtils.showTime(sdf.parse(messageItem.getCreateDate().replace("T", " ")), null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


}

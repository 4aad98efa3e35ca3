/*
 * Renders one cash mission card per bean. The card shows its name, remarks, tip, progress and unit
 * text. A background and a status label are both chosen from the numeric missionType and status
 * fields. The comma-separated stage amounts and labels become int and String arrays, each with a
 * zero stage added at the front. Those arrays go, with the current progress, into a new MyView
 * that replaces whatever the progress container held before.
 */
package com.zalraria.ui.module.profit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.adapter.CommonBaseAdapter;
import com.zalraria.ui.base.adapter.CommonViewHolder;
import com.zalraria.ui.module.profit.bean.CashMissonBean;
import com.zalraria.ui.view.MyView;

import java.util.List;

public class CashMissionAdapter extends CommonBaseAdapter<CashMissonBean> {

    private Context mContext;

    public CashMissionAdapter(Context context, List<CashMissonBean> list) {
        super(list);
        mContext = context;
    }

    @Override
    public void bindData(int position, CommonViewHolder commonViewHolder, CashMissonBean cashMissonBean) {
        // When the bean is null nothing is bound, and the row keeps whatever it showed before.
        if (cashMissonBean != null) {

            TextView tip = (TextView) commonViewHolder.get(R.id.tv_tip);
            tip.setText(cashMissonBean.progressTip);

            TextView progress = (TextView) commonViewHolder.get(R.id.tv_progress);
            progress.setText(cashMissonBean.currentProgress);


            TextView unit = (TextView) commonViewHolder.get(R.id.tv_unit);
            unit.setText(cashMissonBean.unit);

            TextView missonName = (TextView) commonViewHolder.get(R.id.tv_mission);
            missonName.setText(cashMissonBean.name);

            TextView missonRemarks = (TextView) commonViewHolder.get(R.id.tv_mission_detail);
            missonRemarks.setText(cashMissonBean.remarks);

            // An empty or null type or status counts as 0. A non-numeric value makes parseInt
            // throw.
            int missionType = !TextUtils.isEmpty(cashMissonBean.missionType) ? Integer.parseInt(cashMissonBean.missionType) : 0;

            int status = !TextUtils.isEmpty(cashMissonBean.status) ? Integer.parseInt(cashMissonBean.status) : 0;

            // 背景：任务类型决定，未开启、已领奖、已失败时置灰
            int bgRes = 0;

            // Type 0 uses task_1 and type 4 uses task_2. Status 0, 5 or 6 switches either one to
            // task_3. Any other type leaves bgRes at 0, and setBackgroundResource(0) removes the
            // background.
            if (missionType == 0) {
                bgRes = R.drawable.task_1;
                if (status == 0 || status == 5 || status == 6) {
                    bgRes = R.drawable.task_3;
                }
            } else if (missionType == 4) {
                bgRes = R.drawable.task_2;
                if (status == 0 || status == 5 || status == 6) {
                    bgRes = R.drawable.task_3;
                }
            }
            LinearLayout llBg = (LinearLayout) commonViewHolder.get(R.id.ll_bg);
            llBg.setBackgroundResource(bgRes);

            String statusText = "";
            // A status outside 0 to 6 leaves the label empty.
            switch (status) {
                case 0:
                    statusText = "未开启";
                    break;
                case 1:
                    statusText = "可领取";
                    break;
                case 2:
                    statusText = "进行中";
                    break;
                case 3:
                    statusText = "已完成";
                    break;
                case 4:
                    statusText = "可领奖";
                    break;
                case 5:
                    statusText = "已领奖";
                    break;
                case 6:
                    statusText = "已失败";
                    break;
            }
            TextView tvStatus = (TextView) commonViewHolder.get(R.id.tv_status);
            tvStatus.setText(statusText);

            int mProgress = !TextUtils.isEmpty(cashMissonBean.currentProgress) ? Integer.parseInt(cashMissonBean.currentProgress) : 0;

            String[] aryProgress = null;
            if (!TextUtils.isEmpty(cashMissonBean.stageText)) {
                // The pattern "\\," matches a plain comma. Each array stays null when its source
                // string is empty.
                aryProgress = cashMissonBean.stageText.split("\\,");
            }

            String[] aryNode = null;
            if (!TextUtils.isEmpty(cashMissonBean.stages)) {
                aryNode = cashMissonBean.stages.split("\\,");
            }

            int[] nodeList = null;
            if (aryNode != null) {
                // The array is one slot longer so that a 0 stage can lead it. Example: stages
                // "100,500" gives [0, 100, 500].
                nodeList = new int[aryNode.length + 1];
                for (int i = 0; i < aryNode.length; i++) {
                    if (i == 0) {
                        nodeList[i] = 0;
                    }
                    nodeList[i + 1] = Integer.parseInt(aryNode[i]);
                }
            }

            String[] proList = null;
            if (aryProgress != null) {
                // Labels are shifted the same way under "0元", so each label lines up with its
                // node. Example: "100元,500元" gives ["0元", "100元", "500元"].
                proList = new String[aryProgress.length + 1];
                for (int i = 0; i < aryProgress.length; i++) {
                    if (i == 0) {
                        proList[i] = "0元";
                    }
                    proList[i + 1] = aryProgress[i];
                }
            }

            //自定义试图MyView
            MyView myView = new MyView(mContext, proList, nodeList, mProgress, cashMissonBean.missionType, cashMissonBean.status);
            //设置myView的背景色
            myView.setBackgroundColor(Color.TRANSPARENT);
            //设置myView的属性（宽、高）
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
            // The height is a fixed 120 pixels, not dp.
            myView.setLayoutParams(layoutParams);
            //刷新myView
            myView.invalidate();
            //添加myView
            LinearLayout llProgress = (LinearLayout) commonViewHolder.get(R.id.ll_progress);
            // Clearing first means a row that is bound again holds a single MyView, not one more
            // for each bind.
            llProgress.removeAllViews();
            llProgress.addView(myView);
        }

    }

    @Override
    public CommonViewHolder createHolder(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cash_mission, parent, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        // All eight ids that bindData reads are registered here, including the two LinearLayouts.
        holder.hold(R.id.tv_status, R.id.tv_tip, R.id.tv_progress, R.id.tv_unit, R.id.tv_mission, R.id.tv_mission_detail, R.id.ll_progress, R.id.ll_bg);
        return holder;
    }


}

/*
 * Shows the logged-in merchant's team: a pull-to-refresh list of direct members loaded page by
 * page, plus a header with a name and three friend-level counts. initView checks login, builds the
 * adapter over mlist, maps pull-down to getTransList("0") and pull-up to getTransList("1"), and
 * starts the first load. getTransList posts the request on a plain thread, then on the UI thread
 * replaces or extends mlist, moves idx, turns pull-up on or off and ends the pull through
 * finishRefresh. After each attempt it calls getMyTermInfo, which posts to the same URL with
 * another cmd and fills the header. mlist and idx are changed only on the UI thread.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.model.MyTermDirectMemberInfo;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.MyTermDirectMemberInfo2Adapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.json.JsonUtil;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyTeamActivity extends AppBaseActivity{
    /**
     * Built in initView from mlist; getTransList changes mlist and then calls notifyDataSetChanged
     * on this adapter.
     */
    MyTermDirectMemberInfo2Adapter adapter;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout  pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    /**
     * Spins with the rotate animation set up at the end of initView while a page is loading.
     */
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    /**
     * Made visible when a load starts and hidden when the page arrives, when parsing fails, and
     * again after every attempt.
     */
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    /**
     * Hidden at the start of every load and shown when a returned page has no entries.
     */
    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;
    @ViewInject(R.id.name)
    TextView nameTv;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;

    /**
     * Rows shown by the adapter: cleared and refilled on refresh, extended on load-more, and
     * touched only on the UI thread.
     */
    private ArrayList<MyTermDirectMemberInfo> mlist = new ArrayList<MyTermDirectMemberInfo>();
    String BnTag="1";
    /**
     * Offset of the last loaded page. It is reset to 0 by a successful refresh and grows by PAGE_SIZE
     * on each successful load-more, so the third page asks for start=40.
     */
    int idx=0;
    /**
     * Sent as the "limit" parameter and used as the step between page offsets.
     */
    final int PAGE_SIZE=20;
    /**
     * Follows whether pull-up is allowed, set from the server's start, limit and totalProperty
     * after each page.
     */
    boolean canDoMore=true;
    boolean canDoMoreBonus=true;


    View headerView=null;

    @Event(R.id.ic_back)
    private void onBackButtonClick(View v) {
        this.finish();
    }
    /**
     * Posts the dialog to the UI thread, so the worker thread in getTransList can call it
     * directly.
     */
    public void error(final String title,final String error){
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.alertDialog(title,error, DialogUtils.ICON_ERROR,MyTeamActivity.this,null);
            }
        });
    }

   /**
    * Flag "0" ends a pull-down refresh and any other flag ends a load-more; this class passes code
    * 0 on success and 1 on failure.
    */
   public void finishRefresh(final String flag, final int code){
       runOnUiThread(new Runnable(){
           @Override
         public void run() {
               if(flag.equals("0")){
                   pullToRefreshLayout.refreshFinish(code);
               }else {
                   pullToRefreshLayout.loadmoreFinish(code);
               }
           }
       });
   }



    /**
     * Posts cmd "myTermInfo" with the merchant number and, when "success" is true, sets the name
     * and the three level counts on the UI thread. Any exception, from the request or from a
     * missing JSON key, is caught silently and leaves the header as it was.
     */
    public void getMyTermInfo(){
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                Map<String,String> params = new HashMap<String,String>();
                params.put("cmd","myTermInfo");
                params.put("merchantId",getApp().getUserInfo().getMerchantNo());
                try {
                    String Result=HttpUtils.httpPost(App.instance.getRequestUrl().webinviteUrl(), params);
                    System.out.println("我的团队人数："+Result);
                    // A null or empty response skips parsing, so the header keeps its previous
                    // text.
                    if(Result!=null&&!Result.equals("")){
                        JSONObject data=new JSONObject(Result);
                        boolean   success=data.getBoolean("success");
                        if(success){
                            JSONObject json = data.getJSONObject("data");
                            // getString throws on a missing key, so if any of these six fields is
                            // absent the whole header update is abandoned by the catch below.
                            String   merchantId = json.getString("merchantId");
                            final  String  memberName   = json.getString("memberName");
                            String   tel = json.getString("tel");
                            final  String  levelOneMemberNum = json.getString("levelOneMemberNum");
                            final  String  levelTwoMemberNum  = json.getString("levelTwoMemberNum");
                            final  String  levelThreeMemberNum = json.getString("levelThreeMemberNum");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                   nameTv.setText(memberName);
                                    tv1.setText("我的好友："+levelOneMemberNum+"人");
                                    tv2.setText("二级好友："+levelTwoMemberNum+"人");
                                    tv3.setText("三级好友："+levelThreeMemberNum+"人");
                                }
                            });
                        }
                    }
                }catch (Exception e){
                }
                return true;
            }
        });
    }


    AdapterView.OnItemClickListener  itemClickListener=new  AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {


        }
    };
    /**
     * Loads one page of direct members: flag "0" reloads from offset 0, flag "1" asks for the page
     * after idx. The loading view is shown before the thread starts, so this must be called on the
     * UI thread.
     */
    public void getTransList(final String flag){
       try {
           final UserInfo userInfo=getApp().getUserInfo();
           layoutLoadingInfo.setVisibility(View.VISIBLE);
           layoutNoData.setVisibility(View.GONE);
           new Thread(new Runnable() {
               @Override
               public void run() {
                   // The requested offset is worked out here and stored in idx only once the page loads.
                   int reqIdx=idx;
                   // Worked case: after a refresh idx is 0, so load-more asks start=20; if that
                   // request fails idx stays 0 and the next pull-up asks start=20 again.
                   if(flag.equals("0"))reqIdx=0;
                   else if(flag.equals("1")) reqIdx+=PAGE_SIZE;
                   // A final copy so the UI runnable below can store it into idx once the page is
                   // in place.
                   final int offset=reqIdx;
                   Map params = new HashMap();
                   params.put("cmd", "myTermDirectMemberInfo");
                   params.put("merchantId", userInfo.getMerchantNo());
                   params.put("showType", "2");
                   params.put("start", offset + "");
                   params.put("limit", PAGE_SIZE + "");
                   // A null response is treated as a network failure in the else branch below.
                   String Result = HttpUtils.httpPost(App.instance.getRequestUrl().webinviteUrl(), params);

                   if (Result != null) {
                       try {
                           JSONObject data = new JSONObject(Result);
                           if (data != null) {
                               // getJSONObject and getInt throw when "data" or a paging key is
                               // missing, which lands in the catch below and ends the pull with
                               // code 1.
                               JSONObject json = data.getJSONObject("data");
                               final int start = json.getInt("start");
                               final int limit= json.getInt("limit");
                               final int totalProperty = json.getInt("totalProperty");
                               if (data != null) {

                                   final JSONArray root = json.getJSONArray("root");
                                   if (root != null) {
                                       // Converting the rows and changing mlist happen on the UI
                                       // thread, keeping all list and adapter changes there.
                                       runOnUiThread(new Runnable() {
                                           public void run() {
                                               try {
                                                   layoutLoadingInfo.setVisibility(View.GONE);
                                                   List<MyTermDirectMemberInfo> mlist0 = new ArrayList<MyTermDirectMemberInfo>();
                                                   for (int i = 0; i < root.length(); i++) {
                                                       MyTermDirectMemberInfo w = JsonUtil.fromJson(root.getJSONObject(i), MyTermDirectMemberInfo.class);
                                                       // Rows that JsonUtil returns as null are skipped, so
                                                       // fewer rows than root.length() may be added.
                                                       if (w != null) mlist0.add(w);
                                                   }
                                                   // Keyed on the raw page length, so an empty
                                                   // load-more page also shows the no-data view while
                                                   // the earlier rows stay listed.
                                                   if(root.length()==0)layoutNoData.setVisibility(View.VISIBLE);

                                                   // A refresh empties the list first so the new first
                                                   // page replaces the old rows instead of being
                                                   // appended.
                                                   if (flag.equals("0")) {
                                                       mlist.clear();

                                                       adapter.notifyDataSetChanged();
                                                   }
                                                   mlist.addAll(mlist0);
                                                   // idx moves only here, after the page is in the
                                                   // list, so a failed request leaves the offset where
                                                   // it was.
                                                   idx=offset;
                                                   adapter.notifyDataSetChanged();
                                                   mlist0.clear();

                                                   runOnUiThread(new Runnable() {
                                                       public void run() {
                                                           // Uses the start and limit echoed by the server:
                                                           // start=20, limit=20, totalProperty=45 gives 40<45
                                                           // and pull-up stays on; start=40 gives 60>=45 and
                                                           // pull-up is turned off.
                                                           if(start+limit<totalProperty){
                                                               canDoMore=true;
                                                               listView.setCanPullUp(true);
                                                           }else {
                                                               canDoMore=false;
                                                               listView.setCanPullUp(false);
                                                           }

                                                           finishRefresh(flag,0);

                                                       }
                                                   });
                                               } catch (Exception e) {
                                                   // If converting or updating throws, the loading view
                                                   // is hidden and the pull ends with failure code 1.
                                                   layoutLoadingInfo.setVisibility(View.GONE);
                                                   finishRefresh(flag,1);
                                               }
                                           }
                                       });
                                   }
                               }
                           }
                       }catch (Exception e){
                           e.printStackTrace();
                           finishRefresh(flag,1);
                       }

                   } else {
                       // Both calls post to the UI thread themselves, so they are safe to make
                       // from this worker thread.
                       MyTeamActivity.this.error("错误提示", "获取交易列表失败，请检测网络状态!");
                       MyTeamActivity.this.finishRefresh(flag,1);
                   }
                    // Runs after every attempt, success or failure; it is posted after the page
                    // update, so it runs after it on the UI thread and then refreshes the header
                    // counts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutLoadingInfo.setVisibility(View.GONE);
                            getMyTermInfo();
                        }
                    });
               }
           }).start();
       }catch (Exception ex){
           // Catches only failures while setting up on the calling thread; errors inside the
           // worker thread are handled there.
           finishRefresh(flag,1);
       }
    }

    @Override
    protected void initView() {
        super.initView();
        // Without a login and loaded config the screen closes before any view setup or request.
        if (!this.isLoginAndLoadConfig()) {
            this.finish();
            return;
        }
        adapter = new MyTermDirectMemberInfo2Adapter(this, mlist);

        // Shows the settle account name until getMyTermInfo replaces it with the member name from
        // the server.
        nameTv.setText(this.getApp().getUserInfo().getSettleAccName());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");

            }
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("0");

            }
        });
        //loading信息
        getTransList("0");
        // A linear interpolator keeps the loading image turning at an even speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_myteam);
        // Must follow setContentView and come before initView, which uses the injected views.
        x.view().inject(this);
        initView();
    }
}

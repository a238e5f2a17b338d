/*
 * Shows a pull-to-refresh list of orders and polls page 1 of the order endpoint every two seconds.
 * Orders whose id is above the last seen maximum are announced by speech, and also by a
 * notification when the screen is not in the foreground. Requests go out through getMoreList and
 * getShop. Replies return to onSuccessResponse, which merges pages into mList, the adapter's
 * backing list. Shared state: orderMaxID holds the newest id seen, nowPage the highest page
 * merged, and isVisible tracks the span between onResume and onPause.
 */
package draroren.com.shopbank.Fragment;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import draroren.com.shopbank.Bill;
import draroren.com.shopbank.OrderRetrunAdapter;
import draroren.com.shopbank.R;
import draroren.com.shopbank.base.ShopBankApplication;
import draroren.com.shopbank.data.OrderRecordBean;
import draroren.com.shopbank.data.OrderRecordBeanList;
import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.util.StringUtils;
import draroren.com.shopbank.volley.BaseRequest;
import draroren.com.shopbank.volley.HttpInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易记录
 */
public class BusinessFragment extends Fragment implements View.OnClickListener,HttpInterface {


    public static final String TAG = "OrderRecord";
    /**
     * Connected in onStart and disconnected in onStop for app indexing. It is built in
     * onCreateView, which runs before onStart.
     */
    private GoogleApiClient client;

    protected BaseRequest baseRequest;

    private ImageButton btn_back;
    OrderRetrunAdapter orderRecordAdapter;

    private Button btn_setting;


    PullToRefreshListView refresh_lv_order_record;

    /**
     * Backs the adapter directly, so every change must be followed by notifyDataSetChanged, as
     * onSuccessResponse does.
     */
    List<OrderRecordBean> mList = new ArrayList<OrderRecordBean>();
    /**
     * Highest page merged so far. Pull-up asks for nowPage + 1, and this value advances only when
     * that reply arrives.
     */
    int nowPage = 1;

    ///////////////////用新的数据判断有没有新的数据///////////////
    private long orderMaxID = 0;

    /**
     * Created in onCreate and destroyed in onDestroy. setParam reconfigures it before every
     * announcement.
     */
    private SpeechSynthesizer mTts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ShopBankApplication.INSTANCE.addActivity(getActivity());
        baseRequest = new BaseRequest(getActivity(),this);
        mTts = SpeechSynthesizer.createSynthesizer(getActivity(), null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_record, container, false);
        findByAllID(view);
        setLisnters();
        client = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
        // The first poll fires after one second, and runnable then reschedules itself.
        handler.postDelayed(runnable, 1000);
        return view;
    }

    /**
     * True between onResume and onPause. Only sendNotifaction reads it, so polling and speech
     * continue while paused.
     */
    private boolean isVisible = false;
    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
    }

    Handler handler = new Handler();
    /**
     * Each run requests page 1 and posts itself again two seconds later. Polling therefore
     * continues, even while paused or stopped, until onDestroy removes the callback.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getMoreList(true);////从第一页开始刷新
            handler.postDelayed(this, 2000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback ends the self-reposting loop; without it, the runnable would keep
        // requesting after the fragment is gone.
        handler.removeCallbacks(runnable);
        // Speech is stopped before destroy releases the synthesizer.
        mTts.stopSpeaking();
        // 退出时释放连接
        mTts.destroy();
    }

	private void getShop(int nowPage) {
        String url = LoginUtil.BASEURL + "app/pageSuppOrder..htm";
        Map<String, String> map = new HashMap<String, String>();
        if(LoginUtil.getUserInfo(getActivity()).getUid() > 0){
        	map.put("uid", LoginUtil.getUserInfo(getActivity()).getUid()+"");
        }else{
            map.put("uid", "");
        }
        map.put("nowPage", nowPage + "");
        // Pages are requested 20 orders at a time.
        map.put("pageSize", "20");
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
	}

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    /**
     * A refresh always asks for page 1; otherwise it asks for the page after nowPage. nowPage
     * moves only when a reply is merged, so two pull-ups before a reply both request the same
     * page. The second reply is then dropped by the nowPages > this.nowPage check.
     */
    private synchronized void getMoreList(boolean isRefresh){/////获取数据
        if (isRefresh) {//刷新///重第一页开始
            getShop(1);
        } else {//加载下一页
            getShop(nowPage + 1);
        }
    }


    private void findByAllID(View vView) {
        btn_back = (ImageButton) vView.findViewById(R.id.btn_back);
        refresh_lv_order_record = (PullToRefreshListView) vView.findViewById(R.id.refresh_lv_order_record);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        refresh_lv_order_record.setMode(PullToRefreshBase.Mode.BOTH);
        btn_setting = (Button) vView.findViewById(R.id.btn_setting);
        refresh_lv_order_record.setShowIndicator(false);
        refresh_lv_order_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(false);
            }
        });
        orderRecordAdapter = new OrderRetrunAdapter(getActivity(), mList);
        refresh_lv_order_record.setAdapter(orderRecordAdapter);
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btn_setting://账单
                Intent intent = new Intent(getActivity(),Bill.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Announces every entry whose id exceeds orderMaxID, then sets orderMaxID to the first entry's
     * id, treating that entry as the newest. While orderMaxID is 0 nothing is announced, and the
     * call only records a baseline. Example: with orderMaxID 100 and ids [103, 102, 100], it
     * announces 103 and 102, returns true and sets orderMaxID to 103.
     */
    private boolean speakNewOrder(List<OrderRecordBean> listP){/////逐条判断是否有新的支付数据 有就值为true
        boolean isFlag = false;
        if(listP != null){
            for(int i  = 0;i < listP.size();i++){
                if(listP.get(i).getId()  > orderMaxID  && orderMaxID > 0){
                    startSpeaking(listP.get(i).getVipName(),listP.get(i).getSale());
                    sendNotifaction(listP.get(i).getVipName(),listP.get(i).getSale());
                    isFlag = true;
                }
            }
            orderMaxID = listP.get(0).getId();
        }
        return isFlag;
    }

    /**
     * Notification.Builder.build() needs API 16, which the annotation declares. The method returns
     * before building anything while the fragment is visible, so the notification appears only
     * when the user is away from this screen.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendNotifaction(String name,double sale){
        //获取系统的通知管理器
        if(isVisible)return;
        NotificationManager manager
                = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        //设置参数
        Notification.Builder builder = new Notification.Builder(getActivity());
        // The text is the name followed by the sale as Java prints a double, for example 12.5.
        builder.setContentText(name + "支付了" + sale + "元.");
        builder.setContentTitle("收款了!");
        builder.setSmallIcon(R.drawable.bank_logo);
        builder.setTicker("收款了！");
        builder.setAutoCancel(true);///点击时会自动消除
        // Every notification is posted under id 1 below, so a newer one replaces the previous one
        // instead of stacking.
        builder.setWhen(System.currentTimeMillis());
        //创建通知对象
        Notification notification = builder.build();
        //显示通知消息
        manager.notify(1, notification);
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        String dataStr = response.toString();
        if (url.contains("app/pageSuppOrder..htm")) {
            // The spinner is stopped before any parsing, so it ends even when the body is empty or
            // fails to parse.
            refresh_lv_order_record.onRefreshComplete();
            if(!StringUtils.isEmpty(dataStr)){
                try {
                    // The order page sits under the "page" key of the reply, and only that part is
                    // handed to fastjson.
                    String pageStr = new JSONObject(dataStr).getString("page");
                    OrderRecordBeanList orderRecordBeanList = JSON.parseObject(pageStr, OrderRecordBeanList.class);
                    if (orderRecordBeanList != null) {
                        int nowPages = orderRecordBeanList.getNowPage();
                        List<OrderRecordBean> listP = orderRecordBeanList.getList();
                        // When the list is empty, any page is taken as is. Otherwise page 1
                        // replaces the list only when speakNewOrder finds a new order, a page
                        // above nowPage is appended, and anything else is ignored. Example: with
                        // pages 1 to 3 loaded, a polled page 1 holding a new order resets nowPage
                        // to 1 and drops pages 2 and 3.
                        if(mList.size() > 0){/////////查看有没有没读的数据
                            if(nowPages == 1){////先判断有没有新的数据
                                boolean isNewData = speakNewOrder(listP);
                                if(isNewData){////有新数据时替换列表
                                    this.nowPage = nowPages;
                                    mList.clear();
                                    mList.addAll(listP);
                                }
                            }else if(nowPages > this.nowPage){////只管追加
                                this.nowPage = nowPages;
                                mList.addAll(listP);
                            }
                        }else{
                            // The first reply fills the list without calling speakNewOrder, so
                            // orderMaxID stays 0. The next page-1 poll only sets the baseline, and
                            // announcements start from the poll after that.
                            this.nowPage = nowPages;
                            mList.addAll(listP);
                        }
                        orderRecordAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map) {
        // Ends the pull animation on failure too, so a failed request does not leave the list
        // stuck refreshing.
        if (url.contains("app/pageSuppOrder..htm")) {
            refresh_lv_order_record.onRefreshComplete();
        }

    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
        return false;
    }

    private void startSpeaking(String vipName,double sale){
        // setParam clears and reapplies every synthesis parameter before each announcement.
        setParam();
        // The sentence is spoken twice in one call. Success and a missing speech component are
        // not logged; any other code is.
        int code = mTts.startSpeaking(vipName+"支付了"+sale+"元。" + vipName+"支付了"+sale+"元。", mTtsListener);
        if (code != ErrorCode.SUCCESS && code != ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
            Log.d(TAG, "语音合成失败,错误码: " + code);
        }
    }
    /**
     * PARAMS is reset first so that no earlier setting survives between calls. The remaining
     * parameters are then set as string values.
     */
    private void setParam()
    {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置在线合成发音人
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        // 设置合成语速
        mTts.setParameter(SpeechConstant.SPEED, "50");
        // 设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME, "80");
        // 设置合成音调
        mTts.setParameter(SpeechConstant.PITCH, "50");

        // 设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");

        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
    }

    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d(TAG,"开始播放");
        }

        @Override
        public void onSpeakPaused() {
            Log.d(TAG,"暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            Log.d(TAG,"继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // The else branch logs the SDK's plain description of the error.
            if (error == null) {
                Log.d(TAG,"播放完成");
            } else if (error != null) {
                Log.d(TAG,error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // connect must come before start, and end in onStop must come before disconnect, since
        // both calls go through client.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "OrderRecord Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://draroren.com.shopbank/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "OrderRecord Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://draroren.com.shopbank/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

}

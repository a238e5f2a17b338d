/*
 * Shows the merchant's order records in a pull-to-refresh list and announces new orders by speech,
 * and by a notification while the screen is hidden. onCreate wires the request helper, the
 * synthesizer and the views, then starts a handler loop that asks for page 1 every two seconds,
 * while pull-down and pull-up gestures also call getMoreList. Replies return through
 * onSuccessResponse, which parses the "page" object and merges its items into mList, the list the
 * adapter renders. speakNewOrder compares page-1 replies with orderMaxID and announces orders with
 * a higher id. isVisible, toggled by onResume and onPause, decides whether a notification is
 * posted.
 */
package draroren.com.shopbank;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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

public class OrderRecord extends Activity implements View.OnClickListener,
        HttpInterface {
    public static final String TAG = "OrderRecord";
    protected BaseRequest baseRequest;
    private ImageButton btn_back;
    private Button btn_setting;
    PullToRefreshListView refresh_lv_order_record;
    private SpeechSynthesizer mTts;
    /**
     * The adapter holds this same list instance, so clearing or appending here followed by
     * notifyDataSetChanged is how the screen is updated.
     */
    List<OrderRecordBean> mList = new ArrayList<OrderRecordBean>();
    OrderRetrunAdapter orderRecordAdapter;
    /**
     * Page number of the last reply that was merged into mList; pull-up asks for the page after
     * it.
     */
    int nowPage = 1;

    /**
     * Id of the first item of the last page-1 reply checked by speakNewOrder; 0 means no baseline
     * yet, so nothing is announced until one is set.
     */
    private long orderMaxID = 0;
    /**
     * True between onResume and onPause; notifications are posted only while it is false, speech
     * regardless.
     */
    private boolean isVisible = false;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShopBankApplication.INSTANCE.addActivity(this);
        setContentView(R.layout.order_record);
        baseRequest = new BaseRequest(OrderRecord.this, OrderRecord.this);
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        findByAllID();
        setLisnters();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // First poll runs after one second; the runnable then reposts itself every two seconds
        // until onDestroy removes it.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onPause() {
        isVisible = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the self-reposting runnable would keep sending requests for a destroyed
        // activity.
        handler.removeCallbacks(runnable);
        mTts.stopSpeaking();
        mTts.destroy(); // 退出时释放连接
    }

    /**
     * Created during field initialisation on the main thread, so the polling runnable and its
     * request calls run on the UI thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            getMoreList(true);
            handler.postDelayed(this, 2000);// 间隔秒

        }
    };


    // 我的店铺
    private void getShop(int nowPage) {
        // onSuccessResponse and onFailResponse match replies by this same substring, so the three
        // must change together.
        String url = LoginUtil.BASEURL + "app/pageSuppOrder..htm";
        Map<String, String> map = new HashMap<String, String>();
        // A uid of 0 or less is sent as an empty string rather than as the number.
        if (LoginUtil.getUserInfo(OrderRecord.this).getUid() > 0) {
            map.put("uid", "" + LoginUtil.getUserInfo(OrderRecord.this).getUid());
        } else {
            map.put("uid", "");
        }
        map.put("nowPage", "" + nowPage);
        map.put("pageSize", "20");

        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    /**
     * True asks for page 1 and false asks for nowPage + 1. Because nowPage changes only on
     * response, two quick pull-ups request the same page; its second reply is not appended.
     */
    private synchronized void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getShop(1);
        } else {
            getShop(nowPage + 1);
        }

    }


    private void findByAllID() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        // Pull-down maps to a page-1 refresh and pull-up to the next page; both modes are enabled
        // below.
        refresh_lv_order_record = (PullToRefreshListView) findViewById(R.id.refresh_lv_order_record);
        refresh_lv_order_record.setMode(PullToRefreshBase.Mode.BOTH);
        btn_setting = (Button) findViewById(R.id.btn_setting);

        refresh_lv_order_record.setShowIndicator(false);
        refresh_lv_order_record
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getMoreList(true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getMoreList(false);

                    }
                });


        orderRecordAdapter = new OrderRetrunAdapter(this, mList);
        refresh_lv_order_record.setAdapter(orderRecordAdapter);
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_setting:
                intent = new Intent(OrderRecord.this, Bill.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Announces every item whose id exceeds the stored baseline, then moves the baseline to item
     * 0's id. Example: baseline 100 and reply ids [103, 102, 100] speak and notify 103 and 102,
     * return true and leave the baseline at 103. With baseline 0, nothing is spoken and only the
     * baseline is set.
     */
    private boolean speakNewOrder(List<OrderRecordBean> listP) {
        boolean isFlag = false;
        if (listP != null) {
            for (int i = 0; i < listP.size(); i++) {
                if (listP.get(i).getId() > orderMaxID && orderMaxID > 0) {
                    startSpeaking(listP.get(i).getVipName(), listP.get(i).getSale());
                    sendNotifaction(listP.get(i).getVipName(), listP.get(i).getSale());
                    isFlag = true;
                }
            }
            orderMaxID = listP.get(0).getId();
        }
        return isFlag;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendNotifaction(String name, double sale) {
        // While the page is on screen only the speech is produced.
        if (!isVisible) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(this);

            builder.setContentText(name + "支付了" + sale + "元.");
            builder.setContentTitle("收款了!");
            builder.setSmallIcon(R.drawable.bank_logo);
            builder.setTicker("收款了！");
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            Notification notification = builder.build();

            // A fixed id of 1 makes each new order replace the previous notification instead of
            // stacking.
            notificationManager.notify(1, notification);
        }
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        String dataStr = response.toString();
        if (url.contains("app/pageSuppOrder..htm")) {
            // Every reply, including those from the background poll, ends the pull indicator.
            refresh_lv_order_record.onRefreshComplete();
            if (!StringUtils.isEmpty(dataStr)) {
                // A parse failure, including a missing "page" key, leaves mList and nowPage
                // unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(
                            dataStr);
                    String pageStr = jsonObject.getString("page");
                    OrderRecordBeanList orderRecordBeanList = JSON.parseObject(pageStr,
                            OrderRecordBeanList.class);
                    if (orderRecordBeanList != null) {
                        int nowPages = orderRecordBeanList.getNowPage();
                        List<OrderRecordBean> listP = orderRecordBeanList.getList();
                        // Trace from launch: the first reply fills the empty list without calling
                        // speakNewOrder, so orderMaxID stays 0; the next poll reaches
                        // speakNewOrder, which announces nothing and sets the baseline; only later
                        // polls can announce orders.
                        if (mList.size() > 0) {
                            if (nowPages == 1) {
                                boolean isNewData = speakNewOrder(listP);
                                // A page-1 reply with no new order is ignored, so pages already
                                // loaded by pull-up stay in the list.
                                if (isNewData) {
                                    // Resetting to 1 means the next pull-up asks for page 2 of the
                                    // fresh data.
                                    nowPage = nowPages;
                                    mList.clear();
                                    mList.addAll(listP);
                                }
                            } else if (nowPages > nowPage) {
                                nowPage = nowPages;
                                mList.addAll(listP);
                            }
                        } else {
                            nowPage = nowPages;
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
        // A failed poll is not retried here; the next scheduled poll asks again.
        if (url.contains("app/pageSuppOrder..htm")) {
            refresh_lv_order_record.onRefreshComplete();
        }
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
        return false;
    }


    private void startSpeaking(String vipName, double sale) {
        // The sentence is repeated, so each order is spoken twice.
        String text = vipName + "支付了" + sale + "元。" + vipName + "支付了" + sale + "元。";
        // Parameters are cleared and set again before every utterance.
        setParam();
        int code = mTts.startSpeaking(text, mTtsListener);
        // Only codes other than success and component-not-installed are logged; nothing else is
        // done on failure.
        if (code != ErrorCode.SUCCESS && code != ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
            Log.d(TAG, "语音合成失败,错误码: " + code);
        }
    }

    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置在线合成发音人
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        //设置合成语速
        mTts.setParameter(SpeechConstant.SPEED, "50");
        //设置合成音调
        mTts.setParameter(SpeechConstant.PITCH, "50");
        //设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME, "80");
        //设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
    }


    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d(TAG, "开始播放");
        }

        @Override
        public void onSpeakPaused() {
            Log.d(TAG, "暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            Log.d(TAG, "继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度

        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                Log.d(TAG, "播放完成");
            } else if (error != null) {
                Log.d(TAG, error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // onStop builds an identical Action, since the start and end calls are paired on the same
        // values.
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
        // Disconnect comes after end so the end call still has a connected client.
        client.disconnect();
    }
}

/*
 * Shows the signed-in user's sales summary for five periods: all time, month, week, day and
 * yesterday. Each period shows three figures. Every time the screen resumes, getShop posts the
 * user's uid to the bill endpoint through BaseRequest. BaseRequest then calls back
 * onSuccessResponse or onFailResponse on this activity. On success the JSON is parsed into
 * BillObjectBean.AllBillObjectBean, and setViews writes the labelled figures into fifteen
 * TextViews. The back button closes the screen, and the settings button opens ShopDetail.
 */
package draroren.com.shopbank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;

import draroren.com.shopbank.base.ShopBankApplication;
import draroren.com.shopbank.data.BillObjectBean;
import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.util.StringUtils;
import draroren.com.shopbank.volley.BaseRequest;
import draroren.com.shopbank.volley.HttpInterface;

import java.util.HashMap;
import java.util.Map;

public class Bill extends Activity implements View.OnClickListener, HttpInterface {
    public static final String TAG = "OrderRecord";
    /**
     * Created in onCreate with this activity as both context and callback, so every response for
     * this screen comes back to the HttpInterface methods below.
     */
    protected BaseRequest baseRequest;
    private ImageButton btn_back;
    Button btn_setting;


    private LinearLayout lil_all_withdrawals;
    private LinearLayout lil_all_order;
    private LinearLayout lil_all_no_order;
    private LinearLayout lil_mouth_withdrawals;
    private LinearLayout lil_mouth_order;
    private LinearLayout lil_mouth_no_order;
    private LinearLayout lil_week_withdrawals;
    private LinearLayout lil_week_order;
    private LinearLayout lil_week_no_order;
    private LinearLayout lil_day_withdrawals;
    private LinearLayout lil_day_order;
    private LinearLayout lil_day_no_order;
    private LinearLayout lil_yesday_withdrawals;
    private LinearLayout lil_yesday_order;
    private LinearLayout lil_yesday_no_order;

    private TextView tv_all_withdrawals;
    private TextView tv_all_order;
    private TextView tv_all_no_order;
    private TextView tv_mouth_withdrawals;
    private TextView tv_mouth_order;
    private TextView tv_mouth_no_order;
    private TextView tv_week_withdrawals;
    private TextView tv_week_order;
    private TextView tv_week_no_order;
    private TextView tv_day_withdrawals;
    private TextView tv_day_order;
    private TextView tv_day_no_order;
    private TextView tv_yesday_withdrawals;
    private TextView tv_yesday_order;
    private TextView tv_yesday_no_order;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the application-wide list held by
        // ShopBankApplication.INSTANCE.
        ShopBankApplication.INSTANCE.addActivity(this);
        setContentView(R.layout.bill);
        baseRequest = new BaseRequest(this, this);
        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout; setLisnters then relies on btn_back and btn_setting being non-null.
        findByAllID();
        setLisnters();


    }

    /**
     * Fills each period's three TextViews from getInfo(): the getChengjiaoe, getYizhifu and
     * getWeizhifu values, each prefixed with its Chinese label. The trailing +"" only forces
     * string concatenation. Every period getter is dereferenced directly, so setViews expects all
     * five period objects in the response.
     */
    private void setViews(BillObjectBean.AllBillObjectBean obj) {

        tv_all_withdrawals.setText("销售额:"+obj.getInfo().getSumOrder().getChengjiaoe()+"");
        tv_all_order.setText("订单数:"+obj.getInfo().getSumOrder().getYizhifu()+"");
        tv_all_no_order.setText("未支付订单数:"+obj.getInfo().getSumOrder().getWeizhifu()+"");



        tv_mouth_withdrawals.setText("销售额:"+obj.getInfo().getMonthOrder().getChengjiaoe()+"");
        tv_mouth_order.setText("订单数:"+obj.getInfo().getMonthOrder().getYizhifu()+"");
        tv_mouth_no_order.setText("未支付订单数:"+obj.getInfo().getMonthOrder().getWeizhifu()+"");

        tv_week_withdrawals.setText("销售额:"+obj.getInfo().getWeekOrder().getChengjiaoe()+"");
        tv_week_order.setText("订单数:"+obj.getInfo().getWeekOrder().getYizhifu()+"");
        tv_week_no_order.setText("未支付订单数:"+obj.getInfo().getWeekOrder().getWeizhifu()+"");

        tv_day_withdrawals.setText("销售额:"+obj.getInfo().getDayOrder().getChengjiaoe()+"");
        tv_day_order.setText("订单数:"+obj.getInfo().getDayOrder().getYizhifu()+"");
        tv_day_no_order.setText("未支付订单数:"+obj.getInfo().getDayOrder().getWeizhifu()+"");

        tv_yesday_withdrawals.setText("销售额:"+obj.getInfo().getYesterdayOrder().getChengjiaoe()+"");
        tv_yesday_order.setText("订单数:"+obj.getInfo().getYesterdayOrder().getYizhifu()+"");
        tv_yesday_no_order.setText("未支付订单数:"+obj.getInfo().getYesterdayOrder().getWeizhifu()+"");



    }


    /**
     * Builds the POST for the bill summary. It sends the stored uid when it is positive;
     * otherwise, for zero or negative, it sends an empty uid. The reply is matched back to this
     * request in onSuccessResponse by the "app/suppBill..htm" part of the URL.
     */
    private void getShop() {

        String url = LoginUtil.BASEURL + "app/suppBill..htm";
        Map<String, String> map = new HashMap<String, String>();
        if (LoginUtil.getUserInfo(this).getUid() > 0) {
            map.put("uid", LoginUtil.getUserInfo(this).getUid() + "");
        } else {
            map.put("uid", "");
        }

        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate reloads the figures each time the user returns
        // to this screen, for example after coming back from ShopDetail.
        getShop();
    }

    private void findByAllID() {

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_setting = (Button) findViewById(R.id.btn_setting);

        lil_all_withdrawals = (LinearLayout) findViewById(R.id.lil_all_withdrawals);
        lil_all_order = (LinearLayout) findViewById(R.id.lil_all_order);
        lil_all_no_order = (LinearLayout) findViewById(R.id.lil_all_no_order);

        lil_mouth_withdrawals = (LinearLayout) findViewById(R.id.lil_mouth_withdrawals);
        lil_mouth_order = (LinearLayout) findViewById(R.id.lil_mouth_order);
        lil_mouth_no_order = (LinearLayout) findViewById(R.id.lil_mouth_no_order);


        lil_week_withdrawals = (LinearLayout) findViewById(R.id.lil_week_withdrawals);
        lil_week_order = (LinearLayout) findViewById(R.id.lil_week_order);
        lil_week_no_order = (LinearLayout) findViewById(R.id.lil_week_no_order);

        lil_day_withdrawals = (LinearLayout) findViewById(R.id.lil_day_withdrawals);
        lil_day_order = (LinearLayout) findViewById(R.id.lil_day_order);
        lil_day_no_order = (LinearLayout) findViewById(R.id.lil_day_no_order);


        lil_yesday_withdrawals = (LinearLayout) findViewById(R.id.lil_yesday_withdrawals);
        lil_yesday_order = (LinearLayout) findViewById(R.id.lil_yesday_order);
        lil_yesday_no_order = (LinearLayout) findViewById(R.id.lil_yesday_no_order);



        tv_all_withdrawals = (TextView) findViewById(R.id.tv_all_withdrawals);
        tv_all_order = (TextView) findViewById(R.id.tv_all_order);
        tv_all_no_order = (TextView) findViewById(R.id.tv_all_no_order);


        tv_mouth_withdrawals = (TextView) findViewById(R.id.tv_mouth_withdrawals);
        tv_mouth_order = (TextView) findViewById(R.id.tv_mouth_order);
        tv_mouth_no_order = (TextView) findViewById(R.id.tv_mouth_no_order);


        tv_week_withdrawals = (TextView) findViewById(R.id.tv_week_withdrawals);
        tv_week_order = (TextView) findViewById(R.id.tv_week_order);
        tv_week_no_order = (TextView) findViewById(R.id.tv_week_no_order);


        tv_day_withdrawals = (TextView) findViewById(R.id.tv_day_withdrawals);
        tv_day_order = (TextView) findViewById(R.id.tv_day_order);
        tv_day_no_order = (TextView) findViewById(R.id.tv_day_no_order);


        tv_yesday_withdrawals = (TextView) findViewById(R.id.tv_yesday_withdrawals);
        tv_yesday_order = (TextView) findViewById(R.id.tv_yesday_order);
        tv_yesday_no_order = (TextView) findViewById(R.id.tv_yesday_no_order);

    }

    private void setLisnters() {

        btn_back.setOnClickListener(this);
        btn_setting.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;
            // Opens ShopDetail on top of this screen without finishing it, so back returns here
            // and onResume refreshes the figures.
            case R.id.btn_setting:
                Intent intent = new Intent(this, ShopDetail.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccessResponse(Object res, String url,
                                  Map<String, Object> callBackMap) {
        String dataStr = res.toString();

        // The URL check keeps responses from other endpoints from being parsed as a bill.
        if (url.contains("app/suppBill..htm")) {
            if (!StringUtils.isEmpty(dataStr)) {
                // Any exception from parsing or from setViews is caught and dropped, so the
                // TextViews keep whatever text they showed before.
                try {

                    BillObjectBean.AllBillObjectBean allBillObjectBean = JSON.parseObject(dataStr,
                            BillObjectBean.AllBillObjectBean.class);
                    if (allBillObjectBean != null) {
                        setViews(allBillObjectBean);
                    }
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * Failures are not reported on this screen; the previous figures stay visible.
     */
    @Override
    public void onFailResponse(Object res, String url,
                               Map<String, Object> callBackMap) {


    }

    @Override
    public boolean onRequestLogin(Object res, String url,
                                  Map<String, Object> callBackMap) {
        return false;
    }



}

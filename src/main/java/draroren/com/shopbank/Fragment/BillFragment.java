/*
 * Shows order totals for the sum, month, week, day and yesterday groups, with three figures each.
 * Every time the fragment resumes, it posts the user id to the bill endpoint through a BaseRequest
 * bound to this fragment. The reply comes back in onSuccessResponse, is parsed with fastjson into
 * an AllBillObjectBean, and is written by setViews into fifteen text views. The back button
 * finishes the host activity, and the setting button opens ShopDetail.
 */
package draroren.com.shopbank.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;

import draroren.com.shopbank.R;
import draroren.com.shopbank.ShopDetail;
import draroren.com.shopbank.base.ShopBankApplication;
import draroren.com.shopbank.data.BillObjectBean;
import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.util.StringUtils;
import draroren.com.shopbank.volley.BaseRequest;
import draroren.com.shopbank.volley.HttpInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 账单
 */
public class BillFragment extends Fragment implements View.OnClickListener,HttpInterface {


    public static final String TAG = "OrderRecord";

    /**
     * Built in onCreate with this fragment as its HttpInterface, so the replies it delivers land
     * in onSuccessResponse or onFailResponse here. It must exist before onResume calls getShop.
     */
    protected BaseRequest baseRequest;

    private ImageButton btn_back;
    Button btn_setting;

    private LinearLayout lil_all_withdrawals,lil_all_order,lil_all_no_order,lil_mouth_withdrawals,
            lil_mouth_order,lil_mouth_no_order,lil_week_withdrawals,lil_week_order,
            lil_week_no_order,lil_day_withdrawals,lil_day_order,lil_day_no_order,
            lil_yesday_withdrawals,lil_yesday_order,lil_yesday_no_order;

    /**
     * Filled by findByAllID from the inflated layout and written by setViews, so they are null
     * until onCreateView has run.
     */
    private TextView tv_all_withdrawals,tv_all_order,tv_all_no_order,tv_mouth_withdrawals,
            tv_mouth_order,tv_mouth_no_order,tv_week_withdrawals,tv_week_order,
            tv_week_no_order,tv_day_withdrawals,tv_day_order,tv_day_no_order,
            tv_yesday_withdrawals,tv_yesday_order,tv_yesday_no_order;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the host activity with the application object before the request helper is
        // created. getActivity() is non-null here because a fragment is attached before onCreate.
        ShopBankApplication.INSTANCE.addActivity(getActivity());
        baseRequest = new BaseRequest(getActivity(),this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bill, container, false);
        // Views are bound before listeners are set, because setLisnters dereferences btn_back and
        // btn_setting.
        findByAllID(view);
        setLisnters();
        return view;
    }

    /**
     * Writes three figures per group, each as a fixed label followed by the value from
     * getChengjiaoe, getYizhifu or getWeizhifu. A null anywhere in the getInfo() chain throws
     * here. That exception reaches the try in onSuccessResponse, which drops it, so the views keep
     * their previous text.
     */
    private void setViews(BillObjectBean.AllBillObjectBean allBillObjectBean){
        tv_all_withdrawals.setText("销售额:"+allBillObjectBean.getInfo().getSumOrder().getChengjiaoe());
        tv_all_order.setText("订单数:"+allBillObjectBean.getInfo().getSumOrder().getYizhifu());
        tv_all_no_order.setText("未支付订单数:"+allBillObjectBean.getInfo().getSumOrder().getWeizhifu());

        tv_mouth_withdrawals.setText("销售额:"+allBillObjectBean.getInfo().getMonthOrder().getChengjiaoe());
        tv_mouth_order.setText("订单数:"+allBillObjectBean.getInfo().getMonthOrder().getYizhifu());
        tv_mouth_no_order.setText("未支付订单数:" + allBillObjectBean.getInfo().getMonthOrder().getWeizhifu());

        tv_week_withdrawals.setText("销售额:"+allBillObjectBean.getInfo().getWeekOrder().getChengjiaoe());
        tv_week_order.setText("订单数:" + allBillObjectBean.getInfo().getWeekOrder().getYizhifu());
        tv_week_no_order.setText("未支付订单数:" + allBillObjectBean.getInfo().getWeekOrder().getWeizhifu());

        tv_day_withdrawals.setText("销售额:" + allBillObjectBean.getInfo().getDayOrder().getChengjiaoe());
        tv_day_order.setText("订单数:" + allBillObjectBean.getInfo().getDayOrder().getYizhifu());
        tv_day_no_order.setText("未支付订单数:" + allBillObjectBean.getInfo().getDayOrder().getWeizhifu());

        tv_yesday_withdrawals.setText("销售额:" + allBillObjectBean.getInfo().getYesterdayOrder().getChengjiaoe());
        tv_yesday_order.setText("订单数:" + allBillObjectBean.getInfo().getYesterdayOrder().getYizhifu());
        tv_yesday_no_order.setText("未支付订单数:" + allBillObjectBean.getInfo().getYesterdayOrder().getWeizhifu());

    }

	private void getShop() {
        String url = LoginUtil.BASEURL + "app/suppBill..htm";
        Map<String, String> map = new HashMap<String, String>();
        // A uid above zero is sent as its decimal string, so 42 becomes "42". A zero or negative
        // uid is sent as an empty string instead.
        if(LoginUtil.getUserInfo(getActivity()).getUid() > 0){
        	map.put("uid", LoginUtil.getUserInfo(getActivity()).getUid()+"");
        }else{
            map.put("uid", "");
        }
        // Responses are routed by URL.
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs on every resume, not just the first, so the totals reload whenever the
        // user returns to this screen.
        getShop();
    }


    /**
     * Each cast assumes R.layout.bill declares that id with the matching widget type. A mismatch
     * fails with ClassCastException while the view is being created.
     */
    private void findByAllID(View vView) {
        btn_back = (ImageButton) vView.findViewById(R.id.btn_back);
        btn_setting = (Button) vView.findViewById(R.id.btn_setting);


        lil_all_withdrawals = (LinearLayout) vView.findViewById(R.id.lil_all_withdrawals);
        lil_all_order = (LinearLayout) vView.findViewById(R.id.lil_all_order);
        lil_all_no_order = (LinearLayout) vView.findViewById(R.id.lil_all_no_order);
        lil_mouth_withdrawals = (LinearLayout) vView.findViewById(R.id.lil_mouth_withdrawals);
        lil_mouth_order = (LinearLayout) vView.findViewById(R.id.lil_mouth_order);
        lil_mouth_no_order = (LinearLayout) vView.findViewById(R.id.lil_mouth_no_order);
        lil_week_withdrawals = (LinearLayout) vView.findViewById(R.id.lil_week_withdrawals);
        lil_week_order = (LinearLayout) vView.findViewById(R.id.lil_week_order);
        lil_week_no_order = (LinearLayout) vView.findViewById(R.id.lil_week_no_order);
        lil_day_withdrawals = (LinearLayout) vView.findViewById(R.id.lil_day_withdrawals);
        lil_day_order = (LinearLayout) vView.findViewById(R.id.lil_day_order);
        lil_day_no_order = (LinearLayout) vView.findViewById(R.id.lil_day_no_order);
        lil_yesday_withdrawals = (LinearLayout) vView.findViewById(R.id.lil_yesday_withdrawals);
        lil_yesday_order = (LinearLayout) vView.findViewById(R.id.lil_yesday_order);
        lil_yesday_no_order = (LinearLayout) vView.findViewById(R.id.lil_yesday_no_order);

        tv_all_withdrawals = (TextView) vView.findViewById(R.id.tv_all_withdrawals);
        tv_all_order = (TextView) vView.findViewById(R.id.tv_all_order);
        tv_all_no_order = (TextView) vView.findViewById(R.id.tv_all_no_order);
        tv_mouth_withdrawals = (TextView) vView.findViewById(R.id.tv_mouth_withdrawals);
        tv_mouth_order = (TextView) vView.findViewById(R.id.tv_mouth_order);
        tv_mouth_no_order = (TextView) vView.findViewById(R.id.tv_mouth_no_order);
        tv_week_withdrawals = (TextView) vView.findViewById(R.id.tv_week_withdrawals);
        tv_week_order = (TextView) vView.findViewById(R.id.tv_week_order);
        tv_week_no_order = (TextView) vView.findViewById(R.id.tv_week_no_order);
        tv_day_withdrawals = (TextView) vView.findViewById(R.id.tv_day_withdrawals);
        tv_day_order = (TextView) vView.findViewById(R.id.tv_day_order);
        tv_day_no_order = (TextView) vView.findViewById(R.id.tv_day_no_order);
        tv_yesday_withdrawals = (TextView) vView.findViewById(R.id.tv_yesday_withdrawals);
        tv_yesday_order = (TextView) vView.findViewById(R.id.tv_yesday_order);
        tv_yesday_no_order = (TextView) vView.findViewById(R.id.tv_yesday_no_order);
    }

    public void setLisnters() {
        btn_back.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons registered in setLisnters reach this switch. Any other id falls to
        // default and does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.btn_setting://详细信息
                Intent intent = new Intent(getActivity(),ShopDetail.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        String dataStr = response.toString();
        // Matches the path getShop posts to, so replies for any other path are ignored.
        if (url.contains("app/suppBill..htm")) {
            // An empty body skips parsing entirely, leaving the previous figures on screen.
            if(!StringUtils.isEmpty(dataStr)){
                try {
                        // fastjson maps the whole body onto AllBillObjectBean, and setViews runs
                        // only when that yields an object.
                        BillObjectBean.AllBillObjectBean allBillObjectBean = JSON.parseObject(dataStr, BillObjectBean.AllBillObjectBean.class);
                        if (allBillObjectBean != null) {
                            setViews(allBillObjectBean);
                        }

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Failures are ignored. The screen keeps the figures it last showed until the next resume
     * sends the request again.
     */
    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map) {
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
        return false;
    }

}

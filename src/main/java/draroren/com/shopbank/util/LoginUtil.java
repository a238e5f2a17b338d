/*
 * Keeps the logged-in user as an object in SharedPreferences under USER_MODEL_FILE through
 * SharedPreferencesUtils. login saves either a bean or a JSON string parsed with fastjson,
 * getUserInfo reads the object back, and clearLoginInfo removes it. isCheckLogining treats the
 * user as logged in only when a stored user has a uid above zero. The class also holds server
 * paths: LOGINURL, RECORD and BILL are relative, while the others already include BASEURL.
 */
package draroren.com.shopbank.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;

import draroren.com.shopbank.data.UserInfoBean;

public class LoginUtil {

    public final static String USER_MODEL_FILE = "com.shopbank.nicilife.user";
    /**
     * Points to Contants.BASEURL, so the full URLs here follow that base.
     */
    public final static String BASEURL = Contants.BASEURL;

    public final static String LOGINURL = "app/suppLogin..htm";
    public static String URLREGISTER = BASEURL + "app/suppRegister..htm";
    //获取验证码
    public static String URLGETVERIFYCODE = BASEURL + "app/getVerifycode..htm";
    //重置密码
    public static String URLRESETPWD = BASEURL + "app/resetPwd..htm";
    //修改个人信息
    public static String URLUPDATEINFO = BASEURL + "app/updateSuppInfo..htm";
    //提交供应商信息
    public final static String SUBMITSUPP = BASEURL + "app/submitSupp..htm";

    /**
     * A separate static bitmap from Contants.userBit; the two fields are not linked.
     */
    public static Bitmap userBit = null;
    //交易记录
    public final static String RECORD = "app/pageSuppOrder..htm";

    //供应商账单
    public final static String BILL = "app/suppBill..htm";

    //修改密码
    public static String UPDATEPWD = BASEURL + "app/updatePwd..htm";

    /**
     * 判断用户是否已经登录
     */
    public static boolean isCheckLogining(Context context) {
        UserInfoBean user = getUserInfo(context);
        // No stored user, or a uid of 0 or below, counts as not logged in.
        if (user != null && user.getUid() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 登录调用，保存用户信息
     */
    public static void login(Context context, final UserInfoBean userModel) {
        SharedPreferencesUtils.saveObject(context, USER_MODEL_FILE, userModel);

    }

    /**
     * The JSON is parsed into a UserInfoBean and saved through updateUserInfo, so it is stored
     * only when parsing yields a non-null bean.
     */
    public static void login(Context context, String msg) {
        updateUserInfo(context, msg);
    }

    // 获取登录用户的信息
    public static UserInfoBean getUserInfo(Context context) {
        UserInfoBean user = (UserInfoBean) SharedPreferencesUtils.getObject(context, USER_MODEL_FILE, UserInfoBean.class);
        return user;
    }

    /**
     * 根据数据更新用户信息
     */
    public static UserInfoBean updateUserInfo(Context context, String msg) {
        UserInfoBean user = JSON.parseObject(msg, UserInfoBean.class);
        updateUserInfo(context, user);
        return user;
    }

    /**
     * 根据bean更新用户信息
     */
    public static UserInfoBean updateUserInfo(Context context, UserInfoBean user) {
        // uid + "" is never an empty string, so any non-null user is saved; one saved with uid 0
        // still reads as logged out in isCheckLogining.
        if (user != null && !StringUtil.isNullorEmpty(user.getUid() + "")) {
            SharedPreferencesUtils.saveObject(context, USER_MODEL_FILE, user);
        }
        return user;
    }

    /**
     * 清除用户信息
     */
    public static void clearLoginInfo(Context context) {
        SharedPreferencesUtils.clearObject(context, USER_MODEL_FILE);
    }

}

/*
 * Shared app constants: the name of the shared file and the first-run key, the default download
 * folder, the request timeout in ms, and the server base URL with the supplier-info address built
 * from it.
 */
package draroren.com.shopbank.util;

import android.graphics.Bitmap;

public class Contants {
    //分享的文件的名字
    public final static String SHARENAME= "mybankshare";
    //是否是第一次打开程序
    public final static String ISFIRST = "is_first";
    //默认下载文件夹
    public static String downloadDir = "mybank/mybank.example/";
    //访问超时时间
    public static int REQUESTTIMEOUT = 5000;

    //域名
    public static String BASEURL = "https://www.shopserver.example/";
    //供应商的基本信息
    public static String URLSUPPINFO = BASEURL + "app/suppInfo..htm";
    
    /**
     * Static bitmap held for the whole process and open to any class.
     */
    public static Bitmap userBit = null;

}

/*
 * Holds app-wide state in one eagerly created singleton: the application context, a handler for
 * the main activity and a network flag. It also sets up the speech and image libraries.
 * onInitialize must run first, because getFilesDir and the connectivity check both dereference the
 * stored context. initImageLoader gives Glide a decode format, a disk cache location with a size
 * cap, and a memory category.
 */
package draroren.com.shopbank.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.iflytek.cloud.SpeechUtility;

import draroren.com.shopbank.util.PackageUtil;

import java.io.File;

public class AppEngine  {
	private static final String TAG = "AppEngine";
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final AppEngine mInstance = new AppEngine();
	private Context mApplicationContext;
	private Handler mMainActivityHandler = null;
	private boolean CAN_OUTPUT;
	private BroadcastReceiver mNetWorkReceiver = null;
	/**
	 * Starts true, and isNetWorkAvailable returns this flag rather than asking the system.
	 */
	private boolean mNetWorkConnected = true;
	public final static int MSG_NETWORK_AVAILABLE = 1;
	public final static int MSG_NETWORK_UNAVAILABLE = 2;

	public static AppEngine getInstance(){
		return mInstance;
	}

	public BroadcastReceiver getNetWorkReceiver() {
		return mNetWorkReceiver;
	}

	public void setMainActivityHandler(Handler mainActivityHandler) {
		mMainActivityHandler = mainActivityHandler;
	}

	public Handler getMainActivityHandler(){
		return mMainActivityHandler;
	}
	public void setApplicationContext(Context context) {
		mApplicationContext = context;
	}

	public Context getApplicationContext() {
		return mApplicationContext;
	}

	public File getFilesDir() {
		return mApplicationContext.getFilesDir();
	}

	/**
	 * Returns true as soon as any known network reports CONNECTED. A missing service, a null list
	 * or no connected network gives false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager)mApplicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {

				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * 初始化AppContext
	 */
	public void onInitialize(Context ctx) {
		setApplicationContext(ctx);
		// Registers the iFlytek speech SDK with its app id string, using the same context that is
		// stored above.
		SpeechUtility.createUtility(ctx, "appid=" + "YOUR_IFLYTEK_APP_ID");
	}
	public void initImageLoader(final Context context) {

		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory
		// but drops alpha.
		GlideBuilder builder = new GlideBuilder(context)
				.setDecodeFormat(DecodeFormat.PREFER_RGB_565)
				.setDiskCache(new DiskCache.Factory() {
					@Override
					public DiskCache build() {
						File cacheLocation = null;
						// Uses a folder under external storage, named by the shop_bank_image_dir
						// config string, when storage is mounted; otherwise it uses the app's
						// internal cache directory.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							cacheLocation = new File(Environment.getExternalStorageDirectory(), PackageUtil.getConfigString(context,"shop_bank_image_dir"));
							if (!cacheLocation.exists()){
								cacheLocation.mkdirs();
							}
							//如果文件不存在，自动创建目录
						} else {
							cacheLocation = context.getCacheDir();
						}
						// Caps the disk cache at 20 * 1024 * 1024 = 20,971,520 bytes.
						return DiskLruCacheWrapper.get(cacheLocation, 20 * 1024 * 1024);
					}
				});

		// setup comes before Glide.get below, so the instance that get returns is built from this
		// builder.
		Glide.setup(builder);
//改变内存缓存大小
		Glide.get(context).setMemoryCategory(MemoryCategory.HIGH);
	}
	public boolean isNetWorkAvailable() {
		return mNetWorkConnected;
	}
}

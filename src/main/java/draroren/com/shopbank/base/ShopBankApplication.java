package draroren.com.shopbank.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: starts AppEngine and Glide, and keeps the activities that register
 * themselves so that exit() can close them all.
 */
public class ShopBankApplication extends Application {
    public static ShopBankApplication INSTANCE;

    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        AppEngine.getInstance().onInitialize(this);
        AppEngine.getInstance().initImageLoader(this);
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Finishes every kept activity. The process stays, as Android ends it when it wants.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}

/*
 * Abstract activity base that fixes a setup order for subclasses: onCreate inflates the layout
 * from getLayoutId, then runs initData, initViews, the status and navigation bar setup when
 * isImmersionBarEnabled allows it, and initListeners. It reports page start and end to
 * TcStatInterface on resume and pause. On EMUI 3.1 it reapplies navigation bar styling when a
 * system setting changes. After each state save it uses reflection to mark the framework fragment
 * manager as not saved, caching what it finds.
 */
package net.sourceforge.gallarel.wxapi;

import android.annotation.TargetApi;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.android.common.lib.utils.ReflectUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OSUtils;
import com.tamic.statinterface.stats.core.TcStatInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set by initImmersionBar; stays null when isImmersionBarEnabled returns false, which the
     * observer and onDestroy must tolerate.
     */
    public ImmersionBar immersionBar;//业务层持有可操作的酷炫对象

    // 保存状态后通过反射调用 noteStateNotSaved 所需的缓存
    private Method noteStateNotSavedMethod;
    private Object fragmentManager;
    /**
     * Simple names at which the superclass walk in noteFragmentsStateNotSaved stops; the field
     * mFragments is then looked up on that class.
     */
    private static final String[] activityClassNames = {"Activity",
            "FragmentActivity"};
    /**
     * 是否被销毁
     */
    private boolean destroyed;

    /**
     * 监听导航栏最小化（navigationbar_is_min）设置
     */
    protected ContentObserver navigationBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The setting can change after the activity has begun finishing, so restyling is
            // skipped once it is unavailable.
            if (!isActivityUnavailable()) {
                // A missing setting reads as 0, which takes the non-mini branch.
                int navigationBarIsMin = Settings.System.getInt(getContentResolver(),
                        "navigationbar_is_min", 0);
                // If immersionBar is null because the bar was disabled, the call throws and is
                // only logged here.
                try {
                    if (navigationBarIsMin == 1) {
                        //开启mini模式，针对小白条
                        immersionBar.transparentNavigationBar().init();
                    } else {
                        //关闭mini模式，针对小白条
                        immersionBar.navigationBarColor(android.R.color.black).fullScreen(false).init();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    protected abstract int getLayoutId();

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isDestroyed() {
        // Before API 17 the platform method is absent, so the flag set in onDestroy answers
        // instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? super.isDestroyed() : this.destroyed;
    }

    protected boolean isActivityUnavailable() {
        return isFinishing() || isDestroyed();
    }

    protected void initData() {

    }

    protected void initViews() {

    }

    protected void initListeners() {

    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);//获得实例
        try {
            immersionBar.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks so findViewById works in them; initData runs first so
        // subclasses can prepare the lists their adapters wrap in initViews.
        setContentView(getLayoutId());
        initData();
        initViews();
        if (isImmersionBarEnabled()) {
            initImmersionBar();//初始化沉浸式
        }
        initListeners();
        // The observer is registered only on EMUI 3.1, yet onDestroy unregisters it on every
        // device.
        if (OSUtils.isEMUI3_1()) {
            getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"),
                    true, navigationBarObserver);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so isDestroyed already reports true on pre-17 devices during
        // teardown.
        this.destroyed = true;
        super.onDestroy();
        getContentResolver().unregisterContentObserver(navigationBarObserver);
        if (immersionBar != null) {
            immersionBar.destroy();//酷炫移除
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with recordPageStart in onResume, so each visible period is reported once.
        TcStatInterface.recordPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TcStatInterface.recordPageStart(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super has saved state, so the fragment manager's saved mark is cleared
        // afterwards.
        noteFragmentsStateNotSaved();
    }

    // 沿父类找到 Activity/FragmentActivity，反射取得 mFragments 并调用其 noteStateNotSaved
    private void noteFragmentsStateNotSaved() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // The lookup repeats until both manager and method are cached; a missing field or
                // method returns without caching, so the next save tries again.
                if (this.noteStateNotSavedMethod == null || this.fragmentManager == null) {
                    // The walk starts at the superclass, e.g. PayActivity, BaseActivity,
                    // AppCompatActivity, FragmentActivity, stopping on the second name.
                    Class cls = getClass();
                    do {
                        cls = cls.getSuperclass();
                    } while (!activityClassNames[0].equals(cls.getSimpleName())
                            && !activityClassNames[1].equals(cls.getSimpleName()));
                    Field declaredField = ReflectUtils.findField(cls, "mFragments");
                    if (declaredField != null) {
                        this.fragmentManager = declaredField.get(this);
                        this.noteStateNotSavedMethod = ReflectUtils.findMethod(this.fragmentManager, "noteStateNotSaved");
                        if (this.noteStateNotSavedMethod != null) {
                            this.noteStateNotSavedMethod.invoke(this.fragmentManager);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Later saves reuse the cached method and manager; any reflection failure is
                // swallowed.
                this.noteStateNotSavedMethod.invoke(this.fragmentManager);
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Shows a help screen with a title bar and seven tappable rows. Each row opens a WebActivity
 * showing a help page under a fixed toolbar title, and the title bar's right-hand text opens
 * FeedbackActivity. onCreateView inflates the layout and hands it to initViews, which sets up the
 * title bar first and then binds the rows to one shared click listener. openWebPage and
 * launchActivity build and start the intents. onAttach casts the host to ZBaseActivity and reads
 * back the string argument that newInstance stored.
 */
package com.dornevex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baseui.activity.ZBaseActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.norletra.R;
import org.norletra.newactivities.FeedbackActivity;
import org.norletra.newactivities.WebActivity;

/*
 * 首次使用步骤
 */
public class HelpFirstFragment extends Fragment {
	private final String tag = HelpFirstFragment.class.getSimpleName();

	/**
	 * newInstance writes the argument under this key and onAttach reads it back, so both sides
	 * depend on the same key.
	 */
	private static String PARAM_KEY = "param_key";
	private ZBaseActivity activity;
	private String param;

	private View rootView;

	private RelativeLayout voiceLibraryLayout;
	private RelativeLayout tutorialLayout;
	private RelativeLayout troubleLayout;
	private RelativeLayout noFloatWindowLayout;
	private RelativeLayout allowBackgroundLayout;
	private RelativeLayout socialLayout;
	private RelativeLayout realPeopleLayout;

	/**
	 * One listener serves all seven rows and dispatches on the clicked view's id. An id missing
	 * from the switch does nothing. Each case passes a page URL and the title that WebActivity
	 * shows in its toolbar.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.real_people_biansheng_layout:
					openWebPage("http://203.0.113.10:8999/yyb/1007.html", "如何开启悬浮窗");
					break;
				case R.id.yu_yin_ku_hua_yang_layout://如何通过悬浮窗使用语音包
					openWebPage("http://203.0.113.10:8999/yyb/1003.html", "如何通过悬浮窗使用语音包");
					break;
				case R.id.biansheng_jiaocheng_layout:// 无悬浮窗怎么办
					openWebPage("http://203.0.113.10:8999/yyb/1002.html", "无悬浮窗怎么办");
					break;
				case R.id.shiyong_wenti_layout:// 悬浮窗自动关闭怎么办
					openWebPage("http://203.0.113.10:8999/yyb/1001.html", "悬浮窗自动关闭怎么办");
					break;
				case R.id.no_floatwindow_layout:// 不能，吃鸡手游使用
					openWebPage("http://203.0.113.10:8999/yyb/1004.html", "如何在吃鸡游戏中使用");
					break;
				case R.id.allow_background_run_layout://后台运行，王者荣耀
					openWebPage("http://203.0.113.10:8999/yyb/1005.html", "如何在王者荣耀中使用");
					break;
				case R.id.social_layout:// 后台运行，各大社交软件使用
					openWebPage("http://203.0.113.10:8999/yyb/1006.html", "如何在社交应用里使用");
					break;
			}
		}
	};

	/**
	 * The value travels in the arguments Bundle rather than a constructor, because the framework
	 * restores arguments when it recreates a fragment.
	 */
	public static HelpFirstFragment newInstance(String param) {
		HelpFirstFragment fragment = new HelpFirstFragment();
		Bundle args = new Bundle();
		args.putString(PARAM_KEY, param);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A missing resource id is logged and yields an empty string instead of an exception, so the
	 * title bar shows blank text.
	 */
	private String loadString(@StringRes int id) {
		String str = "";
		try {
			str = getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Both steps look up views inside the given inflated view, so this must run after inflation
	 * and before the view is returned.
	 */
	private void initViews(View view) {

		// toolbar
		setupTitleBar(view, loadString(R.string.title_tech_page));
		bindLayouts(view);
	}

	private void bindLayouts(View view) {
		voiceLibraryLayout = view.findViewById(R.id.yu_yin_ku_hua_yang_layout);
		tutorialLayout = view.findViewById(R.id.biansheng_jiaocheng_layout);
		troubleLayout = view.findViewById(R.id.shiyong_wenti_layout);
		noFloatWindowLayout = view.findViewById(R.id.no_floatwindow_layout);
		allowBackgroundLayout = view.findViewById(R.id.allow_background_run_layout);
		socialLayout = view.findViewById(R.id.social_layout);
		realPeopleLayout = view.findViewById(R.id.real_people_biansheng_layout);

		// Every row shares the same listener; a row left out here would ignore taps even though
		// the switch has a case for it.
		voiceLibraryLayout.setOnClickListener(clickListener);
		troubleLayout.setOnClickListener(clickListener);
		tutorialLayout.setOnClickListener(clickListener);
		noFloatWindowLayout.setOnClickListener(clickListener);
		allowBackgroundLayout.setOnClickListener(clickListener);
		socialLayout.setOnClickListener(clickListener);
		realPeopleLayout.setOnClickListener(clickListener);
	}

	protected CommonTitleBar titleBar;

	/**
	 * The titleBar field is set here. The listener reacts only to the right-hand text action, so
	 * any other title bar action does nothing in this fragment.
	 */
	protected void setupTitleBar(View view, String title) {
		this.titleBar = view.findViewById(R.id.titleBar);
		titleBar.getCenterTextView().setText(title);
		titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
			@Override
			public void onClicked(View v, int action, String extra) {
				if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
					// 右侧角落文本
					launchActivity(FeedbackActivity.class);
				}
			}
		});
	}

	/**
	 * Delegates with a null bundle, so the activity starts with no extras.
	 */
	public void launchActivity(Class<?> cls) {
		launchActivity(cls, null);
	}

	protected void launchActivity(Class<?> cls, @Nullable Bundle bundle) {
		Intent intent = new Intent(getContext(), cls);
		// The extras are copied only when a bundle is given; a null bundle starts the activity
		// with a bare intent.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * The URL and title go in as string extras under the keys "url" and "toolbarTitle", and the
	 * receiving activity must read the same keys.
	 */
	protected void openWebPage(String url, String toolbarTitle) {
		Intent intent = new Intent(getContext(), WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("toolbarTitle", toolbarTitle);
		startActivity(intent);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a ZBaseActivity, or this cast throws a ClassCastException. The argument
		// read below expects the fragment to have been built through newInstance so that the
		// arguments bundle exists.
		activity = (ZBaseActivity) context;
		Bundle bundle = getArguments();
		param = bundle.getString(PARAM_KEY);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated without a parent, and the framework attaches the returned view to
		// the container itself.
		this.rootView = View.inflate(getContext(), R.layout.activity_help_first, null);
		initViews(rootView);
		return this.rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

}

/*
 * A single shared full-screen dialog shows the user's avatar, nickname, silver and points, sign-in
 * streak, VIP tip, auto-login switch, a hotspot list and configurable menu links. The constructor
 * builds the views. initUserData then either requests the user info from the server on first init
 * or parses the stored JSON copy, and setDataForView fills the views from the parsed UCenterDaTa.
 * The avatar comes from a Base64 download or from BitmapCache, with defBitmap as the fallback.
 * Clicks open web pages through PJApi.startActivity, post a sign-in, or swap this dialog for
 * HideFloatDialog; a HomeWatcher runs the same hide action on Home presses.
 */
package com.solnevio.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solnevio.sdk.PJApi;
import com.solnevio.sdk.activity.WebActivity;
import com.solnevio.sdk.adapter.HotspotAdapter;
import com.solnevio.sdk.api.BaseRequestCallBack;
import com.solnevio.sdk.api.GetInfoApi;
import com.solnevio.sdk.bean.common.Hotspot;
import com.solnevio.sdk.bean.common.MenuNavs;
import com.solnevio.sdk.bean.common.UserCenterData.UCenterDaTa;
import com.solnevio.sdk.config.ConfigurationInfo;
import com.solnevio.sdk.config.MenuConfig;
import com.solnevio.sdk.config.ServerUrls;
import com.solnevio.sdk.res.Strings;
import com.solnevio.sdk.utils.AvatarUtils;
import com.solnevio.sdk.utils.BitmapCache;
import com.solnevio.sdk.utils.HomeWatcher;
import com.solnevio.sdk.utils.HttpDownloader;
import com.solnevio.sdk.utils.OnHomePressedListener;
import com.solnevio.sdk.utils.Prints;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.ResponseParser;
import com.solnevio.sdk.widget.FloatIcon;
import com.solnevio.sdk.widget.MenuView;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;

//个人中心，又叫用户中心
public class UserCenter extends Dialog implements View.OnClickListener{
	String TAG = "dialog-tag";//打印用的
	
	Context mContext;
	GetInfoApi userInfoApi;
	/**
	 * Last parsed user info; it stays null until a fetch or the stored copy parses, and
	 * setDataForView does nothing while it is null.
	 */
	UCenterDaTa userCenterData;//用户信息
	
	ImageView pjAvatarIv ;//头像
	private TextView mHideFloatTv;//隐藏浮标
	private TextView pjNickNameTv;//昵称
	private TextView pjSliversTv;//银币数
	private TextView pjPointsTv;//积分数
	private LinearLayout vipTipsLayout;//vip提示图标
	TextView tvVipTips;//vip奖励	
	private ToggleButton toggle_AutoLogin;//是否自动登录
	private TextView tvAutoLogin;
	static TextView tvSignTips;//签到的提示信息
	
	/**
	 * Read from storage in initUserData and sent with the info and sign-in requests and the
	 * profile URL.
	 */
	String token;
	/**
	 * Fallback avatar used when no URL is known, when a download fails or returns an empty body,
	 * or when stored data says there is no avatar.
	 */
	Bitmap defBitmap;//默认的头像 
	
	/**
	 * Holds the single instance; hideFloatView resets it so the next newInstance builds a new
	 * dialog.
	 */
	private static UserCenter mUserCenter = null;
	View view;
	HomeWatcher homeListener;
	/**
	 * Written by the auto-login toggle and read back in onWindowFocusChanged.
	 */
	public static boolean isAutoLogin;
	  
	static Bitmap avatarBitmap;//头像
	/**
	 * Set by setAvatarBitmap and downloadAvatar, then saved to storage by the thread that caches
	 * the downloaded image.
	 */
	static String avatarUrl;//头像
	static String userId;
	static int vipLevel;//vip等级
	/**
	 * Copied from the user info in setDataForView; 0 makes the sign-in icon show as signed and
	 * stop taking clicks.
	 */
	private int todaySign;
	 
	static ImageView iv_sign_in;
	
	private LinearLayout menuLine;
	
	/**
	 * Creates the dialog with the PJDialog style on the first call only; later calls return the
	 * same object and ignore the context passed in.
	 */
	public static UserCenter newInstance(Context context){
		if(mUserCenter == null){
			mUserCenter = new UserCenter(context, ResourceUtils.getStyleId(context, "PJDialog"));
		}
		return mUserCenter;
	}
	  
	private UserCenter(Context context,int theme) {
		super(context, theme);
		// Window features must be requested before setContentView, which runs later inside
		// findView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.mContext = context;
		// 设置点击外部可取消
        setCanceledOnTouchOutside(true);
		
		defBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResourceUtils.getDrawableId(mContext, "pj_default_avatar_icon"));
		//المستطيل الكبير   横屏竖屏都一样，全局
		view = View.inflate(mContext,
				ResourceUtils.getLayoutId(mContext, "pj_layout_user_center_dialog"),
				null);
		
		// 监听Home键

		homeListener = new HomeWatcher(mContext);
		// A Home press or long press runs the same path as tapping the hide text, so the dialog is
		// replaced by HideFloatDialog.
		homeListener.setOnHomePressedListener(new OnHomePressedListener() {
			private void clickHide() {
				 // 按下Home键啊
				mHideFloatTv.performClick();
			}

			@Override
			public final void onHomePressed() {
				clickHide();
			}

			public final void onHomeLongPressed() {
				clickHide();
			}
		});
		homeListener.startWatch();	
		
		// findView must come before initUserData, because initUserData attaches the toggle
		// listener, writes to the views and may post to the handler that findView creates.
		findView(view);
		initUserData();		
	}
	
	/**
	 * Fetches user info for userId and token; on success it shows it, stores the raw JSON for
	 * later local reads and clears the first-init flag both in memory and in storage. Failures are
	 * ignored and the views keep what they had.
	 */
	final void GetInfoFromWeb(){
		GetInfoApi.getInstance().pjPostGetLoginInfo(mContext,userId, token, 
				new BaseRequestCallBack() {          
					@Override
					public void requestFinished(Bundle args) {
						String jsonStr = args.getString("info");
						userCenterData =  ResponseParser.parseUserCenterData(jsonStr);
						Prints.d(TAG, "UserCenterData启动 :" + userCenterData.getUid());
						// false makes setAvatarBitmap download the avatar rather than read the
						// cached copy.
						setDataForView(false);					
						try{
							//在为UI控件赋值后，序列化存储
						ConfigurationInfo.setInfoStr(mContext, jsonStr);
						}catch(Exception e){
							e.printStackTrace();
						}
						//获取信息成功后即转为false，为下次打开个人中心进行点击显示中心时读取本地存储做准备
						PJApi.isFirstInit = false;
						ConfigurationInfo.setIsFirstInit(mContext, false);
					}

					@Override
					public void requestFailed() {
						
					}
				});
	}	
	
	private void findView(View view){
		// The content must be set first, because the sign-in views and the list below are looked
		// up through the dialog's own findViewById.
		setContentView(view);
		
		pjAvatarIv = (ImageView) view.findViewById(ResourceUtils.getId(mContext, "pj_avatar_icon_iv"));
		pjSliversTv = (TextView) view.findViewById(ResourceUtils.getId(mContext, "pj_sliver_tv"));
		pjNickNameTv = (TextView) view.findViewById(ResourceUtils.getId(mContext, "pj_user_name_tv"));
		TextView tvCoinTips = (TextView) view.findViewById(ResourceUtils.getId(mContext, "pj_tips_coin_tv"));
		tvCoinTips.setText(Strings.PJ_COINS);//"银币"
		TextView tvPointTips = (TextView) view.findViewById(ResourceUtils.getId(mContext, "pj_tips_points_tv"));
		tvPointTips.setText(Strings.PJ_POINT);//"积分"
		pjPointsTv = (TextView) view.findViewById(ResourceUtils.getId(mContext, "pj_points_tv"));
		vipTipsLayout = (LinearLayout) view.findViewById(ResourceUtils.getId(mContext, "pj_vip_layout"));
		tvVipTips = (TextView) view.findViewById(ResourceUtils.getId(mContext, "pj_vip_tips"));
		mHideFloatTv = (TextView) view.findViewById(ResourceUtils.getId(mContext, "pj_hide_tv"));
		mHideFloatTv.setText(Strings.HIDE);//"隐藏"
		
		mHideFloatTv.setOnClickListener(this);
		pjAvatarIv.setOnClickListener(this);
				
		toggle_AutoLogin = (ToggleButton) view.findViewById(ResourceUtils.getId(mContext, "pj_toggle_login"));
		tvAutoLogin = (TextView) view.findViewById(ResourceUtils.getId(mContext, "tv_auto_login"));
		tvAutoLogin.setText(Strings.AUTO_LOGIN);//"自动登录"
		menuLine = (LinearLayout) view.findViewById(ResourceUtils.getId(mContext, "pj_float_view_menu_cus"));
		
		tvSignTips = (TextView)findViewById(ResourceUtils.getId(mContext, "pj_sign_in_tips_tv"));
		iv_sign_in = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_sign_in_iv"));
		iv_sign_in.setImageDrawable(mContext.
				getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "pj_icon_sign_in")));
		iv_sign_in.setOnClickListener(this);//签到图标的监听
		
		lv = (ListView) this.findViewById(ResourceUtils.getId(mContext, "pj_msg_listview"));//消息	
		initHotsData();
		initHandler();
	}

	private void initClick() {		
		// Each change is kept in two places: the static flag for this process and
		// ConfigurationInfo for later runs.
		toggle_AutoLogin.setOnCheckedChangeListener(new OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAutoLogin = isChecked;
				ConfigurationInfo.setIsAutoLogin(mContext,isChecked);
			}
		});
	}

    /**
     * Used only to post cached-avatar results back to the thread that built the dialog.
     */
    Handler handler;
    private ListView lv;
    ArrayList<Hotspot> hotsPotList;
    
    private void initHandler(){
        // A no-argument Handler binds to the looper of the constructing thread, so posts from
        // worker threads run there.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        };

    }
    
    private void initHotsData()
    {
        //设置热点
        hotsPotList = new ArrayList<Hotspot>();
        hotsPotList.clear();
        // The adapter gets its own list holding the current PJApi.hotspots, so later changes to
        // that shared list's membership don't reach it.
        hotsPotList.addAll(PJApi.hotspots); 
        HotspotAdapter adapter = new HotspotAdapter(mContext, hotsPotList);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id){
                Bundle bundle = com.solnevio.sdk.config.BundleFactory.createBaseParams(mContext);
                // Opens the tapped hotspot's URL in WebActivity with the base parameters and then
                // closes this dialog.
                PJApi.startActivity(WebActivity.class,hotsPotList.get(position).getUrl(),bundle);
                dismiss();
            }
        });


        // Each configured menu becomes a MenuView with this dialog passed in; onClick's MenuView
        // branch opens its navUrl.
        if(MenuConfig.getMenus() != null){
            if (MenuConfig.getMenus().size() > 0) {
                for (MenuNavs menu : MenuConfig.getMenus()) {
                    MenuView item = new MenuView(mContext, null);
                    //这里要传入接口才能在MenuView中调用到Dialog的startActivity方法
                    item.setMenu(menu, UserCenter.this);
                    menuLine.addView(item);
                }
            }
        }
        // The menu row is made visible even when no menus were added.
        menuLine.setVisibility(View.VISIBLE);
    }
	
	/**
	 * 异步加载头像图片的线程
	 */
	private void loadImage(String url) {
		// Downloads the avatar off the UI thread and shows it in onPostExecute; any exception in
		// the download turns into a null result.
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... args) {
				try {
					return downloadAvatar(args[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// a failed load shows the default avatar and saves nothing
				if (result == null) {
					pjAvatarIv.setImageBitmap(AvatarUtils.scaleAvatar(defBitmap, mContext));
					return;
				}
				// The scaled image is shown at once, and a second scaled copy is cached on a
				// worker thread so the UI thread does not wait on storage.
				pjAvatarIv.setImageBitmap(AvatarUtils.scaleAvatar(result, mContext));
				// 保存头像到本地
				new Thread(new Runnable() {
					@Override
					public void run() {
						BitmapCache.put(mContext,
								BitmapCache.AVATAR_KEY,
								AvatarUtils.scaleAvatar(result, mContext));

						// 保存头像url到本地
						ConfigurationInfo.setAvatarUrl(mContext, avatarUrl);
					}
				}).start();
				super.onPostExecute(result);
			}

			private Bitmap downloadAvatar(String url) {
				Bitmap bitmap = null;
				try {
					// Set before the download, so the saved URL matches this image even when the
					// download then fails.
					avatarUrl = url;
					URL newUrl = new URL(url);
					@SuppressWarnings("deprecation")
					HttpDownloader httpDownloader = new HttpDownloader();
					String temp = httpDownloader.download(newUrl);
					// An empty or "{}" body gives defBitmap, which is non-null, so onPostExecute
					// shows it and also caches it as the avatar.
					if (temp == null || "".equals(temp) || "{}".equals(temp)) {
						bitmap = defBitmap;
					} else {
						// The body is Base64 image data; when the bytes are not a decodable image,
						// decodeByteArray returns null and the default avatar is shown.
						byte[] array = Base64.decode(temp, Base64.DEFAULT);
						bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

		
		}.execute(new String[] { url });
	}
	
	/**
	 * 隐藏掉浮动窗口界面
	 * 
	 */
	public void hideFloatView(Context mContext) {
		try {
			// Stops the Home watcher and drops the shared instance; the dialog itself is not
			// dismissed here.
			if (mUserCenter != null) {
				homeListener.stopWatch();
				mUserCenter = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initUserData()  {
		userInfoApi = GetInfoApi.getInstance();
		// Token and uid are read again on every construction, so a new instance picks up the
		// account stored at that time.
		token = ConfigurationInfo.getCurrentToken(mContext);
		userId = ConfigurationInfo.getUid(mContext);
		initClick();
				
		//在全局初始化时进行个人信息的请求
		if(PJApi.isFirstInit){			
			GetInfoFromWeb();
		}else{
			String str=ConfigurationInfo.getInfoStr(mContext);
			if(!str.equals("unknown")){
			userCenterData = ResponseParser.parseUserCenterData(str);
			Prints.d(TAG, "str--" + str);
			setDataForView(true);
			}
		}

	}
	
	/**
	 * 把个人中心中信息在控件上显示出来<br>
	 * true-从本地序列化获取,<br>
	 * false-服务端获取后
	 */
	protected void setDataForView(boolean isLocalGet) {
		// 显示数据
		if (userCenterData != null) {
			setAvatarBitmap(isLocalGet);
			// setChecked calls the listener attached in initClick when the state changes, so the
			// server value is also written to isAutoLogin and storage.
			toggle_AutoLogin.setChecked(userCenterData.isAutoLogin());
			pjNickNameTv.setText(userCenterData.getNiceName());
			pjPointsTv.setText(String.valueOf(userCenterData.getPjPoint()));
			pjSliversTv.setText(String.valueOf(userCenterData.getPjSilver()));
			
			todaySign = userCenterData.getTodaySign();
			
			// For 5 sign-in times this builds 连续签到<font color='red'>5</font>天, which Html.fromHtml
			// renders with the 5 in red.
			String signTime = "连续签到" + "<font color='red'>" + userCenterData.getSignTimes() 
						+ "</font>" +"天";
			Spanned sp = Html.fromHtml(signTime); //采用Html.fromHtml()方法显示.
			
			tvSignTips.setText(sp);
			
//			获取Vip等级
			if(userCenterData.getVipLevel() == 1){
				showVip();
			}
			if(todaySign == 0){
				iv_sign_in.setImageDrawable(mContext.
						getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "pj_icon_signed")));
				iv_sign_in.setClickable(false);
			}
		}
	}
	
	  @Override
      	protected void onStart() {
		super.onStart();
		// the Home key is watched only while this dialog shows
		homeListener.startWatch();
	}
      	
      	/**
      	 * 公共的方法
      	 * @param isLocalGet 是否从本地获取头像
      	 */
          private void setAvatarBitmap(boolean isLocalGet){
        	  // For local reads, the cached bitmap is loaded only if a stored avatar URL exists,
        	  // that is, unless the stored URL equals "unknow"; otherwise the default avatar is
        	  // shown.
        	  if(isLocalGet){
        		  //从本地获取
      			if (!ConfigurationInfo.getAvatarUrl(mContext).equals("unknow")) {
      				// read in the background, shown on the UI thread
      				new Thread(new Runnable() {
      					@Override
      					public void run() {
      						// BitmapCache is read on a worker thread, and the result is posted to
      						// the handler because the view may only be touched on the thread that
      						// built it.
      						final Bitmap bitmap = BitmapCache.get(mContext,
      								BitmapCache.AVATAR_KEY);
      						handler.post(new Runnable() {
      							@Override
      							public void run() {
      								pjAvatarIv.setImageBitmap(AvatarUtils.scaleAvatar(bitmap, mContext));
      							}
      						});
      					}
      				}).start();
      			} else {
      				pjAvatarIv.setImageBitmap(AvatarUtils.scaleAvatar(defBitmap, mContext));
      			}
        	  }
        	  else{
        		  // The server's URL is stored even when it is null, before deciding between a
        		  // download and the default avatar.
        		  avatarUrl = userCenterData.getAvatar();
        			// 保存头像url到本地
                    ConfigurationInfo.setAvatarUrl(mContext, avatarUrl);
        			if (avatarUrl != null) {
        				loadImage(avatarUrl);
        			} else {
        				pjAvatarIv.setImageBitmap(AvatarUtils.scaleAvatar(defBitmap, mContext));
        			}
        	  }
          }
          
      	private void showVip(){
      		vipTipsLayout.setVisibility(LinearLayout.VISIBLE);
      		tvVipTips.setText(Strings.VIP_TIPS);//"您可以享有一些VIP特权"
      	}
      	

      	/**
      	 * 页面点击通用方法
      	 */
      	@Override
      	public void onClick(View v) {
      		// MenuView is tested first; avatar and sign-in taps are told apart by identity among
      		// ImageViews, and the hide text among TextViews.
      		if(v instanceof MenuView){
                Bundle bundle = com.solnevio.sdk.config.BundleFactory.createBaseParams(mContext);
                PJApi.startActivity(WebActivity.class,((MenuView)v).getMenu().getNavUrl(),bundle);
                dismiss();

            }else if(v instanceof ImageView){
          		if(v == pjAvatarIv){
          			// Opens USER_PROFILE followed by "?" and the raw token as the query.
          			PJApi.startActivity(WebActivity.class, ServerUrls.USER_PROFILE
          					+ "?" + token, null);
          			dismiss();
          		}else if(v == iv_sign_in){
           		// Posts a sign-in for the current user; whatever the outcome, the user info is
           		// fetched again so the streak and totals update.
           		userInfoApi.pjPostSign(mContext,userId,token, 
					new BaseRequestCallBack() {          
						@Override
						public void requestFinished(Bundle args) {
							String jsonStr = args.getString("info");
							String state= null;
							try {
								JSONObject json = new JSONObject(jsonStr);
								// When the JSON cannot be parsed, state stays null, so the icon is
								// left unchanged but the refresh still runs.
								state = json.getString("state");
							} catch (JSONException e) {
								e.printStackTrace();
							}	
							//如果签到成功才修改图标
							if("1".equals(state)){
								iv_sign_in.setImageDrawable(mContext.
										getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "pj_icon_signed")));
								iv_sign_in.setClickable(false);
							}
							//重新请求数据
							mUserCenter.GetInfoFromWeb();
						}

						@Override
						public void requestFailed() {
							
						}
					});
          		}
          	}else if(v instanceof TextView){
          		if(v == mHideFloatTv){
          			// Swaps this dialog for HideFloatDialog, created with a null second argument.
          			HideFloatDialog hideFloatDialog = new HideFloatDialog(
        					mContext, null);
          			// Dismissing detaches the window, and onDetachedFromWindow shows the float
          			// icon again, so hideIcon must come after dismiss to keep the icon hidden.
          			dismiss();
					FloatIcon.getInstance().hideIcon();
					// A system-alert window type lets the hide dialog show without depending on
					// this dismissed dialog's window.
					hideFloatDialog.getWindow().setType(
        					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					// 显示隐藏悬浮窗对话框
					hideFloatDialog.show();
					// 设置点击界面区域外可关闭对话框
					hideFloatDialog.setCanceledOnTouchOutside(true);
          		}        		
          	}
      	}
      	
      	
    	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
    		// Closes the dialog on a Home key event and then passes the event on; Home presses are
    		// also caught by homeListener.
    		if (keyCode == KeyEvent.KEYCODE_HOME) {
    			dismiss();
    		}
    		return super.onKeyDown(keyCode, event);
    	}
    	
    	@Override
    	public void onWindowFocusChanged(boolean hasFocus) {
    		super.onWindowFocusChanged(hasFocus);
    		// Every focus change puts back the static isAutoLogin, the choice last stored.
    		toggle_AutoLogin.setChecked(isAutoLogin);
    	}
    	
    	@Override
        protected void onStop() {
        	super.onStop();
        	// Pairs with onStart, so Home presses are not handled while the dialog is stopped.
        	homeListener.stopWatch();
        }
        
        @Override
    	public void onAttachedToWindow() {
        	super.onAttachedToWindow();
        	// The float icon is hidden whenever this dialog is attached and shown again when it is
        	// detached.
        	FloatIcon.getInstance().hideIcon();
    	}

        @Override
    	public void onDetachedFromWindow() {
        	super.onDetachedFromWindow();
        	FloatIcon.getInstance().showIcon();
    	}

}

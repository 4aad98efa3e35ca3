/*
 * Holds process-wide state for the app as the Android Application subclass: a static instance,
 * server host strings and the URLs built from them, amount limits and notice texts per payment
 * channel, saved user and device preferences, and model objects shared between screens. onCreate
 * sets instance, creates a Config, runs loadConfig, starts a thread that prepares sound playback,
 * then creates the DBHelper that the icon lookups read from. loadConfig works in layers: it loads
 * the RSA public key from assets, overwrites the limits with fixed values, overlays whatever an
 * XML config file supplies, rebuilds requestUrl, and finally reads preferences that
 * saveExtraConfig writes back under the same keys. Several getters replace a zero limit with a
 * fallback and store it in the field.
 */
package com.zalraria;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.umeng.socialize.UMShareAPI;
import com.zalraria.db.DBHelper;
import com.zalraria.db.model.Icon;
import com.zalraria.device.DeviceConnectType;
import com.zalraria.device.DeviceType;
import com.zalraria.device.resources.BluetoothDeviceContext;
import com.zalraria.model.CardInfo;
import com.zalraria.model.DeviceTypeBean;
import com.zalraria.model.MerchantInfo;
import com.zalraria.model.PayType;
import com.zalraria.model.ScanIDInfo;
import com.zalraria.model.ShareContent;
import com.zalraria.model.TradeInfo;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.base.appbase.AppBaseApplication;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.ui.module.my.transdetail.TransDetail;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.utils.RSAUtils;
import com.zalraria.utils.SoundUtils;

import java.io.File;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;

/**
 * Other code reaches this object through the static instance field. That field is set at the start
 * of onCreate, so it is null before the application is created.
 */
public class App extends AppBaseApplication {

	public static App instance;
	public UserBean userBean;

	/**
	 * Registers an activity so that removeBindmerchantActivity can later finish all of them in one
	 * call.
	 */
	public void addBindmerchantActivity(Activity activity) {
		bindmerchantInfoactivities.add(activity);
	}

	private Config mConfig;
	public LoginActivity loginActivity;
	public MainActivity mainActivity;
	public LockPatternActivity lockPatternActivity;
	/**
	 * Volatile because it is written by the background thread started in onCreate and read through
	 * getSoundUtils on other threads. It stays null until that thread has finished initialising.
	 */
	volatile SoundUtils soundUtils;
	public List<String> cookieList = new ArrayList<String>();

	/**
	 * Name of the preferences file that both loadConfig and saveExtraConfig use, so the two stay
	 * in step.
	 */
	public static final String SHARED_NAME = "sys_config";
	/**
	 * inviteUrl and invitePospUrl join DEFAULT_HOST and DEFAULT_PORT, so those two links ignore
	 * any host read from the config file.
	 */
	public static final String DEFAULT_HOST = "pay.example";
	public static final String DEFAULT_PORT = ":18443";
	public static final String ISO_HOST = "203.0.113.10";
	public static final String ISO_PORT = ":8089";

	/**
	 * Defaults for the POS VIP offer. They are replaced only when the config file has a pos
	 * section.
	 */
	public int posVipDays = 90;
	public String posVipRate = "0.45%+3";
	public float posVipCost = 198f;

	public int onlineVipDays = 90;
	public String onlineVipRate = "0.30%+3";
	public float onlineVipCost = 58;

	public String agentTel = "";
	public String tel = "400-000-0000";

	/**
	 * loadConfig overwrites these initial values with its own fixed values (10 and 5000 for online
	 * pay) before reading the config file, so these initializers only hold until the first
	 * loadConfig.
	 */
	public float onlinePayMinAmount = 500;
	public float onlinePayMaxAmount = 20000;
	public float onlinePayWithdrawMinAmount = 10;
	public float onlinePayWithdrawMaxAmount = 10000f;

	public float offlinePayMinAmount = 100f;
	public float offlinePayMaxAmount = 50000f;
	public float offlinePayWithdrawMinAmount = 10;

	public boolean isFirstRun = true;
	public boolean isFirstSetLockPattern = true;
	public int unreadMsgCount = 0;
	public int unreadSysMsgCount = 0;
	public int unreadAdMsgCount = 0;
	public boolean isfirstreadmsg = true;

	public String webHostAndPort = "pay.example:18443";
	public String isoHostAndPort = "203.0.113.10:8089";
	/**
	 * Starts as the web host. loadConfig changes it only by copying the web host again, so
	 * messages go to the same host as web pages.
	 */
	private String msgHostAndPort = webHostAndPort;

	/**
	 * Builds endpoint URLs by putting the stored host strings into fixed templates. It is an inner
	 * class because bannerUrl reads the enclosing App's organ id, and an instance captures the
	 * hosts given at construction, so requestUrl is replaced when the hosts change.
	 */
	public class RequestUrl
	{
		String host;
		String isoHost;
		String msgHost;

        public String scancodeUrl() {
            return getWebUrl("scancode");
        }

        /**
         * Uses one host for web, ISO and message URLs alike.
         */
        public RequestUrl(String host)
		{
			this.host = host;
			this.isoHost = host;
			this.msgHost = host;
		}
		public RequestUrl(String host, String isoHost, String msgHost)
		{
			this.host = host;
			this.isoHost = isoHost;
			this.msgHost = msgHost;
		}

		private String getMsgWebUrl(String pathAndQuery) {
			return String.format(Locale.CHINA, "https://%s/posp/%s", msgHost, pathAndQuery);
		}

		public String getWebUrl(String pathAndQuery) {
			return String.format(Locale.CHINA, "https://%s/posp/%s", host, pathAndQuery);
		}

		public String getWebUrlNoPosp(String pathAndQuery) {
			return String.format(Locale.CHINA, "https://%s/%s", host, pathAndQuery);
		}

		/**
		 * This is the only URL built on the ISO host, and it uses plain http with a fixed path.
		 */
		public String pospUrl() {
			return String.format(Locale.CHINA, "http://%s/epay-app-v1", isoHost);
		}

        public String financingUrl() {
            return getWebUrl("financing");
        }

		public String defaultWebappUrl() {
			return String.format(Locale.CHINA, "https://%s/posp/webapp", host);
		}

		public String licenseUrl() {
			return String.format(Locale.CHINA, "https://%s/appweb/help/license", host);
		}

		public String inviteUrl() {
			// Built from the compile-time defaults rather than the configured host.
			return String.format(Locale.CHINA, "https://%s/appweb/invite", DEFAULT_HOST+DEFAULT_PORT);
		}

		/**
		 * Ends with "invite=" so that the caller can append the invite value directly.
		 */
		public String qrCodeUrl() {
			return String.format(Locale.CHINA, "https://%s/appweb/invite/qrReg?invite=", host);
		}

		/**
		 * The organ id is joined into the format pattern when the method is called, so the link
		 * reflects the appOrganId in force at that moment.
		 */
		public String bannerUrl() {
			return String.format(Locale.CHINA, "https://%s/appweb/res/banner?organId="+
					App.this.getAppOrganId(), host);
		}

		public String helpUrl() {
			return String.format(Locale.CHINA, "https://%s/appweb/help", host);
		}

		public String helpPhotoGraphUrl() {
			return String.format(Locale.CHINA, "https://%s/appweb/help/photograph", host);
		}

		public String shopUrl() {
			return getWebUrl("shop");
		}
		public String msgUrl() {
			return getMsgWebUrl("msg");
		}

		public String invitePospUrl()
		{
			return String.format(Locale.CHINA, "https://%s/posp/invite", DEFAULT_HOST+DEFAULT_PORT);
		}

		public String bankImageUrl() {
			return String.format(Locale.CHINA, "https://%s/appweb/bank/img", host);
		}

		public String convenienceUrl()
		{
			return String.format(Locale.CHINA, "https://%s/appweb/convenience", host);
		}

        public String webinviteUrl() {return getWebUrl("invite");}

        public String webmissionUrl() {return getWebUrl("mission");}
		public String WebUrlNoPosp() {
			return getWebUrlNoPosp("appweb");
		}
		public String t0Url()
		{
			return getWebUrl("t0");
		}

		public String WyzqinviteUrl()
		{
			return String.format(Locale.CHINA, "https://%s/appweb/invite", host);
		}

		public String webappUrl()
		{
			return getWebUrl("webapp");
		}
		public String financinghelpUrl()
		{
			return String.format(Locale.CHINA, "https://%s/appweb/financing/help", host);
		}

		public String transIdUrl() {
			// Ends with "transId=", so the caller appends the transaction id.
			return String.format(Locale.CHINA, "https://%s/appweb/salesslip/build?transId=", host);
		}

        public String weixinUrl() {return getWebUrl("weixin");}

        public String quickpayUrl() {return getWebUrl("quickpay");}

        public String onlinepayUrl() {return getWebUrl("onlinepay");}

        public String onlineUrl() {return getWebUrl("online");}
	}

	/**
	 * Field initializers run in declaration order, so the three host fields above already hold
	 * their defaults here. loadConfig replaces this object once the config file has been parsed.
	 */
	public RequestUrl requestUrl = new RequestUrl(webHostAndPort, isoHostAndPort, msgHostAndPort);
	public String appToken;
	public String appName;
	public String companyShortName;
	public String companyName;
	public String companyCopyRight;
	public String clientId;
	public boolean isMasterApp = true;
	public boolean lockPatternFlag = false;
	public String lockPattern;

	/**
	 * Saved as its int value under "deviceType" and restored with DeviceType.parse in loadConfig.
	 */
	public DeviceType deviceType = DeviceType.NONE;
	public PayType lastSelectPayType = PayType.POS;
	public String lastConnectDevice;

	public String lastLoginUser;
	public String lastLoginPassword;
	public String lastConnectDeviceName;
	public BluetoothDeviceContext lastdevcie;
	public String payType;

	public AppBaseActivity currentActivity;
	public DbManager db;
	public DBHelper dbHelper;
	MerchantInfo merchantInfo;
	CardInfo onlinePayInfo;
	ScanIDInfo scanIDInfo;
	ShareContent shareContent;
	TradeInfo tradeInfo;
	TransDetail transDetail;
	UserInfo userInfo;

	/**
	 * appVersion is replaced by getVersionName in loadConfig. The three file versions are replaced
	 * only by non-empty values from the config file.
	 */
	public String appVersion = "1.0.0.0", configVersion = "1.0", dataFileVersion = "1.0", iconFontFileVersion = "1.0";
	public boolean showIntroduce = true;
	public boolean havOnlinePay = true;
	public boolean havFinancing = true;
	/**
	 * Drives the is...App checks, isLowRateOrganId and bannerUrl. loadConfig resets it to this
	 * same value.
	 */
	public String appOrganId = "88888888";
	/**
	 * The online text contains a "[tel]" placeholder that this class never replaces. It and the
	 * offline text are overwritten whenever the config file has the matching section.
	 */
	public String onlinePayWithdrawMessage = "1、交易成功金额却未入账，系统可能正在核账，请耐心等待。若长时间未入账，请拨打电话[tel]进行调账；\n2、为了您的资金安全，请认真核对收款账户是否对应本人信息，每次提现将收取2元的服务费。",
			offlinePayWithdrawMessage = "1、为了您的资金安全，请认真核对收款账户是否对应本人信息，工作日使用D+0服务将增收0.2%手续费，节假日使用D+0服务将增收0.25%手续费，每次提现将收取1元的手续费用；\n2、D+0商户每日可提现额度在1万至5万元之间，系统会根据商户使用时间的不同给出相应的D+0额度，提现时间段在9:00-21:45区间，具体时间段以系统提示为准；\n3、商户若未使用D+0实时到账服务，可提现金额会在24点后清零，默认为D+1或T+1结算。";
	public float weixinPayMinAmount = 10f, weixinPayMaxAmount = 2000f;
	public float aliPayMinAmount = 10f, aliPayMaxAmount = 2000f;
	public float quickPayMinAmount = 10f, quickPayMaxAmount = 50000f;
	public float quickPayOtherMaxAmount = 30000f;
	public String quickPayMessage = "1、为了您的资金安全，请认真核对收款账户是否对应本人信息，工作日使用D+0服务将增收0.2%手续费，节假日使用D+0服务将增收0.25%手续费，每次提现将收取1元的手续费用；\n2、D+0商户每日可提现额度在1万至5万元之间，系统会根据商户使用时间的不同给出相应的D+0额度，提现时间段在9:00-21:45区间，具体时间段以系统提示为准；\n3、商户若未使用D+0实时到账服务，可提现金额会在24点后清零，默认为D+1或T+1结算。";

	public String walletMessage = "提现后若长时间未入账，请检查收款卡号及开户行是否有误，或拨打400-000-0000联系客服咨询。";
	public float ewalletRechargeMinAmt = 10f;
	public float ewalletRechargeMaxAmt = 50000f;
	public float ewalletWcMinAmt = 100f;
	public float ewalletWcMaxAmt = 50000f;
	public String ewalletMessage = "为了您的资金安全，请认真核对收款账户是否对应本人信息；将在7个工作日内到账。";
	public String recharge_msg = "提现后若长时间未入账，请检查收款卡号及开户行是否有误，或拨打[tel]联系客服咨询。";
	public float recharge_min_amt = 500f;
	public float recharge_max_amt = 50000f;
	public String wc_msg = "提现后若长时间未入账，请检查收款卡号及开户行是否有误，或拨打[tel]联系客服咨询。";
	public float wc_min_amt = 1f;
	public float wc_max_amt = 50000f;
	/**
	 * This placeholder uses "${tel}", not the "[tel]" form used in the other messages.
	 */
	public String msg = "1、兑换的礼品将从E钱包余额中扣除，不需要支付任何额外的费用；2、礼品将在5个工作日内寄出，如有疑问拨打${tel}联系客服咨询。";
	public String mission_msg = "数据更新时间为每日凌晨3：00";
	public float unionpay_min_amt = 10f;
	public float unionpay_max_amt = 1000f;

    /**
     * If config parsing left the value at 0, the first call stores 50000 in the field and returns
     * it, so later reads see the replacement too.
     */
    public float getQuickPayMaxAmount() {
        if (quickPayMaxAmount==0){
            quickPayMaxAmount = 50000f;
        }
        return quickPayMaxAmount;
    }

    /**
     * Same zero-replacement as the max getter, with 10 as the fallback.
     */
    public float getQuickPayMinAmount() {
        if (quickPayMinAmount==0){
            quickPayMinAmount = 10;
        }
        return quickPayMinAmount;
    }
    public String getQuickPayMessage() {
        return quickPayMessage;
    }
    public float getQuickPayOtherMaxAmount() {
        return quickPayOtherMaxAmount;
    }
    /**
     * A zero limit is turned into 50000 and kept in the field.
     */
    public float getOfflinePayMaxAmount() {
        if (offlinePayMaxAmount == 0)
        {
            offlinePayMaxAmount = 50000;
        }
        return offlinePayMaxAmount;
    }
	public float getOfflinePayWithdrawMinAmount() {
		return offlinePayWithdrawMinAmount;
	}

 	public String getOfflinePayWithdrawMessage() {
		return offlinePayWithdrawMessage;
	}
	public float getOnlinePayWithdrawMaxAmount() {
		return onlinePayWithdrawMaxAmount;
	}

	public float getOnlinePayWithdrawMinAmount() {
		return onlinePayWithdrawMinAmount;
	}

	public String getOnlinePayWithdrawMessage() {
		return onlinePayWithdrawMessage;
	}
	public DeviceType getDeviceType(){
		return deviceType;
	}
	/**
	 * Derived from the current deviceType each call, so it changes as soon as setDeviceType does.
	 */
	public DeviceConnectType getDeviceConnectType() {
        return deviceType.getConnectType();
    }

	public PublicKey publicKey;

	public boolean isVoicePrompt = true;

	/**
	 * finish() does not modify the list, so index-based iteration sees every entry. clear()
	 * afterwards drops the references, so a later call does not finish the same activities again.
	 */
	public void removeBindmerchantActivity() {
		for (int i = 0; i < bindmerchantInfoactivities.size(); i++) {
			bindmerchantInfoactivities.get(i).finish();
		}
		bindmerchantInfoactivities.clear();
	}

	/**
	 * Keeps strong references to the registered activities until removeBindmerchantActivity clears
	 * them.
	 */
	List<Activity> bindmerchantInfoactivities = new ArrayList<>();

	public float getWeixinPayMinAmount()
	{
		return weixinPayMinAmount;
	}

	public float getWeixinPayMaxAmount()
	{
		return weixinPayMaxAmount;
	}

	public float getAliPayMinAmount()
	{
		return aliPayMinAmount;
	}

	public float getAliPayMaxAmount()
	{
		return aliPayMaxAmount;
	}

	public String getConfigVersion() {
		return configVersion;
	}

	public String getDataFileVersion() {
		return dataFileVersion;
	}

	public String getIconFontFileVersion() {
		return iconFontFileVersion;
	}

	public boolean isShowIntroduce() {
		return showIntroduce;
	}

	public boolean isMasterApp() {
		return isMasterApp;
	}

	public boolean isHavOnlinePay() {
		return havOnlinePay;
	}

	public boolean isFinancing() {
		return havFinancing;
	}
	public String getAppOrganId() {
		return appOrganId;
	}

	/**
	 * Like the other is...App checks below, this returns false for a null organ id and otherwise
	 * needs an exact string match with one fixed id.
	 */
	public boolean isWangLianWeiLaiApp()
	{
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20040001"));
	}

	public boolean isYiQuFuApp()
	{
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20060001"));
	}
	public boolean isVShuaApp()
	{
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20030001"));
	}
	public boolean isYouYouWeiApp()
	{
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20110001"));
	}


	public boolean isWangLianShiDaiApp()
	{
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20070001"));
	}

	public boolean isShuaKaLaApp() {
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20080001"));
	}
	public boolean isRongYiZhiFuApp() {
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20130001"));
	}
	public boolean isZhiXinZhiFuApp() {
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20090001"));
	}
	public boolean isShangFuBaoApp() {
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20010001"));
	}
	public boolean isZalraRiaApp() {
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20130001"));
	}
	public boolean isZhiHuiWangLianApp() {
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20120001"));
	}
	/**
	 * Needs both the default organ id and a matching package name. The package is read from the
	 * activity passed in, which must not be null.
	 */
	public boolean isYinShouBaoApp(Activity mainActivity) {
		String organId = this.getAppOrganId();
		return null != organId &&(
			organId.equals("88888888") &&
			mainActivity.getPackageName().equals("com.zalraria.oem.yinshoubao")
				);
	}

	public boolean isChuanBaiWangLianApp() {
		String organId = this.getAppOrganId();
		return null != organId &&
				(organId.equals("20100001"));
	}

	/**
	 * The decision is left to Constants.OemOrganId for the current organ id.
	 */
	public boolean isLowRateOrganId() {
		return Constants.OemOrganId.isLowRateOrganId(this.getAppOrganId());
	}

	/**
	 * Needs dbHelper, which exists only after onCreate has run.
	 */
	public int getIconColor(String name) {
		return dbHelper.getIcon(name).getColorValue();
	}

	public int getIconValue(String name) {
		return dbHelper.getIcon(name).getIcon();
	}

	/**
	 * Wraps the icon's int code as a one-character string for use with the icon font. The cast to
	 * char keeps only the low 16 bits, so, for example, 0xE600 becomes the single char U+E600.
	 */
	public String getIconStringValue(String name) {
		int value = getIconValue(name);
		char[] chars = new char[] { (char) value };
		return String.valueOf(chars);
	}

	/**
	 * Creates a new Typeface from the file each time it is called. The path comes from
	 * AppInitializer.
	 */
	public Typeface getIconFontTypeFace()
	{
		String path = AppInitializer.getIconFontFilePath(this);
		return Typeface.createFromFile(path);
	}

	public Icon getIcon(String name) {
		return dbHelper.getIcon(name);
	}

	@Override
	public void onCreate()
	{
		// instance must be set before loadConfig and before the sound thread, which reads
		// App.instance.
		super.onCreate();
		instance = this;
		mConfig = new Config();
		loadConfig();

		// Sound setup runs off the main thread. Callers of getSoundUtils must handle null until
		// the assignment at the end of run().
		new Thread(new Runnable() {
			@Override
			public void run() {
				SoundUtils utils = new SoundUtils();
				utils.init(App.instance.getApplicationContext());
				App.this.soundUtils = utils;
			}
		}).start();


		//此处创建db
		dbHelper = new DBHelper(this);
		// Gets the sharing API with the application context when the application starts.
		UMShareAPI.get(this);
    }

	/**
	 * Later layers override earlier ones: key from assets, then fixed values, then the XML config
	 * file, then stored preferences. Each stage swallows its own exceptions.
	 */
	public void loadConfig() {
		InputStream ins = null;
		try {
			// Any failure here is ignored and publicKey keeps its previous value, which is null on
			// the first load.
			ins = getResources().getAssets().open("rsa_public_key.pem");
			publicKey = RSAUtils.loadPublicKey(ins);
		} catch (Exception ex) {
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception ignored) {
				}
			}
		}
		// An exception anywhere in this block skips the rest of it, including the preference
		// reads.
		try {
			appVersion = getVersionName();
			appName = getResourceString(R.string.app_name);
			// These assignments run on every call, so values from an earlier config load are reset
			// before the file is read again.
			companyShortName = "示例支付";
			companyName = "示例支付网络服务集团";
			companyCopyRight = "示例支付网络服务集团版权所有";
			tel = "400-000-0000";
			showIntroduce = true;
			havOnlinePay = true;
			isMasterApp = true;
			appOrganId = "88888888";
			onlinePayMinAmount = 10;
			onlinePayMaxAmount = 5000;
			onlinePayWithdrawMinAmount = 10;
			onlinePayWithdrawMaxAmount = 10000;
			offlinePayMinAmount = 100;
			offlinePayMaxAmount = 50000;
			offlinePayWithdrawMinAmount = 10;
			weixinPayMinAmount = 10;
			weixinPayMaxAmount = 3000;
			aliPayMinAmount = 10;
			aliPayMaxAmount = 3000;
			quickPayMinAmount = 10;
			quickPayMaxAmount = 50000f;
			quickPayOtherMaxAmount = 30000f;
			ewalletRechargeMinAmt = 10;
			ewalletRechargeMaxAmt = 50000f;
			ewalletWcMinAmt = 100;
			ewalletWcMaxAmt = 50000f;
			recharge_min_amt = 500f;
			recharge_max_amt = 50000f;
			wc_min_amt = 10f;
			wc_max_amt = 50000f;

			try {
				// ignoreUnknownElements lets extra XML tags through without failing. The wildcard
				// limits which classes may be created to the app's own package, and
				// processAnnotations applies ConfigData's XML mappings.
				XStream xstream = new XStream(new DomDriver());
				xstream.ignoreUnknownElements();
				xstream.allowTypesByWildcard(new String[]{"com.zalraria.**"});
				xstream.processAnnotations(ConfigData.class);
				// A missing or unreadable file throws into the catch below. The fixed values above
				// then remain, and requestUrl keeps the hosts it was built with.
				ConfigData config = (ConfigData) xstream.fromXML(new File(AppInitializer.getConfigFilePath(this)));
				if (null != config) {
					if (null != config.getConfigVersion()) {
						this.configVersion = config.getConfigVersion();
					}
					// A configured host replaces both the web host and the message host.
					if(config.getServer() != null && !TextUtils.isEmpty(config.getServer().getHost()))
					{
						this.webHostAndPort = config.getServer().getHost();
						this.msgHostAndPort = this.webHostAndPort;
					}

					if(config.getServer() != null && !TextUtils.isEmpty(config.getServer().getIsoHost()))
					{
						this.isoHostAndPort = config.getServer().getIsoHost();
					}
					// Rebuilt whenever the file parses, even if neither host changed.
					requestUrl = new RequestUrl(webHostAndPort, isoHostAndPort, msgHostAndPort);
					if (null != config.getApp()) {
						ConfigData.App app = config.getApp();
						if (!TextUtils.isEmpty(app.getHotLine())) {
							this.tel = app.getHotLine();
						}
						if (null != app.getDataFile()
								&& !TextUtils.isEmpty(app.getDataFile().getVersion())) {
							this.dataFileVersion = app.getDataFile().getVersion();
						}
						if (null != app.getIconFontFile()
								&& !TextUtils.isEmpty(app.getIconFontFile().getVersion())) {
							this.iconFontFileVersion= app.getIconFontFile().getVersion();
						}
						// A section that is present overwrites every field it covers, so an
						// element missing inside it gives whatever NumericUtils returns, or null
						// for text. The zero-fallback getters cover only some of these limits.
						if (null != app.getOnline()) {
							this.onlinePayMinAmount = NumericUtils
									.parseFloat(app.getOnline().getMinAmount());
							this.onlinePayMaxAmount = NumericUtils
									.parseFloat(app.getOnline().getMaxAmount());
							this.onlinePayWithdrawMinAmount = NumericUtils
									.parseFloat(app.getOnline().getWithdrawMinAmount());
							this.onlinePayWithdrawMaxAmount = NumericUtils
									.parseFloat(app.getOnline().getWithdrawMaxAmount());
							this.onlinePayWithdrawMessage = app.getOnline().getWithdrawMessage();
							this.onlineVipDays = NumericUtils.parseInt(app.getOnline().getOnlineVipDays());
							this.onlineVipRate = app.getOnline().getOnlineMinRate();
							this.onlineVipCost = NumericUtils.parseFloat(app.getOnline().getOnlineVipAmt());
						}

						if (null != app.getPos()) {
							this.offlinePayMinAmount = NumericUtils.parseFloat(app.getPos()
									.getMinAmount());
							this.offlinePayMaxAmount = NumericUtils.parseFloat(app.getPos()
									.getMaxAmount());
							this.offlinePayWithdrawMinAmount = NumericUtils.parseFloat(app
									.getPos().getWithdrawMinAmount());
							this.offlinePayWithdrawMessage = app.getPos().getWithdrawMessage();
							this.posVipDays = NumericUtils.parseInt(app.getPos().getPosVipDays());
							this.posVipRate = app.getPos().getPosMinRate();
							this.posVipCost = NumericUtils.parseFloat(app.getPos().getPosVipAmt());
						}
						LogUtils.d("offlinePayMinAmount = "+this.offlinePayMinAmount);
						if (null != app.getWeixin()) {
							this.weixinPayMinAmount = NumericUtils.parseFloat(app.getWeixin().getMinAmount());
							this.weixinPayMaxAmount = NumericUtils.parseFloat(app.getWeixin().getMaxAmount());
						}

						if (null != app.getAlipay()) {
							this.aliPayMinAmount = NumericUtils.parseFloat(app.getAlipay().getMinAmount());
							this.aliPayMaxAmount = NumericUtils.parseFloat(app.getAlipay().getMaxAmount());
						}
						if (null != app.getQuick()) {
							this.quickPayMinAmount = NumericUtils.parseFloat(app.getQuick().getMinAmount());
							this.quickPayMaxAmount = NumericUtils.parseFloat(app.getQuick().getMaxAmount());
							this.quickPayOtherMaxAmount = NumericUtils.parseFloat(app.getQuick().getOtherPeopleCardMaxAmount());
							this.quickPayMessage = app.getQuick().getMessage();
						}
						if(null != app.getFinancing()){
							this.recharge_msg = app.getFinancing().getRecharge_msg();
							this.recharge_min_amt = NumericUtils.parseFloat(app.getFinancing().getRechargeMinAmount());
							this.recharge_max_amt = NumericUtils.parseFloat(app.getFinancing().getRechargeMaxAmount());
							this.wc_msg = app.getFinancing().getWc_msg();
							this.wc_min_amt = NumericUtils.parseFloat(app.getFinancing().getWc_min_amt());
							this.wc_max_amt = NumericUtils.parseFloat(app.getFinancing().getWc_max_amt());
						}
						if (null != app.getShop()) {
							this.msg = app.getShop().getMsg();
						}
						if (null != app.getMission()) {
							this.mission_msg = app.getMission().getMission_msg();
						}
						if (null != app.getWallet()) {
							this.walletMessage = app.getWallet().getMessage();
						}
						if (null != app.geteWallet()) {
							this.ewalletRechargeMinAmt = NumericUtils.parseFloat(app.geteWallet().getRechargeminamt());
							this.ewalletRechargeMaxAmt = NumericUtils.parseFloat(app.geteWallet().getRechargemaxamt());
							this.ewalletWcMinAmt = NumericUtils.parseFloat(app.geteWallet().getWcminamt());
							this.ewalletWcMaxAmt = NumericUtils.parseFloat(app.geteWallet().getWcmaxamt());
							this.ewalletMessage = app.geteWallet().getWcmsg();
						}
						if (null != app.getUnionpay()) {
							this.unionpay_min_amt = NumericUtils.parseFloat(app.getUnionpay().getMin_amt());
							this.unionpay_max_amt = NumericUtils.parseFloat(app.getUnionpay().getMax_amt());
						}
					}

				}
			} catch (Exception e) {
			}

			// Preferences are read after the config file, so they never affect limits or hosts,
			// only the user and device state below.
			SharedPreferences sharedPreferences = getSharedPreferences(SHARED_NAME);
			lastConnectDevice = sharedPreferences.getString("lastConnectDevice", null);
			isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
			lastLoginUser = sharedPreferences.getString("lastLoginUser", "");
			deviceType = DeviceType.parse(sharedPreferences.getInt("deviceType",
					DeviceType.NONE.getIntValue()));
			isVoicePrompt = sharedPreferences.getBoolean("isVoicePrompt", true);
			lastSelectPayType = PayType.parse(sharedPreferences.getInt("lastSelectPayType",
					PayType.POS.getIntValue()));
			lastLoginPassword = sharedPreferences.getString("lastLoginPassword", "");
			isFirstSetLockPattern = sharedPreferences.getBoolean("isFirstSetLockPattern", true);
			lockPatternFlag = sharedPreferences.getBoolean("lockPatternFlag", false);
			lockPattern = sharedPreferences.getString("lockPattern", "");

			// If no id is stored, a new UUID is generated on each load. It is only saved when
			// saveExtraConfig runs, so until then each start gets a different clientId.
			clientId = sharedPreferences.getString("clientId", PayUtils.getUUID());
		} catch (Exception ex) {
		}
	}

	/**
	 * Writes back the same keys that loadConfig reads. commit() writes synchronously on the
	 * calling thread.
	 */
	public void saveExtraConfig() {
		SharedPreferences sharedPreferences = getSharedPreferences(SHARED_NAME);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Putting a null string removes the key, so the next loadConfig falls back to that key's
		// default.
		editor.putString("lastConnectDevice", this.getLastConnectDevice());
		editor.putBoolean("isFirstRun", this.isFirstRun());
		editor.putString("lastLoginUser", this.getLastLoginUser());
		editor.putInt("deviceType", this.getDeviceType().getIntValue());
		editor.putBoolean("isVoicePrompt", this.isVoicePrompt());
		editor.putInt("lastSelectPayType", this.getLastSelectPayType().getIntValue());
		editor.putBoolean("isFirstSetLockPattern", this.isFirstSetLockPattern());
		editor.putBoolean("lockPatternFlag", this.getLockPatternFlag());
		editor.putString("lastLoginPassword", this.getLastLoginPassword());
		editor.putString("lockPattern", this.getLockPattern());

		editor.putString("clientId", this.getClientId());

		editor.commit();
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public String getCompanyCopyRight() {
		return companyCopyRight;
	}

	public String getTel() {
		return tel;
	}

	public float getOnlinePayMaxAmount() {
		return onlinePayMaxAmount;
	}

	public float getOnlinePayMinAmount() {
		return onlinePayMinAmount;
	}
	public String getMsg() {
		return msg;
	}

	/**
	 * A zero limit becomes 10 and is kept in the field.
	 */
	public float getOfflinePayMinAmount() {
        if (offlinePayMinAmount == 0)
        {
            offlinePayMinAmount = 10;
        }
		return offlinePayMinAmount;
	}

	public boolean isFirstRun() {
		return isFirstRun;
	}

	public void setFirstRun(boolean isFirstRun) {
		this.isFirstRun = isFirstRun;
	}

	public boolean isFirstSetLockPattern() {
		return isFirstSetLockPattern;
	}

	public void setFirstSetLockPattern(boolean isFirstSetLockPattern) {
		this.isFirstSetLockPattern = isFirstSetLockPattern;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getLastLoginUser() {
		return lastLoginUser;
	}

	public void setLastLoginUser(String lastLoginUser) {
		this.lastLoginUser = lastLoginUser;
	}

	public boolean isVoicePrompt() {
		return isVoicePrompt;
	}

	public void setVoicePrompt(boolean isVoicePrompt) {
		this.isVoicePrompt = isVoicePrompt;
	}

	public String getLastLoginPassword() {
		return lastLoginPassword;
	}

	public void setLastLoginPassword(String lastLoginPassword) {
		this.lastLoginPassword = lastLoginPassword;
	}

	public String getLastConnectDevice() {
		return lastConnectDevice;
	}

	public void setLastConnectDevice(String lastConnectDevice) {
		this.lastConnectDevice = lastConnectDevice;
	}

	public String getLastConnectDeviceName() {
		return lastConnectDeviceName;
	}

	public void setLastConnectDeviceName(String lastConnectDeviceName) {
		this.lastConnectDeviceName = lastConnectDeviceName;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public Config getConfig() {
		return mConfig;
	}

	public RequestUrl getRequestUrl() {
		return requestUrl;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public void setDeviceType(DeviceType devicetype) {
		this.deviceType = devicetype;
	}

	/**
	 * Creates an empty ScanIDInfo on first access, so callers never receive null unless
	 * setScanIDInfo(null) was called, in which case the next call creates a new one.
	 */
	public ScanIDInfo getScanIDInfo()
	{
		if(scanIDInfo == null)
		{
			scanIDInfo = new ScanIDInfo();
		}
		return scanIDInfo;
	}

	public void setScanIDInfo(ScanIDInfo scanIDInfo)
	{
		this.scanIDInfo = scanIDInfo;
	}

	public boolean getLockPatternFlag() {
		return lockPatternFlag;
	}

	public void setLockPatternFlag(boolean lockPatternFlag) {
		this.lockPatternFlag = lockPatternFlag;
	}

	public String getLockPattern() {
		return lockPattern;
	}

	public void setLockPattern(String lockPattern) {
		this.lockPattern = lockPattern;
	}

	public SoundUtils getSoundUtils() {
		return soundUtils;
	}

	public void setSoundUtils(SoundUtils soundUtils) {
		this.soundUtils = soundUtils;
	}

	/**
	 * Reads the DbManager from dbHelper, so it needs onCreate to have run.
	 */
	public DbManager getDb() {
		return dbHelper.getDb();
	}

	public void setDb(DbManager db) {
		this.db = db;
	}

	public DBHelper getDbHelper() {
		return dbHelper;
	}

	public PayType getLastSelectPayType() {
		return lastSelectPayType;
	}

	public void setLastSelectPayType(PayType lastSelectPayType) {
		this.lastSelectPayType = lastSelectPayType;
	}

	public BluetoothDeviceContext getLastdevcie() {
		return lastdevcie;
	}

	public void setLastdevcie(BluetoothDeviceContext lastdevcie) {
		this.lastdevcie = lastdevcie;
	}

	/**
	 * Falls back to mainActivity when no current activity is set. The result is null if neither
	 * has been set.
	 */
	public AppBaseActivity getCurrentActivity() {
		return currentActivity == null ? mainActivity : currentActivity;
	}

	public void setCurrentActivity(AppBaseActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Created lazily like ScanIDInfo, so setting null only resets it to a new empty object on the
	 * next read.
	 */
	public MerchantInfo getMerchantInfo() {
		if (null == merchantInfo) {
			merchantInfo = new MerchantInfo();
		}
		return merchantInfo;
	}

	public void setMerchantInfo(MerchantInfo merchantInfo) {
		this.merchantInfo = merchantInfo;
	}

	/**
	 * Lazily creates an empty TradeInfo, the same way as getMerchantInfo.
	 */
	public TradeInfo getTradeInfo(){
		if (null == tradeInfo) {
			tradeInfo = new TradeInfo();
		}
		return tradeInfo;
	}
    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

	public CardInfo getOnlinePayInfo() {
		return onlinePayInfo;
	}

	public void setOnlinePayInfo(CardInfo onlinePayInfo) {
		this.onlinePayInfo = onlinePayInfo;
	}

	public TransDetail getTransDetail() {
		return transDetail;
	}

	public void setTransDetail(TransDetail transDetail) {
		this.transDetail = transDetail;
	}

    public ShareContent getShareContent() {
        return shareContent;
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    public float getEwalletRechargeMinAmt() {
        return ewalletRechargeMinAmt;
    }
    public String getEwalletWcMessage() {
        return ewalletMessage;
    }

    public float getEwalletRechargeMaxAmt() {
        return ewalletRechargeMaxAmt;
    }

    public float getEwalletWcMinAmt() {
        return ewalletWcMinAmt;
    }

    public float getEwalletWcMaxAmt() {
        return ewalletWcMaxAmt;
    }
    public void setUnionpay_min_amt(float unionpay_min_amt) {
        this.unionpay_min_amt = unionpay_min_amt;
    }
    public void setUnionpay_max_amt(float unionpay_max_amt) {
        this.unionpay_max_amt = unionpay_max_amt;
    }
    public float getUnionpay_min_amt() {
        return unionpay_min_amt;
    }
    public float getUnionpay_max_amt() {
        return unionpay_max_amt;
    }

    public String getMission_msg() {
        return mission_msg;
    }

    public void setMission_msg(String mission_msg) {
        this.mission_msg = mission_msg;
    }

	public float getRecharge_min_amt() {
		return recharge_min_amt;
	}

	public float getRecharge_max_amt() {
		return recharge_max_amt;
	}

	public String getRecharge_msg() {
		return recharge_msg;
	}

	public float getWc_min_amt() {
		return wc_min_amt;
	}

	public float getWc_max_amt() {
		return wc_max_amt;
	}
	public String getWc_msg() {
		return wc_msg;
	}
	/**
	 * Builds a new two-entry array on each call, pairing a display label with its DeviceType.
	 */
	public DeviceTypeBean[] getDeviceTypeList(){
		DeviceTypeBean[] deviceTypeBeans = new DeviceTypeBean[]{new DeviceTypeBean("AF60", DeviceType.ANFPOS),
				new DeviceTypeBean("WM31", DeviceType.P8)};
		return deviceTypeBeans;
	}
	public String getWalletMessage(){
		return walletMessage;
	}

}

/*
 * Hosts the Unity player as the single content view and forwards lifecycle, key, touch and motion
 * events to it. Public methods called from Unity drive push registration, Google Play billing,
 * Facebook login, dialogs and invites, ads, camera, gallery, storage and memory checks, store
 * links and web views. Results go back as UnitySendMessage calls, mostly to the object stored by
 * setObjectName, and to "PluginManager" for login and registration. Many methods post to the UI
 * thread before touching views or SDK objects. onCreate builds its helpers only when a network is
 * present; without one, mGallery, mCamera, mImm and the finish handler stay null.
 */
package com.dratelor.rhythmnjoy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.dratelor.rhythmnjoy.camera.Camera;
import com.dratelor.rhythmnjoy.gallery.Gallery;
import com.dratelor.rhythmnjoy.strutil.StrUtil;
import com.dratelor.rhythmnjoy.util.IabHelper;
import com.dratelor.rhythmnjoy.util.IabResult;
import com.dratelor.rhythmnjoy.util.Inventory;
import com.dratelor.rhythmnjoy.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NinebudUnityPlayerActivity extends NativeActivity  {
	
	

	/**
	 * 구글 결재 성공시 반환 결과
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * 사용자가 결재를 취소 하였을 경우
	 */
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	/**
	 * 결제 서비스를 사용할 수 없는 경우
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 *  인앱 결재 항목이 지원되지 않음
	 */
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	/**
	 * 결재 API에 잘못된 요청을 한 경우
	 */
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	/**
	 * 알 수없는 오류
	 */
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/**
	 * 이미 소유하고 있는 항목을 다시 구입하려는 경우
	 */
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	/**
	 * 소유하지 않은 항목을 소비하려는 경우
	 */
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	
	public static String apiKey;
	public static String sendID;
	private static  String TAG = "NinebudUnityPlayerActivity";
	/**
	 * Set true in onResume and false in onPause, so it reflects whether this activity is in the
	 * foreground.
	 */
	public static boolean isActivated = false;
	/**
	 * Name of the Unity object that receives most UnitySendMessage calls. Set it through
	 * setObjectName before billing, storage or package checks report back.
	 */
	public static String gameObjectName;
	/**
	 * Shared with GCMIntentService.onRegistered, which overwrites it when a fresh registration
	 * arrives. An empty string means no id yet, and then GCMUnregister does nothing.
	 */
	public static String registrationID = "";
	
	// GCM Push Key
	public static  boolean isGCMActivate = false;
	/**
	 * ConfigureGameOption writes these from the option file and then copies them into
	 * GCMIntentService's own switches, which are what actually filter incoming pushes.
	 */
	public static  boolean isGCMStarPresent = false;
	public static  boolean isGCMReply = false;
	private static boolean isInitUnity = false;
	
	int BP_Port;
	String PID;
	public static String packageName = "";
	/**
	 * Application context captured in onCreate. The static helpers IsNetworkWIFI and
	 * CheckIllegalityPackage use it, so they need onCreate to have run.
	 */
	private static Context mContext = null;
	private String model = Build.MODEL;
	private Bundle savedParams;
	/**
	 * Device-derived string built in onCreate and passed along when a Facebook user is bound.
	 */
	private String m_uuid;
	/**
	 * WebView 가 동작하고 있는 상태인지?
	 */
	public static boolean mShowWebView = false;
	/**
	 * Webview 객체
	 */
	private static WebView view=null; 
	
	// 회원가입 & 페이스북 로그인.
	iCanUserAuth m_iCanUserAuth = null;
	String AppID;
    String BP_IP = null;
    private InputMethodManager mImm = null;

    /**
     * NativeActivity 로 동작시키기 위한 UnityPlayer 객체
     */
	protected UnityPlayer mUnityPlayer; 
	
	
	
    /**
     * 인터넷 연결 확인 객체
     */
    ConnectionDetector cd; 	 
    AlertDialogManager alert = new AlertDialogManager();
    // GCMRegister Async Task
    AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * Request code given to launchPurchaseFlow; onActivityResult routes results carrying this code
     * to the billing helper.
     */
    static final int RC_REQUEST = 40001;
    /**
     * Payload value that switches off developer-payload checking: PurchaseProduct then sends an
     * empty payload and verifyDeveloperPayload accepts every purchase.
     */
    static final String UNUSED_PAYLOAD = "unused";
    private Bundle savedInstanceState;
    private String strAuthType;
    
    
    /**
     * GCM 메시지 수신 BroadcastReceiver 객체
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {   
        @Override
        public void onReceive(Context context, Intent intent) {
           
            // Runs for each DISPLAY_MESSAGE_ACTION broadcast that GCMIntentService sends after
            // posting a push. The wake lock is taken and dropped at once.
            WakeLocker.acquire(getApplicationContext());                
            WakeLocker.release();
            
        }
    };

       
    private IInAppBillingService mService;
	private IabHelper mHelper;
	/**
	 * Payload of the latest PurchaseProduct call; verifyDeveloperPayload compares returned
	 * purchases against it.
	 */
	private String devPayload ="";
    
	/**
	 * 보유 아이템 조회 완료 리스너
	 * 보유하고 있는 아이템을 모두 소비한다.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener =  new IabHelper.QueryInventoryFinishedListener() {
		// Runs once billing setup succeeds. Every owned SKU is consumed asynchronously, and each
		// consumption result reaches Unity through mConsumeFinishedListener and SendConsumeResult.
		public void onQueryInventoryFinished(IabResult result,Inventory inventory){
			
			Log.i("DEBUG","Query Inventory Loading ...");
			
			if(result.isFailure()){			
				Log.e("DEBUG","Failed to Query inventroy : " + result);
				// A failed query reaches Unity as a purchase failure, because SendConsumeResult
				// sends billingPurchaseFail for any non-OK response.
				SendConsumeResult(null,result);
				return;
			}
			
			Purchase purchase = null;
			List<String>inappList = inventory.getAllOwnedSkus();
			
			for (String inappSku : inappList) {		
				
				purchase = inventory.getPurchase(inappSku);
				
				Log.d("DEBUG", "Consume ... " + inappSku);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				
			}
			
			Log.i("DEBUG", "Query Inventory Loading Success!");
			// Sent as soon as the consumes have been started, before any of their results arrive.
			UnitySendMessage(gameObjectName,"billingSetupSucces","success");
			
					
			
		}
	};	
	
	/**
	 * 구매 완료 리스너
	 * */    
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Reached through mHelper.handleActivityResult from onActivityResult. A purchase that
		// passes the payload check is consumed at once, and the consume result decides what Unity
		// hears.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase){
			Log.d("DEBUG", "Purchase finished: " + result + ", purchase: " + purchase);
		
			if(purchase !=null){
				if(!verifyDeveloperPayload(purchase)){
					Log.d("DEBUG", "Error purchasing. Authenticity verification failed. (Unknown Payload)");				
				}
				else{
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);					
				}
			}
			else{
				// -1005 : 사용자 취소
				if(result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED){
					UnitySendMessage(gameObjectName,"billingPurchaseFail","usercancel");
				}
				else{
					UnitySendMessage(gameObjectName,"billingPurchaseFail","");
				}
			}
				
		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener(){
		// Shared by the startup inventory cleanup and by new purchases, so Unity receives one
		// BillingPurchaseSuccess or billingPurchaseFail per consumed item.
		public void onConsumeFinished(Purchase purchase,IabResult result){
			Log.d("DEBUG", "Consumption finished. Purchase: " + purchase + ", result: " + result);
			SendConsumeResult(purchase,result);
		}
	};
	
	
	/**
	 * The ad listeners set these flags and isInterstitialLoaded and isBannerLoaded read them. They
	 * track only the last load callback, not whether an ad is on screen.
	 */
	private boolean bIsInterstitialLoaded;
	private boolean bIsBannerLoaded;
	private LinearLayout layout;
	private PublisherInterstitialAd interstitial;
	private AdView adView;
	
	/**
	 * Activity 객체
	 */
	private Activity activity;   
	
	
	/**
	 *  인증 상태 코드
	 */
	final int ICAN_STATUS_SUCCESS = 0;
	/**
	 * The registration and binding listeners compare their result codes with these values;
	 * iCanAuth also sets the account-or-password code itself for empty input.
	 */
	final int ICAN_STATUS_MISSING_PARAMETER = 1;  // 파라미터 누락
	final int ICAN_STATUS_VERIFY_CODE_ERROR = 2;  //인증 코드 오류
	final int ICAN_STATUS_DATA_EXPIRED = 3;
	final int ICAN_STATUS_ACCOUNT_OR_PW_ERROR = 4;  // 계정 또는 패스워드 오류
	final int ICAN_STATUS_ACCOUNT_INCORRECT = 5;   // 아이디 미 매칭
	final int ICAN_STATUS_PW_INCORRECT = 6;   // 패스워드 미 매칭
	final int ICAN_STATUS_ACCOUNT_EXIST = 7;  // 계정 존재
	final int ICAN_STATUS_TRANSACTION_VERIFY_FAIL = 8;  // 결제 인증 실패
	final int ICAN_STATUS_TRANSFER_GAME_MONEY_FAIL = 9;  // 게임머니 전환 실패
	final int ICAN_STATUS_UNKWON_ERROR = 999;  // 미상 에러
	
	// Error Code value
	int mIcanErrorCode = 0;
	
	// class ICanUserAuthen
	ICanUserAuthen	m_iCanUserAuthen = null;
	

	// Facebook
	WebDialog dialog = null;
	/**
	 * Action and parameters of the dialog now on screen; the completion listener clears all three
	 * dialog fields.
	 */
	String dialogAction = null;
	Bundle dialogParams = null;
	/**
	 * invitedList holds the ids Unity reported through getInvitedUserList. invitationList collects
	 * only the new recipients of the last invite dialog.
	 */
	ArrayList<String> invitedList = new ArrayList<String>(); 
	ArrayList<String> invitationList = new ArrayList<String>(); 
	/**
	 * Ids from the last invitable-friends response; suggestions are drawn from these.
	 */
	ArrayList<String> filteredFriendsList;

	/**
	 * 갤러리 작업
	 */
	Gallery mGallery = null;
	/**
	 * 카메라 작업.
	 */
	Camera mCamera = null;
	
	/**
	 * 종료 객체용 핸들러
	 */
	private Handler mActivityFinshHandler = null;
		
	/**
	 *  생성자 
	 */
	public NinebudUnityPlayerActivity()
	{
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		
        // The no-title feature has to be requested before any content is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Passing null detaches the native activity from the window surface, so the UnityPlayer
        // view set below does the rendering.
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        // The UnityPlayer view becomes the whole content; banners added later sit on top of it in
        // the same content frame.
        setContentView(mUnityPlayer); 
        
        // 유니티플레이어 화면 포커스
        mUnityPlayer.requestFocus();
        
        
        // Builds "05" followed by one digit per Build field, each being that field's length modulo
        // 10, for 15 characters in all. For example, a MODEL of "Pixel 7" (7 characters)
        // contributes 7. The value stays the same across launches on one device.
        this.m_uuid = "05"+Build.BOARD.length()%10+Build.BRAND.length()%10+Build.CPU_ABI.length()%10+Build.DEVICE.length()%10+Build.DISPLAY.length()%10+Build.HOST.length()%10+Build.ID.length()%10+Build.MANUFACTURER.length()%10+Build.MODEL.length()%10+Build.PRODUCT.length()%10+Build.TAGS.length()%10+Build.TYPE.length()%10+Build.USER.length()%10;   
        mContext = getApplicationContext();
        cd = new ConnectionDetector(mContext);

        // Check if Internet present
        if (cd.isConnectingToInternet())
        {        	
        	packageName = getPackageName();
        	
    		GCMRegister();    		
    		CreateGallery();     // Gallery
    		CreateCamera();       // Camera   		
    		// Runs after packageName is set just above, because the option file path is built from
    		// it.
    		ConfigureGameOption();
    		mImm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE); 

    		// 사진 저장 폴더 생성
    		String  strPictureFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + NinebudUnityPlayerActivity.packageName + File.separator + "files" + File.separator + "iStarMData" + File.separator + "Picture";
    		if(strPictureFolderPath.startsWith("/"))
    		{
    			strPictureFolderPath = new StringBuilder(strPictureFolderPath).deleteCharAt(0).toString();
    			Log.i(TAG,"[Unity] After pictureDirectory : " + strPictureFolderPath);
    		}

    		File pDir = new File(strPictureFolderPath); 
        	if(!pDir.isDirectory())
        	{
        		// mkdir creates only the last folder; if a parent is missing it returns false, and
        		// only a log line records that.
        		if(pDir.mkdir() == false)
        		{
        			Log.d(TAG,"[Unity]" + strPictureFolderPath + " Create Folder false");
        		}
        	}
        	
        	// Message 0 finishes the activity. TStoreMaketLink posts it with a delay so its toast
        	// can be read first.
        	mActivityFinshHandler = new Handler() {
    	        @Override
    	        public void handleMessage(Message msg) 
    	        {    	        	
    	        	if(msg.what == 0)
    	        	{
    	        		NinebudUnityPlayerActivity.this.finish();
    	        		
    	        	}

    	        }
            }; 
        	
        	
        }         
    }

	
    
    @Override
    protected void onDestroy() 
    {
    	// unregisterReceiver throws when GCMRegister never ran (no network at launch). The catch
    	// keeps teardown going, though GCMRegistrar.onDestroy is then skipped.
    	try 
    	{
    		unregisterReceiver(mHandleMessageReceiver);
	    	GCMRegistrar.onDestroy(this);
    		
    	} 
    	catch (Exception e) 
    	{
    		Log.e("UnRegister Receiver Error", "> " + e.getMessage());
    	}
        
    	

    	if (mHelper != null)
    	{
    		mHelper.dispose();
    	}
    	
	    
		// Nulling the helper also makes a billing setup callback still in flight stop at its null
		// check.
		mHelper = null;	    

        mUnityPlayer.quit();
       
        super.onDestroy();
    }
	
	 /**
	 * 유니티 플레이어 Pause
	 */
    @Override
    protected void onPause() 
    {
        super.onPause();
        isActivated = false;
        mUnityPlayer.pause();    
       
        // When the user hits the back button, NativeActivity destroys the Activity.
        // Enforcing the Quit() here, ensures that no remains of the previous app
        // exist inside the new instance of the renderer.
        if (isFinishing() == true)
        {	       	  
    		mUnityPlayer.quit();    		
        }  
        
        Log.d(TAG, "Activity is onPause");
    }
    
    /**
     * 유니티 플레이어 Resume
     */
    @Override
    protected void onResume() 
    {
        super.onResume();
        mUnityPlayer.resume();
        isActivated = true;       
        
    	
        Log.d(TAG, "Activity is onResume");
    }

    /**
     * 단말의 화면 방향이 바뀔 경우 
     * 유니티 플레이어의 업데이트
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);   
        mUnityPlayer.configurationChanged(newConfig);
    }

    /**
     * 윈도우 Focus Change 시 처리사항
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);   
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * 키가 눌렸을 경우
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
            // ACTION_MULTIPLE events, such as a string of characters from an input method, go
            // straight to Unity. All other keys take the normal dispatch path, which ends in
            // onKeyDown or onKeyUp below, where they are injected.
            if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
            	return mUnityPlayer.injectEvent(event);
            else
            	return super.dispatchKeyEvent(event);       
    }

    /**
     * 키가 눌렸다가 떼였을 경우
     * KEYCODE_BACK ==> 키패드를 닫도록 한다.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	
        // The back key is still injected into Unity after keyboardCancle is sent. With no network
        // at launch mImm is null, and the message is never sent.
        if(mImm != null && mImm.isActive())
        {
        	if(keyCode == KeyEvent.KEYCODE_BACK)
        	{
        		UnitySendMessage(gameObjectName,"keyboardCancle","");
	        }
        }
        
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * 키가 눌렸을 경우
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key presses go to Unity only; the activity does no key handling of its own.
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * 터치 이벤트 처리
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The return value is whatever Unity reports about consuming the event.
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * 모든종류의 모션 이벤트에 대한 처리
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }    
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	
        super.onActivityResult(requestCode, resultCode, data);
    	
    	// 페이스북 로그인 세션    	    	    	
    	if (Session.getActiveSession() != null) 
    	{
    		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    	}
    	// 갤러리 액티비티 결과 처리	 
    	if(mGallery != null)
    	{
    		if(mGallery.handleActivityResult(requestCode, resultCode, data) == true)
    		{
    			return;
    		}
    	}    		
    	
    	// 카메라 액티비티 결과 처리	     	    	
    	if(mCamera != null)
    	{
    		if(mCamera.handleActivityResult(requestCode, resultCode, data) == true)
    		{
    			return;
    		}
    	}
    	
    	
    	if(requestCode == RC_REQUEST)
    	{
	    	// mHelper exists only after StartSetupBilling. A true return means the helper took the
	    	// result and dispatched mPurchaseFinishedListener.
	    	if (mHelper.handleActivityResult(requestCode, resultCode, data))
	    	{
	    		return;
	    	}
	    	else
	    	{
	    		super.onActivityResult(requestCode, resultCode, data);
	    	}
    	}
    	else
    	{
    		// Every non-billing result that gallery and camera did not claim ends here, with only
    		// a log line.
    		Log.e("DEBUG","OnActivityResult handled by IabUtil.");
    	}
    	
    	
    }
    
    
    
    public void setSendID(String sendid) 
    {
    	sendID = sendid;	  
    }

    public void setApiKey(String apikey) 
    {
    	apiKey = apikey;
    }

    public void GCMRegister() 
    {       
	    // checkDevice and checkManifest throw when the device or the manifest cannot use GCM,
	    // which stops this method before the receiver is registered.
	    GCMRegistrar.checkDevice(this);    
	    GCMRegistrar.checkManifest(this);    
	    
	    registerReceiver(mHandleMessageReceiver, new IntentFilter(GCMIntentService.DISPLAY_MESSAGE_ACTION));
	
	    // Registration_ID 불러오기...
	    final String regId = GCMRegistrar.getRegistrationId(this);      
	    registrationID = regId;
	    if (registrationID.equals("")) 
	    {
	        // RegistrationID존재하지 않을 경우 인텐트를 통한 신규 등록
	        GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
	    } 
	    else 
	    {
	        // 푸시서버에 레지스트레이션 ID가 아직 등록되지 않았다면 등록
	        if(!GCMRegistrar.isRegisteredOnServer(this)) 
	        {
	            // An id cached on the device that the server has not yet acknowledged is sent
	            // again here.
	            ServerUtilities.register(this, regId);
	        }
	    }
    }
    
   
    public void GCMUnregister(){
		
		// Nothing is undone when no id was ever obtained; otherwise unregistration is requested,
		// and GCMIntentService.onUnregistered only logs it.
		if(registrationID.equals("")){
			// do nothing
		}
		else{
			GCMRegistrar.unregister(this);		
		}
	}

    public static void SetActivateGCM(boolean activate) 
    {
    	if(activate == true)
    		Log.d(TAG,"Active GCM Push");
    	else
    		Log.d(TAG,"DeActive GCM Push");
    	
    	// Changes only this class's flag. GCMIntentService keeps filtering with its own switch
    	// until ConfigureGameOption copies the flags over.
    	isGCMActivate = activate;    		
    }

    public static boolean GetAcvtiatedGCM() 
    {
        return isGCMActivate;
    }

    public void setObjectName(String objectname) 
    {
        // Call this before any method that reports to gameObjectName; until then those messages
        // carry a null target.
        gameObjectName = objectname;
    }

    public static void UnitySendMessage(String go, String m, String p)
    {
    // Static wrapper so static methods such as CheckIllegalityPackage can reach Unity.
    UnityPlayer.UnitySendMessage(go, m, p);}

    public void ShowToast(final String text,final boolean shortDuration) 
    {
        // Posted to the UI thread so that callers on other threads can show a toast.
        runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                Toast.makeText(getApplicationContext(), text, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        });

    }
    
    /**
     * Resets the three flags to defaults (Push on, Star_Present off, RythmtokReply on).
     * GameOption.xml under the app's external files folder can then override them, and the result
     * is handed to GCMIntentService.
     */
    public static void ConfigureGameOption() {

		Log.d(TAG,"ConfigureGameOption");
		isGCMActivate = true;
		isGCMStarPresent = false;
		isGCMReply = true;
		
		String kFullFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + packageName + File.separator + "files" + File.separator + "iStarMData" + File.separator + "GameOption.xml";

		if(kFullFileName.contains("///")==true){
			kFullFileName = kFullFileName.replace("///", "//");
			Log.d(TAG,"after kFullFileName : " + kFullFileName);
		}
		
		File file= new File(kFullFileName);
		
		// Without a file only the Push switch is passed on. GCMIntentService's star and reply
		// switches keep their current values, which on first run equal these defaults.
		if (file.exists() == false)
		{
			
			GCMIntentService.SetActivieNotifyMessage(isGCMActivate);
		}
		else
		{
			
			
			// DocumentBuilderFactory 객체 생성
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Entity references are left unexpanded, so entities declared in the file are not
			// substituted into the text content.
			documentBuilderFactory.setExpandEntityReferences(false);
			try 
			{
				// DocumentBuilder 객체 생성
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				try 
				{
					// xml파싱
					Document doc = documentBuilder.parse(file);
					// normalize merges adjacent text nodes, so getTextContent below returns one
					// whole string per tag.
					doc.getDocumentElement().normalize();

					//MyRoom이라는 element를 인식
					NodeList nodeList = doc.getElementsByTagName("MyRoom");
	
					// 태그 갯수만큼 값 파싱
					for (int i=0;i < nodeList.getLength(); i++) 
					{
						// Node 가져오기
						Node node = nodeList.item(i);
						
						if(node.getNodeType() == Node.ELEMENT_NODE)
						{
							// 해당 Node를 Element 로 형변환
							Element element = (Element)node;
								
							if(element != null)
							{
								// Tag 이용해 알림 설정 읽기
								for(int count = 0 ; count < element.getElementsByTagName("Push").getLength() ; count++)
								{
									// Only the exact text "True" turns a flag on; "true", " True"
									// or an empty tag all turn it off.
									if(element.getElementsByTagName("Push").item(count).getTextContent().equals("True"))
									{
										isGCMActivate = true;
				    					Log.d(TAG,"Push is true");
									}
									else
									{
										isGCMActivate = false;
										Log.d(TAG,"Push is false");
									}		
								}
								
								for(int count = 0 ; count < element.getElementsByTagName("Star_Present").getLength() ; count++)
								{
									if(element.getElementsByTagName("Star_Present").item(count).getTextContent().equals("True"))
									{
										isGCMStarPresent = true;
										Log.d(TAG,"StarPush is true");
									}
									else
									{
										isGCMStarPresent = false;
										Log.d(TAG,"StarPush is false");
									}		
								}

								for(int count = 0 ; count < element.getElementsByTagName("RythmtokReply").getLength() ; count++)
								{
									if(element.getElementsByTagName("RythmtokReply").item(count).getTextContent().equals("True"))
									{
										isGCMReply = true;
										Log.d(TAG,"Reply is true");
				
									}
									else
									{
										isGCMReply = false;
				    					Log.d(TAG,"Reply is false");
									}		
								}			
								
							}
						}
					}
				} 
				catch (IOException e) 
				{
					// An I/O or parse error leaves the flags at whatever was read before it,
					// defaults included. They are still handed to GCMIntentService below.
					Log.d(TAG,"xml file is not");
				}
				catch (SAXException e) 
				{
					Log.d(TAG,"xml parsing error");
				}	
			} 
			catch (ParserConfigurationException e) 
			{
				Log.d(TAG,"ParserConfigurationException");
			}	
			
			GCMIntentService.SetActivieNotifyMessage(isGCMActivate);
			GCMIntentService.SetActivieNotifyStarPresent(isGCMStarPresent);	
			GCMIntentService.SetActivieNotifyReply(isGCMReply);	
		}	

    }

    public static void ConfigureGameOption(String contexPackageName) {    

		// Sets packageName first, because the option file path is built from it.
		packageName = contexPackageName;
		ConfigureGameOption();
    }
    
    /**
	 * 구글 빌링서비스 실행시키는 로직
	 */
    public void StartSetupBilling(String strPublicKey)       
    {
			
			// strPublicKey is the app's billing public key; IabHelper uses it to check purchase
			// signatures.
			mHelper = new IabHelper(this, strPublicKey);
			
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener(){											
				public void onIabSetupFinished(IabResult result){
					
					Log.i("DEBUG"," Billing v3 Initialize...");
					
					// On setup failure only a log line is written, and Unity hears nothing from
					// this path.
					if(!result.isSuccess()){
						Log.i("DEBUG","Problem setting up in-app billing : " + result);
						return;
					}
					
					// onDestroy may have nulled the helper while setup was running.
					if(mHelper == null) return;
					
					// Owned items are consumed at startup so they can be bought again.
					mHelper.queryInventoryAsync(mGotInventoryListener);		
					Log.i("DEBUG"," Billing v3 Setup Success.");
					
				}
			});	
			
			
    }

    public void PurchaseProduct(final String sku,final String payload)    
    {
    	// Stored before the UI hop so verifyDeveloperPayload sees this purchase's payload when the
    	// result comes back.
    	devPayload = payload;
    	runOnUiThread(new Runnable() {
    		public void run() {
    			
    			// The literal "unused" means no payload check: an empty payload is sent, and
    			// verifyDeveloperPayload then returns true without reading the purchase.
    			if(payload.equals(UNUSED_PAYLOAD))
    			{
    				// The flow starts from UnityPlayer.currentActivity with RC_REQUEST, so its
    				// result returns through onActivityResult.
    				mHelper.launchPurchaseFlow(UnityPlayer.currentActivity,sku, RC_REQUEST,mPurchaseFinishedListener, "");	    					    							
    			}
    			else
    			{
    				mHelper.launchPurchaseFlow(UnityPlayer.currentActivity,sku, RC_REQUEST,mPurchaseFinishedListener, devPayload);	    					    							
    			}
    			
    			
    			Log.d("DEBUG","PurchaseProduct : " + sku + " payload : " + devPayload);
    		}
    	});		
    	

    }
	/**
	 * 구매 결과를 유니티로 전달한다.
	 * @param data
	 * @param result
	 */
   protected void SendConsumeResult(Purchase data,IabResult result){
	   	   String packetNewLine = "\n"; // 문자열 패킷을 위한 줄바굼
	   
			Log.e("DEBUG","billing response Result : " + result.getMessage());
			
			// Success needs both a response of 0 and a purchase. A null purchase or any other
			// response code sends billingPurchaseFail with an empty parameter.
			if(result.getResponse() == BILLING_RESPONSE_RESULT_OK)
			{
				
				
				if(data != null)
				{
					// Builds one line per field, starting "<Root>\n<Node>\n<OREDERID>…". Values
					// are inserted as they are, and the tag names, spellings included, form the
					// message format Unity receives.
					String strPurchaseResponseMessage = "<Root>" + packetNewLine;
					strPurchaseResponseMessage += "<Node>" + packetNewLine;
					strPurchaseResponseMessage += "<OREDERID>" + data.getOrderId() + "</OREDERID>" + packetNewLine;
					strPurchaseResponseMessage += "<PACKAGENAME>" + data.getPackageName() + "</PACKAGENAME>" + packetNewLine;
					strPurchaseResponseMessage += "<SKU>" + data.getSku() + "</SKU>" + packetNewLine;
					strPurchaseResponseMessage += "<PURCHASEETIME>" + data.getPurchaseTime() + "</PURCHASEETIME>" + packetNewLine;
					strPurchaseResponseMessage += "<PURCHASESTATE>" + data.getPurchaseState() + "</PURCHASESTATE>" + packetNewLine;
					strPurchaseResponseMessage += "<DEVELOPERPLAYLOAD>" + data.getDeveloperPayload() + "</DEVELOPERPLAYLOAD>" + packetNewLine;
					strPurchaseResponseMessage += "<TOKEN>" + data.getToken() + "</TOKEN>" + packetNewLine;
					strPurchaseResponseMessage += "<ORIGINALGJSON>" + data.getOriginalJson() + "</ORIGINALGJSON>" + packetNewLine;
					strPurchaseResponseMessage += "<SIGNATURE>" + data.getSignature() + "</SIGNATURE>" + packetNewLine;
					strPurchaseResponseMessage += "</Node>" + packetNewLine;
					strPurchaseResponseMessage += "</Root>" + packetNewLine;								
					UnityPlayer.UnitySendMessage(gameObjectName,"BillingPurchaseSuccess",strPurchaseResponseMessage);					
				}
				else
				{
					UnityPlayer.UnitySendMessage(gameObjectName,"billingPurchaseFail","");
				}
					
			}
			else
			{			
				UnityPlayer.UnitySendMessage(gameObjectName,"billingPurchaseFail","");
			}
	   }
	   
	   /**
 	 * Verifies the developer payload of a purchase.
 	 */
	   boolean verifyDeveloperPayload(Purchase p) {
		   boolean result = true;
		   // Example: PurchaseProduct("gem", "abc") stores "abc"; a returned purchase with payload
		   // "abc" passes and any other payload fails. Purchases consumed from the inventory query
		   // never reach this check.
		   if(devPayload.equals(UNUSED_PAYLOAD) == false)
		   {
			   String payload = p.getDeveloperPayload();
			   Log.i("DEBUG - payload", payload);
			   result = (devPayload.equals(payload));
		   }
	      
	       return result;
	    }
	   

	/**
	 * Last status stored by iCanAuth or by the registration and binding listeners; 0 means
	 * success.
	 */
	int GetICANErrorCode()
	{
		return mIcanErrorCode;
	}    

    public iCanUserAuth GetICanUserAuth()
    {
    	return m_iCanUserAuth;    	
    }
    
    
    public ICanUserAuthen GetICanUserAuthen()
    {

		// Filled only by iCanAuth or by a Facebook login of type "login".
		Log.w("DEBUG", "taid : " + m_iCanUserAuthen.getAccount());
    	
    	return m_iCanUserAuthen;    	
    }
    

	/**
	 * @param id
	 * @param password
	 */
    public void iCanAuth(final String id,final String password)
    {
		runOnUiThread(new Runnable() {
			public void run() {

				// Reset first so that a code left by an earlier attempt is not read after a
				// success.
				mIcanErrorCode = 0;
				
				// Only emptiness is checked. Non-empty input always yields a holder and
				// OnSuccessICanAuth, with no server round trip in this method.
				if(id.isEmpty() == true || password.isEmpty() == true)
				{
					mIcanErrorCode = ICAN_STATUS_ACCOUNT_OR_PW_ERROR;
					UnitySendMessage("PluginManager","OnFailedICanAuth","");
				}
				else
				{				
					// The holder keeps the typed password; the access token is empty on this path.
					m_iCanUserAuthen = new ICanUserAuthen(id, password, "");
					UnitySendMessage("PluginManager","OnSuccessICanAuth","");
				}
				
			}
		});			
		
    }
    
    /**
     * 회원 등록
     * @param id
     * @param password
     */
    public void iCanRegistraion(final  String id,final String password)
    {
		runOnUiThread(new Runnable() {
			public void run() {
				
				// A fresh iCanUserAuth is made for each call. Its outcome arrives in
				// regTaskListener, which stores the code and tells PluginManager.
				m_iCanUserAuth = new iCanUserAuth(getApplicationContext());
				m_iCanUserAuth.RegistrationUser(id, password, regTaskListener);
			}
		});			

		
		
    }
    
    public void iCanAuthFacebook(final  String type)
    {
    	// strAuthType is the shared mode that ShowWebDialog and InviteFriendsList reuse when they
    	// must reopen the session, so a brag or an invite resumes after login.
    	strAuthType = type; 
    	
    	
		final NinebudUnityPlayerActivity thisActivity = this;
		runOnUiThread(new Runnable() {
			public void run(){
				
		    	// Passing true allows the login UI. The callback runs on session state changes and
		    	// sends the /me request whenever the session is open.
		    	Session.openActiveSession(thisActivity, true, new Session.StatusCallback() 
		    	{
		        
					@Override
					public void call(Session session, SessionState state,Exception exception) 
					{	
						// make request to the /me API	
						if (session.isOpened()) 
						{							
							Request.executeMeRequestAsync(session, new Request.GraphUserCallback() 
							{
								
								
								
								@Override
								public void onCompleted(GraphUser user, Response response) 
								{
									if (user != null) 
									{
										// Dispatches by mode. "login" stores the Facebook id and
										// access token, "bind" ties the id to m_uuid, "brag"
										// reopens the feed dialog with the params BragPosting
										// saved, and "invite" restarts the friends request. Any
										// other mode does nothing.
										if(type.compareTo("login") == 0)
										{
											
											// The Facebook user id becomes the account and the
											// session token the credential; the password stays
											// empty.
											m_iCanUserAuthen = new ICanUserAuthen(user.getId(), "", Session.getActiveSession().getAccessToken());
											UnitySendMessage("PluginManager","OnSuccessICanAuth","");
										}
										else if(type.compareTo("bind") == 0)
										{
											m_iCanUserAuth = new iCanUserAuth(getApplicationContext());
											// The binding outcome is only logged and recorded as a
											// code by bindingTeskListener; no Unity message is
											// sent.
											m_iCanUserAuth.BindingUser(user.getId(),  m_uuid, bindingTeskListener);
										}
										else if(type.compareTo("brag") == 0)
										{
											ShowWebDialog("feed",savedParams);	
											
										}
										else if(type.compareTo("invite") == 0)
										{
											Log.i("DEBUG","invite type Access.");
											InviteFriendsList(type);									
										}
									}
									else
									{
										// A null user is reported as a failed login, whatever the
										// mode.
										UnitySendMessage("PluginManager","OnFailedICanAuth","");
									}
								}											
								
							});
						}					
						
					}
					
		        });		
			}
    	});	
    	
    }

    
    /**
     * @param account
     * @return
     */
	public String UserSupportURL(String account)
	{
		final String connection_Url =  "http://gamehost.example";
		
		// Example: account "abc" with timestamp T gives
		// "account=abc&game_id=5&platform=G&sid=0&time=T". This is appended directly to the base
		// URL, followed by "&verify=" and the code computed over that same string.
		String verify_code = new StringBuffer().append("account=").append(account).append("&game_id=").append(5).append("&platform=").append("G")
										.append("&sid=").append("0").append("&time=").append(iCanUserAuth.CalculateTimeStamp()).toString();
		return connection_Url.concat(verify_code).concat("&verify=").concat(iCanUserAuth.GenerateVerifyCode(verify_code));
	}

    /**
     * @param account
     * @return
     */
	public static String TPPaymentURL(String account)  
	{
		final String connection_Url = "http://gamehost.example";
		
		// Same scheme as UserSupportURL but without the platform field, so the verify code covers
		// a different string.
		String verify_code = new StringBuffer().append("account=").append(account).append("&game_id=").append(5)
										.append("&sid=").append("0").append("&time=").append(iCanUserAuth.CalculateTimeStamp()).toString();
		
		String connection_Url_enc = connection_Url.concat(verify_code).concat("&verify=").concat(iCanUserAuth.GenerateVerifyCode(verify_code));
		
		Log.i("DEBUG","connection_Url : " +connection_Url_enc);
		return connection_Url_enc;
	}


    public void getInvitedUserList(String strList)
    {
    	// Expects ids joined by "/". split drops trailing empty pieces, and the loop stops at the
    	// first empty piece, so "a/b/" gives a and b, "a//b" gives only a, and an empty input
    	// gives none.
    	String[] invitedUserlist = strList.split("/");
    	invitedList.clear();

		for(int i = 0 ; i < invitedUserlist.length && invitedUserlist[i] != null && !invitedUserlist[i].isEmpty();i++)
		{			
			invitedList.add(invitedUserlist[i]);
			Log.w("DEBUG","invitedUserlist Data : " +invitedUserlist[i]);
		}
		
		Log.i("DEBUG","Current invitedUser Count : " + invitedList.size());
		
    }
    
    
    private void ShowWebDialog(String action,Bundle param)
    {
		Session session = Session.getActiveSession();
		if(strAuthType.length() == 0)
			Log.i("DEBUG","Unkown Auth Type");
		// With no open session, the current mode reruns through iCanAuthFacebook. Once login
		// finishes, its callback leads back here (brag) or to InviteFriendsList (invite).
		if (session == null) 
		{
			Log.i("DEBUG","session is NULL");
			iCanAuthFacebook(strAuthType);
	    }
	    else if (session.isOpened() == false) 
	    {
	    	Log.i("DEBUG","session isn't Open");
	    	iCanAuthFacebook(strAuthType);
	    }
	    else
	    {
			// The builder takes the action ("feed" or "apprequests") and its parameters; the
			// listener below handles completion.
			dialog = new WebDialog.Builder(this, session, action, param)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
	
					@Override
					public void onComplete(Bundle values,FacebookException error) 
					{
						try 
						{
							if (error != null) 
							{
								// Errors and cancellations are only told apart, not acted on;
								// processing continues below.
								if (error instanceof FacebookOperationCanceledException) 
								{
									// 페이스북 웹 다이얼로그 취소
								} 
								else 
								{
									// 페이스북 웹 다이얼로그 에러
								}
							}
							
							// 초대 요청에 대해서만 처리한다.
							if(values != null && strAuthType.compareTo("invite") == 0)
							{				
								// Only invite dialogs produce results here; a null values bundle
								// falls straight through to the reset below.
								String requestID = values.getString("request");
								invitationList.clear();
								
								// With no request id, invitationList stays empty after the clear
								// above, and nothing is sent to Unity.
								if (requestID != null ) 
								{                                			
									int inviteUserNum = 0;
									
									while(true) // 유효 할때까지 돌리기..
									{										
										// The dialog returns recipients as to[0], to[1], and so
										// on; the loop reads them until the first missing index.
										String strToUser = values.getString("to["+inviteUserNum+"]");
										
										boolean isExistSameID = false;
										if(strToUser ==  null)
										{
											Log.i("DEBUG","Total Invitation User : " + inviteUserNum);
											Log.i("DEBUG","New Invitation User  : " + invitationList.size());
											Log.i("DEBUG","Already Invited User : " + (inviteUserNum - invitationList.size()) );
											Log.i("DEBUG","values Data : " + values.toString());
											
											
											// 새로 초대한 사용자 목록을 유니티로 전송.
											StringBuffer sb = new StringBuffer();
			
											// Example: invitedList ["a"] and recipients "a", "b",
											// "c" give invitationList ["b", "c"], sent as "b/c/"
											// with a trailing slash. When no recipient is new, an
											// empty string is sent.
											for(int index = 0;index < invitationList.size();index++)
											{
												sb.append(invitationList.get(index));
												sb.append("/");
											}
											
											UnitySendMessage("PluginManager","RefreshFBUserList",sb.toString());
											Log.i("DEBUG","sb Data : " + sb.toString());
											break;
										}    										
										Log.i("DEBUG","strToUser : " + strToUser);
										
										// 이미 초대한 사용자인지 확인한다.
										for(int invitedIndex = 0 ; invitedIndex < invitedList.size(); invitedIndex++)
										{
			
											Log.i("DEBUG","already invitedID : " + invitedList.get(invitedIndex));
											if(invitedList.get(invitedIndex).compareTo(strToUser) == 0) 
											{
												isExistSameID = true;
											}
										}
			                            
										// 새로 초대하고 있는 사용자만 추가한다. 
										if(isExistSameID == false) 
										{
											invitationList.add(strToUser);
										}
										inviteUserNum++;
									}											
								}
							}
							
							// Cleared on every completion, so isWebDialogShowing reports false
							// afterwards.
							dialog = null;
							dialogAction = null;
							dialogParams = null;	    											
						} 
						catch (Exception e)
						{
							e.printStackTrace();
						}										
					}
			}).build();									
	
					
					Window dialog_window = dialog.getWindow();
					// Lets the dialog window lay out over the entire screen, ignoring the
					// decorations around its border.
					dialog_window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	
					this.dialogAction = action;
					this.dialogParams = param;
					dialog.show();
					
	    	}	
    }
    
	public boolean isWebDialogShowing()
	{
		if(dialog != null)
		{
			return dialog.isShowing();
		}
		
		return false;
	}
    
    public void BragPosting(final String title,final String caption,final String description,final String picURL)
    {    	
    	
    	// Setting the mode first lets a login triggered by ShowWebDialog return to the feed
    	// dialog.
    	strAuthType = "brag";
    	
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				
				Bundle params = new Bundle();
				params.putString("name", title);
				params.putString("caption", caption);
				params.putString("description", description);
				params.putString("picture", picURL);
				params.putString("link", "https://play.google.com/store/apps/details?id=" + packageName);
				// Saved so that iCanAuthFacebook("brag") can reopen the dialog with the same
				// content after a login.
				savedParams = params;
							
				ShowWebDialog("feed",params);				 										
			}
		});		
    	
    	
    }
    
    public void InviteFriendsList(String type)
    {   
    	strAuthType = type;
    	Log.i("DEBUG","Load FriendsList...");
         
		if(strAuthType.length() == 0)
			Log.i("DEBUG","Unkown Auth Type");
		// The session is checked here and again on the UI thread, because its state may change
		// before the runnable runs.
		if (Session.getActiveSession() == null) 
		{
			Log.i("DEBUG","session is NULL");
			iCanAuthFacebook(strAuthType);
	    }
	    else if (Session.getActiveSession().isOpened() == false) 
	    {
	    	Log.i("DEBUG","session isn't Open");
	    	iCanAuthFacebook(strAuthType);
	    }
	    else
	    {
	    	// Collects up to 15 suggested ids. If the response lists no friends it stays empty,
	    	// and the dialog opens with an empty suggestions string.
	    	final ArrayList<String> suggestionsFriendsList = new ArrayList<String>();
	    	
    		runOnUiThread(new Runnable() 
    		{
				public void run() {
			    	Log.w("DEBUG", "inivitable_friends REQUEST");
	    	
					final Session session = Session.getActiveSession();
					if (session == null) 
					{
						Log.i("DEBUG","session is NULL");
						iCanAuthFacebook(strAuthType);
					}
				    else if (session.isOpened() == false) 
				    {
				    	Log.i("DEBUG","session isn't Open");
				    	iCanAuthFacebook(strAuthType);
				    }
				    else 
				    {				
						final Request friendsInstalledList;
						// Requests only the id field of me/invitable_friends; the callback runs
						// when the batch returns.
						friendsInstalledList = Request.newGraphPathRequest(session, "me/invitable_friends", new Request.Callback() 
			               {
			                       @Override
			                       public void onCompleted(Response response) {
			                               FacebookRequestError error = response.getError();
			                               if (error != null) 
			                               {	
			                            	   Log.e("DEBUG","FacebookRequestError :: " + error.toString());
			                               } 
			                               else if (session == Session.getActiveSession())
			                               {
			                            	   
			                                   if (response != null)
			                                   {
			                                       // The "data" property holds one JSON object per
			                                       // invitable friend; entries that are not objects are
			                                       // skipped below.
			                                       JSONArray dataArray = (JSONArray)response.getGraphObject().getProperty("data");

			                                       Log.w("DEBUG", dataArray.toString() + " ## count : " +  dataArray.length() );			                                 
			                                       
			                                       if(dataArray.length() > 0)
			                                       {
			                                    	   filteredFriendsList = new ArrayList<String>();
			                                    	   
			                                    	   for(int i = 0; i < dataArray.length(); i++)
			                                    	   {
			                                    		   JSONObject currentUser = dataArray.optJSONObject(i);
			                                    		   if (currentUser != null) 
			                                    		   {			                                    			   
			                                    			   // optString gives an empty string when an entry has
			                                    			   // no id field.
			                                    			   filteredFriendsList.add(currentUser.optString("id"));
			                                    		   }
			                                    	   }
			                                    	   
			                                    	   // 추천할 친구를 무작위로 중복 없이 뽑는다.
			                                           final int maxFriendsForSuggestion = 15;
			                                           
			                                           // Picks min(15, n) distinct indices by rejection.
			                                           // Each draw is abs(nextInt % n), in 0..n-1, and a
			                                           // repeat of an earlier index decrements i so it is
			                                           // redrawn. Example: n = 3 yields a permutation of 0,
			                                           // 1, 2; n = 40 yields 15 distinct indices.
			                                           int [] indexlist = new int[Math.min(maxFriendsForSuggestion, filteredFriendsList.size())];
			                                           
			                                           Random rand = new Random();			                                            
			                                           for(int i= 0; i< indexlist.length;i++)
			                                           {
			                                        	   indexlist[i] = Math.abs(rand.nextInt() % filteredFriendsList.size());
			                                        	   for(int j = 0 ; j < i;j++)
			                                        	   {
			                                        		   if(indexlist[i] == indexlist[j])
			                                        		   {
			                                        			   --i;
			                                        			   break;
			                                        		   }
			                                        	   }
			                                           }
			                                           
			                                           suggestionsFriendsList.clear();
			                                           for(int i= 0; i< indexlist.length;i++)
			                                           {
			                                        	   suggestionsFriendsList.add(filteredFriendsList.get(indexlist[i]));
			                                           }
			                                       
			                                       }			         				                                                       
			                                       
		                                           Bundle params = new Bundle();
		                                           params.putString("message", "Rhythm and joy, Mainkan bersama teman-teman!");
		                                           // Suggestions go out as one comma-joined id string,
		                                           // for example "id1,id2,id3".
		                                           params.putString("suggestions", TextUtils.join(",", suggestionsFriendsList.toArray(new String[suggestionsFriendsList.size()])));
		                                           
		                                           savedParams = params;
		                                           // savedParams is shared with BragPosting, so these
		                                           // invite params replace any saved feed params.
		                                           ShowWebDialog("apprequests",params);                                                               			                                               
			                                   }
			                               }
			                               else
			                               {
			                            	   // Reached when the active session changed while the
			                            	   // request was in flight; the response is dropped.
			                            	   Log.e("DEBUG","Cannot read response Data. [ Session is Closed : " + Session.getActiveSession().isClosed() +  " ]");
			                               }
			                       }
			           });                                                     

			            
			           Bundle extraParamsBundle = new Bundle();
			           extraParamsBundle.putString("fields", "id");
			           friendsInstalledList.setParameters(extraParamsBundle);
			           Request.executeBatchAsync(friendsInstalledList);                                   
			           
			           
				    }
				}
	    	});                       
	    }
    }
    
    public void InitailizeAds(String adUnitID)
    {
    	
    	// Stored for DisplayInterstitial and DisplayBannerAds, which post to this activity's UI
    	// thread; one of the initializers must run before either is called.
    	activity = UnityPlayer.currentActivity;		
  	
    	runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
		    	// Built with the Unity activity captured above and the given unit id; the listener
		    	// keeps bIsInterstitialLoaded in step with loading.
		    	interstitial = new PublisherInterstitialAd(activity);
		    	interstitial.setAdUnitId(adUnitID);
		    	
				interstitial.setAdListener(new AdListener()
				{			
					@Override
					public void onAdClosed()
					{
						// A closed interstitial immediately starts loading the next one, so the
						// next DisplayInterstitial can show a fresh ad once onAdLoaded sets the
						// flag again.
						PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
						interstitial.loadAd(adRequest.build());
						bIsInterstitialLoaded = false;         
					}		

					@Override
					public void onAdLoaded() 
					{
						bIsInterstitialLoaded = true;
					}
					
				});
				
				// First load. Show calls made before onAdLoaded find isLoaded false and do
				// nothing.
				loadNewInterstitial();
			}
		});  
    	
    }
    
    
    public void InitailizeAdsBanners(String adUnitID,boolean isBottomPosition)
    {
    	
    	activity = UnityPlayer.currentActivity;
    	
    	runOnUiThread(new Runnable(){
			public void run() 
			{
				adView = new AdView(activity);				
				adView.setAdUnitId(adUnitID);	
			    adView.setAdSize(AdSize.SMART_BANNER);
			    adView.setVisibility(View.VISIBLE);
			    // Reset so isBannerLoaded stays false until this new request succeeds.
			    bIsBannerLoaded = false;

				// The emulator is marked as a test device, so ads served on an emulator are test
				// ads.
				AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				
				layout = new LinearLayout(activity);

				layout.addView(adView);
				// The banner layout is added over the Unity view in the activity's content frame.
				// That frame is a FrameLayout, which is why its layout params can be cast below to
				// set bottom gravity.
				activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				
				if(isBottomPosition == true)
				{
					((FrameLayout.LayoutParams)layout.getLayoutParams()).gravity = Gravity.BOTTOM;
				}

				adView.setAdListener(new AdListener()
				{
					@Override 
					public void onAdLoaded()
					{
						bIsBannerLoaded = true;
						activity.runOnUiThread(new Runnable(){
							public void run() {
								Log.i("DEBUG","Refresh Ads");
								// Toggling visibility forces a relayout, so the freshly loaded
								// banner is drawn.
								adView.setVisibility(View.GONE);
								adView.setVisibility(View.VISIBLE);				
							}
						});
					}
					
					@Override 
					public void onAdFailedToLoad(int errorCode)
					{
						// A failure leaves the view attached; only the flag and a log line record
						// it.
						bIsBannerLoaded = false;
						
						Log.i("DEBUG","failed to load Ads : " + errorCode);
				    }
				});				

				adView.loadAd(request);
				
			}
		});    	
    }
    
    
    public void DisplayInterstitial()
    {
    	activity.runOnUiThread(new Runnable(){
			public void run() 
			{
				 // Checks the SDK's own loaded state rather than bIsInterstitialLoaded.
				 if(interstitial.isLoaded()) 
				 {
				        interstitial.show();
				 }				
			}
		});     	
    }
    
    public void DisplayBannerAds(boolean isBottomPosition)
    {
    	Log.i("DEBUG","Display Banner Ads!");
    	activity.runOnUiThread(new Runnable(){
			public void run() 
			{					
				// HideBannerAds detaches the view with removeAllViews, so the view is re-added
				// only when it has no parent.
				if(adView.getParent() == null)
					layout.addView(adView);
			}
		});    		
    }
    
    public void HideBannerAds()
    {
    	Log.i("DEBUG","Hide Banner Ads!");
    	runOnUiThread(new Runnable(){
			public void run() 
			{
				// Removes the view but keeps the layout, so DisplayBannerAds can put the banner
				// back without a new ad request.
				layout.removeAllViews();
			}
		});   
    }
    
    public boolean isInterstitialLoaded()
    {
    	return bIsInterstitialLoaded;
    }
    public boolean isBannerLoaded()
    {
    	return bIsBannerLoaded;
    }
    
    private void loadNewInterstitial() 
    {
    	PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
        interstitial.loadAd(adRequest.build());
    }
    

    /**
     * WIFI Network인지 여부를 판단한다.
     * @return
     */
    public static boolean IsNetworkWIFI()
    {
    	boolean isWIFI = false;
    	
    	// Uses the static context from onCreate; reports false when the device has no Wi-Fi
    	// network info.
    	ConnectivityManager mInternetCheck = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
    	NetworkInfo networkInfo;    
	    networkInfo = mInternetCheck.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    
	   
	    if (networkInfo != null) 
	    {
	    	Log.i("DEBUG","Is Wifi Connection : " + networkInfo.isConnected());
			isWIFI = networkInfo.isConnected();
		}    
	    
	    return isWIFI;
    
    }

    public void RequestCloseSession()
    {

		Session session = Session.getActiveSession();
		if(session == null)
		{
			Log.e("DEBUG","Error : Facebook Session Not Initialize");
		}
		else if(session.isClosed() == false)
		{
			// Clearing the token means the next iCanAuthFacebook shows the login UI again instead
			// of reusing the session.
			session.closeAndClearTokenInformation();
			Log.i("DEBUG","LogOut : Facebook Session Close and Clear.");
		}
		
    }
    
    /**
     * 갤러리를 생성한다.
     */
    void CreateGallery()
    {
    	// Gallery receives this activity; its results come back through handleActivityResult in
    	// onActivityResult.
    	mGallery = new Gallery(this);
    }

    /**
     * 갤러리를 열어 그림을 선택하도록한다.
     */
    public void RquestPhotoGallery()
    {
    	// Null when onCreate saw no network, in which case the request is ignored.
    	if(mGallery != null)
    	{
    		mGallery.RquestPhotoGallery();
    	}
    }
    
    /**
     * 카메라를 생성한다.
     */
    void CreateCamera()
    {
    	mCamera = new Camera();
		// The camera gets this activity before any RequestCamera call reaches it.
		mCamera.SetActivity(this);
    }
    
    /**
     * 카메라를 열어 사진을 찍도록한다.
     */
    public void RequestCamera()
    {
    	// The first /proc/meminfo value, in kB, is compared with the fixed threshold. A read
    	// failure returns 0 and also lands in this branch.
    	int maxMem = GetAndroidSystemMaxMemory();    	    	
    	if(maxMem < 1048676 ) // 전체 메모리가 부족할 경우
    	{
    		// Fallback text, used only when the string resource cannot be converted.
    		String Msg = "RAM 2GB ?\ufffd\uc0c1 \ufffd?\ufffd\ufffd?\ufffd\ub294 \uae30\ub2a5?\ufffd\ub2c8??";
    	    try 
    		 {
    			Msg = StrUtil.ChangeUTF16String(getString(R.string.camera_ramcheck));
    		 } 
    		 catch (UnsupportedEncodingException e) 
    		 {
    		}
    	    ShowToast(Msg, true);
    	    System.gc();
    	    return;
    	}
    	else
    	{
    		int remainMem = GetAndroidSystemRemainMemory(); 
    		// 122880 kB is 120 × 1024 kB; the free figure is the sum returned by
    		// GetAndroidSystemRemainMemory.
    		if(remainMem < 122880 ) // 여유 메모리가 120MB 미만일 경우
    		{
    			String Msg = "?\ufffd\uc2a4??\uba54\ubaa8\ub9ac\ufffd? \ufffd?\ufffd\ufffd?\ufffd\uc5ec ?\ufffd\ud589?????\ufffd\uc2b5?\ufffd\ub2e4. \uba54\ubaa8\ufffd??\ufffd\ub9ac\ufffd??\ufffd\uc8fc?\ufffd\uc694.";
    		    try 
    			 {
    				Msg = StrUtil.ChangeUTF16String(getString(R.string.system_ramcheck));
    			 } 
    			 catch (UnsupportedEncodingException e) 
    			 {
    			}
    			
    			ShowToast(Msg, true);
    			System.gc();
    			return;          	
        	}
    	}
    		
    	// The camera opens only after both checks pass. mCamera is null when onCreate saw no
    	// network.
    	if(mCamera != null)
		{
			mCamera.RequestCamera();
		}
    }
    
    /**
     * 현재 장치의 여유 메모리(kB)를 /proc/meminfo 에서 읽어온다.
     */
    public int GetAndroidSystemRemainMemory() 
    {
    	int remainMem = 0;
    	
    	try 
    	{
    		// Runs cat through the shell and reads the first four lines; each is expected in the
    		// form "Name:  value kB".
    		String[] cmd = new String[] { "/system/bin/sh", "-c", "cat /proc/meminfo" };
    		BufferedReader buff = null;
    		
    		Runtime runtime = Runtime.getRuntime();
    		Process process = runtime.exec(cmd);
    		buff = new BufferedReader(new InputStreamReader(process.getInputStream()));

    		String temp = buff.readLine();
    		// Example: "MemFree:  523412 kB" splits at ":" into "  523412 kB", then at "kB" into "
    		// 523412 ", which trim and parseInt turn into 523412.
    		String[] space_aplit = temp.split(":")[1].split("kB");

    		String temp2 = buff.readLine();
    		String[] space2_aplit = temp2.split(":")[1].split("kB");

    		String temp3 = buff.readLine();
    		String[] space3_aplit = temp3.split(":")[1].split("kB");
    		
    		String temp4 = buff.readLine();
    		String[] space4_aplit = temp4.split(":")[1].split("kB");

    		int free_mem = Integer.parseInt(space2_aplit[0].trim());
    		int buffers_mem = Integer.parseInt(space3_aplit[0].trim());
    		int cash_mem = Integer.parseInt(space4_aplit[0].trim());
    		
    		// Sum of the second, third and fourth lines, which the variable names treat as free,
    		// buffers and cache; the result is in kB.
    		remainMem = (free_mem + cash_mem + buffers_mem);  // 여유 메모리 반환
    		buff.close();
    		process.destroy();
    		
    		
    	} 
    	catch (IOException e) 
    	{
    		// On an I/O error the toast is shown and 0 is returned.
    		String Msg = "Get Android System Remain Memory Error!";
    		ShowToast(Msg, true);
    	}    	
    	
    	return remainMem;
    }
    
    /**
     * 현재 장치의 전체 메모리(kB)를 /proc/meminfo 에서 읽어온다.
     */
    public int GetAndroidSystemMaxMemory() 
    {
    	int maxMem = 0;
    	try 
    	{
    		String[] cmd = new String[] { "/system/bin/sh", "-c", "cat /proc/meminfo" };
    		BufferedReader buff = null;
    		
    		Runtime runtime = Runtime.getRuntime();
    		Process process = runtime.exec(cmd);
    		buff = new BufferedReader(new InputStreamReader(process.getInputStream()));

    		String temp = buff.readLine();
    		String[] space_aplit = temp.split(":")[1].split("kB");

    		// Only the first line is read, parsed the same way as in GetAndroidSystemRemainMemory;
    		// the value is in kB.
    		maxMem = Integer.parseInt(space_aplit[0].trim());
    		buff.close();
    		process.destroy();
    	
    	} 
    	catch (IOException e) 
    	{
    		String Msg = "Get Android System Max Memory Error!";
    		ShowToast(Msg, true);
    	}    	
    	return  maxMem;
    }
    
    /**
     * 갤러리 폴더 주소를 반환한다.
     * @return
     */
    public static String GallaryPath()
    {
    	Log.i("DEBUG",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
        // Returns the public DCIM folder of shared storage as a path string.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    }

    /**
     * 설치된 앱의 패키지 명을 검사해 불법패키지가 있는지 알아본다.
     */
    public static void CheckIllegalityPackage()
    {
    	Log.d(TAG,"CheckIllegalityPackage");
    	
    	//특정 패키지 명 
    	ArrayList<String> ckeckList = new ArrayList<String>();
    	
    	// Matching is by exact package name, so entries without dots match only a package named
    	// exactly that.
    	ckeckList.add("idv.aqua.bulldog");
    	ckeckList.add("com.cih.gamecih_n");
    	ckeckList.add("com.cih.game_cih");
    	ckeckList.add("game_cih");
    	ckeckList.add("gamecih");
    	ckeckList.add("gamekiller");
    	ckeckList.add("cn.maocai1.gamekiller"); // 게임 킬러
    	ckeckList.add("com.cih.gamecih5");
    	ckeckList.add("com.cih.gamecih4");
    	ckeckList.add("com.cih.gamecih3");
    	ckeckList.add("com.cih.gamecih1");
    	ckeckList.add("cn.luomao.gamekiller");
    	ckeckList.add("com.cih.gamecih2");
    	ckeckList.add("cc.cz.madkite.freedom");
    	ckeckList.add("cn.mc1.sq");
    	ckeckList.add("net.gameguardian.plus");
    	ckeckList.add("rmeodu.skdml.djflsdo");
    	ckeckList.add("devv.codee.alll");
    	
    	PackageInfo illegalityPackageInfo = null;
    	PackageManager pm = mContext.getPackageManager(); 
    	
    	if(pm != null)
    	{ 		
    		// GET_UNINSTALLED_PACKAGES also lists uninstalled packages whose data was kept.
    		List<PackageInfo> appInfoList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
    		
    		
    		for(int i = 0; i < appInfoList.size(); i++)
            {     	        	

    			PackageInfo packageInfo = appInfoList.get(i);

                if(packageInfo != null)
                {
              
                	for(int j = 0; j < ckeckList.size(); j++)
                	{
                		if(packageInfo.packageName.equals(ckeckList.get(j)) == true)
                		{
                			illegalityPackageInfo = packageInfo;
        	        		break;
                		}
                	}
                }
                	
                // The outer loop stops at the first installed package that appears in the list.
                if(illegalityPackageInfo != null)
                {
                	break;
                }                	
            }
    	}    	
    	
    
        
    	ckeckList.clear();
    	
    	
    	// 불법 리스트에 있다면.. 에러코드를 보내고.
    	if(illegalityPackageInfo != null)
    	{
    		// Unity gets "1" when any listed package is present and "0" otherwise, including when
    		// no PackageManager is available.
    		UnitySendMessage(gameObjectName,"findIllgalityPackgae","1");
    	}
    	else
    	{
    		UnitySendMessage(gameObjectName,"findIllgalityPackgae","0");
    	}
    	
    }
   
    
    public void IsEnoughExternalStoragePlay() 
    {	
    			
		  File path = Environment.getExternalStorageDirectory(); 
		  StatFs stat = new StatFs(path.getPath());
		  long blockSize = stat.getBlockSize();
		  long availableBlocks = stat.getAvailableBlocks();	  
		  long availableExternalMemory = 0;
		  // Free space is block size times available blocks; both are long, so the product does
		  // not overflow on large volumes.
		  availableExternalMemory = (blockSize * availableBlocks);	  	
		  
		  if( availableExternalMemory >= 1024 ) // byte 를 kb 로 변환
		  	{
			  availableExternalMemory /= 1024; // kb   
		  		// Integer division makes the test kB/1024 ≥ 80, that is, at least 81920 kB. For
		  		// example, 100 MB free is 102400 kB, giving 100 and "1", while 81919 kB gives 79
		  		// and "0".
		  		if(availableExternalMemory >= 1024 && availableExternalMemory / 1024 >= 80)  // 80mb 이상이면 진행
		  		{
		  			Log.d(TAG,"Enough Memory");
		  			UnitySendMessage(gameObjectName, "enoughExternalStoargePlay", "1");
		  			return;
		  		}
		  	}
    	
    		Log.d(TAG,"Not Enough Memory");
    		UnitySendMessage(gameObjectName, "enoughExternalStoargePlay", "0");
   
    }
    public void IsWriteExternalStorageMP3()
    {
    	
    	
		File path = Environment.getExternalStorageDirectory(); 
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		long availableInternalMemory = 0;
		availableInternalMemory = (blockSize * availableBlocks);
		
		if( availableInternalMemory >= 1024 ) // byte 를 kb 로 변환
		  	{
			availableInternalMemory /= 1024; // kb   
		  		// Same shape with 5: at least 5120 kB free sends "1", while 5119 kB gives 4 and
		  		// "0".
		  		if(availableInternalMemory >= 1024 && availableInternalMemory / 1024 >= 5)  // 5mb 이상 여유공간이면 진행
		  		{	
		  			Log.d(TAG,"Enough Memory");
					UnitySendMessage(gameObjectName, "writeExternalStoargeMP3", "1");
		  			return;
		  		}
		  	}
    
        Log.d(TAG,"Not Enough Memory"); 
        
		UnitySendMessage(gameObjectName, "writeExternalStoargeMP3", "0");
    }
    
    /**
     * byte  로 여유용량 판별
     * @param bytelength
     * @return
     */
    public boolean IsEnoughExteranlStorage(int bytelength)
    {
    	boolean bEnough = false; 
    			
		File path = Environment.getExternalStorageDirectory(); 
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();	  
		long availableExternalMemory = 0;
		availableExternalMemory = (blockSize * availableBlocks);	  	
		  
		// Raw byte comparison; the int argument limits requests to 2147483647 bytes.
		if( availableExternalMemory >= bytelength )
		{
			bEnough = true;
		}	                
    	
    	return bEnough;
    	
    }
    
    /**
     * SKT TStore 설치 여부를 확인하고 상품 페이지로 이동한다.
     */
    public void TStoreMaketLink() 
    {      
        PackageManager pm = mContext.getPackageManager(); 
		if(pm != null)
		{ 		
	   		ApplicationInfo app;
	    	// Substring search over the package names of installed applications for the store
	    	// package.
	    	List<ApplicationInfo> appList = pm.getInstalledApplications(0);
	    	int nSize = appList.size();
	    	boolean findTStore = false;
	        
	    	for(int i = 0; i < nSize; i++)
	        {     	        	
	    		app = appList.get(i);
	    		
	            if(app != null)
	            {
	                if(app.packageName.indexOf("com.skt.skaf.A000Z00040") != -1)
	                {
	                	findTStore = true;
	                	break;
	                }
	            }
	        }
	    		     
		    
	    	if(findTStore == true)
	    	{
	    		Log.d(TAG,"find TStore");
			
				Intent intent = new Intent();
				
				final String productId = "0000378920";
	 
				// Gives "PRODUCT_VIEW/0000378920/0", passed as bytes in the URI extra.
				String strURL = "PRODUCT_VIEW/" + productId + "/" +  "0";
		
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// An explicit component plus a custom action address the store app directly
				// instead of resolving through an intent filter.
				intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
				intent.setAction("COLLAB_ACTION");
				
				intent.putExtra("com.skt.skaf.COL.URI",strURL.getBytes()); // PRODUCT_VIEW/<prod_id>/<chn_id>			
				intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
				startActivity(intent);
		
				// The activity finishes right after handing control to the store.
				finish();
			}
	    	else
	    	{
	    		Log.d(TAG,"No find TStore");
				final NinebudUnityPlayerActivity thisActivity = this;
	    		runOnUiThread(new Runnable() 
	    		{
					public void run() 
					{                
						try 
						{
						   // If the resource conversion fails, no toast is shown and no delayed
						   // finish is scheduled.
						   String Msg = StrUtil.ChangeUTF16String(thisActivity.getString(R.string.not_install_tstore));

						   Toast lToast = Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT);
						   lToast.show();					    // 2초후 종료.					    
		
						   if(mActivityFinshHandler != null)
						   {
							   // Message 0 reaches mActivityFinshHandler after 2000 ms and
							   // finishes the activity. With no network at launch the handler is
							   // null, and the activity stays open.
							   mActivityFinshHandler.sendEmptyMessageDelayed(0, 2000);							   
						   }
						} 
						catch (UnsupportedEncodingException exption) 
						{
							exption.printStackTrace();
						}
					}
	    		});
			}
		}		    
    }
    
    /**
     * 구글 마켓링크
     */
    public void GoogleMaketLink() 
    {
    	String maketPackage = "market://details?id=" + packageName;
    	// Opens the market details page for this package, then finishes the activity so the store
    	// app takes over.
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.addCategory(Intent.CATEGORY_DEFAULT);
    	i.setData(Uri.parse(maketPackage));
	    startActivity(i);   
	    finish();    	
    }
    
    
    /**
     * 웹뷰 보여주기
     * @param url
     */
    public void ShowWebView(final String url)
    {
    	
    	// market links and URLs containing "gamehost" open in an external viewer; anything else
    	// opens NinebudWebViewActivity.
    	if(url.startsWith("market://"))
    	{
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		startActivity(intent);
    	}
    	else if (url.contains("gamehost") == true)
    	{
    			
    		// The URLs built by UserSupportURL and TPPaymentURL contain "gamehost", so they take
    		// this branch.
    		Intent intentURL = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		startActivity(intentURL);   		
    	}
    	else
    	{
        	final NinebudUnityPlayerActivity thisActivity = this;
        	runOnUiThread(new Runnable() {
    	        public void run() 
    	        {
    	        	// Set before NinebudWebViewActivity starts; IsShowWebView reports this flag to
    	        	// Unity.
    	        	mShowWebView = true;
    	        	
    	        	Intent intent = new Intent(thisActivity,NinebudWebViewActivity.class);
    	 			intent.putExtra("url", url);
    	 			startActivity(intent);        	
    	 				        	
    	        }
    		});
    		
        	
    	}
    }
   
    /**
	 * 웹뷰가 출력 중인지 여부를 유니티로 전달한다.
	 */
	public void IsShowWebView()
	{
		if(mShowWebView == true)
		{
			UnitySendMessage(gameObjectName,"GetVisibieWebView","1");
		}
		else
		{
			UnitySendMessage(gameObjectName,"GetVisibieWebView","0");
		}		
		
	}
	
    public void LaunchPackage(String packageName) 
    {    	
    	// Does nothing for a null or empty name, or when the package has no launch intent.
    	if(packageName == null || packageName.length() <= 0)
    		return;    	

    	PackageManager pm = getPackageManager();

    	if(pm != null)
    	{
	    	Intent intent = pm.getLaunchIntentForPackage(packageName);
	    	if(intent != null)
	    	{
				startActivity(intent);
	    	}
    	}
    }
    
    /**
     * 초대해서 설치한 사용자 리스트 파일의 경로를 유니티로 전달한다.
     */
    public void GetInviteInstallUser()
    {
        String strFileFullName = "";
    
        // Only the path is built and sent; whether the file exists is not checked.
        strFileFullName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + packageName + File.separator + "files" + File.separator + "iStarMData" + File.separator + "NxInviteInstallUsers.dat";


        if(strFileFullName.contains("///")==true)
        {
        	strFileFullName = strFileFullName.replace("///", "//");
        }
        
        UnitySendMessage(gameObjectName, "GetInviteInstallUserFileName",strFileFullName);       
    }
    /**
     * 사용되는 폰의 모델명을 알려준다.
     */
    public void  GetAndroidModel()
    {
        // model was read from Build.MODEL when the activity was constructed.
        UnitySendMessage(gameObjectName, "GetAndroidModelName", model);
    }

    /**
     * 사용 단말의 전체 메모리 사용량을 알려준다.
     */
    public void GetAndroidTotalMemory()
    {
    	long total_mem = 0; 
    	
    	// MemoryInfo.totalMem needs API 16; on older systems nothing is sent to Unity at all.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
    	{
    		Log.w("DEBUG", "Can't Checking Memory. Too Low Version OS.");
    	}
    	else
    	{
        	try
        	{
        		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();   
        		ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        		actManager.getMemoryInfo(memInfo);
        		
        		total_mem = memInfo.totalMem;
        		// Logged in MB; for example, a totalMem of 4294967296 bytes divided by 1048576
        		// gives 4096 MB.
        		Log.d("MEMORY_INFO", "Memory Status : " + (memInfo.totalMem - memInfo.availMem) / 1048576L + "MB / " + memInfo.totalMem / 1048576L + "MB");
        	}
        	catch(Exception e)
        	{
        		Log.d(TAG,"ERROR " + e);
        	}
        	// The total is sent in bytes as a decimal string; it is 0 if reading the memory info
        	// threw.
        	UnitySendMessage(gameObjectName, "GetAndroidTotalMemorySize", String.valueOf(total_mem));
    	}
    }
    
    /**
     * 액티비티를 애니메이션 없이 다시 시작한다.
     */
    
    public void ReStart()
		{    	
			runOnUiThread(new Runnable() 
	        {
				public void run() 
				{
					// Reuses the launch intent with animations suppressed on both the finish and
					// the start, so neither transition animates.
					Intent i = getIntent(); 					
					overridePendingTransition(0, 0);	
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					finish();									
					overridePendingTransition(0, 0);
					startActivity(i);
				}
	        
			});		
		
		}
    
    
    /**
     * 푸시 알림 팝업 처리
     * @param url
     */
    public void ShowNotifyCation(final String url)
    {
    	Log.d(TAG,"Partner Url : " + url);
    	final NinebudUnityPlayerActivity thisActivity = this;
    	
    	
    	runOnUiThread(new Runnable() {
	        public void run() 
	        {
	        	Log.d(TAG,"StartActivity");
	        	// Opens PopUpNotification with the given url as its "url" extra.
	        	Intent intent = new Intent(thisActivity,PopUpNotification.class);
	 			intent.putExtra("url", url);
	 			startActivity(intent); 	
	        }
    		
		});
    	
    }
    
    
    /**
     * 회원가입 결과 리스너
     */
    private iCanUserAuth.AuthenTaskListener regTaskListener = new iCanUserAuth.AuthenTaskListener()
    {
		@Override
		public void onComplete(int result) 
		{
			// Result codes follow the ICAN_STATUS constants. A failure sends the numeric code to
			// Unity, for example "7" when the account already exists.
			mIcanErrorCode = result;
			if(result == ICAN_STATUS_SUCCESS)
	           {
				
				   UnitySendMessage("PluginManager","OnSuccessICanReg","");
	           }
	           else
	           {
				   UnitySendMessage("PluginManager","OnFailedICanReg",String.valueOf(mIcanErrorCode));
	           }
		}

		@Override
		public void onExecute(Boolean result) 
		{
			Log.i("DEBUG", "iCanExcute process");					
		}    	
		
		
    };
    
    private iCanUserAuth.AuthenTaskListener bindingTeskListener = new iCanUserAuth.AuthenTaskListener()
    {
		@Override
		public void onComplete(int result) 
		{

			// Records the binding code for GetICANErrorCode; success and failure are only logged.
			mIcanErrorCode = result;
			if(result == ICAN_STATUS_SUCCESS)
			{
	               Log.e("DEBUG","binding Success.");
			}
			else
			{
					Log.e("DEBUG","binding failed.");            
			}
		}

		@Override
		public void onExecute(Boolean result) 
		{
			Log.i("DEBUG", "iCanExcute process");					
		}    	
		
		
    };
}

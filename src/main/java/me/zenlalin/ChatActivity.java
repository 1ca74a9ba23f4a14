/*
 * Runs one anonymous chat screen. On creation it registers a connectivity receiver, starts loading
 * user and stranger profile data, and builds the message list and input controls. A background
 * task then waits for the user data, and a WebSocket is opened to the chat server. Once the socket
 * opens, an intro JSON carrying the user's profile fields, a random key and the user id is sent.
 * Server events arrive through the ServerListener callbacks, which fill the message log, switch
 * the send and menu controls, and set the stranger's name and picture, while sendMessage sends
 * outgoing text tagged with the current room.
 */
package me.zenlalin;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.appodeal.ads.Appodeal;
import com.galvelor.utils.Analytics;
import com.galvelor.utils.AppRater;
import com.galvelor.utils.AppService;
import com.galvelor.utils.Notifications;
import com.galvelor.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import me.zenlalin.communication.ServerCommunicationHandler;
import me.zenlalin.communication.ServerListener;
import me.zenlalin.database.KeyWordsDatabase;
import me.zenlalin.database.KeyWordsFilter;
import me.zenlalin.profiles.StrangerData;
import me.zenlalin.profiles.UserData;
import me.zenlalin.social.GoogleSignInActivity;
import me.zenlalin.social.Sharer;
import me.zenlalin.social.SocialOrganizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descritption This Activity is the adapter and view controller for Android View
 * @see ServerListener
 * */
public class ChatActivity extends SherlockActivity implements ServerListener  {

    /////////////////////////////////////////
    /*****************Strings***************/
    ///////////////////////////////////////

    /**The current user (who is using the current deivce) ID*/
    public              String       MyID                   ;
    
    /**The DB Object to check from keywords*/
    KeyWordsDatabase             KeyWordsDB;
    
    /**The current stranger ID */
    public              String      StrangerID;

    /* Room the user is currently chatting in */
    public              String      myRoom                  ;

    /** Stranger Name shown in the chat */
    public static       String      StrangerName            ;

    /**My randomly generated Key, used for differentiation between my messages and others */
    public              String      myName                  ;

    /**Current version of chattie*/
    public              String      Version                 ;

    SharedPreferences pref;
    
    
    /////////////////////////////////////////
    /*************Intger***************/
    ///////////////////////////////////////
    
    /** Number of Conversations that has been made during the current session, this to be used in Conditional Advertising */
    protected           int         ConvoNum,
    
    /** Number of message sent in the current conversation */
                        msgsSent;
    

    
    /////////////////////////////////////////
    /************Various objects*************/
    ///////////////////////////////////////
    
    /** Profile data of the current stranger and of the current user */
    public static StrangerData ChattieStranger;
    /**
     * Static, so it is shared across instances and other screens; onPrepareOptionsMenu checks it
     * for null before choosing which login items to show.
     */
    public static UserData	    ChattieUser;

    /** Async Task are used to load user and stranger data */
    public AsyncTasks AsyncLoader;

    /**
     * Get filtered version of the input by taking out of KeyWords (Swear/obscene ...etc)
     * */
    KeyWordsFilter filter;

    /**Indicates if the current session is inteneded to  filter out KeyWords */
    public boolean filterOn = false;

    /*****************Well Instantiated Objects*****************/

    /** Social network login state of the current device*/
    public SocialOrganizer SN;

    /**Dialog shown while the connection is lost */
    public ProgressDialog CProgressDialog;

    /**Image of your stranger*/
    public static Drawable StrangerPic ;

    /**Dealing with UI*/
    public static EditText TxtMsg     ;
    /**
     * MsgLog and TxtMsg are looked up again with findViewById in several methods before use, so
     * they refer to the views of the layout set in onCreate.
     */
    public ListView MsgLog	   ;
    public Button SendBtn	   ;
    public Button EmoticonsBtn ;

    /**View for to be encapsulated in ListView, and this is an adapter*/
    private MsgLogArrayAdapter adapter;

    /**Action Bar shall contain the online count and some of the menu items */
    public ActionBar actionBar;

    /**
     * Context of this activity
     * */
    public Context AppContext;

    public Utils InternetCheck ;
    
	/**
	 * Custom typeface used for the message box
	 * */
	public static Typeface ChattieFont;

    // App Menu items and overflow menu
    private MenuItem menuLogin;
    private MenuItem menuLogout;
    private MenuItem menuExit;
    /**
     * connect and disconnect are toggled as a pair: connect is shown only while no conversation is
     * running or being sought, and disconnect is shown from NewChat until the user or the stranger
     * leaves.
     */
    private MenuItem connect;
    private MenuItem disconnect;

    private static final int RESULT_SETTINGS = 0;
    
    /*********Network Elements**********/
    /**The Connect to ChattieWS*/
    private final WebSocketConnection ChattieConnection = new WebSocketConnection();
    
    /**The official chattie server URL*/
    public final String 	ChattieWS_URI = "ws://203.0.113.10:8804";

    /**Listener for connectivity changes */
    public BroadcastReceiver InternetConnection;

    /**
     * Set in onPause and cleared in onResume; OnMessageReceived reads it to decide whether an
     * incoming message also raises a notification and ringtone.
     */
    public Boolean background = false;
    /**
     * True until the first send of a conversation; the constructor and NewChat set it, so
     * Analytics.firstMessage fires once per conversation.
     */
    public boolean firstMsg;

    /**Package info of this app, used to read its version */
    public PackageInfo vInfo;

    /* FACEBOOK IDENTIFIER USED TO LAUNCH OFFICIAL FB PAGE */
    public String facebook_page_id ="FACEBOOK_PAGE_ID";

    /*This JsonObject holds the intro sent to the server with the user's profile*/
    JSONObject intro;
    
    /**
     * Basic Constructor that Initialize the connectivity BroadcastReceiver
     * */
    public ChatActivity() {

        // Created here, registered in onCreate and unregistered in onDestroy. On each connectivity
        // broadcast it reads the NetworkInfo extra: CONNECTED dismisses the reconnecting dialog,
        // and any other state (connecting, disconnected, suspended, unknown) calls connectionError
        // to show it.
        InternetConnection = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {

				Bundle intentExtras = intent.getExtras();

				NetworkInfo networkInfo = intentExtras.getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);

				Log.d("InternalBroadcastReceiver", networkInfo.toString()+" "+networkInfo.getState().toString());

				if(  networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					
 					try{
				        if(CProgressDialog.isShowing()){
				            CProgressDialog.dismiss();
				        }
				    }catch(Exception e){
				    	
				    }		
				}else{
					connectionError();
				}
			}
		};
		// Per-instance counters: ConvoNum is raised in OnConnectedWithSomeone and drives ad
		// frequency and the reload check in showDisconnectDialog; msgsSent is reset there and
		// raised for each sent message.
		ConvoNum = 0;
		msgsSent = 0;
		firstMsg = true;
		// "anon" marks a stranger without a profile; OnConnectedWithSomeone and the message click
		// listener compare against it.
		StrangerID ="anon";
		// One intro object is reused for every connection: Register puts the profile fields and
		// OnConnectionOpened adds type, name and myId, so each reconnect overwrites the same keys.
		intro = new JSONObject();
    }
    

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must run before setContentView, otherwise the platform throws; it
        // enables the spinner later toggled with setSupportProgressBarIndeterminateVisibility.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_main);

        /**Allow network access on the main thread*/
        if(  Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ){
            // permitAll lets network work such as the socket connect run on the UI thread without
            // StrictMode violations; the version check skips this on Froyo and older, where
            // StrictMode is not available.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        System.gc();
        
        // The banner is bound to a view of the layout inflated above, so this must follow
        // setContentView.
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, 64);


	    /*Listener for intent signaling the current device is connected to/disconnected from the internet*/
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);



	    // Paired with unregisterReceiver in onDestroy, once per created instance.
	    registerReceiver(InternetConnection, intentFilter);

        /*Start the background app service*/
        startService(new Intent(this, AppService.class));

        /*init and load data*/
        AsyncLoader = new AsyncTasks(getApplicationContext());
        // Start does not rely on these loads having finished; for a logged-in user it polls
        // GlobalVariables.UserReady before registering.
        AsyncLoader.LoadUserData();
        AsyncLoader.LoadStrangerData();
        KeyWordsDB = new KeyWordsDatabase(this);

        /*Options menu pane*/
        actionBar = getSupportActionBar();

        // AppContext holds the activity itself rather than the application context, because the
        // ProgressDialog and AlertDialogs built from it need a window token.
        AppContext = this;
        
        /**Dialog shown on connection errors*/
        CProgressDialog = new ProgressDialog(AppContext);
        
        /**Check what social network this user is logged in*/
        SN = new SocialOrganizer(getApplicationContext());

        Log.d("LoggedIN","no");

        // For a social login, a share prompt is shown on each launch until SocialOrganizer reports
        // the user has plused one or shared; the Facebook prompt also requires the Facebook app to
        // be installed.
        if( SN.isLoggedIn() ){
            Log.d("LoggedIN","SN");
            if( SN.isGoogleOnline() && !SN.hasPlusedOne()){
                Log.d("LoggedIN","Google");
                Sharer Share = new Sharer(AppContext,this);
                Share.showGoogle();

            }

            if( SN.isFacebookOnline() && (!SN.hasShared())){
                Log.d("LoggedIN","Facebook");

                if(SN.isFacebookInstalled(AppContext)){
                    Sharer Share = new Sharer(AppContext,this);
                    Share.showFacebook(this);
                }
            }
        }
        
        // The adapter must exist before Initialize, which attaches it to MsgLog.
        adapter = new MsgLogArrayAdapter(getApplicationContext(),R.layout.listitem_discuss);

        actionBar.setHomeButtonEnabled(false);
        actionBar.setTitle("");
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_green_top));

        /**
         * App rater prompt dialog
         * */
        AppRater.app_launched(this);

        Log.d("Trace","Init");
        // Initialize looks up TxtMsg, which the key listener below needs; Start then begins
        // connecting while the rest of this setup continues on the UI thread.
        Initialize();
        Log.d("Trace","Start");
        Start();
        // Default stranger label until OnConnectedWithSomeone sets a profile name.
        StrangerName = getString(R.string.stranger);

        /*  Expliclite listener to make your enter sends message */
        TxtMsg.setOnKeyListener(new OnKeyListener() {
            // Enter on key-down sends and consumes the event so no newline goes into the box; the
            // matching key-up returns false. Scrolling to count - 1 shows the newest row, e.g.
            // position 4 after the fifth row.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    sendMessage(TxtMsg.getText().toString());
                    MsgLog.smoothScrollToPosition(adapter.getCount() -1 );
                    return true;
                }
                return false;
            }
        });
        
        /**
         * Send button listener which listen to press  and tries to send an actual message
         * */
        SendBtn = (Button) findViewById(R.id.sendbtn);
        SendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

        	    sendMessage(TxtMsg.getText().toString());
        	    MsgLog.smoothScrollToPosition(adapter.getCount() -1 );

            }
        });
        // Sending stays disabled until OnConnectedWithSomeone enables it once a stranger is
        // paired.
        SendBtn.setEnabled(false);
        
        
        /**
         * Emoticons Button and load it with Custom made interface
         * */
        EmoticonsBtn = (Button) findViewById(R.id.emoticons_btn);
        EmoticonsBtn.setOnClickListener(new OnClickListener() {
    		
    			@Override
    			public void onClick(View arg0) {
    				// The emoticon picker gets this activity so a chosen emoticon can reach its
    				// views.
    				Emoticons emoticons = new Emoticons();
    				emoticons.showEmoticons(getApplicationContext(),ChatActivity.this);
    				        		
    			}
    	});

        /**
         * Retrieve Chattie App Version
         * */
        try {
            // Flags 0 asks only for basic package data, which includes versionName.
            vInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

	    Version = vInfo.versionName;
	    
	    
	    /* Prepare chattie Font */ 
	    ChattieFont = Typeface.createFromAsset(getAssets(), "fonts/chattie.ttf");
	    // The font is loaded from the app's assets on each create; ChattieFont is static so other
	    // classes can apply the same face.
	    TxtMsg.setTypeface(ChattieFont);
  }

    /**
     * This is the callback method used by an Activity started with startActivityForResult()
     * */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {

        // Only forwards to the superclass; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Caches the items that NewChat, the disconnect dialogs and OnConnectedWithSomeone toggle
        // later. At first connect is hidden and disconnect disabled, since Start is already
        // connecting and no stranger is paired yet.
        getSupportMenuInflater().inflate(R.menu.main, menu);
        connect = menu.findItem(R.id.connect);
        disconnect = menu.findItem(R.id.disconnect);
        connect.setIcon(R.drawable.play_dark);
        disconnect.setIcon(R.drawable.stop_dark);
        menuLogin = menu.findItem(R.id.login);
        menuLogout = menu.findItem(R.id.logout);
        menuExit = menu.findItem(R.id.exit_action);
        disconnect.setEnabled(false);
        connect.setVisible(false);
        MenuItem share = menu.findItem(R.id.share);
        MenuItem facebook = menu.findItem(R.id.facebook);
        facebook.setIcon(R.drawable.facebook);
        share.setIcon(R.drawable.share_dark);
        return super.onCreateOptionsMenu(menu);
    }
    
    
    
    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
    
 	   // Runs each time the menu is shown: a logged-out user sees login and exit, a logged-in user
 	   // sees only logout, and nothing changes while ChattieUser is null.
 	   if(ChattieUser!=null){
	       if( ! ChattieUser.UserLoggedIn() ) {
	            menuLogout.setVisible(false);
	            menuLogin.setVisible(true);
	            menuExit.setVisible(true);
	            
	       } else {
	            menuLogout.setVisible(true);
	            menuLogin.setVisible(false);
	            menuExit.setVisible(false);
	       }   
 	   }
        return true;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();

    	
    	// Undoes what onCreate and onStart set up: the receiver, analytics tracking, the
    	// background service and the socket, then logs a Google user out and disconnects the
    	// shared client.
    	unregisterReceiver(InternetConnection);
        EasyTracker.getInstance().activityStop(this);
        stopService(new Intent(this, AppService.class));

           if(ChattieConnection.isConnected()){
    		ChattieConnection.disconnect();
    	   }
    	
    	if(SN.isGoogleOnline()){
    		SN.LogOut();
	    	if (GoogleSignInActivity.mPlusClient.isConnected()) {
	    		GoogleSignInActivity.mPlusClient.disconnect();
	    	}	
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Views are fetched again so the branches below act on the current layout.
    	MsgLog = (ListView) findViewById(R.id.listView1);
        TxtMsg = (EditText) findViewById(R.id.TxtMsg);

        // Handle item selection
        int itemId = item.getItemId();
        if(itemId == R.id.share){

            String shareBody = "تطبيق شاتي الرائع https://play.google.com/store/apps/details?id=me.verynewksa";
            // A plain-text ACTION_SEND with subject and body; the chooser lets the user pick the
            // target app each time.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType( "text/plain" );
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"شاتي");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "مشاركة"));

        } else if (itemId == R.id.connect) {
	       NewChat();
	    } else if (itemId == R.id.disconnect) {
	      // Asks for confirmation first; showDisconnectDialog closes the socket only on the
	      // positive button.
	      showDisconnectDialog(getString(R.string.prompt_disconnect), getString(R.string.yes),getString(R.string.no),this);
	    } else if (itemId == R.id.feedback) {
            // Several branches start another screen and then finish this one, so onDestroy later
            // closes the socket and stops the service.
            Intent intents = new Intent(this, FeedbackActivity.class);
            startActivity(intents);
            finish();
            Appodeal.show(this, 128);
        } else if (itemId == R.id.rate) {

    	   Intent i = AppRater.goToMarket();
    	   startActivity(i);

	    } else if (itemId == R.id.exit_action) {
	    	finish();
            Appodeal.show(this, 128);
       } else if (itemId == R.id.settings) {
            // Settings open directly only while the socket is not connected; during a connection
            // onOptions first asks the user to confirm, because opening it finishes this activity.
            if( !ChattieConnection.isConnected() ){
                // GlobalVariables.API is the target screen class; the LoggedIn extra tells it
                // whether the user is logged in.
                Intent settings = new Intent( this, GlobalVariables.API );
                settings.putExtra("LoggedIn",ChattieUser.UserLoggedIn());
                startActivity(settings);
                finish();
            }else{
                // ChattieUser is read here, so this branch expects the user data to be loaded.
                onOptions(ChattieUser.UserLoggedIn());
            }
       }else if(itemId == R.id.facebook){

           // Opens the page given by facebook_page_id through the helper in Utils.
           startActivity(Utils.getOpenFacebookIntent(this,facebook_page_id));
           Appodeal.show(this, 1);
       } else if(itemId == R.id.twitter) {
           startActivity(Utils.getOpenTwitterIntent(this,"check to do note"));
       } else if(itemId == R.id.website) {

           AlertDialog.Builder builder = new AlertDialog.Builder(this);

           builder.setMessage( "يمكنك الان استخدام شاتي على الموقع http://web.example").show();
           Appodeal.show(this, 128);

       } else if (itemId == R.id.logout) {
	    	logout();
            Appodeal.show(this, 128);
	    } else if (itemId == R.id.login) {
	    	Intent ChooseSocialLogIn = new Intent(this,LogInActivity.class);
	    	startActivity(ChooseSocialLogIn);
	    	finish();
            Appodeal.show(this, 128);
	    }

        return super.onOptionsItemSelected(item);

    }
   
    
    @Override
    protected void onPause() {
        super.onPause();
        background = true;
        Log.d("inBG","TRUE");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Notifications.removeNotification(getApplicationContext());
        background = false;
        Log.d("BG","FALSE");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start analytics tracking
        EasyTracker.getInstance().activityStart(this);
        Analytics.newSession(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        Analytics.endSession(this);
    }
    
    //show an ad when leaving
    @Override
    public void onBackPressed(){
    	super.onBackPressed();
        Appodeal.show(this, 128);

    }

    /**
     * This method re-cycle current activity in its initial state
     * */
    public void Reload(){
        // Restarts the activity with its own intent: finish, then startActivity, with transitions
        // overridden to zero and NO_ANIMATION so the swap is not animated. The new instance runs
        // the constructor and onCreate from scratch, so ConvoNum starts at zero again.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Thie method shall initialize the app main instantiated instances
     * */
    public void Initialize(){
        // Shows the busy spinner and locks the input box against focus until a stranger connects;
        // OnConnectedWithSomeone makes it focusable again. Called from onCreate and again from
        // NewChat.
        setSupportProgressBarIndeterminateVisibility(true);
        MsgLog = (ListView) findViewById(R.id.listView1);
        TxtMsg = (EditText) findViewById(R.id.TxtMsg);

        TxtMsg.setFocusable(false);
        TxtMsg.setFocusableInTouchMode(false);

        MsgLog.setClickable(false);
        MsgLog.setFocusable(false);
        MsgLog.setAdapter(adapter);
    }
    
    /**
     * Simple logout, then return to the login screen
     * */
    private void logout() {
    	// Clears the user's login state before moving to the login screen and finishing this one.
    	ChattieUser.LogOut();
    	startActivity(new Intent(getApplicationContext(), LogInActivity.class));	
        finish();
	}
    
    /**
     * Clears the message log and starts a new conversation
     * */
    public void NewChat(){
        // Detaching the adapter before clearing and reattaching it makes the list rebuild from the
        // empty adapter; Initialize and Register then lock the input and open a new socket
        // connection.
        System.gc();
        firstMsg = true;
        connect.setVisible(false);
        disconnect.setVisible(true);
        setSupportProgressBarIndeterminateVisibility(true);
        MsgLog.setAdapter(null);
        adapter.clear();
        adapter.clean();
        MsgLog.setAdapter(adapter);
        MsgLog.invalidateViews();
        Initialize();
        Register();
    }

    /*
     * Waits for the user data to be ready, then registers the user with the chat server
     * */
    public void Start() {
        // doInBackground runs off the UI thread. For a logged-in user it polls
        // GlobalVariables.UserReady once a second for trials 0 through 5, at most six sleeps,
        // about six seconds; a logged-out user skips the wait. onPostExecute then calls Register
        // on the UI thread whatever the outcome and dismisses the dialog shown in onPreExecute.
        new AsyncTask<Integer, Integer, Boolean>() {
            ProgressDialog progressDialog;

            @Override
            protected Boolean doInBackground(Integer... params) {
                    try {
                    Log.d("Trace","Check if logged in (Start)");
                    if( ChattieUser.UserLoggedIn() ){
                        int trials = 0;
	                        while (!GlobalVariables.UserReady && trials <= 5) {
	                            Log.d("Trial", Integer.toString(trials));
	                            Thread.sleep(1000);
	                            trials++;
                        }
                    }
                    }catch(Exception e)
                    {
                        return false;
                    }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
            	
            	//we account on the fact that user will be ready after a while
                Register();
                progressDialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(AppContext, "", "يجري الاتصال بشاتي");
            }
        }.execute(2000);
    }

    /**
     * Prepares the user's intro and connects to the chat server
     */
    public void Register() {      
        
        // Only a logged-in user's profile fields and visibility flags go into intro; a guest's
        // intro carries only what OnConnectionOpened adds. A NullPointerException while reading
        // the profile sets GlobalVariables.UserReady and registration continues.
        try {
        	if(ChattieUser.UserLoggedIn()){
	        	actionBar.setIcon(ChattieUser.getProfilePicture());
            MyID = ChattieUser.getUserId();
	        	intro.put("FacebookUserName", ChattieUser.getUserName());
	        	intro.put("FacebookName", ChattieUser.getName());
	        	intro.put("FirstName", ChattieUser.getUserFirstName());
	        	intro.put("LastName", ChattieUser.getUserLastName());
	        	intro.put("City", ChattieUser.getUserCountry());
	        	intro.put("Gender", ChattieUser.getUserGender());
	        	intro.put("ShowFirstName", ChattieUser.ShowFirstName());
	        	intro.put("ShowLastName", ChattieUser.ShowLastName());
	        	intro.put("ShowGender", ChattieUser.ShowGender());
	        	intro.put("ShowPic", ChattieUser.ShowPic());
	        	intro.put("Frindable", ChattieUser.Frindable());
        	}     
        } catch (JSONException e) {

        }catch (NullPointerException e){
            GlobalVariables.UserReady = true;
        }

        MsgLog = (ListView) findViewById(R.id.listView1);
        TxtMsg = (EditText) findViewById(R.id.TxtMsg);

        // A fresh key per connection; OnMessageReceived skips messages whose sender equals it,
        // because sendMessage has already added the user's own text to the log.
        myName = Utils.GetKey();
        try {

            // connect returns before the socket is open; ServerCommunicationHandler is given this
            // activity as its ServerListener, and OnConnectionOpened is where the intro goes out.
            ChattieConnection.connect(ChattieWS_URI, new ServerCommunicationHandler(this));
        } catch (WebSocketException e) {

            e.printStackTrace();
        }
    }
    
	/**
	 * Called by the connectivity receiver and by OnConnectionClosed. It reuses the single
	 * CProgressDialog, which the receiver dismisses once the network is CONNECTED;
	 * BadTokenException, thrown when the activity window is gone, is ignored.
	 */
	public void connectionError(){		
			 try{
				 CProgressDialog.setMessage("خطأ في الاتصال :إعادة الاتصال");
				 CProgressDialog.show();
			 }
			 catch(WindowManager.BadTokenException e){}
	}

    /**
     * التعامل مع ارسال رسالة
     * */
    public void sendMessage(String msg) {
    	
    	// Reports only the first send after a conversation starts; the flag clears even if the box
    	// turns out to be empty below.
    	if(firstMsg){
    		Analytics.firstMessage(msg);
    		firstMsg = false;
    	}

        MsgLog = (ListView) findViewById(R.id.listView1);
        TxtMsg = (EditText) findViewById(R.id.TxtMsg);

        // Nothing is added or sent when the box is empty; pressing Enter on a blank box only
        // installs the click listener below.
        if (!TxtMsg.getText().toString().equals("")) {
        	
        	// A new filter is built for each message while the server has filtering switched on.
        	if(filterOn){
        		filter = new KeyWordsFilter(getApplicationContext());
        		msg = filter.filter(msg);
        	}
        	
            // The user's own text is added as type 2, the stranger's as 0 and status notices as 1;
            // the click listener below relies on 0.
            adapter.add(new Message(2, msg, getApplicationContext()));
            TxtMsg.setText("");

            // Each outgoing frame is {type: "message", data, room}. myRoom is set by
            // OnConnectedWithSomeone; before pairing it is null, and JSONObject.put with a null
            // value removes the key, so no room is sent.
            JSONObject MSG = new JSONObject();
            try {
                MSG.put("type", "message");
                MSG.put("data", msg);
                MSG.put("room", myRoom);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ChattieConnection.sendTextMessage(MSG.toString());
            msgsSent++;
        }


        /* Clicking on the Item on the ListView*/
        MsgLog.setClickable(true);
        // The listener is replaced on every call. It acts only on type 0 rows, the stranger's
        // messages.
        MsgLog.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                int who = adapter.getItem(position).position;
                try {
                    if (who == 0) {
                    /*who == 0 means the message came from the stranger,
                    so show the stranger's quick actions
                    */
                        QuickDialog SetDialog;

                        // The profile dialog needs both a stranger with a profile and a logged-in
                        // user. Otherwise a toast says what is missing, checking the user's login
                        // before the stranger's profile.
                        if (!StrangerID.equals("anon") && ChattieUser.UserLoggedIn()) {
                            SetDialog = new QuickDialog();
                            Log.d("HERE", ChattieStranger.getStrangerId());
                            SetDialog.showQuickDialog(AppContext, who, ChattieStranger);

                        }

                        if (!ChattieUser.UserLoggedIn()) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "يجب عليك تسجيل الدخل لكي تتمكن من رؤية الملف الشخصي",
                                    Toast.LENGTH_LONG).show();

                        } else if (StrangerID.equals("anon")) {
                            Toast.makeText(getApplicationContext(), "هذا الشخص لا يملك ملف شخصي, يجب عليه تسجيل الدخول اولاً",
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                } catch (NullPointerException noPic) {

                }

            }


        });



    }

    /**
     * Warns the user, then opens the options screen
     * */
    public void onOptions(final boolean userloggedin) {
        // Opening options finishes this activity and ends the chat, so the user confirms first;
        // userloggedin is passed on as the LoggedIn extra.
        AlertDialog.Builder ShowOptionsDialogBuilder = new AlertDialog.Builder(
                this);

        ShowOptionsDialogBuilder.setTitle(R.string.disconnect_dialog_title);
        ShowOptionsDialogBuilder
                .setMessage(AppContext.getString( R.string.show_options_warning))
                .setCancelable(false)
                .setPositiveButton(
                        R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent Options = new Intent( ChatActivity.this, GlobalVariables.API );
                                Options.putExtra("LoggedIn",userloggedin);

                                if(ChattieUser.UserLoggedIn()){
                                    Log.d("YES","True");
                                }else{
                                    Log.d("YES","False");
                                }

                                // The ad is requested before the options screen starts and this
                                // activity finishes.
                                Appodeal.show(ChatActivity.this, 128);
                                startActivity(Options);
                                finish();

                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog ShowOptionsDialog = ShowOptionsDialogBuilder.create();

        // show it
        ShowOptionsDialog.show();

    }

    /**
     * Called by OnDisconnect. It returns the UI to the idle state (connect shown, input and send
     * locked), closes the socket, adds a status row, and offers NewChat, which reconnects.
     */
    public void showStrangerDisconnectedDialog() {
        disconnect.setEnabled(false);
        disconnect.setVisible(false);
        connect.setVisible(true);

        TxtMsg.setFocusable(false);
        TxtMsg.setFocusableInTouchMode(false);
        ChattieConnection.disconnect();

        SendBtn.setEnabled(false);
        adapter.add(new Message(1, getString(R.string.server_stranger_disconnected), getApplicationContext()));
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.prompt_new_convo))
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                NewChat();
                                dialog.cancel();
                            }
                        }).setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
                }).show();

    }

    /**
     * Offers an update: the positive button opens url with ACTION_VIEW, the negative one only
     * closes the dialog.
     */
    public void showAppNotificationDialog(final String url, final String title) {
        new AlertDialog.Builder(this)
                .setMessage(title)
                .setCancelable(false)
                .setPositiveButton(R.string.app_update_now,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                                dialog.cancel();
                            }
                        }).setNegativeButton(R.string.app_update_later,
                new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
                }).show();

    }

    /* prompt dialog asking the user to confirm leaving the current conversation*/
    public void showDisconnectDialog(String msg, String positive, String negative, ChatActivity v) {

        // The dialog is built on the given activity, which also supplies the window token.
        new AlertDialog.Builder(v)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int which) {
                        // On confirm the socket is closed and the controls go back to the same
                        // idle state that showStrangerDisconnectedDialog sets.
                        setSupportProgressBarIndeterminateVisibility(false);
                        TxtMsg.setFocusable(false);
                        TxtMsg.setFocusableInTouchMode(false);
                        connect.setVisible(true);
                        SendBtn.setEnabled(false);
                        disconnect.setVisible(false);
                        ChattieConnection.disconnect();
                        // After 20 or more conversations in this instance the activity is
                        // restarted through Reload, which resets ConvoNum to zero.
                        if( ConvoNum  >= 20){
                            Reload();
                        }
                        adapter.add(new Message(1, getString(R.string.server_disconnected), getApplicationContext()));
                        Appodeal.show(ChatActivity.this, 128);
                        dialog.cancel();

                    }
                }).setNegativeButton(negative,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                }).show();
    }



    @Override
    public void OnWait(String ROOM) {

        // Message Log Display even chatting is starting

        adapter.add(new Message(1, getString(R.string.server_connecting), getApplicationContext()));
        // The user waits in ROOM without a partner. Only a status row is shown, and myRoom stays
        // unset until OnConnectedWithSomeone.
        Log.d("Server","You are now waiting in room"+ROOM);
    }
    
	@Override
	public void OnConnectedWithSomeone(String ROOM,String StrangerID,StrangerData strangerData) {
        Log.d("OnConnectedWithSomeone", "called");
        // Stays null if the window token is gone, so the dismiss below is guarded.
        ProgressDialog SetStrangerDataProgrees = null;
		try{	 
            SetStrangerDataProgrees = ProgressDialog.show( this, "", "يجري الاتصال بالمجهول" );
		}
		catch(WindowManager.BadTokenException e){}
         
        TxtMsg.setHint(getString(R.string.msgbox_hint_text));
        setSupportProgressBarIndeterminateVisibility(false);
        adapter.add(new Message(1, getString(R.string.server_user_connected), getApplicationContext()));
      	// myRoom is stored for the room field of every frame sendMessage builds.
      	myRoom = ROOM;
        disconnect.setEnabled(true);
	   	disconnect.setVisible(true);
	   	TxtMsg.setFocusable(true);
      	TxtMsg.setFocusableInTouchMode(true);
	   	SendBtn.setEnabled(true);
        // ConvoNum is incremented before reporting, so the first pairing reports 1, and msgsSent
        // starts from zero for the new conversation.
        Analytics.convoStarted(++ConvoNum);
	   	msgsSent = 0;
	   	this.StrangerID = StrangerID;
        Log.d("StrangerID",this.StrangerID);
	   	// For a stranger with a profile, the real picture is used when shared; otherwise
	   	// ShowGender picks the placeholder, true the male one and false the female one. A stranger
	   	// without a profile gets the default label and the unknown picture.
	   	if(!this.StrangerID.equals("anon")){
	   		ChattieStranger = strangerData;
            StrangerName = strangerData.getName();
	   		if(strangerData.ShowPic()){
                StrangerPic = strangerData.getProfilePicture();
        	}else{
        		if(strangerData.ShowGender()){
        			StrangerPic = getResources().getDrawable(R.drawable.default_profile_picture_male);
        		}else{
        			StrangerPic = getResources().getDrawable(R.drawable.default_profile_picture_female);
        		}
	   		}	   		
	   	}else{
           StrangerName = getString(R.string.stranger);
	   		StrangerPic = getResources().getDrawable(R.drawable.unknown_profile_picture);
	   	}
        if(SetStrangerDataProgrees != null){
            SetStrangerDataProgrees.dismiss();
        }
       	   GlobalVariables.StrangerReady = true;        
     	   
       
        // Shows an ad on conversations 4, 8, 12 and so on.
        if(ConvoNum % 4 == 0){
    	   Appodeal.show(this, 128);
        }
        Log.d("Server","You are now chatting with a stranger, say Hi! cnvo number"+ ConvoNum +"\n");
	}
	
    @Override
    public void OnMessageReceived(String MSG, String sender)
    {

        if(!sender.equals(myName))
        {
            // Notification and ringtone only while the activity is paused and the user's Notify
            // setting is on; the message is logged either way.
            if(background && ChattieUser.Notify())
            {
                Notifications.addNotification(getApplicationContext(), MSG);
                Notifications.playRingtone(getApplicationContext());
            }

           if(filterOn)
           {
               // Incoming text goes through the same keyword filter as outgoing text while
               // filtering is on.
               filter = new KeyWordsFilter(AppContext);
               MSG = filter.filter(MSG);
           }

           adapter.add(new Message(0, MSG, getApplicationContext()));
           MsgLog.smoothScrollToPosition(adapter.getCount() -1 );


        }
    }




    @Override
    public void OnDisconnect() {
        // Cleared before the dialog so code reading GlobalVariables.StrangerReady sees that no
        // stranger is paired.
        GlobalVariables.StrangerReady = false;
        showStrangerDisconnectedDialog();
    }

    @Override
    public void OnSetFilter(boolean active) {
        // Set by the server; read by sendMessage for outgoing text and by OnMessageReceived for
        // incoming text.
        filterOn = active;

    }

    @Override
    public void OnNewFilterWord(String WORD) {
        try{
            // Stores a server-pushed word in KeyWordsDB; a failure is swallowed so the chat keeps
            // running.
            KeyWordsDB.AddNewWord(WORD);
    }catch(Exception e){

    }

    }

    @Override
    public void OnUpdate(String title,String newAppversion,String url) {
        Log.d("Update","Update");
        PackageInfo pinfo;
        try {
            // Prompts only when the text after the first "=" in url equals this package name and
            // the offered code is higher. E.g. newAppversion "12" with installed versionCode 10
            // prompts; an installed code of 12 or more does not.
            if(url.split("=")[1].equals(getPackageName())){
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                Integer versionNumber = pinfo.versionCode;
                if(versionNumber < Integer.parseInt(newAppversion ))
                showAppNotificationDialog(url,title);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void OnOnlineCountUpdate(String onlineCount) {
        // The server's online count is shown as the action bar title, which onCreate left empty.
        actionBar.setTitle(onlineCount);
    }

    @Override
    public void OnBroadcastMessage(String message) {
        // Server-wide notices are shown as status rows (type 1) and scrolled into view.
        adapter.add(new Message(1, message, getApplicationContext()));
        MsgLog.smoothScrollToPosition(adapter.getCount() - 1);

    }



	@Override
	public void OnEventError() {
	
		
	}

    @Override
    public void OnConnectionClosed(int code,String reason) {

        Log.d("Chattie","Chattie: Connection with Chattie Server is lost: Code :"+code+ " Reason :"+reason);
        // Codes 2 and 3 raise the reconnecting dialog; other codes are only logged.
        if(code == 2 || code == 3){
         connectionError();

        }
    }


    @Override
    public void OnConnectionOpened() {

        /**Sending Initial Messge (INTRO) */

        try {

            // The intro is completed here because it can be sent only once the socket is open;
            // type, name and myId join the profile fields Register put in.
            intro.put("type", "intro");
            intro.put("name", myName);
            intro.put("myId", MyID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChattieConnection.sendTextMessage(intro.toString());

    }

}

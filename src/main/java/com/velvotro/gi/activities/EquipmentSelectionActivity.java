/*
 * Lets the player browse nine heavy-shot upgrades in a gallery, buy copies with stored points,
 * choose one to take into play, and buy a fixed block of extra points through in-app billing. All
 * persistent state lives in the default SharedPreferences: "coins" holds the balance, "selected"
 * holds the gallery position, and keys such as "1count" hold owned amounts. buy() and the billing
 * callbacks change those keys, and saveAndFinish() turns the position into Shot type and power
 * values before closing. The gallery position is the one index shared by the costs in buy(), the
 * count keys, the Shot constants in saveAndFinish() and the adapter's images and texts, so all
 * four orderings must stay aligned. The billing service is created and the observer registered in
 * onCreate, the observer is registered again in onStart, and the service is unbound in onDestroy.
 */
package com.velvotro.gi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotro.gi.R;
import com.velvotro.gi.billing.BillingService;
import com.velvotro.gi.billing.BillingService.RequestPurchase;
import com.velvotro.gi.billing.BillingService.RestoreTransactions;
import com.velvotro.gi.billing.Constants.PurchaseState;
import com.velvotro.gi.billing.Constants.ResponseCode;
import com.velvotro.gi.billing.PurchaseObserver;
import com.velvotro.gi.billing.ResponseHandler;
import com.velvotro.gi.simulation.Shot;

/**
 * Simple picker screen where the player can choose the weapon he is using.
 * Presents the user with 9 different weapons to choose from.
 * Contains all upgrades, their descriptions, costs and how many of them
 * the player owns.
 * Also offers the possibility to buy additional points.
 */
public class EquipmentSelectionActivity extends Activity {

  /**
   * Default preferences of the app, read and written by every method that touches points, counts
   * or the selection.
   */
  private SharedPreferences mSharedPreferences;
  private Gallery mWeaponGallery;
  private GalleryAdapter mAdapter;
  private BillingService mBillingService;
  private PointsPurchaseObserver mPointsPurchaseObserver;
  private Handler mHandler;
  /**
   * Product id sent by both side buttons and by the confirmation dialog's yes button; a PURCHASED
   * callback credits 150000 points without comparing the item id to this value.
   */
  private static final String mItemId = "150000points";
  /**
   * Written only by the gallery's item-selected listener; buy() and saveAndFinish() both read it
   * to decide which upgrade they act on.
   */
  private int mSelected = 0;
  private ImageButton mBuyPointsLeftButton, mBuyPointsRightButton;
  /**
   * Most recently created dialog; every OK, yes and no handler dismisses whatever this holds, so
   * creating a newer dialog replaces the reference.
   */
  private Dialog mDialog;
  private View.OnClickListener mBuyListener;
  private Button mOkButton, mBuyButton;
  private TextView mMoney;
  private Typeface mTypeface;
  /**
   * True only when checkBillingSupported() succeeded in onCreate; showTwoButtonDialog shows
   * nothing while it is false.
   */
  private boolean mBillingSupported = false;
  /**
   * Preference keys under which saveAndFinish stores the chosen shot type and the power it needs.
   */
  public static final String HEAVY_SHOT = "heavyShot";
  public static final String SHOT_COUNT = "count";
  public static final String POWER_NEEDED = "powerNeeded";
  private static final String TAG = "EquipmentSelectionActivity";

  /** Called when the activity is first created.
   * 
   *  Sets up the layout based on the choose_ship-layout.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    // Window features must be requested before setContentView, otherwise Android throws, so these
    // calls come first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.choose_ship);
    
    // Custom font from assets, applied to the buttons, the points label, the dialogs and the
    // gallery names.
    mTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
    
    mSharedPreferences = PreferenceManager.
      getDefaultSharedPreferences(this);
    
    mOkButton = (Button) findViewById(R.id.choose_ship_ok_button);  
    mOkButton.setTypeface(mTypeface);
    mOkButton.setOnClickListener(new OnClickListener() {
      
      public void onClick(View v) {
        saveAndFinish();
      }
    });
    
    mBuyButton = (Button) findViewById(R.id.choose_ship_buy_button);
    mBuyButton.setTypeface(mTypeface);
    mBuyButton.setOnClickListener(new OnClickListener() {
      
      public void onClick(View v) {
        buy();
      }
    });
    
    mBuyPointsLeftButton = (ImageButton) 
      findViewById(R.id.buy_points_left_button);
    mBuyPointsRightButton = (ImageButton)
      findViewById(R.id.buy_points_right_button); 
    // One listener serves both side buttons and sends the purchase request directly, without the
    // confirmation dialog that buy() shows.
    mBuyListener = new OnClickListener() {
      
      public void onClick(View v) {
        mBillingService.requestPurchase(mItemId, null);  
      }
    };
    mBuyPointsLeftButton.setOnClickListener(mBuyListener);
    mBuyPointsRightButton.setOnClickListener(mBuyListener);        
    
    mWeaponGallery = (Gallery) findViewById(R.id.weapon_gallery);
    mAdapter = new GalleryAdapter(this, false);
    mWeaponGallery.setAdapter(mAdapter);
    // Restores the position the listener last saved; 0 is used when nothing has been saved yet.
    mWeaponGallery.setSelection(mSharedPreferences.getInt("selected", 0));
    mWeaponGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
      
      public void onNothingSelected(AdapterView<?> arg0) { 
        
      }
      
      public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, 
          long arg3) {
        mSelected  = pos;
        // Persisted at once with commit so that reopening the screen lands on the same upgrade.
        Editor editor = mSharedPreferences.edit();
        editor.putInt("selected", pos);
        editor.commit();
      }
    });

    mMoney = (TextView)findViewById(R.id.choose_ship_money_text);
    mMoney.setTypeface(mTypeface);
    // A missing "coins" key shows as 0 points.
    mMoney.setText("Total points: " +
        mSharedPreferences.getInt("coins", 0));    
 
    // 0 means: show the equipment help, but only if it has not been shown before.
    showAlertDialog(0);
    
    // A Handler created here is bound to the UI thread's looper, and the observer is given it.
    mHandler = new Handler();
    mPointsPurchaseObserver = new PointsPurchaseObserver(mHandler);
    mBillingService = new BillingService();
    mBillingService.setContext(this);
    
    ResponseHandler.register(mPointsPurchaseObserver);
    // When billing is supported, the two buy-points buttons are made visible and the confirmation
    // dialog is enabled; otherwise the buttons keep the visibility set by the layout.
    if (!mBillingService.checkBillingSupported()) {
      Log.d(TAG, "billing not supported");
    }
    else {
      Log.d(TAG, "billing supported");
      mBuyPointsRightButton.setVisibility(View.VISIBLE);
      mBuyPointsLeftButton.setVisibility(View.VISIBLE);
      mBillingSupported = true;
    }
  }
  
  
  @Override
  protected void onStart() {
    super.onStart();
    // Registers the observer again on every start; onCreate has already registered it for the
    // first start.
    ResponseHandler.register(mPointsPurchaseObserver);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    startAnimations();        
  }
        
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the billing service when the activity is destroyed.
    mBillingService.unbind();
  }
  
  /**
   * Starts the layout animation. 
   */
  private void startAnimations() {
    // Two-phase pulse around each view's centre: grow from 90% to 105% over 500 ms, then settle
    // from 105% to 100% over 250 ms. The second phase starts from the first phase's end callback,
    // and the whole pulse runs on every onResume.
    final ScaleAnimation firstAnimation = new ScaleAnimation(
        0.9f, 1.05f, 0.9f, 1.05f, Animation.RELATIVE_TO_SELF, 
        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      firstAnimation.setDuration(500);
      final ScaleAnimation secondAnimation = new ScaleAnimation(
          1.05f, 1f, 1.05f, 1f, Animation.RELATIVE_TO_SELF, 
          0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      secondAnimation.setDuration(250);
      
      firstAnimation.setAnimationListener(new AnimationListener() {
        
        public void onAnimationStart(Animation animation) {
          
        }
        
        public void onAnimationRepeat(Animation animation) {
          
        }
        
        public void onAnimationEnd(Animation animation) {
          mOkButton.startAnimation(secondAnimation);
          mWeaponGallery.startAnimation(secondAnimation);
          mBuyButton.startAnimation(secondAnimation);
          mBuyPointsLeftButton.startAnimation(secondAnimation);
          mBuyPointsRightButton.startAnimation(secondAnimation);
        }
      });
     
      mOkButton.startAnimation(firstAnimation);
      mBuyButton.startAnimation(firstAnimation);
      mWeaponGallery.startAnimation(firstAnimation);
      mBuyPointsLeftButton.startAnimation(firstAnimation);
      mBuyPointsRightButton.startAnimation(firstAnimation);
  }
  
  /**
   * Start the purchase of the currently selected weapon. 
   * Making sure the player has enough points and notifying the user
   * with Toasts.
   */
  private void buy() {
    // Each case checks the cost against the balance. When the player is short, the case shows the
    // toast and the offer to buy points and returns; the editor is never committed, so nothing
    // changes. Otherwise it queues a +1 on that upgrade's count key. Positions map to keys out of
    // order (0→1count, 1→5count, 2→7count, 3→2count, 4→3count, 5→6count, 6→8count, 7→9count,
    // 8→4count), matching the adapter's count row. The costs must match the adapter's cost
    // strings.
    Editor editor = mSharedPreferences.edit();
    int cost = 0;
    int money = mSharedPreferences.getInt("coins", 0); 
    // Example: with 4500 points, position 1 (cost 4000) passes, 5count goes up by one and coins
    // become 500; position 2 (cost 5000) fails and nothing is written. A position outside 0–8
    // leaves cost at 0, so coins are rewritten unchanged.
    switch (mSelected) {
      case 0:
        cost = 2000; 
        if (cost > money) {
          showToast(0);
          showTwoButtonDialog(R.string.no_points_no_problem);
          return;
        }
        else {
          int owned = mSharedPreferences.getInt("1count", 0);
          editor.putInt("1count", owned +1);
        }
        break;
      case 1:
        cost = 4000;
        if (cost > money) {
          showToast(0);
          showTwoButtonDialog(R.string.no_points_no_problem);
          return;
        }
        else {
          int owned = mSharedPreferences.getInt("5count", 0);
          editor.putInt("5count", owned +1);
        }
        break;
      case 2:
        cost = 5000;
        if (cost > money) {
          showToast(0);
          showTwoButtonDialog(R.string.no_points_no_problem);
          return;
        }
        else {
          int owned = mSharedPreferences.getInt("7count", 0);
          editor.putInt("7count", owned +1);
        }
        break;
      case 3:
        cost = 6000;
        if (cost > money) {
          showToast(0);
          showTwoButtonDialog(R.string.no_points_no_problem);
          return;
        }
        else {
          int owned = mSharedPreferences.getInt("2count", 0);
          editor.putInt("2count", owned +1);
        }
        break;
      case 4:
        cost = 7000;
        if (cost > money) {
          showToast(0);
          showTwoButtonDialog(R.string.no_points_no_problem);
          return;
        }
        else {
          int owned = mSharedPreferences.getInt("3count", 0);
          editor.putInt("3count", owned +1);
        }
        break;
      case 5:
        cost = 5000;
        if (cost > money) {
          showToast(0);
          showTwoButtonDialog(R.string.no_points_no_problem);
          return;
        }
        else {
          int owned = mSharedPreferences.getInt("6count", 0);
          editor.putInt("6count", owned +1);
        }
        break;
      case 6:
        cost = 9000;
        if (cost > money) {
          showToast(0);
          showTwoButtonDialog(R.string.no_points_no_problem);
          return;
        }
        else {
          int owned = mSharedPreferences.getInt("8count", 0);
          editor.putInt("8count", owned +1);
        }
        break;
      case 7:
        cost = 11000;
        if (cost > money) {
          showToast(0);
          showTwoButtonDialog(R.string.no_points_no_problem);
          return;
        }
        else {
          int owned = mSharedPreferences.getInt("9count", 0);
          editor.putInt("9count", owned +1);
        }
        break;
      case 8:
        cost = 20000;
        if (cost > money) {
          showToast(0);
          showTwoButtonDialog(R.string.no_points_no_problem);
          return;
        }
        else {
          int owned = mSharedPreferences.getInt("4count", 0);
          editor.putInt("4count", owned +1);
        }
        break;
    }
    
    // The deduction and the count increment are committed together in a single commit.
    money = money - cost;
    editor.putInt("coins", money);
    editor.commit();
    mMoney.setText("Total points: " +
        mSharedPreferences.getInt("coins", 0));
    // A fresh adapter is needed because GalleryAdapter reads the owned counts only once, when it
    // is constructed. setAdapter resets the position, so the selection is restored afterwards.
    mWeaponGallery.setAdapter(new GalleryAdapter(this, false));
    mWeaponGallery.setSelection(mSelected);
  }
  
  /**
   * Shows a toast with the given string resource id. If the id is 0,
   * a hardcoded not enough points-Toast is shown
   * @param stringId
   */
  private void showToast(int stringId) {
    // A custom TextView with the game font and the system toast frame replaces the default toast
    // view; makeText only supplies the Toast object and its duration.
    TextView textView = new TextView(this);
    textView.setTypeface(mTypeface);
    if (stringId == 0) {
        textView.setText("Not enough points!");
    }
    else {
      textView.setText(stringId);
    }
    textView.setTextColor(Color.WHITE);
    textView.setBackgroundDrawable(getResources().getDrawable(
        android.R.drawable.toast_frame));
    
    Toast toast;
    // The not-enough-points toast is short; a toast with a resource string is long.
    if (stringId == 0) {
        toast = Toast.makeText(this, "Not enough points!", 
            Toast.LENGTH_SHORT);    
    }
    else {
        toast = Toast.makeText(this, stringId, Toast.LENGTH_LONG);    
        
    }
    toast.setView(textView);
    toast.show();
  }
  
  /**
   * Saves the currently selected weapon to shared prefs and finishes
   * the picker screen.
   */
  private void saveAndFinish() {
    // Maps the gallery position to a Shot type and its power requirement; the case order must
    // match the gallery order. Any other position stores NO_HEAVY_SHOT with power 0.
    Editor editor = mSharedPreferences.edit();
    switch (mSelected) {
      case 0:
        editor.putInt(HEAVY_SHOT, Shot.HEAVY_SHOT_TYPE_SHIELD_BRAKER);
        editor.putInt(POWER_NEEDED, Shot.SHIELD_BRAKER_POWER_NEEDED);
        break;
      case 1:
        editor.putInt(HEAVY_SHOT, Shot.HEAVY_SHOT_TYPE_TRIPLE_LIGHT_SHOTS);
        editor.putInt(POWER_NEEDED, Shot.TRIPLE_LIGHT_SHOTS_POWER_NEEDED);
        break;
      case 2:
        editor.putInt(HEAVY_SHOT, Shot.HEAVY_SHOT_TYPE_TRIPLE_SHIELD_BRAKER_SHOTS);
        editor.putInt(POWER_NEEDED, Shot.TRIPLE_SHIELD_BRAKER_POWER_NEEDED);
        break;
      case 3:
        editor.putInt(HEAVY_SHOT, Shot.HEAVY_SHOT_TYPE_INVADER_BRAKER);
        editor.putInt(POWER_NEEDED, Shot.INVADER_BRAKER_POWER_NEEDED);
        break;  
      case 4:
        editor.putInt(HEAVY_SHOT, Shot.HEAVY_SHOT_TYPE_INVADER_SHIELD_BRAKER);
        editor.putInt(POWER_NEEDED, Shot.INVADER_SHIELD_BRAKER_POWER_NEEDED);
        break;
      case 5:
        editor.putInt(HEAVY_SHOT, Shot.HEAVY_SHOT_TYPE_FIVE_LIGHT_SHOTS);
        editor.putInt(POWER_NEEDED, Shot.FIVE_LIGHT_SHOTS_POWER_NEEDED);
        break;  
      case 6:
        editor.putInt(HEAVY_SHOT, Shot.HEAVY_SHOT_TYPE_TRIPLE_INVADER_BRAKER_SHOTS);
        editor.putInt(POWER_NEEDED, Shot.TRIPLE_INVADER_BRAKER_POWER_NEEDED);
        break;
      case 7:
        editor.putInt(HEAVY_SHOT, Shot.HEAVY_SHOT_TYPE_TRIPLE_INVADER_SHIELD_BRAKER_SHOTS);
        editor.putInt(POWER_NEEDED, Shot.TRIPLE_INVADER_SHIELD_BRAKER_POWER_NEEDED);
        break;      
      case 8:
        editor.putInt(HEAVY_SHOT, Shot.HEAVY_SHOT_TYPE_ATOMIC_BOMB);
        editor.putInt(POWER_NEEDED, Shot.ATOMIC_BOMB_POWER_NEEDED);
        break;      
      default:
        editor.putInt(HEAVY_SHOT, Shot.NO_HEAVY_SHOT);
        editor.putInt(POWER_NEEDED, 0);
    }
    
    // Committed before finish so the choice is stored when the screen closes.
    editor.commit();
    finish();
        
  }
  
  /**
   * Shows a alert dialog
   * @param stringId The string of the text of the Dialog to show. 
   * If this value
   * is 0, it is tested which help need to still be shown when the activity starts.
   * At the moment this method serves to show the help, and the after purchase
   * message.
   */
  private void showAlertDialog(int stringId) {
    LayoutInflater inflater = LayoutInflater.from(
        this );
   
    // With stringId 0, the help is shown only if "helpShown1" is unset. The flag is committed
    // before the dialog appears, so the help shows once per install however it is closed. A
    // non-zero id is always shown.
    boolean show = false;
    //Check if the normal help should be shown when the activity starts.
    if (stringId == 0) {
      boolean normalHelpShown = mSharedPreferences.getBoolean(
          "helpShown1", false);
      
      if (!normalHelpShown) {
        show = true;
        stringId = R.string.equipmenthelp;        
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("helpShown1", true);
        editor.commit();

      }
    }
    else {
      show = true;
    }
    
    if (show) {
      // Inflates the OK dialog, puts the text in its header and makes its OK button dismiss
      // mDialog, which is this dialog unless another has been created since.
      final View dialogView = inflater.inflate(R.layout.ok_dialog, null);
      TextView header = (TextView) dialogView.findViewById(R.id.header);
     
      header.setTypeface(mTypeface);
      header.setText(stringId);
     
      ImageButton okButton = (ImageButton) dialogView.findViewById(
          R.id.ok_button);
      okButton.setOnClickListener(new OnClickListener() {
        
        public void onClick(View v) {
          mDialog.dismiss();        
        }
      });  
      
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setView(dialogView);
      mDialog = builder.create();
      mDialog.show();
     }
  }
  
  /**
   * Method to show a two button dialog to ask if the player really wants
   * to purchase additional points.
   * @param stringId The string to show inside the dialog.
   */
  private void showTwoButtonDialog(int stringId) {
    // When billing is unsupported nothing is shown, so a short balance in buy() produces only the
    // toast.
    if (mBillingSupported) {
      LayoutInflater inflater = LayoutInflater.from(
        this );
     final View dialogView = inflater.inflate(R.layout.two_button_dialog, null);
     TextView header = (TextView) dialogView.findViewById(R.id.two_button_header);
     header.setTypeface(mTypeface);
     header.setText(stringId);
     Button yesButton = (Button) dialogView.findViewById(R.id.two_button_yes_button);
     yesButton.setTypeface(mTypeface);
     yesButton.setOnClickListener(new OnClickListener() {
       
       public void onClick(View v) {           
         // Sends the request for the points item and closes; the outcome comes back through
         // PointsPurchaseObserver.
         mBillingService.requestPurchase(mItemId, null);
         mDialog.dismiss();        
       }
     });  
     Button noButton = (Button) dialogView.findViewById(R.id.two_button_no_button);
     noButton.setTypeface(mTypeface);
     noButton.setOnClickListener(new OnClickListener() {
       
       public void onClick(View v) {           
         mDialog.dismiss();        
       }
     });  
     AlertDialog.Builder builder = new AlertDialog.Builder(this);
     builder.setView(dialogView);
     mDialog = builder.create();
     mDialog.show();
      
    }
      
  }
  
  /**
   * Called by the purchase observer to notify the Activity that
   * the purchase has been successfully finished. Updates the player points
   * and shows the info to the user.
   */
  private void purchaseSuccessfull() {
    // Adds a fixed 150000 to the stored balance (500 becomes 150500), refreshes the label when it
    // exists, then shows the purchase-done toast.
    int coins = 150000;
    int money = mSharedPreferences.getInt("coins", 0);
    money += coins;
    Editor editor = mSharedPreferences.edit();
    editor.putInt("coins", money);
    editor.commit();
    if (mMoney != null) {
      mMoney.setText("Total points: " +
          mSharedPreferences.getInt("coins", 0)); 
    }
    showToast(R.string.purchase_done);
  }
  
  /**
   * Subtract the points from the total when the purchase is refunded.
   */
  private void refundPurchase() {
    // Takes the same fixed 150000 back with no lower bound, so 20000 points become -130000.
    int coins = 150000;
    int money = mSharedPreferences.getInt("coins", 0);
    money -= coins;
    Editor editor = mSharedPreferences.edit();
    editor.putInt("coins", money);
    editor.commit();
    if (mMoney != null) {
      mMoney.setText("Total points: " +
          mSharedPreferences.getInt("coins", 0)); 
    }
  }
  
  /**
   * Adapter class that is used to give Android all the needed information
   * to set up the view of the activity.
   */
  private class GalleryAdapter extends BaseAdapter {
    Context mContext;
    int mGalleryItemBackground;
    boolean mIsShip;
    PendingIntent pendingIntent;
    LayoutInflater mInflater;
    /**
     * Gallery order of upgrade images; its length sets getCount to nine. Each row of descriptions
     * (names, costs, texts, owned counts) must have the same length and order.
     */
    int[] mWeaponImageIds = {
        R.drawable.shield_braker, R.drawable.triple_normal_shot,
        R.drawable.triple_shield_braker, R.drawable.invader_braker, 
        R.drawable.invader_shield_braker, R.drawable.five_normal_shots,  
        R.drawable.triple_invader_braker, R.drawable.triple_invader_shield_braker, 
        R.drawable.atomic_bomb};
    
    //Array of Strings that hold the names, costs, descriptions and owned
    //amounts of the upgrades.
    private String[][] descriptions = {
        {"Shield Crasher", "Triple Shot", "Triple Shield Crasher", "Invader Killer",
          "Everything Destroyer", "Quintuple Shot", "Triple Invader Killer", 
          "Triple Everything \nDestroyer", "Nuke"},
          {"Cost: 2000 points", "Cost: 4000 points", "Cost: 5000 points",
              "Cost: 6000 points", "Cost: 7000 points", "Cost: 5000 points",
              "Cost: 9000 points", "Cost:11000 points", "Cost: 20000 points"},
              {"Destroys Shields and up to 1 invader", "Three shots at a time", 
                "Three Shield Crasher at a time", "Destroys up to a row of invaders",
                "Won't be stopped by anything it hits", "Five Shots at a time",
                "Three Invader Killer at a time", "Three Everything Destroyer at a time",
                "Destroys absolutely everything!"},
              {String.valueOf(mSharedPreferences.getInt("1count", 0)),
                String.valueOf(mSharedPreferences.getInt("5count", 0)),
                String.valueOf(mSharedPreferences.getInt("7count", 0)),
                String.valueOf(mSharedPreferences.getInt("2count", 0)),
                String.valueOf(mSharedPreferences.getInt("3count", 0)),
                String.valueOf(mSharedPreferences.getInt("6count", 0)),
                String.valueOf(mSharedPreferences.getInt("8count", 0)),
                String.valueOf(mSharedPreferences.getInt("9count", 0)),
                String.valueOf(mSharedPreferences.getInt("4count", 0))}    
     };
   
    /**
     * The field initializers run before this body and read the outer activity's preferences, so
     * mSharedPreferences must be assigned before any GalleryAdapter is built. The owned counts are
     * a snapshot taken at that moment.
     */
    GalleryAdapter(Context context, boolean isShip) {
      mContext = context;
      mIsShip = isShip;
      mInflater = LayoutInflater.from(context);
   
    }
    
    public int getCount() {
      return mWeaponImageIds.length;    
    }

    /**
     * Items and ids are just the position.
     */
    public Object getItem(int position) {
      return position;    
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


      // Content is filled only when a new view is inflated; a passed-in convertView is returned
      // unchanged. Only the name gets the game font.
      if ( convertView == null ) {
        convertView = mInflater.inflate(R.layout.weapon_gallery_view, null);
        ImageView image = (ImageView) convertView.findViewById(
            R.id.gallery_image);
        image.setImageResource(mWeaponImageIds[position]);
        
        TextView name = (TextView) convertView.findViewById(
            R.id.weapon_name);
        
        TextView cost = (TextView) convertView.findViewById(
            R.id.weapon_cost);
        TextView description = (TextView) convertView.findViewById(
            R.id.weapon_description);
        TextView amount = (TextView) convertView.findViewById(
            R.id.weapon_amount);
        
        name.setTypeface(mTypeface);
        name.setText(descriptions[0][position]);
        cost.setText(descriptions[1][position]);
        description.setText(descriptions[2][position]);
        // The owned count from the snapshot, shown after an "Arsenal: " prefix.
        amount.setText("Arsenal: " + descriptions[3][position]);
      }
      return convertView;
    }
  }
  
  /**
   * Purchase observer for in app billing.
   */
  private class PointsPurchaseObserver extends PurchaseObserver {
    /**
     * Hands the activity and the UI-thread handler to the base observer.
     */
    public PointsPurchaseObserver(Handler handler) {
        super(EquipmentSelectionActivity.this, handler);
    }

    @Override
    public void onBillingSupported(boolean supported) {
        // Reveals and enables both buy-points buttons; when billing is unsupported it only logs.
        if (supported) {
            mBuyPointsRightButton.setEnabled(true);
            mBuyPointsRightButton.setVisibility(View.VISIBLE);
            mBuyPointsLeftButton.setEnabled(true);
            mBuyPointsLeftButton.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "In App Billing not supported");
        }
    }

    @Override
    public void onPurchaseStateChange(PurchaseState purchaseState, 
        String itemId,
            int quantity, long purchaseTime, String developerPayload) {
        
      if (developerPayload == null) {
        Log.i(TAG, "itemId = " + itemId + ", " + purchaseState.toString());
      } 
      else {
        Log.i(TAG, "itemId = " + itemId
                + ", " + purchaseState
                + "\n\t" + developerPayload);
      }

      // PURCHASED credits the points block and REFUNDED debits it; any other state is only logged.
      // The item id is not checked.
      if (purchaseState == PurchaseState.PURCHASED) {
          purchaseSuccessfull();
      } 
      else if (purchaseState == PurchaseState.REFUNDED) {
          refundPurchase();
      }
    }

    @Override
    public void onRequestPurchaseResponse(RequestPurchase request,
            ResponseCode responseCode) {

      // RESULT_OK means the request was accepted, not completed; the after-purchase dialog appears
      // now, while points arrive later through onPurchaseStateChange.
      if (responseCode == ResponseCode.RESULT_OK) {
        Log.i(TAG, "request.mProductId = " + request.mProductId 
            + ", sending purchase request");
        showAlertDialog(R.string.afterpurchase);
        
        /* Successfully started the purchase workflow. */
      } 
      else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
        Log.i(TAG, "request.mProductId = " + request.mProductId 
            + ", dismissed purchase dialog");
        
        /* The user canceled the purchase. */
      } else {
        Log.i(TAG, "request.mProductId = " + request.mProductId 
            + ", request purchase returned " + responseCode);
        /* Request purchase failed. */
      }
    }

    /**
     * Restore-transaction responses are ignored.
     */
    @Override
    public void onRestoreTransactionsResponse(RestoreTransactions request,
            ResponseCode responseCode) {
    }
}
}

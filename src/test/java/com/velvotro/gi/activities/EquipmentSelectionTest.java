/*
 * Robolectric tests of EquipmentSelectionActivity. Each test seeds the default preferences, starts
 * the activity and idles the main looper, then checks what the screen writes back and shows. They
 * cover keeping and saving the gallery selection, buying a heavy shot with coins, refusing a buy
 * when coins are short, showing the help only once, and a points purchase through a fake Market
 * binder that declines, pays and refunds.
 */
package com.velvotro.gi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingBinder;
import com.velvotro.gi.R;
import com.velvotro.gi.billing.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EquipmentSelectionTest {
	private SharedPreferences mPreferences;

	@Before
	public void setUp() {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private Activity open(int coins, int selected) {
		// helpShown1 is set so the help dialog stays closed and doesn't get in the way of the
		// buttons.
		mPreferences.edit().putInt("coins", coins).putInt("selected", selected).putBoolean("helpShown1", true).commit();
		Activity equipment = Robolectric.setupActivity(EquipmentSelectionActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return equipment;
	}

	@Test
	public void selectionIsKeptAndOkSavesIt() {
		Activity equipment = open(0, 0);
		((Gallery) equipment.findViewById(R.id.weapon_gallery)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		// The selection is saved as soon as it changes, before OK is pressed.
		assertEquals(3, mPreferences.getInt("selected", 0));
		equipment.findViewById(R.id.choose_ship_ok_button).performClick();
		// By these values, gallery position 3 saves heavy shot type 2 and a power of 15.
		assertEquals(2, mPreferences.getInt(EquipmentSelectionActivity.HEAVY_SHOT, 0));
		assertEquals(15, mPreferences.getInt(EquipmentSelectionActivity.POWER_NEEDED, 0));
		assertTrue(equipment.isFinishing());
	}

	@Test
	public void buyTakesCostAndAddsOne() {
		// Position 1 costs 4000 here: 5000 coins drop to 1000, the count under "5count" rises from
		// 0 to 1, and the label shows the new total.
		Activity equipment = open(5000, 1);
		equipment.findViewById(R.id.choose_ship_buy_button).performClick();
		assertEquals(1000, mPreferences.getInt("coins", 0));
		assertEquals(1, mPreferences.getInt("5count", 0));
		assertEquals("Total points: 1000", ((TextView) equipment.findViewById(R.id.choose_ship_money_text)).getText());
	}

	@Test
	public void tooFewPointsChangeNothingAndOfferPoints() {
		// 100 coins are too few for position 0, so coins and count stay put while a toast and a
		// dialog offering points appear.
		Activity equipment = open(100, 0);
		equipment.findViewById(R.id.choose_ship_buy_button).performClick();
		assertEquals(100, mPreferences.getInt("coins", 0));
		assertEquals(0, mPreferences.getInt("1count", 0));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(equipment.getString(R.string.no_points_no_problem),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.two_button_header)).getText().toString());
	}

	@Test
	public void helpShowsOnlyOnce() {
		// Nothing is seeded here, so helpShown1 is absent and the help opens on the first start.
		Robolectric.setupActivity(EquipmentSelectionActivity.class);
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.equipmenthelp),
				((TextView) help.findViewById(R.id.header)).getText().toString());
		help.findViewById(R.id.ok_button).performClick();
		Robolectric.setupActivity(EquipmentSelectionActivity.class);
		// After OK, a second start opens no new dialog, so the count of shown dialogs stays at 1.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void pointsPurchaseOnlyWhenPaidAndRefundTakesThemBack() {
		// The fake binder is registered for the same intent BillingService binds to, so its
		// bindService reaches it.
		MarketBillingBinder market = new MarketBillingBinder(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(Constants.MARKET_BILLING_SERVICE_ACTION).setPackage(Constants.MARKET_PACKAGE),
				new ComponentName(Constants.MARKET_PACKAGE, "MarketBillingService"), market);
		Activity equipment = open(1000, 0);
		View buyPoints = equipment.findViewById(R.id.buy_points_left_button);
		assertEquals(View.VISIBLE, buyPoints.getVisibility());

		// Unpaid, the purchase changes no coins and shows no dialog.
		buyPoints.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1000, mPreferences.getInt("coins", 0));
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		market.setPaid(true);
		buyPoints.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A paid purchase adds 150000 points: 1000 + 150000 = 151000.
		assertEquals(151000, mPreferences.getInt("coins", 0));
		assertEquals(equipment.getString(R.string.afterpurchase),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header)).getText().toString());

		// The refund broadcast for the product takes the 150000 back, leaving 1000.
		market.refund("150000points");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1000, mPreferences.getInt("coins", 0));
	}
}

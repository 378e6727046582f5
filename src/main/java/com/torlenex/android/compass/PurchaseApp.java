/*
 * Runs the in-app purchase screen through the Play Billing library. onCreate sets the layout,
 * creates the main-thread handler and connects a BillingClient. When r gets an OK result, it
 * queries past purchases and the details of purchase_compass_app, stores those details and shows
 * the price. The buy button starts the billing flow only after the details are loaded. A completed
 * purchase sets appIsPurchased in the purchase_pref shared preferences and switches the screen to
 * its purchased look after a delay. Both UI updates are posted through handler, and onDestroy
 * removes them.
 */
package com.torlenex.android.compass;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import g1.f_2;
import g1.g_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseApp extends AppCompatActivity implements g1.c_2, f_2, g1.b_2 {

	
	
	
	/**
	 * Kept as fields so onDestroy can remove them from handler if they are still pending.
	 */
	private Runnable showPurchasedRunnable, priceRunnable;
	private Handler handler;
	private BillingClient billingClient;
	private ProductDetails productDetails;
	/**
	 * Set true together with productDetails in the product details callback;
	 * onUpgradeAppButtonClicked refuses to buy until then.
	 */
	private boolean productLoaded = false;
	/**
	 * Elapsed realtime of the last connectBillingClient call; the buy button uses it to tell a
	 * connection still in progress from one that has taken too long.
	 */
	private long connectStartTime;
	
	
	/**
	 * Only a purchase whose b() equals PURCHASED and whose e() is false is processed. Its c()
	 * value builds the params passed to billingClient.a with this activity, and then the flag is
	 * stored and the purchased look is scheduled. Any other state changes nothing.
	 */
	private void handlePurchase(Purchase purchase) {
	    if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
	        
	        // Ensure the purchase is not acknowledged yet
	        if (!purchase.e()) {
	            g1.a_2 acknowledgePurchaseParams = g1.a_2.b().b(purchase.c()).a();
	            billingClient.a(acknowledgePurchaseParams, this);
	            // Update the UI & shared prefs
	            this.getSharedPreferences("purchase_pref", 0).edit().putBoolean("appIsPurchased", true).commit();
				setPurchasedState(true);
	        }
	    } else if (purchase.b() == Purchase.PurchaseState.PENDING) {
	        // Pending purchases are left as they are
	    }
	}

	// Connect to Google Play Billing
	public void connectBillingClient() {
	    // Every call builds a new client with this activity passed to c, replacing any earlier
	    // client.
	    billingClient = BillingClient.newBuilder(this)
	        .c(this)
	        .b()
	        .a();
	
	    billingClient.g(this);
	    // The timer restarts on every reconnect, so the button's waiting window counts from the
	    // latest attempt.
	    connectStartTime = SystemClock.elapsedRealtime();
	}
	
	// Query for previous purchases
	public void queryPurchases() {
	    if (billingClient == null) {
	        return; // Billing client is not initialized
	    }
	
	    g_2 queryPurchasesParams = g_2.a().b(BillingClient.ProductType.INAPP).a();
	    billingClient.f(queryPurchasesParams, new g1.e_2() {
	        @Override
	        public void a(BillingResult billingResult,
	                List<Purchase> list) {
	
	            if (billingResult == null) {
	                return;
	            }
	
	            // Process the list of purchases
	            if (list == null || list.size() == 0) {
	                return; // No purchases found
	            }
	
	            // The first PURCHASED entry is enough: it stores the flag, schedules the purchased
	            // look and stops, so the UI is updated at most once per query.
	            for (Purchase purchase : list) {
	                if (purchase != null && purchase.b() == Purchase.PurchaseState.PURCHASED) {
	                	getSharedPreferences("purchase_pref", 0).edit().putBoolean("appIsPurchased", true).commit();
						setPurchasedState(true);
	                    break;
	                }
	            }
	        }
	    });
	}

	
	
	public void showDisconnectedDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog_Material_WithTitle);
		
		
		builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.disconnected_from_billing)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		Dialog dialog = builder.create();
		// Dismissing the dialog in any way, including with OK, reconnects by building a fresh
		// client.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				connectBillingClient();
				
			}
		});
		dialog.show();
	}
	
	public void showBillingProblemDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog_Material_WithTitle);
		
		
		builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.problem_with_billing)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		builder.show();
	}
	
	public void showConnectingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog_Material_WithTitle);
		
		
		builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.connecting_to_billing_wait)
        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		builder.show();
	}
	
	/**
	 * Only true has an effect; no path restores an unpurchased look.
	 */
	public void setPurchasedState(boolean purchasedState) {
		if (purchasedState == true) {
			showPurchasedRunnable = new Runnable() {

				@Override
				public void run() {
					Button purchaseButton =  (Button) findViewById(R.id.buy_button);
					purchaseButton.setText(getString(R.string.purchased));
					ViewGroup root = (ViewGroup)findViewById(R.id.purchase_layout);
					root.setBackgroundColor(getResources().getInteger(R.integer.darkGreen));
					
				}
			};
			handler.postDelayed(showPurchasedRunnable, 1300);
		}
	}

	/**
	 * Handles each non-null purchase when the result code is OK. Any other code, or a null list
	 * with OK, shows a toast: cancelled for USER_CANCELED and a purchasing error otherwise.
	 */
	@Override
	public void o(BillingResult billingResult, List<Purchase> list) {
		if (billingResult.a() == BillingClient.BillingResponseCode.OK && list != null) {
	        for (Purchase purchase : list) {
	            if (purchase != null) {
	                handlePurchase(purchase);
	            }
	        }
	    } else{
	        // Handle error
	        Toast.makeText(this, billingResult.a() == BillingClient.BillingResponseCode.USER_CANCELED ? R.string.cancelled : R.string.purchasing_error, Toast.LENGTH_LONG).show();
	    }
		
	}
	
	
	
	
    /**
     * handler must exist before connectBillingClient, because the price and purchased-state
     * updates that follow the connection are posted through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.purchase_layout);
		handler = new Handler();
        
		connectBillingClient();
    }
    
    
    
    
    
    @Override
    public void onDestroy() {
    	
    	super.onDestroy();
    	
    	// Tears down the client with b() and removes any pending price or purchased-look update,
    	// so neither runs after the activity is gone.
    	if (billingClient != null) {
    		billingClient.b();
    	}
    	
    	
    	
    	
    	if (handler != null) {
			handler.removeCallbacks(showPurchasedRunnable);
			handler.removeCallbacks(priceRunnable);
		}
    }
    
    
    @Override
    public void onResume() {
    	// Refreshes the purchased state each time the screen comes back to the front.
    	queryPurchases();
    	super.onResume();
    	
       
    }
    
    
	
	/**
	 * Until a product is loaded, the button reacts by time since connectStartTime. Up to 3 s
	 * nothing happens; between 3 s and 8 s a please-wait dialog is shown; from 8 s on, the client
	 * is torn down with b() and a problem dialog is shown. A tap 5 s after connecting shows the
	 * wait dialog, and a tap at 10 s shows the problem dialog.
	 */
	public void onUpgradeAppButtonClicked(View view) {
		
		long currentTime;
		if (billingClient == null) {
			return;
		}
		if (!productLoaded) {
			// can't make a purchase at the moment.  Connecting.
			currentTime = SystemClock.elapsedRealtime();
			if (currentTime - connectStartTime > 3000 && currentTime - connectStartTime < 8000) {
				try {
					showConnectingDialog();
				} catch (Exception ex) {}
			} else if (currentTime - connectStartTime > 3000){
				if (billingClient != null) {
	        		billingClient.b();
	        	}
				try {
					showBillingProblemDialog();
				} catch (Exception ex) {}
				
			}
			
			return;
		}
		
		
		// productDetails is assigned right before productLoaded, so this guard mirrors the one
		// above with the same timing rules.
		if (productDetails == null) {
			// billing problem.  Client couldn't connect!
			currentTime = SystemClock.elapsedRealtime();
			if (currentTime - connectStartTime > 3000 && currentTime - connectStartTime < 8000) {
				try {
					showConnectingDialog();
				} catch (Exception ex) {}
			} else if (currentTime - connectStartTime > 3000){
				if (billingClient != null) {
	        		billingClient.b();
	        	}
				try {
					showBillingProblemDialog();
				} catch (Exception ex) {}
				
			}
			return;
		}
		
		// Set the parameters for the purchase
	    
	    List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
	    productList.add(
	        BillingFlowParams.ProductDetailsParams.a()
	            .b(productDetails)
	            .a()
	    );
	    productList = Collections.unmodifiableList(productList);
	
	    BillingFlowParams billingFlowParams = BillingFlowParams.a()
	        .b(productList)
	        .a();
	
	    // Launch the billing flow
	    BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
	
	    
	    // Only a failure to launch is handled here, with the problem dialog.
	    if (billingResult.a() != BillingClient.BillingResponseCode.OK) {
	    	// purchase failed
	    	try {
	    		showBillingProblemDialog();
	    		
	    	} catch (Exception ex) {}
			return;
			
	    }
		
	}

	@Override
	public void q(BillingResult billingResult) {
		
		
	}

	/**
	 * On an OK result, this refreshes past purchases and requests the details of the INAPP product
	 * purchase_compass_app. Any other result does nothing, so the buy button keeps waiting and
	 * later shows the problem dialog.
	 */
	@Override
	public void r(BillingResult billingResult) {
		if (billingResult.a() ==  BillingClient.BillingResponseCode.OK) {
	        // The billing client is ready. You can query product details here.
			queryPurchases(); // Query for any previous purchases to set modified state.
			
			List<QueryProductDetailsParams.Product> queryProductDetailsParamsList = new ArrayList<>();
			queryProductDetailsParamsList.add(
			    QueryProductDetailsParams.Product.a()
			        .b("purchase_compass_app")
			        .c(BillingClient.ProductType.INAPP)
			        .a()
			);
			queryProductDetailsParamsList = Collections.unmodifiableList(queryProductDetailsParamsList);
			
			QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.a()
			    .b(queryProductDetailsParamsList)
			    .a();
			
			// Perform the query
			billingClient.queryProductDetailsAsync(
			    queryProductDetailsParams,
			    new g1.d_2() {
			    	
			        @Override
			        public void a(BillingResult billingResult,
			                List<ProductDetails> queryProductDetailsResults) {
			            
			        	// Only the first returned product is used, and an empty or null list
			        	// leaves productLoaded false. The price is posted through handler so the
			        	// TextView is changed on the main thread.
			        	if (queryProductDetailsResults != null && queryProductDetailsResults.size() > 0) {
			        		productDetails = queryProductDetailsResults.get(0);
			        		productLoaded = true;
			        		String price = productDetails.a().a();
			        		// Show the product price in the TextView
			        		priceRunnable = new Runnable() {
			        			 
								@Override
								public void run() {
									try {
										TextView purchasePrice = (TextView)findViewById(R.id.purchase_price);
										
										purchasePrice.setText(price);
									} catch (Exception ex) {
										
									}
									
								}
							};
			        		handler.post(priceRunnable);
			        		
			        	}
			        }
			    }
			);
			
	    }
		
	}

	/**
	 * Shows the disconnected dialog, whose dismissal reconnects. If showing it throws, the
	 * exception is swallowed and no reconnect happens.
	 */
	@Override
	public void s() {
		
		// Indicate to the user that they need to retry connecting in order to make a purchase
		try {
			showDisconnectedDialog();
			
	    }catch (Exception ex) {
	    	// something unexpected happened
	    }
	}
	
	
	
}

/*
 * Provides the shared frame for the app's menu screens: a left navigation drawer, a right
 * notifications drawer and a toolbar with a toggle for each. setup() wires the toggles and the
 * menu buttons, and installs a DrawerListenerMultiplexer that passes drawer events to the
 * ActionBarDrawerToggle and to one-shot listeners. Most navigation buttons queue such a listener,
 * so the next screen starts only after the drawer has finished closing. Notifications are fetched
 * once into the static mNotifications cache, which every menu screen reads to fill the badge, the
 * coin header and the right-hand list. Tapping a notification first deletes it on the server, then
 * records it in the static deletedNotification and routes by its category; the next screen to
 * resume or rebuild the list removes that entry locally.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.adapters.NotificationListAdapter;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetNotificationForUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetSelectedActivityDetailsV206Request;
import com.ixvavel.IxvavelMobileApp.api.model.request.RemoveAllNotificationsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RemoveNotificationRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetNotificationsForUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.NotificationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RemoveAllNotificationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RemoveNotificationResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for the menu screens. The static fields below are shared by every instance, so the
 * notification cache, a pending deletion and the highlighted menu item carry over from one screen
 * to the next.
 */
public class BaseMenuActivity extends BaseActivity {

    /**
     * Passed to the multiplexer. While this is false the main container never slides with a
     * drawer, so the translation branch in onDrawerSlide is never taken.
     */
    private static final boolean MOVE_CONTENT_WITH_MENU = false;
    /**
     * Each static initializer adds one to REQUEST_TAG_GENERATOR, which is inherited from
     * BaseActivity. That gives this tag and the next one distinct values; the tags are handed to
     * WCApiManager with each request.
     */
    private static final long REQUEST_TAG_GET_NOTIFICATIONS = REQUEST_TAG_GENERATOR += 1;
    private static final long REQUEST_TAG_ACTIVITY_DETAILS = REQUEST_TAG_GENERATOR += 1;
    /**
     * Static so it survives the jump to another screen. It is set after the server confirms a
     * single removal, then consumed (removed from the cache and the adapter, then nulled) by
     * whichever BaseMenuActivity next runs onResume or populateNavigation.
     */
    private static NotificationResponse deletedNotification;
    /**
     * Keeps getActivityDetails from starting a second lookup while one is in flight. Both the
     * error callback and the success callback clear it, so a failed lookup can be retried.
     */
    private boolean activityDetailsStarted = false;
    public static Class<?> className;

    /**
     * Nothing in this class assigns it, so it stays false unless something sets it before setup()
     * and onCreate read it. True enables the left drawer and its menu button; false locks the left
     * drawer closed and shows an up arrow instead.
     */
    protected boolean isMenuButtonEnabled;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerListenerMultiplexer mDrawerListenerMultiplexer;

    /**
     * Public so that TimerThread can post to it (see onResume). A message whose data holds
     * result=true refreshes the coin header and the badge.
     */
    public final MyHandler mHandler = new MyHandler(this);
    private NotificationListAdapter mNotificationsListAdapter;
    private CustomListView mListView;
    private View mRightMenuFooter;
    private TextView mNotificationsNumberView;
    private LinearLayout mDrawerLeft;
    private LinearLayout mDrawerRight;
    /**
     * Static cache shared by all menu screens. Null means it has not been fetched yet, or that
     * logout cleared it, and onPostCreate then starts a fetch.
     */
    public static GetNotificationsForUserResponse mNotifications;
    /**
     * Id of the highlighted left-menu button, kept across screens. The value -1 means nothing has
     * been chosen yet, and setup() maps it to the home button.
     */
    public static int mSelectedItemId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mDrawerLayout is assigned only in setup(), so setup() must already have run by the time
        // the lock call below dereferences it.
        super.onCreate(savedInstanceState);
        mDrawerLeft = (LinearLayout) findViewById(R.id.drawer_left);
        mDrawerRight = (LinearLayout) findViewById(R.id.drawer_right);

        // lock left menu when the menu button is disabled
        if (!isMenuButtonEnabled)
        	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);

    	// SRC_ATOP tints only the arrow's opaque pixels white. The arrow appears only when the
    	// menu button is disabled, because setup() turns on display-home-as-up only in that case.
    	Drawable upArrow = getResources().getDrawable(R.drawable.back_arrow);
        upArrow.setColorFilter(getResources().getColor(R.color.KColorWhite), PorterDuff.Mode.SRC_ATOP);
    	getSupportActionBar().setHomeAsUpIndicator(upArrow);
        
        mListView = (CustomListView) findViewById(R.id.menu_right_list_view);
        // The adapter starts empty; populateNavigation fills it from the cache after a fetch, or
        // straight away when a cache exists.
        mNotificationsListAdapter = new NotificationListAdapter(this, R.layout.menu_right_list_item);
        
        // The footer holds the delete-all, see-all and notification-settings links. It is added
        // before setAdapter because older ListView versions reject addFooterView once an adapter
        // is set.
        mRightMenuFooter = getLayoutInflater().inflate(R.layout.menu_right_list_footer, null);
        mListView.addFooterView(mRightMenuFooter);
    	
        mListView.setAdapter(mNotificationsListAdapter);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

    	// The timer reports through static fields, so the menu screen last resumed is the one whose
    	// badge and wellcoins get refreshed.
    	TimerThread.handler = mHandler;
        TimerThread.mContext = this;
        
        // if user deleted a notification we delete that notification from menu
    	if (deletedNotification != null) {
            // remove relies on NotificationResponse equality, and the total is lowered by one to
            // match. For example, a total of 5 becomes 4 and the badge shows 4 after the refresh
            // below.
            mNotifications.getGetNotificationsForUser().getNotificationResponseList().remove(deletedNotification);
            mNotifications.getGetNotificationsForUser().setTotalCount(mNotifications.getGetNotificationsForUser().getTotalCount() - 1);
    		mNotificationsListAdapter.remove(deletedNotification);
    		mNotificationsListAdapter.notifyDataSetChanged();
    		
    		populateWllcoinsAndNotifications();
    		
    		// Nulling it makes the removal run only once. Without this, every later resume, on
    		// this screen or another, would remove the entry and lower the count again.
    		deletedNotification = null;
    	}
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // ActionBarDrawerToggle needs this call once the activity's state has been restored, so
        // that its state matches whether the drawer is open.
        mDrawerToggle.syncState();
        
        // The first menu screen after launch or logout fetches from the server. Later screens
        // build the list straight from the cache without sending a request.
        if (mNotifications == null) {
        	getNotifications();
        }
        else {
        	populateNavigation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can refresh its configuration-dependent state, as
        // ActionBarDrawerToggle expects.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void setupLayout() {
        // The base menu layout must contain the drawer layout, both drawers, the toolbar and every
        // menu button id that setup() and onCreate look up.
        setContentViewBase(R.layout.activity_base_menu);
    }

    @Override
    protected void setup() {
        super.setup();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        // Only this custom toolbar view opens the left drawer. The toggle's own indicator is
        // switched off further down.
        View leftMenuToggle = (View) toolbar.findViewById(R.id.left_menu_toggle_image);
        if (isMenuButtonEnabled) {
        	leftMenuToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// close right menu if is opened
                	if (mDrawerLayout.isDrawerOpen(mDrawerRight)) {
                		mDrawerLayout.closeDrawer(mDrawerRight);
                	}
        
                	mDrawerLayout.openDrawer(mDrawerLeft);
                }
            });
        	
        	// With the menu enabled, the left toggle opens the menu and the up arrow stays hidden.
        	// Otherwise the toggle is removed, and the up arrow, handled in onOptionsItemSelected,
        	// finishes the screen.
        	getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        else {
        	leftMenuToggle.setVisibility(View.GONE);
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        View rightMenuToggle = (View) toolbar.findViewById(R.id.right_menu_toggle);
        mNotificationsNumberView = (TextView) toolbar.findViewById(R.id.right_menu_notifications_number);
        // The right toggle is wired on every screen, so notifications stay reachable even when the
        // left drawer is locked. Opening one drawer first closes the other, so only one is open at
        // a time.
        rightMenuToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// close left menu if is opened
            	if (mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
            		mDrawerLayout.closeDrawer(mDrawerLeft);
            	}

            	mDrawerLayout.openDrawer(mDrawerRight);
            }
        });
        
        // No toolbar is passed, and the built-in indicator is disabled below, so the toggle adds
        // drawer callbacks rather than a visible button.
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, null, R.string.KAppName, R.string.KAppName) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                BaseMenuActivity.this.onMenuDrawerClosed();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Left-drawer events are ignored unless the menu is enabled. On screens with a
                // locked menu, only the right drawer refreshes the action bar and hides the
                // keyboard.
                if (drawerView.getId() == R.id.drawer_right || isMenuButtonEnabled) {
                	BaseMenuActivity.this.onMenuDrawerOpened();
                }

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            	// Skipping super for the locked left drawer keeps the toggle from reacting to its
            	// slide. The multiplexer applies the same test before it forwards the event.
            	if (drawerView.getId() == R.id.drawer_right || isMenuButtonEnabled) {
            		super.onDrawerSlide(drawerView, slideOffset);
            	}
            }

        };

        mDrawerToggle.setDrawerIndicatorEnabled(false);

        // The toggle is the first and permanent listener. One-shot navigation listeners are added
        // and removed later through this same multiplexer.
        mDrawerListenerMultiplexer = new DrawerListenerMultiplexer(MOVE_CONTENT_WITH_MENU);
        mDrawerListenerMultiplexer.addListener(mDrawerToggle);
        // DrawerLayout keeps a single listener set this way, so every other drawer listener must
        // be registered through the multiplexer rather than here.
        mDrawerLayout.setDrawerListener(mDrawerListenerMultiplexer);
        
        ((TextView) findViewById(R.id.text_version)).setText(String.format(getString(R.string.KReleaseVersion), "2.1.2"));
        
        // Runs after mNotificationsNumberView has been found. With an empty cache it does nothing,
        // and the badge keeps its layout default until the fetch returns.
        populateWllcoinsAndNotifications();
        
    	// Logout maps to home as well, so after the user signs back in the highlight starts on
    	// home rather than on the logout button.
    	if (mSelectedItemId == -1 || mSelectedItemId == R.id.button_logout) {
    		mSelectedItemId = R.id.button_home;
    	}
        // The selected id must belong to a TextView in this layout, because the view is cast to
        // set the bold font.
        findViewById(mSelectedItemId).setSelected(true);
        ((TextView) findViewById(mSelectedItemId)).setTypeface(Typeface.createFromAsset(
                getAssets(), "fonts/CircularStdBold.otf"));
        
        
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View view) {

            	// select selected button only if is enabled menu button
            	if (view.getId() != R.id.button_log_activity) {
                    // The outer test excludes the log-activity button, so it never becomes
                    // mSelectedItemId. With the menu disabled, a click leaves the previous
                    // highlight and id unchanged.
                    if (isMenuButtonEnabled) {
                    	view.setSelected(true);
                        mSelectedItemId = view.getId();
                    }
            	}

                // Every id in this switch gets this same listener below. Only account settings
                // takes an argument, false here, meaning it was not opened from the notifications
                // footer.
                switch (view.getId()) {
                    case R.id.button_home:
                        onButtonHomePressed();
                        break;
                    case R.id.button_community:
                        onButtonCommunityPressed();
                        break;
                    case R.id.button_rewards:
                        onButtonRewardsPressed();
                        break;
                    case R.id.button_contests:
                        onButtonContestsPressed();
                        break;
                    case R.id.button_discover:
                        onButtonDiscoverPressed();
                        break;
                    case R.id.button_my_dashboard:
                        onButtonMyDashboardPressed();
                        break;
                    case R.id.button_my_profile:
                        onButtonMyProfilePressed();
                        break;
                    case R.id.button_my_rewards:
                        onButtonMyRewardsPressed();
                        break;
                    case R.id.button_account_find_friends:
                        onButtonFindFriendsPressed();
                        break;
                    case R.id.button_account_settings:
                        onButtonAccountSettingsPressed(false);
                        break;
                    case R.id.button_connections_settings:
                        onButtonConnectionsSettingsPressed();
                        break;
                    case R.id.button_logout:
                        onButtonLogoutPressed();
                        break;
                    case R.id.button_log_activity:
                    	onButtonLogActivityPressed();
                        break;
                }
            }
            
        };
        
        ((View) findViewById(R.id.button_home)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_community)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_rewards)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_contests)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_discover)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_my_dashboard)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_my_profile)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_my_rewards)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_account_find_friends)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_account_settings)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_connections_settings)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_logout)).setOnClickListener(listener);
        ((View) findViewById(R.id.button_log_activity)).setOnClickListener(listener);
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // android.R.id.home is the up arrow, shown only when the menu is disabled. It
                // finishes the screen instead of going through the menu.
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Reapplies the highlight and the bold or book font to the eleven navigation buttons, based on
     * mSelectedItemId. Logout and log-activity are not listed, so their state is left as it is.
     */
    protected void resetMenu() {
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.view_drawer_menu_layout);
        // Only direct children of the menu layout are visited. A button nested inside another
        // layout would not be reset.
        for (int i = 0; i < menuLayout.getChildCount(); i++ ) {
            View nextChild = menuLayout.getChildAt(i);
            switch (nextChild.getId()) {
                case R.id.button_home:
                case R.id.button_community:
                case R.id.button_rewards:
                case R.id.button_contests:
                case R.id.button_discover:
                case R.id.button_my_dashboard:
                case R.id.button_my_profile:
                case R.id.button_my_rewards:
                case R.id.button_account_find_friends:
                case R.id.button_account_settings:
                case R.id.button_connections_settings:
                    
            		// before removing selected from prev button check to see if we selected the prev button or not
                    if (mSelectedItemId == nextChild.getId()) {
                    	// The matching button gets the selected state and the bold font; every
                    	// other listed button is deselected and set back to the book font.
                    	nextChild.setSelected(true);
                        ((TextView) nextChild).setTypeface(Typeface.createFromAsset(
                                this.getAssets(), "fonts/CircularStdBold.otf"));
                    } else {
                    	nextChild.setSelected(false);
                        ((TextView) nextChild).setTypeface(Typeface.createFromAsset(
                                this.getAssets(), "fonts/CircularStdBook.otf"));
                    }
                    break;
            }
        }
    }

    /**
     * Shared pattern of the navigation handlers. If this screen is not already the target, queue a
     * one-shot listener that removes itself and starts the target once a drawer finishes closing,
     * then close the open drawer. If it is the target, the drawer just closes.
     */
    private void onButtonHomePressed() {
        if (!this.getClass().equals(WCHomeActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    // Removing itself first keeps the listener from starting the screen again on
                    // any later drawer close.
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCHomeActivity.class);
                    // These static flags are set before startActivity, so they are already in
                    // place when the home screen handles this launch.
                    WCHomeActivity.mRefresh = true;
                    // With CLEAR_TOP and SINGLE_TOP, an existing home instance in the task is
                    // brought forward through onNewIntent instead of being recreated, and the
                    // screens above it are dropped.
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    
                    WCHomeActivity.mIsFromMenu = true;
                    startActivity(aboutIntent);
                }
            });
        }
        
        // If the left drawer is not open, the right one is closed. When neither drawer is open, no
        // close event may follow, and the queued listener then waits for the next close.
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonCommunityPressed() {
        if (!this.getClass().equals(WCCommunityActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCCommunityActivity.class);
                    // CLEAR_TOP alone removes the screens above an existing instance. Without
                    // SINGLE_TOP, a standard-mode instance is itself finished and created again.
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonRewardsPressed() {
        if (!this.getClass().equals(WCMarketplaceActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCMarketplaceActivity.class);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonMyDashboardPressed() {
        if (!this.getClass().equals(WCMyDashboardActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCMyDashboardActivity.class);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonMyProfilePressed() {
    	// Read once at click time and captured by the listener below. If no id is stored, the
    	// userId extra is null.
    	final String userId = WCPreferencesManager.getInstance().get("userId", null);
        if (!this.getClass().equals(WCProfileActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                	Intent aboutIntent = new Intent(BaseMenuActivity.this, WCProfileActivity.class).putExtra("userId", userId);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
    	else {
    		// Already on the profile screen: a new launch happens at once, without waiting for the
    		// drawer, and only when that screen is showing a different user.
    		if (!WCProfileActivity.getViewedUserId().equals(userId)) {
    	    	Intent aboutIntent = new Intent(this, WCProfileActivity.class).putExtra("userId", userId);
    	        aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	        startActivity(aboutIntent);
    		}
    	}
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonMyRewardsPressed() {
        if (!this.getClass().equals(WCMyRewardsActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {

                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCMyRewardsActivity.class);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonContestsPressed() {
        if (!this.getClass().equals(WCContestsActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCContestsActivity.class);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonDiscoverPressed() {
        if (!this.getClass().equals(WCDiscoverActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCDiscoverActivity.class);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonFindFriendsPressed() {
        if (!this.getClass().equals(WCFindFriendsActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCFindFriendsActivity.class);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    protected void onButtonAccountSettingsPressed(final boolean fromNotifications) {
        if (!this.getClass().equals(WCAccountSettingsActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {

                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCAccountSettingsActivity.class);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Only the notification-settings footer passes true. It also moves the
                    // highlight to account settings and marks the launch with a fromNotification
                    // extra.
                    if (fromNotifications) {
                    	mSelectedItemId = R.id.button_account_settings;
                    	aboutIntent.putExtra("fromNotification", true);
                    }
                    startActivity(aboutIntent);
                }
            });
        }
        else {
            if (fromNotifications) {
	            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.account_settings_notifications_layout);
	            // post defers the scroll until after the pending layout pass. By then getTop()
	            // returns the section's laid-out position rather than zero.
	            linearLayout.post(new Runnable() {
	                public void run() {
	                    ScrollView scrollView = (ScrollView) findViewById(R.id.account_settings_scroll_view);
	                    int y = linearLayout.getTop();
	                    scrollView.smoothScrollTo(0, y);
	                }
	            });
            }
        }
                    
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonConnectionsSettingsPressed() {
        if (!this.getClass().equals(WCConnectionsSettingsActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCConnectionsSettingsActivity.class);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }

    private void onButtonLogoutPressed() {
    	// Clearing the cache, and the notification that a tap removed from it, forces a fresh fetch
    	// for the next signed-in user; the badge is made visible again for that screen.
    	mNotifications = null;
    	deletedNotification = null;
    	mNotificationsNumberView.setVisibility(View.VISIBLE);
     	
    	if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
    		mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    	
		// Sign-in opens at once, without waiting for the drawer. CLEAR_TOP removes any screens
		// above an existing sign-in instance.
		Intent aboutIntent = new Intent(this, WCSignInActivity.class);
        aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(aboutIntent);
    	
        // The Facebook session is logged out only when a current token exists. mSelectedItemId is
        // left as is; when it holds logout, setup() turns it back into home.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	if (accessToken != null) {
    		LoginManager.getInstance().logOut();
    	}
    }

    protected void onButtonLogActivityPressed() {
        if (!this.getClass().equals(WCLogActivityActivity.class)) {
            mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerListenerMultiplexer.removeListener(this);
                    Intent aboutIntent = new Intent(BaseMenuActivity.this, WCLogActivityActivity.class);
                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(aboutIntent);
                }
            });
        }
        
        if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
        	mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
    }
    
    /**
     * Invalidating makes the system call onPrepareOptionsMenu again, so the action bar can reflect
     * the drawer state.
     */
    private void onMenuDrawerClosed() {
        // Redraw the action bar
        invalidateOptionsMenu();
    }

    private void onMenuDrawerOpened() {
        // Redraw the action bar
        invalidateOptionsMenu();
        
        // hide keyboard if open
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window supplies the same token. Flags of 0 hide the keyboard whether it
        // was opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(findViewById(R.id.drawer_layout).getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
    	// do not call finish() on back pressed on main screens
    	if (!isMenuButtonEnabled) {
    		// On screens with the menu enabled, back is swallowed completely, so the user moves
    		// between them through the menu.
    		super.onBackPressed();
    	}
    }
    
	private void getNotifications() {

    	// The request carries the stored token, user id and timezone, the literal 20 and the
    	// current time. populateNavigation compares the total against that same 20 before offering
    	// see-all.
    	GetNotificationForUserRequest request = new GetNotificationForUserRequest(
    			WCPreferencesManager.getInstance().get("token", null),
    			WCPreferencesManager.getInstance().get("userId", null),
    			WCPreferencesManager.getInstance().get("timezone", null),
    			20,
    			System.currentTimeMillis());
    	
    	WCApiManager.getInstance().getNotificationsForUser(request, new ResponseListener<GetNotificationsForUserResponse>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A 401 status, or an error message containing the no-authentication text, is
				// treated as an expired session. Pending requests are cancelled and the
				// token-failed dialog is shown.
				if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || 
					(error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
					
					WCApiManager.getInstance().cancelRequestQueue();
					
					showAlertDialogTokenFailed();
				}
				else if (error.getClass().equals(NoConnectionError.class)) {
    				WCApiManager.getInstance().cancelRequestQueue();
    				
    				showAlertDialogNoConnection();
    			}
			}

			@Override
			public void onResponse(GetNotificationsForUserResponse response) {
				// Logs the whole response as pretty-printed JSON under the WCApplication tag, on
				// every successful fetch.
				Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());
	        	
				// Storing the response in the static field makes every later menu screen skip the
				// fetch, until logout clears it.
				mNotifications = response;

				populateWllcoinsAndNotifications();
				populateNavigation();
			}
    	}, REQUEST_TAG_GET_NOTIFICATIONS);
	}
	
	protected void populateWllcoinsAndNotifications() {
    	if (mNotifications != null) {
	    	// The pattern groups digits in threes. For example, 1234567 is shown as 1,234,567 and
	    	// 950 as 950, and larger values keep the same grouping.
	    	DecimalFormat formatter = new DecimalFormat("#,###,###,###"); 
	    	((TextView) findViewById(R.id.menu_left_wellcoins)).setText(formatter.format(mNotifications.getGetNotificationsForUser().getCurrentWellcoins()));
	    	
	    	// show the notification count, capped at 9
	    	if (mNotifications.getGetNotificationsForUser().getTotalCount() > 0) {
	    		mNotificationsNumberView.setVisibility(View.VISIBLE);
	    		// For example, a total of 14 shows 9 and a total of 3 shows 3. A total of zero or
	    		// below takes the else branch and hides the badge.
	    		long totalCount = mNotifications.getGetNotificationsForUser().getTotalCount() > 9 ? 9 : mNotifications.getGetNotificationsForUser().getTotalCount();
		    	mNotificationsNumberView.setText(String.valueOf(totalCount));
	    	}
	    	else {
	    		mNotificationsNumberView.setVisibility(View.GONE);
	    	}
    	}
	}
	/**
	 * Same formatting as the header value in populateWllcoinsAndNotifications, for callers that
	 * have a fresh ixvavel count.
	 */
	protected void populateWellcoinsField(long currentWellcoins) {
		DecimalFormat formatter = new DecimalFormat("#,###,###,###"); 
		((TextView) findViewById(R.id.menu_left_wellcoins)).setText(formatter.format(currentWellcoins));
	}
    
	/**
	 * Rebuilds the right drawer from the cache: applies any pending deletion, sets up the footer
	 * links and refills the adapter. Called after a fetch, from onPostCreate when a cache exists,
	 * on each right-drawer open, and for notification categories with no target screen. Does
	 * nothing while the cache is null.
	 */
	private void populateNavigation() {
    	if (mNotifications != null) {
    		
    		// if user deleted a notification we delete that notification from menu
        	if (deletedNotification != null) {
                // Same consumption as in onResume, so the deletion takes effect on whichever path
                // rebuilds the list first; nulling it below keeps it from being applied twice.
                mNotifications.getGetNotificationsForUser().getNotificationResponseList().remove(deletedNotification);
                mNotifications.getGetNotificationsForUser().setTotalCount(mNotifications.getGetNotificationsForUser().getTotalCount() - 1);
        		mNotificationsListAdapter.remove(deletedNotification);
        		mNotificationsListAdapter.notifyDataSetChanged();
        		
        		populateWllcoinsAndNotifications();
        		
        		deletedNotification = null;
        	}

	    	final TextView deleteAllTextView = (TextView) mRightMenuFooter.findViewById(R.id.menu_right_list_delete_all);
	    	// Delete-all is offered only while the total is positive. Its listener is attached
	    	// again on each rebuild, replacing the previous one.
	    	if (mNotifications.getGetNotificationsForUser().getTotalCount() > 0) {
		    	deleteAllTextView.setVisibility(View.VISIBLE);
		    	deleteAllTextView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	deleteAllNotifications();
	                	
	                	// deleteAllNotifications only shows the dialog and returns, so these links
	                	// hide before the user answers. They come back the next time this method
	                	// runs with a qualifying total.
	                	deleteAllTextView.setVisibility(View.GONE);
	                	mRightMenuFooter.findViewById(R.id.menu_right_list_see_all).setVisibility(View.GONE);
	                }
	            });
	    	}
	    	else {
	    		deleteAllTextView.setVisibility(View.GONE);
	    	}
	    	
	    	// A null list leaves the adapter contents, the item clicks and see-all as they were.
	    	// The settings link below is wired either way.
	    	if (mNotifications.getGetNotificationsForUser().getNotificationResponseList() != null) {
		    	if (mNotificationsListAdapter == null) {
			    	mNotificationsListAdapter = new NotificationListAdapter(this, R.layout.menu_right_list_item, 
			    			mNotifications.getGetNotificationsForUser().getNotificationResponseList());
		    	}
		    	else {
		    		// The adapter is cleared and refilled item by item from the cached list, so
		    		// the drawer shows exactly the cached entries.
		    		mNotificationsListAdapter.clear();
		    		for (NotificationResponse response : mNotifications.getGetNotificationsForUser().getNotificationResponseList()) {
		    			mNotificationsListAdapter.add(response);
		    		}
		    	}
		        
		        // Setting the adapter again after refilling is harmless for the footer, which was
		        // added once in onCreate.
		        mListView.setAdapter(mNotificationsListAdapter);
		        mListView.setOnItemClickListener(new OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		                // View Click event
		            	if (view.getId() != R.id.menu_right_list_notifications_settings && view.getId() != R.id.menu_right_list_delete_all && 
		               		 view.getId() != R.id.menu_right_list_see_all && view.getId() != R.id.menu_right_list_footer) {
		            		
		                	// Each row keeps the notification id, category and category id in
		                	// TextViews, which are read back here. The id test above filters out
		                	// the footer and its links.
		                	String notificationId = ((TextView) view.findViewById(R.id.notification_id)).getText().toString();
		                	String categoryType = ((TextView) view.findViewById(R.id.notification_category_type)).getText().toString();
		                	String categoryTypeId = ((TextView) view.findViewById(R.id.notification_category_type_id)).getText().toString();

		                	// The server removal comes first. Routing by category happens only in
		                	// its success callback.
		                	deleteSelectedNotification(categoryType, categoryTypeId, notificationId);
		            	}

		            }
		        });
		        
		        final TextView seeAllTextView = (TextView) mRightMenuFooter.findViewById(R.id.menu_right_list_see_all);
		        // For example, a total of 21 shows see-all and a total of 20 hides it.
		        if (mNotifications.getGetNotificationsForUser().getTotalCount() > 20) {
		        	seeAllTextView.setVisibility(View.VISIBLE);
		        	seeAllTextView.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	// The all-notifications screen starts at once, not after the drawer
		                	// closes, unlike the menu buttons.
		                	startActivity(new Intent(BaseMenuActivity.this, WCAllNotificationsActivity.class));
		                	
                            if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
                            	mDrawerLayout.closeDrawer(Gravity.LEFT);
                    		} else {
                    			mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    		}
		                }
		            });
		        }
		        else {
		        	seeAllTextView.setVisibility(View.GONE);
		        }
	    	}
	    	
        	final TextView notificationsSettingsTextView = (TextView) mRightMenuFooter.findViewById(R.id.menu_right_list_notifications_settings);
        	// Opens account settings scrolled to its notifications section, or scrolls there
        	// directly when this screen already is account settings.
        	notificationsSettingsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	onButtonAccountSettingsPressed(true);
                }
            });
	        
    	}
	}
	
	/**
	 * Routes to the screen for a removed notification's category; an empty category does nothing.
	 * For profile targets, an empty category id falls back to the signed-in user's id. "VA" and
	 * "AD" treat an empty id or "0" as having no target and just rebuild the list. notificationId
	 * is not read here.
	 */
	private void goToNotificationScreen(final String categoryType, final String categoryTypeId, final String notificationId) {
		final String id = WCPreferencesManager.getInstance().get("userId", null);
		
		if (!Util.isNullOrEmpty(categoryType)) {
			switch (categoryType) {
				case "UP":
					
					// "UP" opens the profile at once, before the drawer closes, for the category
					// id or, when that is empty, for the signed-in user.
					Intent profileIntent = new Intent(this, WCProfileActivity.class).putExtra("userId", Util.isNullOrEmpty(categoryTypeId) ? id : categoryTypeId);
					profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(profileIntent);
		            
		            // The highlight moves to the profile button, so the next menu screen's setup()
		            // marks it.
		            mSelectedItemId = R.id.button_my_profile;
		            
		            if(mDrawerLayout.isDrawerOpen(mDrawerRight)) {
		            	mDrawerLayout.closeDrawer(mDrawerRight);
		    		}
					break;
				case "F":
					// "F" waits for the drawer to close before choosing a screen, because the
					// choice reads the isPrivate preference at that moment.
					mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {

		                @Override
		                public void onDrawerClosed(View drawerView) {
		                	mDrawerListenerMultiplexer.removeListener(this);
		                	
		                	boolean isPrivate = WCPreferencesManager.getInstance().get("isPrivate", false);
		                	
		                	// With isPrivate false, the profile opens and this screen finishes.
		                	// With it true, the requests list opens and this screen stays on the
		                	// stack.
		                	if (!isPrivate) {
		                    	Intent profileIntent = new Intent(BaseMenuActivity.this, WCProfileActivity.class).putExtra("userId", Util.isNullOrEmpty(categoryTypeId) ? id : categoryTypeId);
		                    	profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                    startActivity(profileIntent);
			                    
			                    mSelectedItemId = R.id.button_my_profile;
		                        finish();
		                	}
		                	else {
		        				startActivity(new Intent(BaseMenuActivity.this, WCUserListActivity.class).putExtra("viewedUserId", id).putExtra("listType", WCUserListActivity.ListType.REQUESTS_LIST).putExtra("fromNotification", true));
		                	}
		                	
		                }
		            });

					if(mDrawerLayout.isDrawerOpen(mDrawerRight)) {
		            	mDrawerLayout.closeDrawer(mDrawerRight);
		    		}
					break;
				case "FR":
					// "FR" opens the requests list at once for the signed-in user, flagged as
					// coming from a notification.
					startActivity(new Intent(this, WCUserListActivity.class).putExtra("viewedUserId", id).putExtra("listType", WCUserListActivity.ListType.REQUESTS_LIST).putExtra("fromNotification", true));

					if(mDrawerLayout.isDrawerOpen(mDrawerRight)) {
		            	mDrawerLayout.closeDrawer(mDrawerRight);
		    		}
					break;
				case "VA":
					// For example, a category id of "0" or "" skips navigation and just rebuilds
					// the list, which also applies the pending deletion.
					if (!Util.isNullOrEmpty(categoryTypeId) && !categoryTypeId.equals("0")) {
						mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
			                @Override
			                public void onDrawerClosed(View drawerView) {
			                	mDrawerListenerMultiplexer.removeListener(this);

		                    	// Opens the community screen, not a detail screen; the category id
		                    	// is only checked, not passed on.
		                    	Intent activityDetailsIntent = new Intent(BaseMenuActivity.this, WCCommunityActivity.class);

		                    	mSelectedItemId = R.id.button_community;

		                    	startActivity(activityDetailsIntent);
			                }
			            });
						
						if(mDrawerLayout.isDrawerOpen(mDrawerRight)) {
			            	mDrawerLayout.closeDrawer(mDrawerRight);
			    		}
					}
					else {
						populateNavigation();
					}
					break;
				case "AD":
					if (!Util.isNullOrEmpty(categoryTypeId) && !categoryTypeId.equals("0")) {
						// "AD" starts the lookup at once; the details screen opens from its
						// response, not from the drawer close. The listener added below only
						// removes itself on the next close.
						getActivityDetails(categoryTypeId);
						mDrawerListenerMultiplexer.addListener(new DrawerListenerAdapter() {
			                @Override
			                public void onDrawerClosed(View drawerView) {
			                	mDrawerListenerMultiplexer.removeListener(this);
			                };
			            });
					}
					else {
						populateNavigation();
					}
					break;
				default:
					// Unknown categories stay on this screen. Rebuilding applies the pending
					// deletion to the list right away.
					populateNavigation();
					break;
			
			}
		}
	}
	
	/**
	 * Fans each drawer event out to a list of listeners. Slide and open events for the left drawer
	 * are dropped unless the menu is enabled, while close and state events always go through.
	 * Optionally shifts the main content with the drawer.
	 */
	private final class DrawerListenerMultiplexer implements DrawerListener {

        /**
         * Holds the toggle plus any pending one-shot listeners; these are added when a menu item
         * is chosen and remove themselves when they run.
         */
        private final List<DrawerListener> mListeners = new ArrayList<>();
        private boolean mTranslateContent;
        private float mLastTranslate;

        public DrawerListenerMultiplexer(boolean translateContent) {
            this.mTranslateContent = translateContent;
        }

        /**
         * Both the method lock and the list lock are taken. The callbacks copy the list under the
         * same list lock.
         */
        public final synchronized void addListener(DrawerListener listener) {
            synchronized (mListeners) {
                mListeners.add(listener);
            }

        }

        public final synchronized void removeListener(DrawerListener listener) {
            synchronized (mListeners) {
                mListeners.remove(listener);
            }
        }

        @Override
        public synchronized void onDrawerSlide(View drawerView, float slideOffset) {
        	synchronized (mListeners) {
	            if (drawerView.getId() == R.id.drawer_right || isMenuButtonEnabled) {
		        	// Copying before iterating lets one-shot listeners remove themselves from
		        	// mListeners during the callback without a ConcurrentModificationException.
		        	List<DrawerListener> tmpListeners = new ArrayList<>(mListeners);
		            for (DrawerListener listener : tmpListeners) {
		            	listener.onDrawerSlide(drawerView, slideOffset);
		            }
	            }
        	}

        	if ((drawerView.getId() == R.id.drawer_right || isMenuButtonEnabled) && mTranslateContent) {
                // For example, a 300px drawer at offset 0.5 moves the content 150px.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                // Skipped while the right drawer is visible, so only left-drawer movement shifts
                // the content.
                if (!mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        findViewById(R.id.main_container).setTranslationX(moveFactor);
                    } else
                    {
                        // Before Honeycomb there is no setTranslationX, so a zero-length
                        // TranslateAnimation is used instead, kept in place by fillAfter.
                        // mLastTranslate records where the next animation starts.
                        TranslateAnimation anim = new TranslateAnimation(mLastTranslate, moveFactor, 0.0f, 0.0f);
                        anim.setDuration(0);
                        anim.setFillAfter(true);
                        findViewById(R.id.main_container).startAnimation(anim);
                        mLastTranslate = moveFactor;
                    }
                }
            }
        }

        @Override
        public synchronized void onDrawerOpened(View drawerView) {
        	// Each time the right drawer opens, the list is rebuilt from the cache before the
        	// listeners run, so a pending deletion is applied by the time the user sees it.
        	if (drawerView.getId() == R.id.drawer_right) {
        		populateNavigation();
        	}
        	
        	synchronized (mListeners) {
        		if (drawerView.getId() == R.id.drawer_right || isMenuButtonEnabled) {
	        		List<DrawerListener> tmpListeners = new ArrayList<>(mListeners);
		            for (DrawerListener listener : tmpListeners) {
		                listener.onDrawerOpened(drawerView);
		            }
	            }
        	}
        }

        @Override
        public synchronized void onDrawerClosed(View drawerView) {
        	synchronized (mListeners) {
	            // Close events reach every listener, even those of the locked left drawer, because
	            // the queued navigation listeners start their screens from this call.
	            List<DrawerListener> tmpListeners = new ArrayList<>(mListeners);
	            for (DrawerListener listener : tmpListeners) {
	                listener.onDrawerClosed(drawerView);
	            }
            }
        }

        @Override
        public synchronized void onDrawerStateChanged(int newState) {
        	synchronized (mListeners) {
	            List<DrawerListener> tmpListeners = new ArrayList<>(mListeners);
	            for (DrawerListener listener : tmpListeners) {
	                listener.onDrawerStateChanged(newState);
	            }
        	}
        }

    }

    /**
     * No-op implementation, so the one-shot listeners can override only onDrawerClosed.
     */
    public static class DrawerListenerAdapter implements DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }

    }
    
	/**
	 * Created on the main thread along with the activity, so handleMessage runs on that thread and
	 * may touch views.
	 */
	private class MyHandler extends Handler {
		
	    private final WeakReference<BaseMenuActivity> mActivity; 

	    public MyHandler(BaseMenuActivity activity) { mActivity = new WeakReference<BaseMenuActivity>(activity); }

	    @Override
	    public void handleMessage(Message msg)
	    {
	    	// getData creates an empty Bundle when none was set, so a message without data reads
	    	// false and changes nothing.
	    	Bundle b = msg.getData();
	    	boolean result = b.getBoolean("result");
	    	
	    	if (result) {
	    		populateWllcoinsAndNotifications();
	    	}
	    }
	}
	
	 
	protected void getActivityDetails(String selectedActivityId) {

		// A repeated tap while a lookup is running is ignored. The flag is reset in both
		// callbacks.
		if (!activityDetailsStarted) {
			activityDetailsStarted = true;
			
			final String userId = WCPreferencesManager.getInstance().get("userId", null);
			final String timeZone = WCPreferencesManager.getInstance().get("timezone", null);

			GetSelectedActivityDetailsV206Request getActivityStreamPostDetailsRequest = new GetSelectedActivityDetailsV206Request(
					WCPreferencesManager.getInstance().get("token", null), userId, selectedActivityId, timeZone,
					System.currentTimeMillis());

			WCApiManager.getInstance().getSelectedActivityDetailsV206(getActivityStreamPostDetailsRequest,
					new ResponseListener<ActivityResult>() {

						@Override
						public void onErrorResponse(VolleyError error) {

							// Reset before any dialog, so the user can retry after closing it.
							activityDetailsStarted = false;
							
							if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || 
									(error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
								
								WCApiManager.getInstance().cancelRequestQueue();
								
								showAlertDialogTokenFailed();
							}
		    				else if (error.getClass().equals(NoConnectionError.class)) {
		        				WCApiManager.getInstance().cancelRequestQueue();
		        				
		        				showAlertDialogNoConnection();
		        			}
		        			else {
		        				showAlertDialog();
		        			}
						
						}

						@Override
						public void onResponse(ActivityResult getActivityStreamPostDetailsResponse) {
							Log.i("WCApplication",
									new GsonBuilder().setPrettyPrinting().create().toJson(getActivityStreamPostDetailsResponse).toString());

							// A null response gets the generic dialog and no navigation.
							if (getActivityStreamPostDetailsResponse != null) {

								// The drawer is closed before the outcome is shown, so the dialog
								// or the new screen is not hidden behind it.
								if(mDrawerLayout.isDrawerOpen(mDrawerRight)) {
									mDrawerLayout.closeDrawer(mDrawerRight);
					    		}
								
								// A deleted activity gets a message instead of the details screen.
								if (getActivityStreamPostDetailsResponse.isDeleted()) {
									showAlertDialog("Sorry, the activity was deleted!");
								}
								else {
									Intent activityDetailsIntent = new Intent(BaseMenuActivity.this, WCActivityDetailsActivity.class);
									activityDetailsIntent.putExtra("activity", getActivityStreamPostDetailsResponse);
									startActivity(activityDetailsIntent);
								}
							} else {
								showAlertDialog();
							}
							
							// Cleared only after the outcome has been handled, so a tap in the
							// meantime cannot start a second lookup.
							activityDetailsStarted = false;
						}
					}, REQUEST_TAG_ACTIVITY_DETAILS);
			
		}
	}
	
	private void deleteSelectedNotification(final String categoryType, final String categoryTypeId, final String notificationId) {

		// An empty notification id does nothing: no dialog and no request.
		if (!Util.isNullOrEmpty(notificationId)) {
			showProgressDialog();

			RemoveNotificationRequest request = new RemoveNotificationRequest(
					WCPreferencesManager.getInstance().get("token", null),
					notificationId,
					System.currentTimeMillis());

			WCApiManager.getInstance().removeNotification(request, new ResponseListener<RemoveNotificationResponse>() {

				@Override
				public void onErrorResponse(VolleyError error) {

					dismissProgressDialog();
					
					if ((error.networkResponse != null && error.networkResponse.statusCode == 401) ||
							(error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {

						WCApiManager.getInstance().cancelRequestQueue();

						showAlertDialogTokenFailed();
					} else if (error.getClass().equals(NoConnectionError.class)) {
						WCApiManager.getInstance().cancelRequestQueue();

						showAlertDialogNoConnection();
					}
					else {
						showAlertDialog();
					}

				}

				@Override
				public void onResponse(RemoveNotificationResponse response) {

					Log.i("WCApplication",
							new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());

					// Only a confirmed removal records the entry and routes. The cache is left
					// unchanged here; the entry is removed later through deletedNotification.
					if (response.isRemoved()) {
						
				    	deletedNotification = mNotifications.getGetNotificationsForUser().getNotification(notificationId);
				    	
						goToNotificationScreen(categoryType, categoryTypeId, notificationId);
					}

					// Dismissed on every success path, after routing has started, whether or not
					// the server reported a removal.
					dismissProgressDialog();
				}
			}, REQUEST_TAG_GET_NOTIFICATIONS);

		}
	}

	private void deleteAllNotifications() {
		
		// A confirmation dialog guards the bulk removal. Cancel does nothing, and the request is
		// sent only from OK.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(getString(R.string.confirm_remove_all_notification))
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int id) {
		    	
		    	showProgressDialog();

		    	RemoveAllNotificationsRequest request = new RemoveAllNotificationsRequest(
		    			WCPreferencesManager.getInstance().get("token", null),
		    			WCPreferencesManager.getInstance().get("userId", null),
						System.currentTimeMillis());

				WCApiManager.getInstance().removeAllNotification(request, new ResponseListener<RemoveAllNotificationResponse>() {

					@Override
					public void onErrorResponse(VolleyError error) {

						dismissProgressDialog();
						
						if ((error.networkResponse != null && error.networkResponse.statusCode == 401) ||
								(error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {

							WCApiManager.getInstance().cancelRequestQueue();

							showAlertDialogTokenFailed();
						} else if (error.getClass().equals(NoConnectionError.class)) {
							WCApiManager.getInstance().cancelRequestQueue();

							showAlertDialogNoConnection();
						}
						else {
							showAlertDialog();
						}

					}

					@Override
					public void onResponse(RemoveAllNotificationResponse response) {

						Log.i("WCApplication",
								new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());

						if (response.isAllNotificationsRemoved()) {
							
							// Clears the cached list and the adapter and sets the total to 0, so
							// the refresh below hides the badge.
							mNotifications.getGetNotificationsForUser().getNotificationResponseList().clear();
							
					    	mNotificationsListAdapter.clear();
							mNotificationsListAdapter.notifyDataSetChanged();
					    	
					    	mNotifications.getGetNotificationsForUser().setTotalCount(0L);
					    	
					    	populateWllcoinsAndNotifications();
					    	
					    	// check to see if menu is opened
					    	if(mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
					        	mDrawerLayout.closeDrawer(Gravity.LEFT);
							} else {
								mDrawerLayout.closeDrawer(Gravity.RIGHT);
							}
						}

						dismissProgressDialog();
					}
				}, REQUEST_TAG_GET_NOTIFICATIONS);
		    }
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int id) {
		    	// do nothing
		    }
		}).create().show();
			
	}

	// request permission for activities and fragment
    protected void requestPermission(final String permission, final int resultCode, final String rationale, final View view) {
    	
        // True when the user has denied this permission before without choosing not to ask again.
        // In that case a Snackbar shows the rationale and its Allow action asks; otherwise the
        // system prompt appears directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
        	int duration = 0;
			Snackbar snackbar = Snackbar
					.make(
							view, 
							rationale, 
							duration).setAction("Allow", new View.OnClickListener() {
								public void onClick(View view) {
									// resultCode is passed as the request code, so the answer
									// arrives in this activity's onRequestPermissionsResult with
									// the same value.
									ActivityCompat.requestPermissions(BaseMenuActivity.this,
								            new String[]{permission},
								            resultCode);
								}
			});
			
			View snackbarView = snackbar.getView();
			// snackbar_text is the Snackbar's own message view; its text is set to white.
			TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
			snackbarTextView.setTextColor(Color.WHITE);
			
			snackbar.show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    resultCode);
        }
    }
}

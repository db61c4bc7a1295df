/*
 * Home screen. onCreate greets the user, builds the menu grid by user type, and sends
 * non-salesperson users with no selection to SelectSipActivity. It then registers the notification
 * token once and checks the app version with the server. The version result is stored as a
 * preference flag keyed by the version, and onResume reads a flag of that key through the session
 * to reopen the blocked screen. Logout runs from a dialog through the server call. On success or a
 * 401 the session, the notification table and Realm are cleared and login opens in a new task.
 * Back goes to the launcher instead of closing.
 */
package com.draleria.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.draleria.api.ApiClient;
import com.draleria.catalogue.CatalogueListActivity;
import com.draleria.commonUi.AppVersionBlockedActivity;
import com.draleria.commonUi.LoginActivity;
import com.draleria.commonUi.NotificationActivity;
import com.draleria.commonUi.RetailerActivity;
import com.draleria.commonUi.SelectSipActivity;
import com.draleria.data.AppVersionChecker;
import com.draleria.data.NotesDbHelper;
import com.draleria.data.UserRepository;
import com.draleria.data.local.SqliteNotificationRepository;
import com.draleria.data.remote.UserSessionApi;
import com.draleria.database.RealmProvider;
import com.draleria.electrician.R;
import com.ralvevex.PreferenceStore;
import com.ralvevex.helpers.ApiCallback;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.gridview.ExpandableHeightGridView;
import com.ralvevex.gridview.CustomGridAdapter;
import com.ralvevex.gridview.GridItem;
import com.ralvevex.response.ApiResponse;
import com.ralvevex.ui.BaseActivity;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    @BindView(R.id.home_title)
    TextView homeTitle;
    private String tag = MainActivity.class.getSimpleName();
    private ExpandableHeightGridView menuGrid;
    /**
     * Filled only by setupMenuItems and never cleared; that method runs once per onCreate.
     */
    private ArrayList<GridItem> menuItems = new ArrayList<>();
    private SessionManager userSession;

    private UserRepository userRepository;

    private void checkAppVersion(){
        // The same version text is part of the preference key written below and read in onResume.
        // The string and the key have to change together.
        String currentVersion =  "1.1.8";
        AppVersionChecker appVersionChecker = ApiClient.getAppVersionChecker(this);
        appVersionChecker.checkAppVersion(currentVersion, userSession.getUserId(), false, new AppVersionChecker.VersionCheckCallback() {
            @Override
            public void onUnauthorized() {
                // The checker reports a 401 here: the user is logged out and local data cleared.
                logoutAndNavigateToLogin();
            }

            @Override
            public void onVersionValid() {
                // Clearing the flag lets onResume stop redirecting once the server accepts this
                // version.
                new PreferenceStore(MainActivity.this).putBoolean("CURRENT_APP_BLOCKED_1.1.8",false);
            }

            @Override
            public void onUpdateRequired() {
                // The flag is set before the blocked screen opens, so every later resume of this
                // activity redirects again without a new check.
                new PreferenceStore(MainActivity.this).putBoolean("CURRENT_APP_BLOCKED_1.1.8",true);
                startActivity(new Intent(MainActivity.this, AppVersionBlockedActivity.class));
            }

            // A failed check changes nothing, so the stored flag keeps whatever value it last had.
            @Override
            public void onError(Throwable error) {
                // NOP
            }
        });

    }

    private void registerForNotifications(){
        // Called only while the session reports the token as unregistered. Success marks it
        // registered so later launches skip this. On error nothing is marked, so the next onCreate
        // tries again.
        ApiClient.getUserSessionApi(this).registerUsersFcmToken(userSession.getFcmToken(), userSession.getUserId()).enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                Toast.makeText(MainActivity.this, "Device Registered For Notification", Toast.LENGTH_SHORT).show();
                userSession.setFcmTokenRegistered();
            }

            @Override
            public void onError(Throwable error) {
                // NOP
            }
        });
    }

    /**
     * Builds the menu in a fixed order: New Purchase and Purchase History first. Salesperson users
     * (matched case-insensitively) then get View Users and Retailer, and everyone else gets
     * Schemes. Catalogue, Settings, Notifications and Logout follow. That gives a salesperson 8
     * tiles and other users 7.
     */
    private void setupMenuItems() {
        GridItem menuItem;
        menuItem = new GridItem(R.drawable.ic_add_purchase, "New Purchase", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AddPurchaseActivity.class));
            }
        });
        menuItems.add(menuItem);
        menuItem = new GridItem(R.drawable.ic_purchase_history, "Purchase History", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ViewPurchaseHistoryActivity.class));
            }
        });
        menuItems.add(menuItem);
        if(userSession.getUserType().equalsIgnoreCase("salesperson")){
            menuItem = new GridItem(R.drawable.ic_view_users, "View Users", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, ViewUserListActivity.class));
                }
            });
            menuItems.add(menuItem);
            menuItem = new GridItem(R.drawable.ic_view_users, "Retailer", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, RetailerActivity.class));
                }
            });
            menuItems.add(menuItem);
        }else{
            menuItem = new GridItem(R.drawable.ic_incentive, "Schemes", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, IncentiveSlabActivity.class));
                }
            });
            menuItems.add(menuItem);
        }
        menuItem = new GridItem(R.drawable.ic_catalogue, "Catalogue", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CatalogueListActivity.class));
            }
        });
        menuItems.add(menuItem);
        menuItem = new GridItem(R.drawable.ic_settings, "Settings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        menuItems.add(menuItem);
        menuItem = new GridItem(R.drawable.ic_notification_colored, "Notifications", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
            }
        });
        menuItems.add(menuItem);
        menuItem = new GridItem(R.drawable.ic_logout, "Logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        menuItems.add(menuItem);
        // The adapter is attached only after every item has been added, so it receives the full
        // list.
        menuGrid = (ExpandableHeightGridView) findViewById(R.id.mainActivity_grid_view);
        menuGrid.setAdapter(new CustomGridAdapter(MainActivity.this, menuItems));
    }
    /**
     * Session data and local stores are cleared before the login screen opens. The login screen
     * starts a new task that replaces this one, so back cannot return to the menu.
     */
    private void logoutAndNavigateToLogin(){
        userSession.clearUserData();
        // Empties the local notification table as well as the Realm database.
        clearRealmDatabase();
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Progress is dismissed on every path. A reply flagged isError shows the server message and
     * keeps the user logged in. Only a clean reply or a 401 clears local data and opens login.
     */
    private void callLogoutApi() {
        UserSessionApi userSessionApi = ApiClient.getUserSessionApi(this);
        showProgress("Logging Out...");
        userSessionApi.logout().enqueue(new ApiCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {

                dismissProgress();
                if(response.isError()){
                    DialogUtils.showInformation(MainActivity.this,response.getMsg());
                }else{
                    logoutAndNavigateToLogin();
                }
            }
            @Override
            public void onUnauthorized() {
                dismissProgress();
                // The base 401 handling runs before the local logout.
                super.onUnauthorized();
                logoutAndNavigateToLogin();
            }

            @Override
            public void onError(Throwable error) {
                dismissProgress();
                // Network failures leave the session and local data intact.
                DialogUtils.showInformation(MainActivity.this,error.getMessage());
            }
        });
    }

    /**
     * Clears notifications first, then deletes every object in the Realm opened with the shared
     * configuration.
     */
    private void clearRealmDatabase(){
        SqliteNotificationRepository notificationRepository = new SqliteNotificationRepository(new NotesDbHelper(MainActivity.this));
        notificationRepository.clear();

        final Realm realm = Realm.getInstance(RealmProvider.getConfiguration());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // Writes to Realm must happen inside a transaction; deleteAll removes all objects
                // from every table.
                realm.deleteAll();
            }
        });
        // The instance is closed after the transaction, and any exception from closing is ignored.
        try{
            realm.close();
        }catch (Exception e){
            // NOP
        }
    }

    /**
     * Only "Yes" starts the server logout; "No" just closes the dialog.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout")
                .setMessage("Would you like to logout ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callLogoutApi();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setIcon(R.drawable.ic_logout)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher home screen instead of finishing, so this activity stays in its
        // task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to happen right after setContentView, because homeTitle is used on the next
        // lines.
        ButterKnife.bind(this);
        userSession = new SessionManager(this);
        homeTitle.setText("Hi, " + userSession.getName());
        setupMenuItems();
        // Non-salesperson users whose session reports no selection get SelectSipActivity on top of
        // the menu, which is already built by this point.
        if(!userSession.getUserType().equalsIgnoreCase("salesperson")) {
            if (!userSession.isSipSelected()) {
                Intent intent = new Intent(this, SelectSipActivity.class);
                startActivity(intent);
            }
        }
        userRepository = ApiClient.getUserRepository(this);
        if(!userSession.isFcmTokenRegistered()){
            registerForNotifications();
        }
        checkAppVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Crashlytics is called only once Fabric has been initialized.
        if (Fabric.isInitialized()) {
            Crashlytics.setUserName(userSession.getName());

            Crashlytics.setUserName(userSession.getPhoneNumber());
        }
        // Check if app version is blocked
        if(userSession.getBoolean("CURRENT_APP_BLOCKED_1.1.8",false)){
            // This check runs on every resume, so leaving the blocked screen reopens it while the
            // flag stays true.
            startActivity(new Intent(this,AppVersionBlockedActivity.class));
        }
    }
}

/*
 * Runs a three-tab screen in which each tab row, when tapped, clears all tab icon highlights and
 * then shows its fragment in the shared `R.id.id_content` container. `selectTab` creates a tab's
 * fragment the first time it is shown and hides every existing fragment, all in one transaction.
 * Each fragment is tagged with its tab index, "0" to "2", and `onCreate` looks the fragments up by
 * those tags after re-creation, so they are shown again rather than added a second time. `onStart`
 * and `onStop` bracket the visible period with an app-indexing view action on the client built in
 * `onCreate`.
 */
package draroren.com.shopbank;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import draroren.com.shopbank.Fragment.BillFragment;
import draroren.com.shopbank.Fragment.BusinessFragment;
import draroren.com.shopbank.Fragment.UserFragment;

public class Main extends FragmentActivity implements View.OnClickListener  {

    /**
     * Icon buttons whose selected state marks the active tab; `selectTab` sets one of them and
     * `resetImgs` clears all three.
     */
    private ImageButton ibt_tab_business,ibt_tab_nowbusiness,ibt_tab_user;





    /**
     * Each fragment field stays null until its tab is first opened or found after re-creation;
     * null is what makes `selectTab` add a new instance instead of showing one.
     */
    private Fragment mFragUser,mFragBuniess;

    private BillFragment mFragNowBuniess;

    private LinearLayout lil_tab_business,lil_tab_nowbusiness,lil_tab_user;

    /**
     * Built in `onCreate`, so it already exists when `onStart` connects it.
     */
    private GoogleApiClient client;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        initViews();
        initEvents();
        if (savedInstanceState != null) {
            // The fragment manager has brought the tabs back; they are shown and hidden, not added again.
            FragmentManager fm = getSupportFragmentManager();
            // These tags must match the ones `selectTab` passes to `transaction.add`, or the
            // lookup returns null and a duplicate fragment would be added.
            mFragBuniess = fm.findFragmentByTag("0");
            mFragNowBuniess = (BillFragment) fm.findFragmentByTag("1");
            mFragUser = fm.findFragmentByTag("2");
        }
        // Opens the first tab on every creation, including a restored one.
        selectTab(0);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }


    private void initEvents() {
        lil_tab_business.setOnClickListener(this);
        lil_tab_nowbusiness.setOnClickListener(this);
        lil_tab_user.setOnClickListener(this);
    }

    private void initViews() {
        lil_tab_business = (LinearLayout) findViewById(R.id.lil_tab_business);
        lil_tab_nowbusiness = (LinearLayout) findViewById(R.id.lil_tab_nowbusiness);
        lil_tab_user = (LinearLayout) findViewById(R.id.lil_tab_user);




        ibt_tab_business = (ImageButton) findViewById(R.id.ibt_tab_business);
        ibt_tab_nowbusiness = (ImageButton) findViewById(R.id.ibt_tab_nowbusiness);
        ibt_tab_user = (ImageButton) findViewById(R.id.ibt_tab_user);
    }


    @Override
    public void onClick(View v) {
        // `selectTab` only sets the chosen icon's selected state, so the other icons are cleared
        // here first.
        resetImgs();
        switch(v.getId()){

            case R.id.lil_tab_business:
                selectTab(0);
                break;
            case R.id.lil_tab_nowbusiness:
                selectTab(1);
                break;
            case R.id.lil_tab_user:
                selectTab(2);
                break;



        }
    }

    /**
     * 选中tab
     * @param i tab 序号
     */
    private void selectTab(int i) {

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        // Hiding every fragment that exists before showing one leaves exactly the chosen tab
        // visible; e.g. going from tab 0 to tab 2 hides 0 (and 1 if it was ever opened), then adds
        // or shows 2.
        hideFragments(transaction);

        switch(i){
            case 0:

                ibt_tab_business.setSelected(true);
                // First visit: the fragment is added with its index as tag, which `onCreate`
                // relies on when restoring.
                if(mFragBuniess == null){
                    mFragBuniess = new BusinessFragment();
                    transaction.add(R.id.id_content,mFragBuniess,"0");
                }else{
                    transaction.show(mFragBuniess);
                }
                break;

            case 1:
                ibt_tab_nowbusiness.setSelected(true);
                if(mFragNowBuniess == null){
                    mFragNowBuniess = new BillFragment();
                    transaction.add(R.id.id_content,mFragNowBuniess,"1");
                }else{
                    transaction.show(mFragNowBuniess);
                }
                break;
            case 2:
                ibt_tab_user.setSelected(true);
                if(mFragUser == null){
                    mFragUser = new UserFragment();
                    transaction.add(R.id.id_content,mFragUser,"2");
                }else{
                    transaction.show(mFragUser);
                }

                break;


        }

        // A single commit applies the hides and the show together.
        transaction.commit();

    }



    /**
     * Null checks skip tabs that have never been opened, since there is nothing to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {


        if(mFragBuniess != null){
            transaction.hide(mFragBuniess);
        }
        if(mFragNowBuniess != null){
            transaction.hide(mFragNowBuniess);
        }
        if(mFragUser != null){
            transaction.hide(mFragUser);
        }


    }



    private void resetImgs() {


        ibt_tab_business.setSelected(false);
        ibt_tab_nowbusiness.setSelected(false);
        ibt_tab_user.setSelected(false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The client is connected before the view action is started on it.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://draroren.com.shopbank/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Built with the same values as in `onStart` so that this end call pairs with the earlier
        // start.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://draroren.com.shopbank/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        // Disconnects only after the view action has been ended.
        client.disconnect();
    }
}

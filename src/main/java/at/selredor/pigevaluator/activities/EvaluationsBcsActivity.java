/*
 * Evaluations screen ordered by BCS, using FlowMenuAdapterBCS. In the shared action_list spinner,
 * entry 0 is this screen and entry 1 opens EvaluationsDateActivity.
 */
package at.selredor.pigevaluator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.adapter.FlowMenuAdapterBCS;

/**
 * Activity displays all saved valuations ordered by bcs
 */
public class EvaluationsBcsActivity extends EvaluationsActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which hands the adapter to the flow and its indicator.
        this.flowMenuAdapter = new FlowMenuAdapterBCS(EvaluationsBcsActivity.this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Initialize the actionBar, with the Spinner to switch between date order and bcs order.
     */
    @Override
    protected void initActionBar(){
        super.initActionBar();
        ActionBar bar = getSupportActionBar();

        // create the spinner to change order
        SpinnerAdapter spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.action_list, R.layout.drop_down_item);
        // getSupportActionBar is used without the null check the base class makes.
        bar.setListNavigationCallbacks(spinnerAdapter, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // Only entry 1 switches screens; entry 0 is this screen and does nothing.
                if(itemPosition == 1){
                    Intent in = new Intent(EvaluationsBcsActivity.this, EvaluationsDateActivity.class);
                    startActivity(in);
                }
                return false;
            }
        });

        // Marks entry 0, this screen. The listener ignores that position, so no new activity
        // starts.
        bar.setSelectedNavigationItem(0);
        bar.setDisplayHomeAsUpEnabled(true);
    }
}

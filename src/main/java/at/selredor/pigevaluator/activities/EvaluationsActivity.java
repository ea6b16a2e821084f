/*
 * Abstract base for screens showing saved evaluations as pages in a ViewFlow, with a
 * TitleFlowIndicator. Subclasses must set flowMenuAdapter before calling super.onCreate, which
 * gives it to both views. Search text goes to the adapter, which is refreshed through
 * AdapterRefresher, also on every resume. Context menu and click handlers find the Evaluation
 * through the adapter, using the currently selected page. PDF export goes through
 * EvaluationsActivityPermissionsDispatcher, which calls exportToPdf or showPermissionDeniedSnack.
 * The snackbar's action opens this app's settings through onClick.
 */
package at.selredor.pigevaluator.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.adapter.FlowMenuAdapter;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.datastructure.Pig;
import at.selredor.pigevaluator.services.DataBaseService;
import at.selredor.pigevaluator.services.DialogService;
import at.selredor.pigevaluator.services.ExportService;
import at.selredor.pigevaluator.ui.TitleFlowIndicator;
import at.selredor.pigevaluator.ui.ViewFlow;
import at.selredor.pigevaluator.util.BannerViewManager;

import java.io.File;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Activity displays all saved valuations either ordered by date or ordered by bcs
 */
@RuntimePermissions
public abstract class EvaluationsActivity extends EvaluatorActivity implements AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener, View.OnClickListener{
    /**
     * Id of the export item; onOptionsItemSelected matches it.
     */
    public static final int MENU_EXPORT = 1;
    /**
     * Set by each subclass before super.onCreate; onCreate and every handler here use it.
     */
    protected FlowMenuAdapter flowMenuAdapter;
    private ViewFlow flow;
    private BannerViewManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluations);
        TitleFlowIndicator indicator = (TitleFlowIndicator) this.findViewById(R.id.evaluations_viewflowindic);
        // The indicator takes its page titles from the same adapter as the flow.
        indicator.setTitleProvider(flowMenuAdapter);

        flow = (ViewFlow) this.findViewById(R.id.evaluations_viewflow);
        flow.setAdapter(flowMenuAdapter);
        flow.setFlowIndicator(indicator);

        adManager = new BannerViewManager((LinearLayout) findViewById(R.id.bannerLayout), this);
    }

    @Override
    protected void initActionBar(){
        super.initActionBar();
        ActionBar bar = getSupportActionBar();
        if(bar != null) {
            // List navigation mode is what lets subclasses attach their ordering spinner with
            // setListNavigationCallbacks.
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView search = (SearchView) MenuItemCompat.getActionView(searchItem);
        search.setInputType(InputType.TYPE_CLASS_NUMBER);

        search.setOnQueryTextListener(this);

        // Export is a submenu item kept in the overflow menu (SHOW_AS_ACTION_NEVER).
        SubMenu sub = menu.addSubMenu(Menu.NONE, MENU_EXPORT, Menu.NONE, getString(R.string.action_bar_export));

        MenuItemCompat.setShowAsAction(sub.getItem(), MenuItemCompat.SHOW_AS_ACTION_NEVER);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case MENU_EXPORT:
                // Exports at once if storage write permission is held. Otherwise it asks for it,
                // and the answer arrives in onRequestPermissionsResult.
                EvaluationsActivityPermissionsDispatcher.exportToPdfWithCheck(EvaluationsActivity.this);
                break;
        }
        // super runs for every item, including export.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher only acts on its own request code and ignores others.
        EvaluationsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showPermissionDeniedSnack() {
        // The snackbar is anchored to the flow, and its text is filled with the storage group's
        // description. Its action button calls this activity's onClick.
        Snackbar
                .make(flow, String.format(getString(R.string.perm_denied_snack_text),
                        getUiStringForPermissionGroup(Manifest.permission_group.STORAGE)),
                        Snackbar.LENGTH_LONG)
                .setAction(R.string.perm_denied_snack_action,
                        this)
                .show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        getMenuInflater().inflate(R.menu.context, menu);
        menu.setHeaderTitle(getString(R.string.text_please_choose));
        // Here the details entry is hidden, the reverse of ChooseAnimalActivity.
        menu.findItem(R.id.menu_details).setVisible(false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row position is relative to the list inside the page now shown. getEvaluation
        // resolves it against that page's layout.
        LinearLayout ll = (LinearLayout) flow.getSelectedView();
        Evaluation e = this.flowMenuAdapter.getEvaluation(ll, info.position);
        switch(item.getItemId()){
            case R.id.menu_valuate:
                Intent in = new Intent(this, ValuateActivity.class);
                // A Pig holding only the evaluation's pig id is sent under the same "pig" key
                // ChooseAnimalActivity uses.
                in.putExtra("pig", new Pig(e.getPigId()));
                startActivity(in);
                break;
            case R.id.menu_delete:
                DialogService.showDeleteEvaluationDialog(this, e, new AdapterRefresher(this.flowMenuAdapter));
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LinearLayout ll = (LinearLayout) flow.getSelectedView();
        Evaluation e = this.flowMenuAdapter.getEvaluation(ll, position);
        // Loads the full pig for the clicked evaluation before showing its details.
        Pig pig = DataBaseService.getPig(this, e);
        DialogService.showDetailDialog(this, pig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, closing activities above an
            // existing MainActivity in the task. The key still goes to super afterwards.
            backToStartScreen();
        }
        return super.onKeyDown(keyCode, event);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void exportToPdf(){
        Intent exportIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        exportIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.exportHeader));
        exportIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.exportBody));
        exportIntent.setType("application/pdf");

        ArrayList<Uri> uris = new ArrayList<>();

        LinearLayout ll = (LinearLayout) flow.getSelectedView();
        // Only the evaluations of the page now selected are exported.
        ArrayList<Evaluation> evaluations = flowMenuAdapter.getEvaluations(ll);
        File file = ExportService.generatePDFFile(this, evaluations);

        // A null file (no data, or the PDF could not be written) shows an error dialog instead of
        // the share chooser.
        if(file!=null) {
            Uri u = Uri.fromFile(file);
            uris.add(u);
            exportIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // One PDF is shared through the multi-send action, with the subject and body text from
            // resources.
            startActivity(exportIntent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.dialog_no_data_title));
            builder.setMessage(getString(R.string.dialog_no_data_msg));
            builder.setIcon(R.drawable.erroricon);
            builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // nothing should happen here
                }
            });
            builder.show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The pattern is stored in the adapter first, then the refresh runs at once on the UI
        // thread.
        this.flowMenuAdapter.setSearchPattern(newText);
        runOnUiThread(new AdapterRefresher(this.flowMenuAdapter));
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so evaluations changed on other screens show up.
        runOnUiThread(new AdapterRefresher(this.flowMenuAdapter));
        adManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.onPause();
    }


    /**
     * Method to switch to the "Startbildschirm" / MainActivity
     */
    private void backToStartScreen(){
        Intent intent =  new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onClick(View v) {
        // Snackbar action: opens this package's app details settings, where the user can grant the
        // permission. @TargetApi covers that Settings action.
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(settingsIntent);
    }

    private String getUiStringForPermissionGroup(String groupName) {
        // Returned when the group is not found or has no description.
        String result = "unknown group";
        try {
            PermissionGroupInfo pgi = getPackageManager()
                    .getPermissionGroupInfo(groupName, 0);
            // A descriptionRes of 0 means no description resource.
            if (pgi.descriptionRes != 0) {
                result = getString(pgi.descriptionRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass().getSimpleName(), "Problem getting permission group name", e);
        }
        return result;
    }

    /**
     * Static, so it holds only the adapter and not the activity.
     */
    private static class AdapterRefresher implements Runnable{
        private FlowMenuAdapter flowMenuAdapter;

        AdapterRefresher(FlowMenuAdapter flowMenuAdapter){
            this.flowMenuAdapter = flowMenuAdapter;
        }

        @Override
        public void run() {
            this.flowMenuAdapter.refresh();
        }
    }
}

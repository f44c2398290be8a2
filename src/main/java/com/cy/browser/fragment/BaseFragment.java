/*
 * Shared list screen for bookmark and history tabs. Subclasses supply rows through loadData and
 * remove one through deleteItem; this class inflates the layout, binds each UrlEntity to a title
 * and address row, and wires tap and long-press. refreshList is the single path that copies
 * loadData into the adapter's backing list and toggles the empty hint. It runs once when the view
 * is built and again whenever a subclass calls it. getStore and getFictionStore give subclasses a
 * DAO over the browser or the novel database.
 */
package com.cy.browser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cy.browser.R;
import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.cy.browser.database.BrowserDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.view.dialog.FeedbackDialog;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.BookmarkDao;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list tab of the bookmark/history screen: rows of title and address from loadData, a tap hands
 * the address to the pager listener, a long press offers to delete the row (deleteItem). The hint
 * shows when the list is empty.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach and used by the adapter, the dialog and the DAOs, so those need the fragment
     * attached.
     */
    protected Context context;
    View topBar;
    View bottomBar;
    TextView emptyView;
    /**
     * Looked up in onCreateView and left package-private so subclasses can show or hide them;
     * nothing here changes them.
     */
    View line1, line2, line3, line4;
    /**
     * May be null; taps do nothing until it is set.
     */
    SearchFragmentPagerAdapter.PagerListener pagerListener;
    private ListView listView;
    /**
     * Backing list shared with the adapter: refreshList changes it in place and then notifies the
     * adapter, so the adapter always keeps this same list object.
     */
    private final List<UrlEntity> rows = new ArrayList<>();

    /**
     * Called from the delete dialog with the long-pressed row's position; nothing here reloads the
     * list, so the row stays visible until refreshList runs.
     */
    public abstract void deleteItem(int position);

    /**
     * May return null; refreshList treats that as no rows.
     */
    public abstract ArrayList<UrlEntity> loadData();

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_url_list, container, false);
        topBar = view.findViewById(R.id.url_list_top_bar);
        bottomBar = view.findViewById(R.id.url_list_bottom_bar);
        emptyView = view.findViewById(R.id.url_list_empty);
        line1 = view.findViewById(R.id.url_list_line1);
        line2 = view.findViewById(R.id.url_list_line2);
        line3 = view.findViewById(R.id.url_list_line3);
        line4 = view.findViewById(R.id.url_list_line4);
        listView = view.findViewById(R.id.url_list);
        // ArrayAdapter fills item_url_title with the item's toString(); getView then overwrites it
        // with the title and also fills the address line.
        listView.setAdapter(new ArrayAdapter<UrlEntity>(context, R.layout.item_url, R.id.item_url_title, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                UrlEntity entity = getItem(position);
                ((TextView) row.findViewById(R.id.item_url_title)).setText(entity.getTitle());
                ((TextView) row.findViewById(R.id.item_url_address)).setText(entity.getUrl());
                return row;
            }
        });
        // position indexes rows directly because the adapter shows rows in the same order.
        listView.setOnItemClickListener((AdapterView<?> parent, View v, int position, long id) -> {
            if (pagerListener != null) {
                pagerListener.onOpenUrl(rows.get(position).getUrl());
            }
        });
        // position is captured when the dialog opens; if rows change before the user confirms,
        // deleteItem still gets that earlier position.
        listView.setOnItemLongClickListener((AdapterView<?> parent, View v, final int position, long id) -> {
            FeedbackDialog dialog = new FeedbackDialog(context, new FeedbackDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    deleteItem(position);
                }

                @Override
                public void onCancel() {
                }
            }, R.style.dialog1);
            dialog.setContent(getString(R.string.url_list_delete));
            dialog.setCancelText(getString(R.string.dialog_cancel));
            dialog.setConfirmText(getString(R.string.dialog_delete));
            dialog.show();
            // Returning true consumes the long press, so the click listener does not also open the
            // address.
            return true;
        });
        // Loads the rows the first time the view is built.
        refreshList();
        return view;
    }

    /**
     * Reloads the rows from loadData; a failed load (null) shows an empty list.
     */
    void refreshList() {
        ArrayList<UrlEntity> data = loadData();
        rows.clear();
        if (data != null) {
            rows.addAll(data);
        }
        // listView is null before onCreateView, so an earlier call only fills rows and the view
        // catches up when it is built.
        if (listView != null) {
            ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The browser database's bookmarks and history.
     */
    BrowserDao getStore() {
        // Each call wraps the shared database in a new BrowserDao; the database is null when
        // DatabaseManager has no helper or could not open the file, and is passed on as is.
        return new BrowserDao(DatabaseManager.getInstance().getDatabase(), context);
    }

    /**
     * The novel database's bookmarks.
     */
    BookmarkDao getFictionStore() {
        // Same pattern over NovelDatabaseHelper's database, for the novel bookmarks.
        return new BookmarkDao(NovelDatabaseHelper.getInstance(context).getDatabase(), context);
    }
}

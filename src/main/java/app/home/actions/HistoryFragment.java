package app.home.actions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FileDatabase;
import app.core.FileRecord;

import com.garsano.image_compress.R;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Third tab: the saved files of tblfilesce, newest first, in a grid whose cells can be dragged.
 * The list is read again each time the tab is shown.
 */
public class HistoryFragment extends Fragment implements ListCallbacks, FileGridAdapter.ItemSelectionCallbacks {

    public Activity activity;
    public ArrayList<FileRecord> records = new ArrayList<>();
    public FileGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_history, null, false);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileGridAdapter(activity, records, this, layoutManager, this);
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new TouchCallback(adapter)).attachToRecyclerView(recyclerView);
        return recyclerView;
    }

    /**
     * Replaces the records with the table's rows. A row whose date cannot be read leaves the list
     * as it was.
     */
    public void reload() {
        try {
            records = new ArrayList<>(new FileDatabase(activity).queryFiles());
            adapter.setItems(records);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /**
     * The pager marks the shown tab visible; an already resumed tab reloads here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) reload();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }
}

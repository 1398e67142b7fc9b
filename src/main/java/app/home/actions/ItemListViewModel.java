/*
 * Holds the pending image list in a SavedStateHandle under the key "datalist", so it can be read
 * back from the same handle.
 */
package app.home.actions;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import app.core.FileOptions;

public class ItemListViewModel extends ViewModel {

    public SavedStateHandle savedState;

    public ItemListViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;
    }

    public void saveList(ArrayList<FileOptions> list) {
        savedState.set("datalist", list);
    }
}

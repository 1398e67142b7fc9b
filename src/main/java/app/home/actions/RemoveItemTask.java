/*
 * Removes the image at the given index from the fragment's list, subtracts its size from the
 * running total, and posts UpdateListTask to the UI thread.
 */
package app.home.actions;

public final class RemoveItemTask implements Runnable {

    public final CompressFragment fragment;
    public final int position;
    public final int size;

    public RemoveItemTask(CompressFragment fragment, int position, int size) {
        this.fragment = fragment;
        this.position = position;
        this.size = size;
    }

    @Override
    public final void run() {
        CompressFragment frag = fragment;

        // An index past the end throws IndexOutOfBoundsException here, before the total changes.
        frag.images.remove(position);
        frag.totalSize -= size;
        frag.activity.runOnUiThread(new UpdateListTask(frag));
    }
}

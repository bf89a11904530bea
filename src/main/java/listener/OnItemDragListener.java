/*
 * Forwards each of the adapter library's three drag callbacks to one abstract method named after
 * ItemTouchHelper.Callback's, so a subclass written in those terms serves as the library's
 * listener.
 */
package listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A drag listener told in ItemTouchHelper.Callback's terms: the row picked up (onSelectedChanged
 * with ACTION_STATE_DRAG), moved (onMove) and dropped (clearView).
 */
public abstract class OnItemDragListener implements com.chad.library.adapter.base.listener.OnItemDragListener {

    /**
     * Gets the drop position, unlike ItemTouchHelper.Callback's clearView, which takes the
     * RecyclerView instead.
     */
    public abstract void clearView(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void onMove(RecyclerView.ViewHolder source, int fromPosition, RecyclerView.ViewHolder target, int toPosition);

    public abstract void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        // The start position is dropped; only the holder and the fixed drag state are passed on.
        onSelectedChanged(viewHolder, ItemTouchHelper.ACTION_STATE_DRAG);
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        onMove(source, from, target, to);
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        clearView(viewHolder, pos);
    }
}

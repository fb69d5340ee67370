/*
 * Holds the shelf's books, kept sorted by the caller's comparator, and the edit mode's selection,
 * and binds each book to a row. The selection is a set of the same BookInfo objects as the book
 * list, matched by equals. Each change of the selection posts an EditModeEvent on EventBus.
 * Deleting works through the server and the local database; the rows go only when removeBook is
 * called.
 */
package com.yr.cdread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.EditModeEvent;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.fragment.ShelfFragment;
import com.yr.cdread.helper.PageRouter;
import com.yr.cdread.manager.ApiManager;
import com.yr.cdread.utils.LogUtils;
import com.yr.corelib.util.Result;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;

/**
 * The shelf's books as a grid (show mode 0) or a list with the reading place (1). A tap opens the
 * reader; in edit mode it selects the book instead, and every change of the selection posts
 * EditModeEvent 320 (all selected) or 321 (not all).
 */
public class ShelfAdapter extends RecyclerView.Adapter<ShelfAdapter.Holder> {

    private final ShelfFragment fragment;
    private final List<BookInfo> books = new ArrayList<>();
    /**
     * Insertion-ordered, so getSelectedBooks and deleteSelected see books in the order they were
     * picked.
     */
    private final Set<BookInfo> selected = new LinkedHashSet<>();
    /**
     * The saved list flag gives mode 1 and otherwise mode 0. The mode is also the view type, so
     * grid and list holders are never reused for each other.
     */
    private int showMode = AppContext.getBoolean("shelf_show_mode_is_list", false) ? 1 : 0;
    private boolean editMode;

    public ShelfAdapter(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    public void setBooks(List<BookInfo> list, Comparator<? super BookInfo> comparator) {
        books.clear();
        addBooks(list, 0, comparator);
    }

    public void addBooks(List<BookInfo> list, int index, Comparator<? super BookInfo> comparator) {
        // The index must lie within 0..size, or addAll throws IndexOutOfBoundsException.
        // Collections.sort is stable, so the index only fixes the order among books the comparator
        // ranks equal.
        books.addAll(index, list);
        Collections.sort(books, comparator);
        notifyDataSetChanged();
    }

    public void removeBook(BookInfo book) {
        // Removes the first book equal to this one from both lists; no selection event is posted.
        books.remove(book);
        selected.remove(book);
        notifyDataSetChanged();
    }

    public List<BookInfo> getBooks() {
        // Both getters return the live collections, so a caller's change bypasses notifications
        // and events.
        return books;
    }

    public Collection<BookInfo> getSelectedBooks() {
        return selected;
    }

    public void setShowMode(int showMode) {
        // Only stores the mode; rows already on screen keep their look until the caller notifies
        // the adapter.
        this.showMode = showMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void enterEditMode() {
        editMode = true;
        selected.clear();
        notifyDataSetChanged();
        // Right after clearing, the event is always 321, including on an empty shelf.
        postSelection();
    }

    public void exitEditMode() {
        editMode = false;
        selected.clear();
        notifyDataSetChanged();
    }

    /** Selects every book, or none when all are selected already. */
    public void toggleSelectAll() {
        // With no books, 0 equals 0, so this clears; with 3 books and 2 selected it adds all 3,
        // and the set ignores the 2 already present.
        if (selected.size() == books.size()) {
            selected.clear();
        } else {
            selected.addAll(books);
        }
        notifyDataSetChanged();
        postSelection();
    }

    /**
     * Takes the selected books off the server shelf and the local one; the local removal posts
     * CollectionEvent 289, on which the shelf page drops them from this adapter.
     */
    public void deleteSelected() {
        if (selected.isEmpty()) {
            return;
        }
        // Copied so the async request and the local removal see a fixed list, even if the live
        // selection changes meanwhile.
        List<BookInfo> deleted = new ArrayList<>(selected);
        List<String> ids = new ArrayList<>();
        for (BookInfo book : deleted) {
            ids.add(book.getId());
        }
        // getOrElse(0) supplies 0 when no user id comes through; the result becomes the string uid
        // sent to both the server and the local removal.
        String uid = String.valueOf(Result.from(() -> AppContext.getInstance().getUserInfo().getuId()).getOrElse(0));
        // The server's answer is only logged, on an io thread. The local removal below runs at
        // once and doesn't wait for it.
        ApiManager.getInstance().getBookService().deleteShelfBooks(uid, ids).subscribeOn(Schedulers.io())
                .subscribe(result -> LogUtils.d("ShelfAdapter", "shelf/delete: " + result.getMsg()),
                        e -> LogUtils.d("ShelfAdapter", "shelf/delete failed: " + e));
        // selected is not cleared here; each book leaves it when the shelf page calls removeBook.
        BookInfoDatabaseHelper.getInstance().removeFromShelf(uid, deleted);
    }

    private void postSelection() {
        EditModeEvent event = new EditModeEvent();
        // An empty shelf is never "all selected". Example: 3 books with 3 selected gives 320, 2
        // selected gives 321, and 0 books gives 321 even though 0 equals 0.
        event.setAction(!books.isEmpty() && selected.size() == books.size() ? 320 : 321);
        EventBus.getDefault().post(event);
    }

    @Override
    public int getItemViewType(int position) {
        return showMode;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shelf_book, parent, false);
        // Mode 1 lays the cover beside the text; any other mode stacks them.
        view.setOrientation(viewType == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BookInfo book = books.get(position);
        ReadHistory history = book.getReadHistory();
        holder.name.setText(book.getName());
        holder.progress.setVisibility(showMode == 1 ? View.VISIBLE : View.GONE);
        // The reading place shows only in list mode; a book with no history reads "未读".
        holder.progress.setText(history == null ? "未读" : "读到：" + history.getLastChapterName());
        holder.select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.select.setChecked(selected.contains(book));
        // The same drawable serves while loading and when the cover fails to load.
        Glide.with(holder.cover).load(book.getCover()).apply(new RequestOptions().placeholder(R.drawable.qy_drawable_book_cover_loading)
                .error(R.drawable.qy_drawable_book_cover_loading)).into(holder.cover);
        holder.itemView.setOnClickListener(v -> {
            if (!editMode) {
                PageRouter.openReader(fragment.getContext(), book);
                return;
            }
            // remove returns false when the book wasn't selected, so one tap toggles the selection
            // both ways.
            if (!selected.remove(book)) {
                selected.add(book);
            }
            // getAdapterPosition gives the row's current position, which can differ from the
            // position it was bound at after the list changes.
            notifyItemChanged(holder.getAdapterPosition());
            postSelection();
        });
    }

    /**
     * Looks each row's views up once when the holder is created, so binding does no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final CheckBox select;
        final TextView name;
        final TextView progress;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            select = view.findViewById(R.id.cb_select);
            name = view.findViewById(R.id.tv_name);
            progress = view.findViewById(R.id.tv_progress);
        }
    }
}

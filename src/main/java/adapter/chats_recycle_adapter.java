package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import data.CommentsModel;

import java.util.List;

/**
 * The chat messages of ChatFragment. For now it only has the members the fragment uses and shows
 * no rows; a later issue fills it.
 */
public class chats_recycle_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean isClickable;

    public interface AdapterInterface {
        void setValue(String id, int itemPosition, CommentsModel model);
    }

    public chats_recycle_adapter(Context context, List<CommentsModel> feedItems, String auth_key, EditText messageEditText, RecyclerView recyclerView, AdapterInterface listener, String chatId, String chatId2) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}

/*
 * Binds CommentsModel messages to chat_item bubbles and chooses each message's side and colour at
 * bind time. The long-press handler starts an edit: it fills the message box and calls
 * AdapterInterface.setValue with the message id, its position and its model. isClickable is
 * public, so the host can allow or block this.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyririo.mapo_os.R;

import data.CommentsModel;

import java.util.List;

/**
 * The chat messages of ChatFragment: each on its side by chat_position ("1": the user's own, on
 * the right), the messages chatId and chatId2 marked. A long press on one of one's own messages
 * while isClickable puts its text in the message box and reports it through AdapterInterface.
 */
public class chats_recycle_adapter extends RecyclerView.Adapter<chats_recycle_adapter.ViewHolder> {
    /**
     * Read when the long press happens, not at bind time, so a change also applies to rows already
     * on screen.
     */
    public boolean isClickable;
    private final Context context;
    private final List<CommentsModel> feedItems;
    private final EditText messageEditText;
    private final AdapterInterface listener;
    /**
     * Ids of the messages drawn in the marked colour; either may be null.
     */
    private final String chatId, chatId2;

    public interface AdapterInterface {
        void setValue(String id, int itemPosition, CommentsModel model);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bubble;
        TextView name, comment, date;

        public ViewHolder(View view) {
            super(view);
            bubble = (LinearLayout) view.findViewById(R.id.bubble);
            name = (TextView) view.findViewById(R.id.name);
            comment = (TextView) view.findViewById(R.id.comment);
            date = (TextView) view.findViewById(R.id.date);
        }
    }

    /**
     * auth_key and recyclerView are accepted but not kept.
     */
    public chats_recycle_adapter(Context context, List<CommentsModel> feedItems, String auth_key, EditText messageEditText, RecyclerView recyclerView, AdapterInterface listener, String chatId, String chatId2) {
        this.context = context;
        this.feedItems = feedItems;
        this.messageEditText = messageEditText;
        this.listener = listener;
        this.chatId = chatId;
        this.chatId2 = chatId2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CommentsModel model = feedItems.get(position);
        final boolean own = "1".equals(model.getChat_position());
        holder.name.setText(model.getName());
        holder.comment.setText(model.getComplaint());
        holder.date.setText(model.getDate());
        ((LinearLayout) holder.itemView).setGravity(own ? Gravity.END : Gravity.START);
        int colour = own ? R.color.chat_right : R.color.chat_left;
        // A marked message takes the marked colour whichever side it is on; getId must not be null
        // here.
        if (model.getId().equals(chatId) || model.getId().equals(chatId2))
            colour = R.color.chat_marked;
        holder.bubble.setBackgroundColor(context.getResources().getColor(colour));
        // Set on every bind, which replaces the listener a recycled holder kept from its previous
        // message.
        holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only one's own messages can be edited, and not while an edit is being sent.
                if (own && isClickable) {
                    messageEditText.setText(model.getComplaint());
                    // Puts the cursor after the copied text.
                    messageEditText.setSelection(messageEditText.getText().length());
                    // position is the one captured at bind time.
                    listener.setValue(model.getId(), position, model);
                    return true;
                }
                // Returning false leaves the long press unconsumed for messages that cannot be
                // edited.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }
}

/*
 * Lists users with their name, type and mobile number, marks each as active or inactive, and
 * offers a button that asks a listener to flip that state. A user with a non-null dol value counts
 * as inactive. That single test drives both the row's look in UserViewHolder.bind and the callback
 * chosen in onToggleStatus. The adapter does not change the user itself: the listener receives the
 * user id as a string, and an updated list reaches the screen through setUsers.
 */
package com.draleria.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleria.electrician.R;
import com.draleria.models.UserModel;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    /**
     * Null until setUsers runs, and getItemCount reads its size directly, so setUsers must come
     * before the list is shown.
     */
    private List<UserModel> users;

    private Context context;

    private OnUserStatusListener listener;

    public UserAdapter(Context context) {

        this.context = context;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bindUser(holder, position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    // ViewHolder
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView typeView;

        private TextView mobileView;

        private ImageView avatarView;

        private TextView actionView;
        private TextView statusView;

        /**
         * Only the action text view is clickable, not the whole row. The holder is an inner class
         * so that onClick can reach the adapter's list.
         */
        public UserViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.view_retailer_name_textview);
            typeView = (TextView) itemView.findViewById(R.id.view_retailer_location_textview);
            mobileView = (TextView) itemView.findViewById(R.id.view_retailer_city_textview);
            avatarView = (ImageView) itemView.findViewById(R.id.view_retailer_user_avatar_imageview);
            actionView = (TextView) itemView.findViewById(R.id.view_user_recycler_row_activate_deactivate_textview);
            statusView = (TextView) itemView.findViewById(R.id.user_current_status);

            actionView.setOnClickListener(this);
        }

        void bind(UserModel user) {
            nameView.setText(user.getName());
            typeView.setText(user.getType());
            mobileView.setText(user.getMobile());

            // A user whose dol is set shows InActive in red, an Activate action in green and the
            // black-and-white icon. With dol null, the labels, colours and icon are swapped.
            if (user.getDol() != null) {
                actionView.setText("Activate");
                statusView.setText("InActive");
                statusView.setTextColor(Color.RED);
                actionView.setTextColor(context.getResources().getColor(R.color.greenMedium));
                avatarView.setImageResource(R.drawable.ic_electrcian_black_n_white);
            } else {
                actionView.setText("Deactivate");
                statusView.setText("Active");
                statusView.setTextColor(context.getResources().getColor(R.color.greenMedium));
                actionView.setTextColor(Color.RED);
                avatarView.setImageResource(R.drawable.ic_electrician_colored);
            }


        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition gives the row's current index in the adapter, so the user looked
            // up is the one now shown there.
            UserModel clickedUser = users.get(position);
            onToggleStatus(clickedUser);
        }
    }


    /**
     * Controller methods
     */
    public void setListener(OnUserStatusListener listener) {
        this.listener = listener;
    }

    public void bindUser(UserViewHolder holder, int position) {
        UserModel user = users.get(position);
        holder.bind(user);
    }


    /**
     * Dispatches on the same dol test as bind, so the callback matches the button label. For
     * example, a user with id 42 and dol set triggers onActivate("42").
     */
    public void onToggleStatus(UserModel user) {
        if (user.getDol() != null) {
            // The listener is called directly, so it must be set with setListener before any tap.
            listener.onActivate(user.getID() + "");
        } else {
            listener.onDeactivate(user.getID() + "");
        }
    }


    public void setUsers(List<UserModel> users) {
        this.users = users;
        // Redraws every row, since a whole new list can differ at any position.
        notifyDataSetChanged();
    }


    public UserViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_recycler_row, parent, false);
        return new UserViewHolder(view);
    }


    // user status listener
    public interface OnUserStatusListener {
        /**
         * Both callbacks receive the user id converted to a decimal string.
         */
        void onActivate(String userId);

        void onDeactivate(String userId);
    }
}

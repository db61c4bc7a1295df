/*
 * Lists notifications with their title, message and date, and reports a tapped row to a listener.
 * The list and the listener come through setters rather than the constructor, so both must be set
 * before the RecyclerView first asks for an item count or a row is tapped. A tap goes from
 * NotificationViewHolder.onClick, which finds the row's current position, to
 * OnNotificationClickListener with that position and the model at it.
 */
package com.draleria.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleria.electrician.R;
import com.draleria.models.NotificationModel;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {


    /**
     * Stays null until setNotifications is called, and getItemCount reads its size directly.
     */
    private List<NotificationModel> notifications;

    private OnNotificationClickListener listener;


    public NotificationAdapter() {

    }


    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        bindNotification(holder, position);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }


    // Controller methods
    public void bindNotification(NotificationViewHolder holder, int position) {
        NotificationModel notificationModel = notifications.get(position);
        holder.titleView.setText(notificationModel.getTitle());
        holder.messageView.setText(notificationModel.getMessage());
        holder.dateView.setText(notificationModel.getDate());
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only replaces the reference and calls no notify method, so a caller that swaps the data on
     * an attached adapter must also notify it.
     */
    public void setNotifications(List<NotificationModel> notifications) {
        this.notifications = notifications;
    }


    // View Holder
    public NotificationViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_view_recycler_row, parent, false);
        return new NotificationViewHolder(view);
    }

    // ViewHolder
    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView messageView;
        public TextView dateView;

        /**
         * The holder is a non-static inner class so that onClick can reach the adapter's list and
         * listener. The whole row view is the click target.
         */
        public NotificationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.notification_title_textview);
            messageView = (TextView) itemView.findViewById(R.id.notification_message_textview);
            dateView = (TextView) itemView.findViewById(R.id.notification_date_time_textview);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the item's current index in the adapter rather than the
            // index it had when bound, so the lookup matches the data even after items move.
            int position = getAdapterPosition();
            NotificationModel clickedNotification = notifications.get(position);
            listener.onNotificationClick(position, clickedNotification);
        }
    }


    /**
     * Receives the tapped row's position and the model at that position in the list.
     */
    public interface OnNotificationClickListener {
        void onNotificationClick(int position, NotificationModel clickedNotification);
    }
}

/*
 * Adapts a list of MFSimpleAccount into RecyclerView rows that show "username(from)", each with a
 * sign-in button. A tap reports that row's username and from to the OnItemClickListener. The
 * layout and view ids are resolved by name at runtime, so the app's resources must define
 * mf_item_local_account, mf_account and mf_sign_in.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.mfsdk.entry.MFSimpleAccount;

import java.util.List;

public class MFLocalAccountAdapter extends RecyclerView.Adapter<MFLocalAccountAdapter.LocalAccountHolder>{
    private final Context mContext;
    private final List<MFSimpleAccount> mData;
    private final OnItemClickListener mListener;

    public MFLocalAccountAdapter(Context context, List<MFSimpleAccount> data, OnItemClickListener listener){
        mContext = context;
        mData = data;
        mListener = listener;
    }

    @Override
    public LocalAccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is looked up by name in the context's package rather than through a
        // generated R field.
        View view = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("mf_item_local_account", "layout", mContext.getPackageName()), null);
        return new LocalAccountHolder(view);
    }

    @Override
    public void onBindViewHolder(LocalAccountHolder holder, int position) {
        holder.account.setText(mData.get(position).getUsername()+"("+mData.get(position).getFrom()+")");
        holder.signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null. The position is read at click time with
                // getAdapterPosition, so the tap reports whatever item the row holds then, not the
                // one it was first bound to.
                if(mListener != null){
                    mListener.onItemClick(mData.get(holder.getAdapterPosition()).getUsername(),mData.get(holder.getAdapterPosition()).getFrom());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the text and button views once per row by resource name.
     */
    class LocalAccountHolder extends RecyclerView.ViewHolder{
        private final TextView account;
        private final Button signIn;
        public LocalAccountHolder(View itemView) {
            super(itemView);
            account = itemView.findViewById(mContext.getResources().getIdentifier("mf_account", "id", mContext.getPackageName()));
            signIn = itemView.findViewById(mContext.getResources().getIdentifier("mf_sign_in", "id", mContext.getPackageName()));
        }
    }

    public interface OnItemClickListener{
        void onItemClick(String username, String from);
    }
}

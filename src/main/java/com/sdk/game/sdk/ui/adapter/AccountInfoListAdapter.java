/*
 * Shows a flat list of AccountListModel entries in a RecyclerView, where each entry's own item
 * type decides whether its row is a section title or a detail row. getItemViewType returns that
 * type's ordinal, and onCreateViewHolder inflates the matching layout by name through
 * DynamicResource. onBindViewHolder then fills in the title text from the account field, or the
 * server, level and role fields. The list passed to the constructor is held by reference, so later
 * changes to it show only after the caller notifies the adapter.
 */
package com.sdk.game.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.game.sdk.model.AccountListModel;
import com.sdk.game.util.DynamicResource;

import java.util.List;

public class AccountInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing list whose order is the display order; every position indexes it directly, so it
     * must be non-null and match what getItemCount reported.
     */
    private List<AccountListModel> mDatas;

    /**
     * Only the ordinals of these constants are compared with the model's item type, so their order
     * must stay in step with the type that getItemType returns.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_SECTION,
        ITEM_TYPE_ITEM
    }

    public AccountInfoListAdapter(Context context, List<AccountListModel> datas) {
        mContext = context;
        mDatas = datas;
    }


    // 创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Only the ITEM_TYPE_ITEM ordinal (1) gets the detail layout; 0 or any other view type
        // falls back to the title layout.
        if (viewType == ITEM_TYPE.ITEM_TYPE_ITEM.ordinal()) {
            holder = new NormalHolder(layoutInflater.inflate(DynamicResource.layout(parent.getContext(), "xmsdk_account_info_list_item"), parent, false));
        } else {
            holder = new SectionHolder(layoutInflater.inflate(DynamicResource.layout(parent.getContext(), "xmsdk_account_info_list_item_title"), parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SectionHolder) {
            SectionHolder sectionHolder = (SectionHolder) holder;
            // Section rows reuse the model's account field as their heading text.
            sectionHolder.mTV.setText(mDatas.get(position).getAccount());
        } else {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.mServer.setText(mDatas.get(position).getServer());
            normalHolder.mLevel.setText(mDatas.get(position).getLevel());
            normalHolder.mRole.setText(mDatas.get(position).getRole());
        }
    }

    //得到总布局的数量
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A model whose type has ordinal 1 maps to ITEM_TYPE_ITEM and a detail row; ordinal 0 maps
        // to a section row.
        return mDatas.get(position).getItemType().ordinal();
    }


    /**
     * Looks up its three text views by resource name once, when the holder is created, so binding
     * only sets text.
     */
    public static class NormalHolder extends RecyclerView.ViewHolder {
        public TextView mServer;
        public TextView mLevel;
        public TextView mRole;

        public NormalHolder(View itemView) {
            super(itemView);
            mServer = itemView.findViewById(DynamicResource.id(itemView.getContext(), "server"));
            mLevel = itemView.findViewById(DynamicResource.id(itemView.getContext(), "level"));
            mRole = itemView.findViewById(DynamicResource.id(itemView.getContext(), "role"));
        }
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView mTV;

        public SectionHolder(View itemView) {
            super(itemView);
            mTV = itemView.findViewById(DynamicResource.id(itemView.getContext(), "t"));
        }
    }
}

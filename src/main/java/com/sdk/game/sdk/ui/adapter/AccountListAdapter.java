/*
 * Lists saved accounts in a RecyclerView as section rows with a tappable button, and detail rows
 * that show server, level and role. The row kind comes from each model's item type ordinal.
 * Section rows also show or hide a divider per model, and pick the button background according to
 * the current language from ToolManager. A tap on a section button reports the row's adapter
 * position to the listener set through setAccountListAdapterLister; with no listener set, the tap
 * does nothing. The model list is held by reference and indexed directly by position.
 */
package com.sdk.game.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.model.AccountListModel;
import com.sdk.game.util.DynamicResource;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AccountListModel> mDatas;
    /**
     * Nullable and read at click time, so a listener set after the rows are bound still receives
     * taps.
     */
    AccountListAdapterLister accountListAdapterLister;

    public enum ITEM_TYPE {
        ITEM_TYPE_SECTION,
        ITEM_TYPE_ITEM
    }

    public enum ACCOUNT_TYPE {
        Google,
        Apple,
        Naver,
        Facebook,
        Guest,
        Account
    }

    public AccountListAdapter(Context context, List<AccountListModel> models) {
        mContext = context;
        mDatas = models;
    }

    /**
     * Receives the adapter position of the section row whose button was tapped, as read when the
     * tap happens.
     */
    public interface AccountListAdapterLister {
        void onItemClick(int position);
    }

    public void setAccountListAdapterLister(AccountListAdapterLister accountListAdapterLister) {
        this.accountListAdapterLister = accountListAdapterLister;
    }

    // 创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Only the ITEM_TYPE_ITEM ordinal (1) gets the detail layout; any other view type inflates
        // the title layout with its button and divider.
        if (viewType == ITEM_TYPE.ITEM_TYPE_ITEM.ordinal()) {
            holder = new NormalHolder(layoutInflater.inflate(DynamicResource.layout(parent.getContext(), "xmsdk_account_list_item"), parent, false));
        } else {
            holder = new SectionHolder(layoutInflater.inflate(DynamicResource.layout(parent.getContext(), "xmsdk_account_list_item_title"), parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SectionHolder) {
            SectionHolder sectionHolder = (SectionHolder) holder;
            sectionHolder.mTV.setText(mDatas.get(position).getAccount());
            // INVISIBLE rather than GONE keeps the divider's space, so section rows keep the same
            // height whether or not the line shows.
            sectionHolder.line.setVisibility(mDatas.get(position).isShowLine() ? View.VISIBLE : View.INVISIBLE);
            // The background is resolved again on every bind, so a language change appears on the
            // next rebind: Chinese uses "xmsdk_history_login_btn", and anything else uses the
            // "_en" variant.
            sectionHolder.mBtn.setBackground(AppCompatResources.getDrawable(mContext,
                    DynamicResource.drawable(mContext, ToolManager.getInstance().isChinese() ?
                            "xmsdk_history_login_btn" : "xmsdk_history_login_btn_en")));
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
        // The ordinal of the model's item type is the view type that onCreateViewHolder compares
        // against ITEM_TYPE_ITEM.
        return mDatas.get(position).getItemType().ordinal();
    }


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

    /**
     * A non-static inner class, so its click handler can read the adapter's listener field.
     */
    public class SectionHolder extends RecyclerView.ViewHolder {
        public TextView mTV;
        public TextView mBtn;
        public View line;

        public SectionHolder(View itemView) {
            super(itemView);
            mTV = itemView.findViewById(DynamicResource.id(itemView.getContext(), "t"));
            mBtn = itemView.findViewById(DynamicResource.id(itemView.getContext(), "btn"));
            line = itemView.findViewById(DynamicResource.id(itemView.getContext(), "line"));
            // The click listener is attached once per holder rather than on each bind;
            // getAdapterPosition, read when the click happens, gives the row that the holder
            // currently shows after recycling.
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    if (accountListAdapterLister != null) {
                        accountListAdapterLister.onItemClick(pos);
                    }
                }
            });
        }
    }
}

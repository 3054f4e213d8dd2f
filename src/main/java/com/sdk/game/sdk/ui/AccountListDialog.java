/*
 * A dialog that lists account entries in a RecyclerView and passes a tap on a section entry to the
 * listener method matching its login type. The entries are copied into the dialog's own list at
 * construction, and the adapter is built over that list in onCreate. Back and outside touches do
 * not cancel the dialog; only the exit view closes it, and it calls onClose after dismissing.
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.sdk.model.AccountListModel;
import com.sdk.game.sdk.ui.adapter.AccountListAdapter;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountListDialog extends Dialog {

    private LayoutInflater mInflater;

    private AccountListDialogListener mListener;

    private Context mContext;

    private RecyclerView recyclerView;
    private AccountListAdapter adapter;
    /**
     * The dialog's own copy of the entries; later changes to the caller's list do not show here.
     */
    private List<AccountListModel> list = new ArrayList<>();


    public AccountListDialog(Context context, int theme, List<AccountListModel> accountList, AccountListDialogListener listener) {
        super(context, theme);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.list.addAll(accountList);
    }

    public static AccountListDialog createDialog(Context context, List<AccountListModel> list, AccountListDialogListener listener) {
        // The theme is looked up by resource name at run time.
        int styleRes = DynamicResource.style(context, "xmsdk_activity_floater_style");
        return new AccountListDialog(context, styleRes, list, listener);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // The window is shown while not focusable so the system bars can be hidden on its
            // decor view before it takes focus; the flag is cleared afterwards so the dialog still
            // receives input.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_account_list"), null));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int maxWidth = ScreenUtil.dip2px(getContext(), 400);
        int width = ScreenUtil.widthPixels(getContext());
        // Takes the smaller of the screen width and 400dp in pixels, so the dialog fills narrow
        // screens and stops at 400dp on wide ones.
        params.width = width > maxWidth ? maxWidth : width;
        getWindow().setAttributes(params);

        recyclerView = findViewById(DynamicResource.id(mContext, "ry"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AccountListAdapter(getContext(), list);
        adapter.setAccountListAdapterLister(new AccountListAdapter.AccountListAdapterLister() {
            @Override
            public void onItemClick(int pos) {
                // Only section items react to taps. The item is read from this dialog's list, so
                // adapter positions must match it.
                if (list.get(pos).getItemType() == AccountListAdapter.ITEM_TYPE.ITEM_TYPE_SECTION) {
                    if (mListener != null) {
                        switch (list.get(pos).getType()) {
                            case Facebook:
                                mListener.onFacebookClick();
                                break;
                            case Account:
                                // Only account entries pass a value, the stored account name.
                                mListener.onAccountClick(list.get(pos).getAccount());
                                break;
                            case Naver:
                                mListener.onNaverClick();
                                break;
                            case Guest:
                                mListener.onGuestClick();
                                break;
                            case Apple:
                                mListener.onAppleClick();
                                break;
                            case Google:
                                mListener.onGoogleClick();
                                break;
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        findViewById(DynamicResource.id(mContext, "exit")).setOnClickListener((v) -> {
            // Dismisses before telling the listener.
            dismiss();
            if (mListener != null) mListener.onClose();
        });
        // With both off, the exit view is the only way the user can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }


    public interface AccountListDialogListener {
        void onGoogleClick();

        void onFacebookClick();

        void onNaverClick();

        void onAppleClick();

        void onGuestClick();

        void onClose();

        void onAccountClick(String account);
    }

}

/*
 * Shows a dialog that lists locally saved accounts in a vertical RecyclerView with dividers, using
 * MFLocalAccountAdapter. The listener given to the constructor receives the chosen account;
 * picking one does not dismiss the dialog, and only the close button does. The dialog's width is
 * capped at 411dp or the visible frame's width, whichever is smaller.
 */
package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.mfsdk.entry.MFSimpleAccount;
import com.dropbox.mfsdk.utils.AndroidUtil;
import com.dropbox.mfsdk.utils.ConvertUtils;

import java.util.List;

public class MFLocalAccountDialog extends Dialog {
    private final List<MFSimpleAccount> mData;
    private final MFLocalAccountAdapter.OnItemClickListener mListener;

    public MFLocalAccountDialog(Context context, List<MFSimpleAccount> data, MFLocalAccountAdapter.OnItemClickListener mListener) {
        super(context);
        mData = data;
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(getContext().getResources().getIdentifier("mf_local_account_dialog", "layout", getContext().getPackageName()), null, false));
        Window window = getWindow();
        Rect rect = new Rect();
        // Measures the visible display frame so the dialog never exceeds it.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, if 411dp converts to 1233px and the visible frame is 1080px wide, the width
        // becomes 1080. On a frame wider than 1233px, the width stays 1233.
        params.width = Math.min(ConvertUtils.dp2px(getContext(), 411.0f), rect.width());
        window.setAttributes(params);
        // initView must run after setContentView, because findViewById searches the inflated
        // content.
        initView();
    }

    private void initView(){
        RecyclerView recyclerView = findViewById(getContext().getResources().getIdentifier("mf_recycler","id",getContext().getPackageName()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MFLocalAccountAdapter(getContext(), mData, mListener));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
        // The divider drawable is the "mf_divider" resource, looked up by name.
        decoration.setDrawable(AndroidUtil.getDrawableResource(getContext(),"mf_divider"));
        recyclerView.addItemDecoration(decoration);
        // The close button only dismisses the dialog and does not notify the listener.
        findViewById(getContext().getResources().getIdentifier("mf_close", "id", getContext().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}

/*
 * Shows each saved account string as a list row with a delete button, and passes delete taps to
 * the DeleteAccountListener given at construction. Rows reuse their inflated views through a
 * ViewHolder kept in the view's tag. The list is kept by reference, not copied, so changes the
 * caller makes to it show up the next time rows are bound.
 */
package com.game.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;

import java.util.List;

public class SwitchAccountAdapter extends GameBaseAdapter {

    private Context context;
    private List<String> mList;
    private LayoutInflater mLayoutInflater;
    private DeleteAccountListener mDeleteAccountListener;

    public SwitchAccountAdapter(Context context, List<String> mList, DeleteAccountListener mDeleteAccountListener) {
        super(mList);
        this.mList = mList;
        this.context = context;
        this.mDeleteAccountListener = mDeleteAccountListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Only a fresh row is inflated and has its child views looked up; a recycled convertView
        // already carries its holder in the tag.
        if (convertView == null) {
            mLayoutInflater = LayoutInflater.from(context);
            convertView = mLayoutInflater.inflate(GameGetIDUtils.getLayoutId(context,
                    "game_view_item_switch_account"), parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.game_item_switch_account_name = convertView.findViewById(GameGetIDUtils.getId(context,
                    "game_item_switch_account_name"));
            mViewHolder.game_item_switch_account_delete = convertView.findViewById(GameGetIDUtils.getId(context,
                    "game_item_switch_account_delete"));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final String account = mList.get(position);
        mViewHolder.game_item_switch_account_name.setText(account);
        // The listener is set again on every bind, so a recycled row reports its current position
        // and account rather than the ones it was first built for.
        mViewHolder.game_item_switch_account_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is passed on only when FastClick.isFastClick returns true for this view.
                if (!FastClick.isFastClick(null, view)) {
                    return;
                }
                mDeleteAccountListener.OnClickDeleteAccount(view, position, account);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView game_item_switch_account_name;
        Button game_item_switch_account_delete;
    }

    /**
     * Receives the tapped delete button, the row position and that row's account string.
     */
    public interface DeleteAccountListener {
        void OnClickDeleteAccount(View v, int position, String account);
    }
}

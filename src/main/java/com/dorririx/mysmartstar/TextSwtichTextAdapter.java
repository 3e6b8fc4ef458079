/*
 * Shows a three-column table in a RecyclerView. Row 0 is a header with the column titles, and
 * every later row shows text, an on/off switch and text for one entry of the base class's list.
 * onBindViewHolder handles header and item rows separately and passes item rows to the subclass
 * through onBindViewHolder2, with the index shifted down by one. It then applies the column-hide
 * bitmask to both kinds of row. The embedded handler completes a switch change: it receives the
 * row's holder, keeps or rolls back the switch, and closes the base class's progress dialog with a
 * result message.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

abstract class TextSwtichTextAdapter extends BaseListItemAdapter implements CompoundButton.OnCheckedChangeListener {
    public static final int SWITCH_CHECKED_CHANGE_MESSAGE = 1;
    /**
     * Bit flags for setColumnHideFlags; OR them to hide several columns, e.g. HIDE_COLUMN0 |
     * HIDE_COLUMN2 = 5 hides the first and third column on every row, header included.
     */
    public static final int HIDE_COLUMN0 = 0x1;
    public static final int HIDE_COLUMN1 = 0x1 << 1;
    public static final int HIDE_COLUMN2 = 0x1 << 2;

    /**
     * Zero hides nothing; the value is read at bind time, so a change only shows on rows bound
     * after it.
     */
    private int columnHideFlags = 0;
    private String col0Title;
    private String col1Title;
    private String col2Title;

    class TextSwitchTextHolder extends RecyclerView.ViewHolder
    {
        private TextView col0_title;
        private TextView col0_text;
        private TextView col1_title;
        private Switch col1_switch;
        private TextView col2_title;
        private TextView col2_text;

        /**
         * Last switch state confirmed by the handler, starting as false; a failed change puts the
         * switch back to this value.
         */
        private boolean enable;

        public TextSwitchTextHolder(View itemView) {
            super(itemView);
            col0_title = (TextView) itemView.findViewById(R.id.col0_title);
            col0_text = (TextView) itemView.findViewById(R.id.col0_text);

            col1_title = (TextView) itemView.findViewById(R.id.col1_title);
            col1_switch = (Switch) itemView.findViewById(R.id.col1_switch);

            col2_title = (TextView) itemView.findViewById(R.id.col2_title);
            col2_text = (TextView) itemView.findViewById(R.id.col2_text);

            // The string array must hold at least two entries: index 0 labels the off state and
            // index 1 the on state.
            String[] enabled_symbol_str = getContext().getResources().getStringArray(R.array.enabled_symbol_str);
            col1_switch.setTextOff(enabled_symbol_str[0]);
            col1_switch.setTextOn(enabled_symbol_str[1]);
        }

        public TextView getColumn0Title() {
            return col0_title;
        }
        public TextView getColumn0() {
            return col0_text;
        }

        public TextView getColumn1Title() {
            return col1_title;
        }
        public Switch getColumn1() {
            return col1_switch;
        }

        public TextView getColumn2() {
            return col2_text;
        }
        public TextView getColumn2Title() {
            return col2_title;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Expects messages whose obj is the row's TextSwitchTextHolder, whose arg1 is 1 when the
     * change succeeded and whose arg2 is 1 when the new state is on; other codes go to the base
     * handler.
     */
    private StHandler handler = new StHandler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case SWITCH_CHECKED_CHANGE_MESSAGE:
                {
                    TextSwitchTextHolder holder = (TextSwitchTextHolder) msg.obj;
                    String strToast;

                    if (msg.arg1 == 1) {
                        strToast = getContext().getString(R.string.change_success);
                        holder.setEnable(msg.arg2 == 1);
                    } else {
                        strToast = getContext().getString(R.string.change_failed);
                        // On failure the switch is set back to the last confirmed state, so it no
                        // longer shows the rejected choice.
                        holder.getColumn1().setChecked(holder.isEnable());
                    }

                    progressDialogCancel(getProgressDlg(), strToast);
                }
                break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    public TextSwtichTextAdapter(Context context) {
        super(context);
    }

    public int getColumnHideFlags() {
        return columnHideFlags;
    }

    public void setColumnHideFlags(int columnHideFlags) {
        this.columnHideFlags = columnHideFlags;
    }

    public StHandler getHandler() {
        return handler;
    }

    public void setColumn0Title(String colTitle) {
        col0Title = colTitle;
    }
    public void setColumn1Title(String colTitle) {
        col1Title = colTitle;
    }
    public void setColumn2Title(String colTitle) {
        col2Title = colTitle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextSwtichTextAdapter.TextSwitchTextHolder(LayoutInflater.from(getContext()).inflate(R.layout.text_switch_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextSwitchTextHolder itemHolder = (TextSwitchTextHolder) holder;

        // Header row: titles visible, value views gone, and the click listener removed so a
        // recycled item holder stops reacting to taps.
        if (position == 0) {  //title
            itemHolder.getColumn0Title().setVisibility(View.VISIBLE);
            itemHolder.getColumn0Title().setText(col0Title);

            itemHolder.getColumn0().setVisibility(View.GONE);

            itemHolder.getColumn1Title().setVisibility(View.VISIBLE);
            itemHolder.getColumn1Title().setText(col1Title);

            itemHolder.getColumn1().setVisibility(View.GONE);

            itemHolder.getColumn2Title().setVisibility(View.VISIBLE);
            itemHolder.getColumn2Title().setText(col2Title);

            itemHolder.getColumn2().setVisibility(View.GONE);

            holder.itemView.setOnClickListener(null);
        } else {  //item
            itemHolder.getColumn0Title().setVisibility(View.GONE);
            itemHolder.getColumn0().setVisibility(View.VISIBLE);

            itemHolder.getColumn1Title().setVisibility(View.GONE);
            itemHolder.getColumn1().setVisibility(View.VISIBLE);

            itemHolder.getColumn2Title().setVisibility(View.GONE);
            itemHolder.getColumn2().setVisibility(View.VISIBLE);

            // Subclasses index their data from 0, so row 3 binds list entry 2.
            onBindViewHolder2(itemHolder, position - 1);

            // Registered on every item bind because a holder used earlier as the header had its
            // click listener cleared.
            holder.itemView.setOnClickListener(this);
            itemHolder.getColumn1().setOnCheckedChangeListener(this);
        }

        // Applied after both branches so a hidden column stays gone even where the branch above
        // made it visible.
        if ((columnHideFlags & HIDE_COLUMN0) == HIDE_COLUMN0) {
            itemHolder.getColumn0Title().setVisibility(View.GONE);
            itemHolder.getColumn0().setVisibility(View.GONE);
        }
        if ((columnHideFlags & HIDE_COLUMN1) == HIDE_COLUMN1) {
            itemHolder.getColumn1Title().setVisibility(View.GONE);
            itemHolder.getColumn1().setVisibility(View.GONE);
        }
        if ((columnHideFlags & HIDE_COLUMN2) == HIDE_COLUMN2) {
            itemHolder.getColumn2Title().setVisibility(View.GONE);
            itemHolder.getColumn2().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; a null list still yields the header alone, and three
        // entries give four rows.
        return (getListItem() == null) ? 1 : getListItem().size() + 1;
    }

    /**
     * Maps the adapter position back to a list index by removing the header row; call it only for
     * item rows, as the header would give -1.
     */
    public SsaJsonObject getSelectedItem(TextSwitchTextHolder holder) {
        return getListItem().get(holder.getAdapterPosition() - 1);
    }

    /**
     * Binds list entry position into an item row; position is already zero-based in the list.
     */
    public abstract void onBindViewHolder2(final TextSwitchTextHolder holder, int position);
}

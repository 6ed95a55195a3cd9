/*
 * Builds a cancellable dialog that lists actions as buttons and reports the chosen one through
 * ActionListener.onAction, along with a request code and extras given to the builder. An
 * ActionBuilder creates its dialog and list adapter up front. Its setters only feed the adapter,
 * and create() inflates the list layout, attaches the adapter, installs the dismiss handling and
 * can narrow the window. A button click and the dismiss listener share the adapter's dismissed
 * flag, so a real choice is not also reported as a cancel. ActionSheetBuilder turns plain integer
 * ids into labelled items when create() runs.
 */
package com.example.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.example.syim.R;
import com.example.view.AbsListView.WrapContentListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作列表对话框
 */
public class ActionDialog extends Dialog {
    public ActionDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public ActionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Fluent builder that owns exactly one dialog and one adapter, so every call to create()
     * configures and returns that same dialog.
     */
    public static class ActionBuilder{

        /**
         * -1 means no width override. Only ratios strictly between 0 and 1 replace it.
         */
        private float widthRatio = -1;
        private Context context;
        private ActionDialog dialog;
        private ActionAdapter adapter;

        public ActionBuilder(Context context) {
            this.context = context;
            this.dialog = new ActionDialog(this.context);
            this.adapter = new ActionAdapter(dialog, LayoutInflater.from(this.context));
        }

        protected Context getContext() {
            return context;
        }

        public ActionBuilder setExtras(Bundle extras) {
            adapter.setExtras(extras);
            return this;
        }

        public ActionBuilder setRequestCode(int requestCode) {
            adapter.setRequestCode(requestCode);
            return this;
        }

        /**
         * Values of 0 or less, or 1 or more, are ignored and the earlier ratio is kept.
         */
        public ActionBuilder setWidthRatio(float width) {
            if (width > 0 && width < 1) {
                this.widthRatio = width;
            }
            return this;
        }

        /**
         * Entries become items in the map's insertion order, so the buttons appear in the order
         * the actions were put. A null map leaves any earlier items in place.
         */
        public ActionBuilder setActions(LinkedHashMap<Integer, String> actions){
            if (actions == null){
                return this;
            }
            List<ActionItem> items = new ArrayList<>(actions.size());
            for (Map.Entry<Integer, String> entry : actions.entrySet()){
                items.add(new ActionItem(entry.getKey(), entry.getValue()));
            }
            return setActions(items);
        }

        /**
         * The list is stored as given, not copied. A null list gives a dialog with no rows,
         * because the adapter counts null as zero items.
         */
        public ActionBuilder setActions(List<ActionItem> items){
            adapter.setItems(items);
            return this;
        }

        public ActionBuilder setListener(ActionListener listener){
            adapter.setListener(listener);
            return this;
        }

        /**
         * The width is computed only here, so setWidthRatio has to come before create().
         */
        public ActionDialog create() {

            LayoutInflater inflater = LayoutInflater.from(context);

            View layout = inflater.inflate(R.layout.dialog_list_action,null);
            final WrapContentListView list = (WrapContentListView) layout.findViewById(R.id.actionList);
            list.setAdapter(adapter);

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // Back, a touch outside, or any other dismissal without a choice reports action 0. The
            // dismissed flag makes this fire at most once per showing, and is cleared after each
            // dismissal. Avoid 0 as a real action id, because
            // the listener could not tell it from a cancel.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!adapter.isDismissed()){
                        adapter.setDismissed(true);
                        if (adapter.getListener() != null){
                            adapter.getListener().onAction(0, adapter.getRequestCode(), adapter.getExtras());
                        }
                    }
                    adapter.setDismissed(false);
                }
            });


            //控制宽度
            if (widthRatio != -1){
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                float density = dm.density;
                int width = dm.widthPixels;
                int height = dm.heightPixels;

                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // The width is a fraction of the current screen width in pixels, so 0.8 on a
                // 1080-pixel-wide display gives 864. Only the width is changed; the height stays
                // as the window attributes already had it.
                lp.width = (int) (width * widthRatio);
                dialog.getWindow().setAttributes(lp);
            }


            return dialog;
        }

        /**
         * Keeps the rows together with the request code, extras and listener, so the button click
         * handler and the dialog's dismiss listener read the same values.
         */
        private class ActionAdapter extends BaseAdapter {
            /**
             * True while a dismissal comes from a button click, so the dismiss listener skips its
             * cancel report for that click.
             */
            private boolean dismissed;
            private Bundle extras;
            private int requestCode;
            private List<ActionItem> items;
            private ActionListener listener;
            private Dialog dialog;
            private LayoutInflater inflater;

            public ActionAdapter(Dialog dialog, LayoutInflater inflater) {
                this.dialog = dialog;
                this.inflater = inflater;
            }

            public void setExtras(Bundle extras){
                this.extras = extras;
            }

            public void setRequestCode(int requestCode){
                this.requestCode = requestCode;
            }

            public void setListener(ActionListener listener){
                this.listener = listener;
            }

            public Bundle getExtras(){
                return this.extras;
            }

            public int getRequestCode(){
                return this.requestCode;
            }

            public ActionListener getListener(){
                return this.listener;
            }

            public boolean isDismissed(){
                return this.dismissed;
            }

            public void setDismissed(boolean dismissed){
                this.dismissed = dismissed;
            }

            public void setItems(List<ActionItem> items){
                this.items = items;
            }

            @Override
            public int getCount() {
                // A null item list counts as empty, so the list shows no rows instead of failing.
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                return items == null ? null : items.get(position);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled through the ViewHolder tag, so every branch below sets both
                // the divider and the background to undo what an earlier position left. With three
                // items, position 0 gets the top shape with a divider, 1 gets the centre shape
                // with a divider and 2 gets the bottom shape without one. A single item gets its
                // own shape and no divider.
                ViewHolder viewHolder;

                if (convertView == null){
                    convertView = inflater.inflate(R.layout.item_list_dialog, null);

                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag( viewHolder );
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                if (getCount() == 1){
                    viewHolder.divider.setVisibility(View.GONE);
                    viewHolder.button.setBackgroundResource(R.drawable.selector_btn_list_dialog_item_single);
                }
                else if (position == 0){
                    viewHolder.divider.setVisibility(View.VISIBLE);
                    viewHolder.button.setBackgroundResource(R.drawable.selector_btn_list_dialog_item_top);
                }
                else if (position == getCount() - 1){
                    viewHolder.divider.setVisibility(View.GONE);
                    viewHolder.button.setBackgroundResource(R.drawable.selector_btn_list_dialog_item_bottom);
                }
                else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                    viewHolder.button.setBackgroundResource(R.drawable.selector_btn_list_dialog_item_center);
                }
                
                viewHolder.button.setText(items.get(position).label);
                // A new listener is set on every bind, so a recycled button reports the id of the
                // position it now shows.
                viewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marking the adapter as dismissed before dismiss() stops the dismiss
                        // listener from also reporting action 0 for this choice; the listener then
                        // receives the item's own id.
                        setDismissed(true);
                        dialog.dismiss();
                        if (listener != null){
                            listener.onAction(items.get(position).id, requestCode, extras);
                        }
                    }
                });

                return convertView;
            }

            /**
             * Rows are never enabled, so the list draws no selection and ignores row clicks. Taps
             * are handled only by each row's button.
             */
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }


            private class ViewHolder{
                Button button;
                View divider;

                ViewHolder(View convertView) {
                    button = (Button) convertView.findViewById(R.id.btnAction);
                    divider = convertView.findViewById(R.id.divide);
                }
            }
        }

        /**
         * One row: id is the value onAction receives and label is the button text.
         */
        static class ActionItem{
            int id;
            String label;
            ActionItem(int id, String label){
                this.id = id;
                this.label = label;
            }
        }
    }


    /**
     * Builder whose items come from a list of numeric action ids. Any items passed through
     * setActions are replaced when create() runs.
     */
    public static class ActionSheetBuilder extends ActionBuilder{

        private List<Integer> actionIds;
        public ActionSheetBuilder(Context context) {
            super(context);
        }

        /**
         * Ids 1 to 4 map to string resources; any other id is shown as its decimal number, so 7 is
         * labelled "7".
         */
        private String actionLabel(int action){
            if (1 == action){
                return getContext().getString(R.string.forward);
            }
            if (2 == action){
                return getContext().getString(R.string.copy);
            }
            if (3 == action){
                return getContext().getString(R.string.delete);
            }
            if (4 == action){
                return getContext().getString(R.string.revocation);
            }
            return "" + action;
        }

        /**
         * Only stored here; the labels are resolved in create().
         */
        public ActionSheetBuilder setActionIds(List<Integer> actionIds){
            this.actionIds = actionIds;
            return this;
        }

        private ActionItem createItem(int action){
            return new ActionItem(action, actionLabel(action));
        }

        @Override
        public ActionDialog create() {
            List<ActionItem> items;
            // A null id list is treated like an empty one, giving a dialog with no buttons. For
            // ids [2, 3] the dialog lists the copy string and then the delete string.
            int size = actionIds == null? 0 : actionIds.size();
            items = new ArrayList<>(size);
            if (size != 0){
                for (int action : actionIds){
                    items.add(createItem(action));
                }
            }
            setActions(items);
            return super.create();
        }
    }

    /**
     * requestCode and extras come back exactly as they were given to the builder, or as 0 and null
     * when never set, so one listener can tell several dialogs apart.
     */
    public static interface ActionListener{
        void onAction(final int action, final int requestCode, final Bundle extras);
    }
}

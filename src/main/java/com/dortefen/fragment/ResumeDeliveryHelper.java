/*
 * Shows a single-choice list of resumes in a ResumeDeliveryDialog and passes the id of the chosen
 * one to a ResumeDeliveryListener. handleResumeDelivery decides whether to show or dismiss the
 * dialog. The dialog and its adapter are built on the first show and reused afterwards, with the
 * new list swapped in each time. selectedIndex is shared by the item click handler, the confirm
 * button and the adapter, which draws the selected flag from it.
 */
package com.dortefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.frame.parse.beans.ResumeBean;
import com.dortefen.frame.parse.beans.ResumeDeliveryBean;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.ResumeDeliveryDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class ResumeDeliveryHelper {
    private final Context mContext;
    private final ResumeDeliveryListener listener;

    /**
     * Position of the chosen row in the current list, or -1 for none; reset on each
     * handleResumeDelivery call that shows a list.
     */
    private int selectedIndex = -1;
    private ResumeDeliveryDialog dialog = null;

    private ResumeListAdapter adapter = null;

    public ResumeDeliveryHelper(Context context, ResumeDeliveryListener listener) {
        mContext = context;
        this.listener = listener;
    }

    public void handleResumeDelivery(ResumeDeliveryBean bean) {

        if (bean.isShowDialog()) {
            final List<ResumeBean> resumes = bean.getResumes();
            // A null or empty list shows nothing and leaves any open dialog as it is.
            if (resumes != null && resumes.size() > 0) {

                // select the default resume, if any
                selectedIndex = -1;
                // Example: for resumes [A, B(default), C(default)] the loop stops at B and gives
                // selectedIndex 1; with no default it stays -1, and confirm does nothing until a
                // row is tapped.
                int index = 0;
                for (ResumeBean resume : resumes) {
                    if (resume.isDefault()) {
                        selectedIndex = index;
                        break;
                    }
                    index++;
                }

                showResumeList(resumes);
            }
        } else {
            // When the bean asks for no dialog, any dialog still showing is closed.
            dismissDialog();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showResumeList(final List<ResumeBean> resumes) {

        // Built lazily and both fields are set together, so later calls only refresh the adapter's
        // list and show the same dialog again.
        if (dialog == null || adapter == null) {
            ResumeDeliveryDialog.Builder builder = new ResumeDeliveryDialog.Builder(mContext);
            adapter = new ResumeListAdapter(mContext);
            dialog = builder
                    .setTitle(R.string.resume_list_dialog_title)
                    .setPositiveButton(R.string.resume_list_dialog_sure_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WmdaAgent.onDialogClick(dialog, which);
                            // Nothing is delivered until a row of the current list is selected.
                            if (selectedIndex < 0 || selectedIndex >= adapter.getCount()) {
                                return;
                            }
                            // The id is read from the adapter's current list, so it matches the
                            // rows the user saw even after the list has been replaced.
                            listener.onResumeIdSelected(((ResumeBean) adapter.getItem(selectedIndex)).getId());
                            dialog.dismiss();
                        }
                    })
                    .setManageClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            ActionLogUtils.writeActionLogNC(mContext, "detail", "managerresume");
                            // Casts the context, so this helper must be created with an Activity
                            // for the manage link to work.
                            ActivityUtils.jumpToResumeManager((Activity) mContext, true);

                            dismissDialog();
                        }
                    })
                    .setAdapter(adapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            WmdaAgent.onItemClick(parent, view, position, id);
                            // Redraws only on an actual change, which moves the selected flag to
                            // the tapped row.
                            if (selectedIndex != position) {
                                selectedIndex = position;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }).create();
        }

        // setResumes notifies the adapter, so the rows and flags show the new list and the
        // selectedIndex just computed.
        adapter.setResumes(resumes);
        dialog.show();
    }

    public interface ResumeDeliveryListener {
        void onResumeIdSelected(String resumeId);
    }

    private class ResumeListAdapter extends BaseAdapter {


        LayoutInflater mInflater;

        private List<ResumeBean> resumes;

        public ResumeListAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setResumes(List<ResumeBean> resumes) {
            this.resumes = resumes;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero before the first setResumes, which also keeps the bounds check on the confirm
            // button valid.
            return resumes == null ? 0 : resumes.size();
        }

        @Override
        public Object getItem(int position) {
            return resumes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses convertView when one is given; the name and the flag are set again every
            // time, so a reused row shows no stale state.
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_resume, parent, false);
            }

            final TextView resumeName = (TextView) view.findViewById(R.id.tv_resume_name);
            final ImageView selectedFlag = (ImageView) view.findViewById(R.id.iv_select_flag);

            resumeName.setText(resumes.get(position).getName());
            selectedFlag.setSelected(selectedIndex == position);

            return view;
        }
    }

}

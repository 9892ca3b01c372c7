/*
 * Shows one level of a debug jump list and lets the user drill into it: the root level is read
 * from an asset JSON file chosen by dev_type, deeper levels arrive as a serialized sub-list in the
 * arguments. Tapping an entry with children replaces this fragment with a JumpListFragment for
 * those children, passing dev_type along; tapping a leaf parses its new protocol and either jumps
 * at once or opens JumpShowFragment. Outside the app's own process and the named plugin process,
 * some leaf protocols are first rewritten to a demoWeb page. Each replacement goes on the back
 * stack, so back returns one level.
 */
package com.dortefen.transfer.demo;

import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.JumpEntityParser;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpListFragment extends Fragment {

    private static final String TAG = "JumpListFragment";

    /**
     * Argument key for the serialized child list; when it is absent this fragment is the root
     * level.
     */
    private static final String SUB_LIST_KEY = "subList";
    public static final String DEV_TYPE_KEY = "dev_type";

    private TextView mTitleView;
    private ImageButton backButton;
    private ListView mListView;

    private JumpListAdapter adapter;
    /**
     * Set once in onCreateView and read by the item click handler to decide whether leaf protocols
     * are rewritten.
     */
    private boolean otherProcess;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_jump_list, container, false);

        mTitleView = parentView.findViewById(R.id.title_text);
        mTitleView.setText("跳转列表");

        backButton = (ImageButton) parentView.findViewById(R.id.backImageButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Delegates to the activity, which pops the most recent level added to the back
                // stack by the click handler.
                getActivity().onBackPressed();
            }
        });

        mListView = parentView.findViewById(R.id.jump_list_view);

        adapter = new JumpListAdapter();

        // Selects the asset file and, outside the own process, the tradeline. Lists opened from a
        // group receive this value from the list that opened them.
        String devType = getArguments().getString(DEV_TYPE_KEY);
        // If reading the name fails the result is "", which the check below treats as another
        // process.
        String processName = getCurrentProcessName();

        // Both the package's own process and the plugin process count as local, leaving
        // otherProcess false.
        if (!getActivity().getPackageName().equals(processName) && !"com.dortefen.plugin.dawn.process".equals(processName)) {
            otherProcess = true;
        }

        // getArguments() must be non-null, which newInstance guarantees; a root fragment created
        // with a null sub-list loads the asset data instead.
        ArrayList<DemoJumpBean> subList = (ArrayList<DemoJumpBean>) getArguments().getSerializable(SUB_LIST_KEY);
        if (subList == null) {
            // loadDemoData returns null on any read or parse failure, and the adapter then shows
            // zero rows.
            adapter.setItems(loadDemoData(devType));
        } else {
            adapter.setItems(subList);
        }
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent,view,position,id);
                DemoJumpBean bean = (DemoJumpBean) adapter.getItem(position);
                ArrayList<DemoJumpBean> subList = bean.getSubList();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // An empty child list is treated like none, so the entry acts as a leaf.
                if (subList == null || subList.size() == 0) {
                    JumpEntity jumpEntity = JumpEntityParser.parse(bean.getNewProtocol());
                    // A protocol that JumpEntityParser cannot parse is ignored and nothing is
                    // opened.
                    if (jumpEntity == null) return;

                    String pagetype = jumpEntity.getPagetype();
                    // Demo pages skip the detail screen and jump straight through TransferHandler
                    // with the unchanged protocol.
                    if ("demo".equals(pagetype)) {
                        TransferHandler.jumpByProtocol(getActivity(), bean.getNewProtocol());
                        return;
                    }
                    // Both spellings of childCate are matched. The rewrite edits the bean held by
                    // the adapter, so the changed protocols stay with that list item for later
                    // taps.
                    if (otherProcess && (("link".equals(pagetype) || "childCate".equals(pagetype) || "childcate".equals(pagetype)))) {
                        jumpEntity.setTradeline(devType).setPagetype("demoWeb");
                        // The rewritten URI carries tradeline devType and pagetype demoWeb in
                        // place of the originals.
                        bean.setNewProtocol(jumpEntity.toJumpUri().toString());
                        try {
                            // Builds the old form
                            // {"action":"pagetrans","tradeline":devType,"content":newParams with
                            // pagetype "demoWeb"}; if newParams is not a JSON object the exception
                            // is printed and only the new protocol has been changed.
                            JSONObject jumpJson = new JSONObject();
                            jumpJson.put("action", "pagetrans");
                            jumpJson.put("tradeline", devType);
                            JSONObject pageJson = new JSONObject(bean.getNewParams());
                            pageJson.put("pagetype", "demoWeb");
                            jumpJson.put("content", pageJson);
                            bean.setOldProtocol(jumpJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Leaves, rewritten or not, open the detail screen that shows and launches
                    // both protocols.
                    transaction.replace(R.id.activity_content, JumpShowFragment.newInstance(bean));
                } else {
                    Bundle bundle = new Bundle();
                    // A fresh Bundle carries devType down, so the child level loads nothing from
                    // assets but can still rewrite its own leaves.
                    bundle.putString(DEV_TYPE_KEY, devType);
                    transaction.replace(R.id.activity_content, JumpListFragment.newInstance(subList, bundle));
                }
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return parentView;
    }

    /**
     * With a null bundle new arguments are created; a passed Bundle itself becomes the arguments
     * and gets the sub-list key added.
     */
    public static JumpListFragment newInstance(ArrayList<DemoJumpBean> subList, Bundle bundle) {
        JumpListFragment fragment = new JumpListFragment();
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putSerializable(SUB_LIST_KEY, subList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads assets/jump/<devType>_demo_data.json; e.g. devType "job" opens
     * "jump/job_demo_data.json". Returns null when the file is missing or its JSON cannot be
     * parsed.
     */
    private ArrayList<DemoJumpBean> loadDemoData(String devType) {
        InputStream is = null;
        ArrayList<DemoJumpBean> presInfoList = null;
        try {
            String jumpJson = null;

            String dataPath = "jump/" + devType + "_demo_data.json";

            is = getActivity().getAssets().open(dataPath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the asset in 1 KB chunks until read returns -1, then decodes the whole buffer
            // once as UTF-8 so multibyte characters split across chunks stay intact.
            for (int bytesRead = 0; (bytesRead = is
                    .read(buf)) != -1; ) {
                bos.write(buf, 0, bytesRead);
            }
            jumpJson = bos.toString("UTF-8");
            JSONObject jsonObject = new JSONObject(jumpJson);
            DemoJumpParser preLoadPresentationParser = new DemoJumpParser();
            presInfoList = preLoadPresentationParser.parseList(jsonObject);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released on both the success and the
            // failure path.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return presInfoList;
    }


    /**
     * Reads /proc/<pid>/cmdline, where the process name ends at the first NUL byte. ISO-8859-1
     * maps each byte to one char, and the loop stops at 0 or at -1 for end of stream. Returns ""
     * if the file cannot be read, and logs the time taken in nanoseconds in either case.
     */
    private String getCurrentProcessName() {
        final long startTime = System.nanoTime();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + Process.myPid()
                            + "/cmdline"), "iso-8859-1"));
            int ch;
            StringBuilder processName = new StringBuilder();
            while ((ch = br.read()) > 0) {
                processName.append((char) ch);
            }
            processName.trimToSize();
            LOGGER.d(TAG, "current process name is: " + processName);
            return processName.toString();
        } catch (Exception e) {
            LOGGER.d(TAG, "read process name error", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            LOGGER.d(TAG,"getCurrentProcessName take "+ (System.nanoTime() - startTime) + "纳秒");
        }
        return "";
    }

    /**
     * Backs the ListView with the current level's beans; each row shows only the entry name.
     */
    public class JumpListAdapter extends BaseAdapter {
        private ArrayList<DemoJumpBean> items;

        public void setItems(ArrayList<DemoJumpBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With null items the list reports zero rows, so getView is not asked for a row.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as IDs; no stable IDs are kept across setItems calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View child = convertView;
            TextView textView;
            // New rows store their TextView in the view tag so recycled rows skip findViewById.
            if (child == null) {
                child = getActivity().getLayoutInflater().inflate(R.layout.jump_list_entry_layout, parent, false);
                textView = child.findViewById(R.id.jump_entry_name);
                child.setTag(textView);
            } else {
                textView = (TextView) child.getTag();
            }
            textView.setText(items.get(position).getName());
            return child;
        }
    }

}

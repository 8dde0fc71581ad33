/*
 * Shows a full-width dialog at the bottom of the screen with a grid of share platforms and a
 * cancel button, and reports the tapped platform to one listener. newInstance packs a column count
 * and a platform list into the arguments bundle. onCreate reads them back, replacing the built-in
 * four-entry list and the default of four columns. initView turns each platform into an
 * icon-and-label grid item in list order, so a grid position indexes straight back into
 * sharePlatforms. A tap calls the listener and then dismisses; cancel only dismisses.
 */
package com.talnevel.sharelib.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.talnevel.sharelib.R;
import com.talnevel.sharelib.SharePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialogFragment extends DialogFragment {

    private final static String TAG_SHARE_PLATFORM = "sharePlatform";
    private final static String TAG_NUM_COLUMNS = "numColumns";
    private static final String TAG = "ShareDialogFragment";

    private View rootView;
    private GridView gridView;
    private RelativeLayout cancelButton;
    private SimpleAdapter saImageItems;

    private int spanCount = 4;
    private OnSharePositionListener listener;

    /**
     * The default entries, used only when the fragment has no arguments.
     */
    private List<SharePlatformData> sharePlatforms = new ArrayList<SharePlatformData>() {
        {
            add(new SharePlatformData(R.drawable.ssdk_oks_classic_wechat, "微信好友", SharePlatform.WECHAT));
            add(new SharePlatformData(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", SharePlatform.WECHATMOMENT));
            add(new SharePlatformData(R.drawable.ssdk_oks_classic_qq, "QQ", SharePlatform.QQ));
            add(new SharePlatformData(R.drawable.ssdk_oks_classic_qzone, "QQ空间", SharePlatform.QZONE));
        }
    };

    public static ShareDialogFragment newInstance(int spanCount, List<SharePlatformData> sharePlatforms) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_NUM_COLUMNS, spanCount);
        // Copied into an ArrayList because putParcelableArrayList takes that type, which is also
        // why SharePlatformData must be Parcelable.
        bundle.putParcelableArrayList(TAG_SHARE_PLATFORM, sharePlatforms == null ? null : new ArrayList<SharePlatformData>(sharePlatforms));
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.share_dialog, null);
        initView();
        return rootView;
    }

    private void initView() {
        gridView = rootView.findViewById(R.id.share_gridView);
        gridView.setNumColumns(spanCount);
        cancelButton = rootView.findViewById(R.id.share_cancel);
        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        // Items are added in the same order as sharePlatforms, which the click handler relies on
        // to map a grid position back to a platform.
        for (int i = 0; i < sharePlatforms.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", sharePlatforms.get(i).getResId());// 添加图像资源的ID
            map.put("ItemText", sharePlatforms.get(i).getName());// 平台名称作为ItemText
            items.add(map);
        }
        // 生成适配器的ImageItem 与动态数组的元素相对应
        saImageItems = new SimpleAdapter(getActivity(), items, R.layout.share_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.imageView1, R.id.textView1});
        gridView.setAdapter(saImageItems);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss so the caller can start sharing with the picked
                // entry. With no listener set, a tap only closes the dialog.
                if (listener != null)
                    listener.onShare(sharePlatforms.get(position));
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ==");
        // Set in onCreate, before the dialog is built, so the style takes effect.
        setStyle(STYLE_NORMAL, R.style.dialog_share);
        if (getArguments() != null) {
            // Read exactly as stored, so an unset builder span count of 0 becomes the column count
            // here.
            spanCount = getArguments().getInt(TAG_NUM_COLUMNS);
            sharePlatforms = getArguments().getParcelableArrayList(TAG_SHARE_PLATFORM);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d(TAG, "Exception" + e.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        //获得窗体的宽和高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //修改弹出框的位置和宽高
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    public ShareDialogFragment.OnSharePositionListener getSharePositionListener() {
        return listener;
    }

    /**
     * The listener lives only in this field, not in the arguments, so it must be set on each
     * instance before any tap.
     */
    public void setOnSharePositionListener(ShareDialogFragment.OnSharePositionListener listener) {
        this.listener = listener;
    }

    interface OnSharePositionListener {
        void onShare(SharePlatformData sharePlatformData);
    }
}

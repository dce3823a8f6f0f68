/*
 * Base for the list screens: inflates fragment_list, puts the subclass's title in the header and
 * attaches the subclass's adapter to the XListView with id android.R.id.list. Subclasses provide
 * only getHeaderTitle and getAdapter, and both are called during onCreateView. Because getAdapter
 * runs each time the view is created, a fresh adapter is bound to each new view.
 */
package tsou.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.adapter.XListViewAdapter;
import tsou.widget.listview.XListView;

import dortanex.tsou.activity.R;

/**
 * @category: 我的收藏、我的评论等的通用列表页面，由子类提供标题和Adapter，加载不同的ListView
 */
public abstract class MyListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        TextView title = (TextView) v.findViewById(R.id.header_title);
        title.setText(getHeaderTitle());
        // The adapter is created and bound to the list before the back-button check, so the list
        // is set up whether or not arguments exist.
        XListViewAdapter<?> xListViewAdapter = getAdapter();
        xListViewAdapter.setView((XListView) v.findViewById(android.R.id.list));
        // With no arguments bundle the back button stays hidden; the hosting activities in these
        // files each set one, even an empty one, to show it.
        if (getArguments() != null) {
            View back = v.findViewById(R.id.header_btn_back);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    protected abstract String getHeaderTitle();

    protected abstract XListViewAdapter<?> getAdapter();

}

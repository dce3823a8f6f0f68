/*
 * Provides a map popup that shows one company's title and two buttons. Clicks forward the current
 * CompanyBean to the attached MapFragment: one button asks for a route, the other for details.
 * setCompanyBean needs onFinishInflate to have run first, since it writes to title. setMapFragment
 * must be called before any click.
 */
package tsou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tsou.activity.fragment.MapActivity;
import tsou.bean.CompanyBean;

import dortanex.tsou.activity.R;

public class MapPopView extends LinearLayout implements View.OnClickListener {

	public MapPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	TextView title;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.btn_route).setOnClickListener(this);
		findViewById(R.id.btn_the_company).setOnClickListener(this);
		title = (TextView) findViewById(R.id.textName);

	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.btn_route:
			mapFragment.route(data);
			break;
		case R.id.btn_the_company:
			mapFragment.details(data);
			break;
		}
	}

	private CompanyBean data;

	public CompanyBean getCompanyBean() {
		return data;
	}

	public void setCompanyBean(CompanyBean companyBean) {
		this.data = companyBean;
		// A null bean throws here, because getTitle is called without a check.
		title.setText(this.data.getTitle());
	}

	private MapActivity.MapFragment mapFragment;

	public MapActivity.MapFragment getMapFragment() {
		return mapFragment;
	}

	public void setMapFragment(MapActivity.MapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

}

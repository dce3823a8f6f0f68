/*
 * Shows the details of a company: initData takes id and title from data, and flush loads the logo,
 * address, map coordinates and phone, then refreshes through the base class; when data is null,
 * nothing is loaded.
 */
package tsou.details;

import tsou.bean.CompanyBean;

public class CompanyDetailsActivity extends DetailsActivity<CompanyBean> {
	@Override
	protected void initData() {
		if (data != null) {
			id = data.id;
			title = data.title;
		}
	}
	
	@Override
	protected void flush() {
		if (data != null) {
			loadBitmap(data.logo);
			loadAddressPhone(data.address, data.maplat, data.maplng, data.tel);
			super.flush();
		}
	}
}

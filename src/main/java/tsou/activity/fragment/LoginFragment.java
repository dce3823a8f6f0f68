/*
 * Switches one screen between a login view and a register view; the header button toggles between
 * them, and the header title names the view shown. Each view reports back through its finish
 * listener: a login moves the main tab host to the member centre tab "g", and a registration fills
 * the login view with the new name and password and shows it again. onCreateView must set all four
 * fields before show runs, since show uses each of them.
 */
package tsou.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import tsou.view.LoginView;
import tsou.view.MyFragmentTabHost;
import tsou.view.RegisterView;

import dortanex.tsou.activity.R;

/**
 * Login, or register through the header button; a login shows the member centre, a registration
 * returns to login with the new name and password.
 */
public class LoginFragment extends Fragment implements LoginView.FinishListener, RegisterView.FinishListener,
		View.OnClickListener {
	LoginView login;
	RegisterView register;
	Button extra;
	TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login, container, false);
		login = (LoginView) v.findViewById(R.id.sub_login);
		register = (RegisterView) v.findViewById(R.id.sub_register);
		login.setFinishListener(this);
		register.setFinishListener(this);
		title = (TextView) v.findViewById(R.id.header_title);
		extra = (Button) v.findViewById(R.id.header_btn_extra);
		extra.setVisibility(View.VISIBLE);
		extra.setOnClickListener(this);
		// The screen starts on the login view.
		show(false);
		return v;
	}

	private void show(boolean toRegister) {
		login.setVisibility(toRegister ? View.GONE : View.VISIBLE);
		register.setVisibility(toRegister ? View.VISIBLE : View.GONE);
		title.setText(toRegister ? R.string.register : R.string.login);
		extra.setText(toRegister ? R.string.login : R.string.register);
	}

	@Override
	public void onClick(View v) {
		// A visible login view means the register view is wanted, so each press flips to whichever
		// view is hidden.
		show(login.getVisibility() == View.VISIBLE);
	}

	@Override
	public void finishLogin() {
		// The tab host is looked up in the host activity under android.R.id.tabhost, so this
		// fragment relies on MainActivity's layout.
		FragmentHelper.toTag((MyFragmentTabHost) getActivity().findViewById(android.R.id.tabhost), "g");
	}

	@Override
	public void finishRegister(String userName, String passWord) {
		// The new credentials are put into the login view before it is shown again.
		login.flush(userName, passWord);
		show(false);
	}
}

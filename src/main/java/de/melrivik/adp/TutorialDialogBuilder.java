/*
 * Builds and shows a full-screen dialog that pages through tutorial HTML files, one WebView per
 * page in a ViewPager with a circle page indicator. The constructor inflates the layout and wires
 * the pager, its adapter and the indicator. The chained setters record options, and show() applies
 * them, creates and shows the dialog, stretches its window and attaches the button listeners.
 * Dismiss closes the dialog. Login first tells the Cordova WebView to navigate to the login page,
 * then closes the dialog.
 */
package de.melrivik.adp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

import org.apache.cordova.CordovaWebView;

public class TutorialDialogBuilder {
	private final CordovaWebView webView;
	private final ViewPager pager;
	private final CirclePageIndicator indicator;
	private AlertDialog.Builder builder;
	private final Button btnDismiss;
	private final Button btnLogin;
	private boolean showLogin = false;
	private boolean showDismiss = true;
	public TutorialDialogBuilder(Context context, CordovaWebView webView, String... filesToDisplay) {
		this.webView = webView;

		builder = new AlertDialog.Builder(context);

		View view = LayoutInflater.from(context).inflate(R.layout.tutorial_dialog, null);

		pager = view.findViewById(R.id.pager);
		// Keeps up to five pages on each side of the current one alive, so short tutorials are not
		// reloaded while swiping back and forth.
		pager.setOffscreenPageLimit(5);

		PagerAdapter pagerAdapter = new WebViewAdapter(context, filesToDisplay);
		pager.setAdapter(pagerAdapter);

		indicator = view.findViewById(R.id.indicator);
		// The indicator dots follow the pager's current page.
		indicator.setViewPager(pager);

		btnLogin = view.findViewById(R.id.btn_login);
		btnDismiss = view.findViewById(R.id.btn_dismiss);

		builder.setView(view);
	}

	public TutorialDialogBuilder setDismissCaption(String text) {
		// The caption is applied to the button immediately, unlike the visibility flags, which
		// take effect only in show().
		btnDismiss.setText(text);
		return this;
	}

	public TutorialDialogBuilder setShowDismiss(boolean showDismiss) {
		this.showDismiss = showDismiss;
		return this;
	}

	public TutorialDialogBuilder setShowLogin(boolean showLogin) {
		this.showLogin = showLogin;
		return this;
	}

	public void show() {
		// The visibility flags are read only here, so setShowLogin and setShowDismiss must be
		// called before show().
		btnLogin.setVisibility(showLogin ? View.VISIBLE : View.GONE);
		btnDismiss.setVisibility(showDismiss ? View.VISIBLE : View.GONE);

		final Dialog dialog = builder.create();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copies the window's current attributes so that only the width and height change.
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		// A null background removes the dialog's default window drawable and leaves only the
		// layout's own appearance.
		dialog.getWindow().setBackgroundDrawable(null);

		dialog.show();

		dialog.getWindow().setAttributes(lp);

		//set on click listeners
		btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs a jQuery Mobile navigate call in the app's web page to switch to its #login
				// page.
				webView.sendJavascript("$.mobile.navigate(\"#login\")");
				dialog.dismiss();
			}
		});
	}

	/**
	 * Supplies the pager with one full-size WebView per file. A WebView is created when a page is
	 * instantiated and removed from the container when it is destroyed.
	 */
	private static class WebViewAdapter extends PagerAdapter {
		private Context context;
		private String[] filesToDisplay;

		public WebViewAdapter(Context context, String[] filesToDisplay) {
			this.context = context;
			this.filesToDisplay = filesToDisplay;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			WebView webView = new WebView(context);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// position ranges from 0 to getCount()-1, which is filesToDisplay.length, so the index
			// stays in bounds.
			webView.loadUrl(filesToDisplay[position]);
			collection.addView(webView);
			return webView;
		}

		@Override
		public int getCount() {
			return filesToDisplay.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the WebView itself as the page key, so a page matches its
			// key by identity.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

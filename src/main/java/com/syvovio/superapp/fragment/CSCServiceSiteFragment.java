/*
 * Shows an after-sales support web page chosen by the user's province. At view creation it reads
 * the last network-provider location and reverse-geocodes it with Geocoder. It then builds the
 * page URL from the address's admin area, or from a default province when no address is found, and
 * loads it into a JavaScript-enabled WebView. Location updates keep calling updateWithNewLocation,
 * which rewrites the url field. onDestroyView destroys the WebView and unregisters the listener.
 */
package com.syvovio.superapp.fragment;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.utility.Service;

import java.util.List;

public class CSCServiceSiteFragment extends Fragment {

	private WebView webView;
	private LocationManager locationManager;

	String url = "";
	String serviceurl = Service.APP_SERVER;
	double lat;
	double lng;
	String provinceName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_after_sales_service, container, false);

		// 地理位置获取
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		String provider = LocationManager.NETWORK_PROVIDER;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// May return null when the provider has no cached fix; updateWithNewLocation handles that
		// case.
		Location location = locationManager.getLastKnownLocation(provider);
		updateWithNewLocation(location);
		// Asks for updates no more often than every 2000 ms and only after moving at least 10
		// metres.
		locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);

		// 去掉服务地址末尾的 "api/"
		if (serviceurl.contains("api")) {
			// Drops the last four characters, which assumes the server address ends in "api/".
			serviceurl = serviceurl.substring(0, serviceurl.length() - 4);
		}

		// Only true when geocoding produced no address, so the default province is used.
		if (url.isEmpty()) {
			url = serviceurl + "views/support.html?provinceName=" + "四川省";
		}

		initView(view);

		return view;
	}

	private void updateWithNewLocation(Location location) {
		String latLongString = "";

		// With no location, lat and lng keep their previous values (0.0 at first), and those
		// values are still geocoded below.
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			latLongString = "纬度：" + lat + "\n经度：" + lng;
		} else {
			latLongString = "无法获取地理位置";
		}

		List<Address> addList = null;
		// 地理编码
		Geocoder ge = new Geocoder(getActivity().getBaseContext());
		try {
			// Requests at most one address, and any geocoder failure leaves addList null so url
			// stays unchanged.
			addList = ge.getFromLocation(lat, lng, 1);

		} catch (Exception e) {
		}

		if (addList != null && addList.size() > 0) {

			for (int i = 0; i < addList.size(); i++) {
				Address ad = addList.get(i);

				latLongString += "\n";
				latLongString += ad.getCountryName() + ";";
				latLongString += ad.getLocality() + ";";
				latLongString += ad.getAdminArea();

				if (serviceurl.contains("api")) {
					serviceurl = serviceurl.substring(0, serviceurl.length() - 4);
				}

				// Each address processed overwrites url, so the last one wins; with maxResults 1
				// that is the only one.
				url = serviceurl + "views/support.html?provinceName="
						+ ad.getAdminArea();

			}

		}

	}

	private void initView(View view) {
		webView = (WebView) view.findViewById(R.id.after_sales_service_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// url is read only here, so later location changes update the field but do not reload the
		// page.
		webView.loadUrl(url);

		Log.d("THH", "url是：" + url);

	}

	// 没网络时提示

	@Override
	public void onResume() {

		super.onResume();

		if (NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF) {
			Toast.makeText(getActivity().getBaseContext(), "网络连接中断！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// The listener is removed on view teardown so it stops calling updateWithNewLocation after
		// the view is gone.
		webView.destroy();

		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}

	}

	/**
	 * 监听获取地理位置
	 */

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			// A disabled provider goes through the null-location path, which keeps the last
			// coordinates.
			updateWithNewLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};
}

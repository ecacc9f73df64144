package com.alnonor.im.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;

import java.util.ArrayList;
import java.util.List;

import baidu.mapapi.overlayutil.MyTransitRouteOverlay;
import baidu.mapapi.overlayutil.RouteType;

/**
 * Map helpers shared by the police map screens and the citizen service-point map: distances,
 * markers and info windows, reverse geocoding, POI search in the visible area and transit
 * routes. Search answers arrive on the main thread through the listeners.
 */
public class MapUtils {

	public interface GeoCodePoiListener {
		void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

		void onGetFailed();
	}

	public interface PoiSearchListener {
		void onGetSucceed(List<LocationBean> locationList, PoiResult res);

		void onGetFailed();
	}

	public interface RouteSearchListener {
		void onGetSucceed(SearchResult result, RouteType type);

		void onGetFailed();
	}

	private static final double EARTH_RADIUS = 6378137.0;

	private MapUtils() {
	}

	/**
	 * Great-circle distance in metres between two points, computed here rather than with the map
	 * SDK's DistanceUtil.
	 */
	public static double getDistanceWithoutUtil(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * Hides parts of the map view: the logo (image children) when goneLogo is set, the zoom
	 * controls when goneZoomControls is set.
	 */
	public static void goneMapViewChild(MapView mapView, boolean goneLogo, boolean goneZoomControls) {
		if (goneLogo) {
			for (int i = 0; i < mapView.getChildCount(); i++) {
				View child = mapView.getChildAt(i);
				if (child instanceof ImageView) {
					child.setVisibility(View.GONE);
				}
			}
		}
		mapView.showZoomControls(!goneZoomControls);
	}

	/** Puts a marker with the drawable resId at the point; moves the map there if asked. */
	public static Marker showMarkerByResource(double latitude, double longitude, int resId, BaiduMap baiduMap,
			int zIndex, boolean isMoveTo) {
		LatLng point = new LatLng(latitude, longitude);
		MarkerOptions options = new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(resId)).zIndex(zIndex);
		Marker marker = (Marker) baiduMap.addOverlay(options);
		if (isMoveTo) {
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
		return marker;
	}

	/** Shows view as the map's info window above the point, yOffset pixels up or down. */
	public static void showInfoWindowByView(double latitude, double longitude, View view, BaiduMap baiduMap,
			int yOffset, boolean isMoveTo) {
		LatLng point = new LatLng(latitude, longitude);
		baiduMap.showInfoWindow(new InfoWindow(view, point, yOffset));
		if (isMoveTo) {
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
	}

	/** The address at a point and the places around it. */
	public static void getPoisByGeoCode(final LatLng latLng, final GeoCodePoiListener listener) {
		final GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				geoCoder.destroy();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					listener.onGetFailed();
					return;
				}
				LatLng at = result.getLocation() != null ? result.getLocation() : latLng;
				String address = result.getAddress() == null ? "" : result.getAddress();
				LocationBean bean = new LocationBean(at.latitude, at.longitude, address, address, null);
				bean.street = address;
				listener.onGetSucceed(bean, result.getPoiList());
			}
		});
		if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng))) {
			geoCoder.destroy();
			listener.onGetFailed();
		}
	}

	/** Searches key among the places inside bounds, one page (pageNum from 0) at a time. */
	public static void getPoiByBoundSearch(LatLngBounds bounds, String key, int pageNum,
			final PoiSearchListener listener) {
		final PoiSearch poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				poiSearch.destroy();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
					listener.onGetFailed();
					return;
				}
				List<LocationBean> list = new ArrayList<LocationBean>();
				for (PoiInfo info : result.getAllPoi()) {
					if (info.location == null)
						continue;
					list.add(new LocationBean(info.location.latitude, info.location.longitude, info.name,
							info.address, info.phoneNum));
				}
				listener.onGetSucceed(list, result);
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		if (!poiSearch.searchInBound(new PoiBoundSearchOption().bound(bounds).keyword(key).pageNum(pageNum))) {
			poiSearch.destroy();
			listener.onGetFailed();
		}
	}

	/**
	 * Plans a transit route from start to end in city. On success the listener hears first (it may
	 * clear the map), then the first route is drawn and the map zooms to it.
	 */
	public static void getRouteByRoutePlanSearch(final BaiduMap baiduMap, String city, LatLng start, LatLng end,
			final RouteSearchListener listener) {
		if (start == null || end == null) {
			listener.onGetFailed();
			return;
		}
		final RoutePlanSearch search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
				search.destroy();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
						|| result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
					listener.onGetFailed();
					return;
				}
				listener.onGetSucceed(result, RouteType.TransitRoute);
				MyTransitRouteOverlay overlay = new MyTransitRouteOverlay(baiduMap);
				baiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		});
		TransitRoutePlanOption option = new TransitRoutePlanOption().from(PlanNode.withLocation(start))
				.to(PlanNode.withLocation(end)).city(city);
		if (!search.transitSearch(option)) {
			search.destroy();
			listener.onGetFailed();
		}
	}
}

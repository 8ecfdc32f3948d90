/*
 * Lets the user pick a home-visit shooting address and passes it to the host as a FlowOrder tagged
 * PM_GO_HOME. The header row shows the current location from the application's location client.
 * The list first shows past addresses loaded from the server's history. Typing a keyword replaces
 * the list with POI search results for the page in load_Index, and clearing the text brings the
 * history back. Tapping the header, once a location fix has arrived, or tapping a row builds the
 * order and calls mLoactionCallback. onDestroy releases the searches and the location listener.
 */
package cn.bravera.ui.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.FlowOrder;
import cn.bravera.ui.base.BaseFragment;
import cn.bravera.ui.cameraman.SeriesMatchingUtil;
import cn.bravera.ui.location.adapter.PoiInfoAdapter;
import cn.bravera.view.ProgressHUD;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.internal.StringMap;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoHomeFragment extends BaseFragment implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	/**
	 * Created in initView with this fragment as result listener, so searches started in
	 * searchButtonProcess come back to onGetPoiResult. Destroyed in onDestroy.
	 */
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;

	/**
	 * 搜索关键字输入窗口
	 */
	@ViewInject(R.id.searchkey)
	private AutoCompleteTextView keyWorldsView = null;
	/**
	 * Taken from the application rather than created here. For that reason this fragment
	 * unregisters its own listener and stops the client after the first fix and again in
	 * onDestroy.
	 */
	LocationClient mLocationClient;
	@ViewInject(R.id.list)
	ListView poiLv;
	/**
	 * The first row of poiLv. Every list position is one higher than the matching poiAdapter
	 * index.
	 */
	View headerView;

	private PoiInfoAdapter poiAdapter = null;
	private ArrayAdapter<String> sugAdapter = null;
	/**
	 * Page number sent with each POI search. goToNextPage raises it and searches that page; a new
	 * keyword starts again at page 0.
	 */
	private int load_Index = 0;
	TextView posTv;
	TextView nameTv;
	TextView addressTv;
	BDLocationListener mBDLlistener;
	/**
	 * Set by the host. Both a row tap and a header tap call it without a check, so it must be set
	 * first.
	 */
	public LocationCallback mLoactionCallback;

	@Override
	public int getLayoutID() {
		return R.layout.loaction_select_go_home_fragment_layout;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loaction_select_poiinfo_list_header_layout, null);
		poiAdapter = new PoiInfoAdapter(getActivity());
		poiLv.addHeaderView(headerView);
		poiLv.setAdapter(poiAdapter);
		initHeaderView();
		poiLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表首行为当前位置的头部视图
				PoiInfo poiInfo = poiAdapter.getItem(position - 1);
				FlowOrder flowOrder = new FlowOrder();
				flowOrder.PMID = SeriesMatchingUtil.PM.PM_GO_HOME.getPmId();
				flowOrder.PMName = SeriesMatchingUtil.PM.PM_GO_HOME.getPmName();
				flowOrder.poiName = poiInfo.name;
				flowOrder.poiAddress = poiInfo.address;
				mLoactionCallback.onLoactionCallback(flowOrder);
			}
		});

		// The header ignores clicks until the first location fix installs HeaderLoactionCallback.
		// Tapping it while it still shows the loading text does nothing.
		headerView.setOnClickListener(null);

		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				if (cs.length() <= 0) {
					// poiInfosHistory is the same list filled from the server, so clearing the box
					// restores the history without a new request.
					poiAdapter.setPoiInfoList(poiInfosHistory);
					return;
				}
				// Every non-empty change starts a new search from the first page. Its results
				// replace the list in onGetPoiResult.
				load_Index = 0;
				searchButtonProcess();
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The HUD stays up until the history reply arrives in unityHandleMessage or the request
		// fails in OnUnityHandleMessageError. Both paths dismiss it.
		progressHUD = ProgressHUD.show(getActivity(), "正在加载中...", true, false,
				null);
		historyDao = new DataDao(getActivity());
		historyDao.putParameter("CustomerID", GloableParams.customerID);
		historyDao.setUrl(ConfigUrl.API_GET_HISTORY);
		// The reply is parsed as untyped maps because the shape of the "shangmen" entry varies,
		// and unityHandleMessage checks it at run time.
		historyDao.setParameterizedType(NetMessage.class, Object.class);
		this.addObserverDao(DAO_GET_HISTORY, historyDao);
		historyDao.requestPost();
	}

	DataDao historyDao;
	public static final int DAO_GET_HISTORY = 10;

	@SuppressWarnings("unchecked")
	@Override
	public void unityHandleMessage(BaseNetMessage msg, int typeCode) {
		switch (typeCode) {
		case DAO_GET_HISTORY:
			NetMessage<StringMap<?>> netMessage = (NetMessage<StringMap<?>>) msg;
			StringMap<?> data = netMessage.data;
			StringMap<Object> smList = (StringMap<Object>) data
					.get("List");
			// With no "shangmen" entry the history stays empty and the list keeps whatever it
			// showed before.
			if (smList.get("shangmen") == null) {
				progressHUD.dismiss();
				return;
			}
			// "shangmen" can arrive as a map of address maps, whose keys are ignored, or as a list
			// of address maps. Both forms produce one PoiInfo per address.
			if (smList.get("shangmen") instanceof StringMap) {
				StringMap<StringMap<String>> smShangMen = (StringMap<StringMap<String>>) smList
						.get("shangmen");
				Set<Map.Entry<String, StringMap<String>>> set = smShangMen
						.entrySet();
				Iterator<Map.Entry<String, StringMap<String>>> iterator = set
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, StringMap<String>> entry = iterator.next();
					StringMap<String> smEntry = entry.getValue();
					PoiInfo poiInfo = new PoiInfo();
					// For history rows, "Addr" becomes the row name and "ShootAddr" the row
					// address. These then flow into the order's poiName and poiAddress when the
					// row is tapped.
					poiInfo.name = smEntry.get("Addr").toString();
					poiInfo.address = smEntry.get("ShootAddr").toString();
					// Addresses are appended to poiInfosHistory, not replacing it, so a second
					// reply would add its rows after the first.
					poiInfosHistory.add(poiInfo);
				}

			} else {
				ArrayList<StringMap<String>> list = (ArrayList<StringMap<String>>) smList
						.get("shangmen");
				for (StringMap<String> addmap : list) {
					PoiInfo poiInfo = new PoiInfo();
					poiInfo.name = addmap.get("Addr").toString();
					poiInfo.address = addmap.get("ShootAddr").toString();
					poiInfosHistory.add(poiInfo);
				}
			}
			poiAdapter.setPoiInfoList(poiInfosHistory);
			poiAdapter.notifyDataSetChanged();
			// 继续执行 default，关闭加载提示

		default:
			progressHUD.dismiss();
			break;
		}
	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage error, int typeCode) {
		progressHUD.dismiss();
		super.OnUnityHandleMessageError(error, typeCode);
	}

	/**
	 * 按输入的关键字在北京搜索POI
	 */
	public void searchButtonProcess() {
		// Reads the text again from the view with id searchkey, which is the same id bound to
		// keyWorldsView. The page sent is load_Index, so a keyword typed and then two calls to
		// goToNextPage request page 2.
		EditText editSearchKey = (EditText) findViewById(R.id.searchkey);
		mPoiSearch
				.searchInCity((new PoiCitySearchOption())
						.city("北京").keyword(editSearchKey.getText().toString())
						.pageNum(load_Index));

	}

	/**
	 * 翻到下一页
	 * 
	 * @param v
	 */
	public void goToNextPage(View v) {
		// Only the page number changes here. The keyword is read again from the search box.
		load_Index++;
		searchButtonProcess();
	}

	ProgressHUD progressHUD;
	List<PoiInfo> poiInfosHistory = new ArrayList<PoiInfo>();

	private void initHeaderView() {
		posTv = (TextView) headerView.findViewById(R.id.postion_hiht);
		nameTv = (TextView) headerView.findViewById(R.id.name);
		nameTv.setText("正在获取您的位置");
		addressTv = (TextView) headerView.findViewById(R.id.description);
		mLocationClient = getMeiKeApplication().getLocationClient();
		mBDLlistener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Joins city, district and street, skipping any that are empty. For example, a
				// city and district with no street give just those two run together. The street
				// number goes to nameTv on its own.
				StringBuffer sb = new StringBuffer("");
				if (!TextUtils.isEmpty(location.getCity())) {
					sb.append(location.getCity());
				}
				if (!TextUtils.isEmpty(location.getDistrict())) {
					sb.append(location.getDistrict());
				}
				if (!TextUtils.isEmpty(location.getStreet())) {
					sb.append(location.getStreet());
				}
				nameTv.setText(location.getStreetNumber());
				addressTv.setText(sb.toString());
				// Only the first fix is used, so the header keeps that reading. The header becomes
				// clickable only after this point.
				mLocationClient.unRegisterLocationListener(mBDLlistener);
				mLocationClient.stop();
				headerView.setOnClickListener(new HeaderLoactionCallback());

			}
		};
		mLocationClient.registerLocationListener(mBDLlistener);
		mLocationClient.start();
	}

	private class HeaderLoactionCallback implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			FlowOrder flowOrder = new FlowOrder();
			flowOrder.PMID = SeriesMatchingUtil.PM.PM_GO_HOME.getPmId();
			flowOrder.PMName = SeriesMatchingUtil.PM.PM_GO_HOME.getPmName();
			// The order takes whatever the header currently shows: the street number as the name
			// and the joined city, district and street as the address.
			flowOrder.poiName = nameTv.getText().toString();
			flowOrder.poiAddress = addressTv.getText().toString();
			mLoactionCallback.onLoactionCallback(flowOrder);
		}

	}

	@Override
	public void onDestroy() {
		// Releases the search instances created in initView, and the location listener if no fix
		// has come yet.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mLocationClient.unRegisterLocationListener(mBDLlistener);
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {

		// A null result or no match shows a toast and leaves the current list as it is.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(getActivity(), "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> poiInfos = result.getAllPoi();
			// Each successful page replaces the list, so the next page shows only that page's
			// POIs, not the earlier ones as well.
			poiAdapter.setPoiInfoList(poiInfos);
			poiAdapter.notifyDataSetChanged();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Each city is followed by a comma, including the last, before the closing text.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(getActivity(), strInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Any error shows the not-found toast. On success, the name and address are only shown in
		// a toast and do not change the list.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(),
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {

		// Suggestions are checked and otherwise ignored. The list changes only through POI results
		// and the history.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
	}

	public void setLoactionCallback(LocationCallback mLoactionCallback) {
		this.mLoactionCallback = mLoactionCallback;
	}
}

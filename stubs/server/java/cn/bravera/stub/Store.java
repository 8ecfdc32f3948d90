/*
 * Part of the stand-in for the app's backend, which can't be had: the in-memory state of the
 * replacement server, seeded from stubs/server/data.json.
 */
package cn.bravera.stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * State of the backend stand-in. Tests read it through these getters (all return live objects;
 * read them on the test thread after the call has been answered):
 * <ul>
 * <li>{@link #getCustomerByPhone(String)}, {@link #getCustomer(String)}: {@link Customer} with getId, getPassword,
 * getNickName, getPhoto, getBabyGend ("M"/"F"/""), getBabyBirthday, getCashBalance ("90.00").</li>
 * <li>{@link #getLastSmsCode(String, String)}: last code issued for a phone and Type (R, W or P), null if none.</li>
 * <li>{@link #getUpload(String)}: bytes of an image uploaded under that URL, null if none.</li>
 * <li>{@link #getSessionCustomerId(String)}: customer of a token; {@link #getTokens(String)}: a customer's tokens.</li>
 * <li>{@link #getOrder(String)}, {@link #getOrders(String)}: {@link Order} with getId, getCode, getEmplId,
 * getSeriesId, getStatus (code: WFK, DDQR, DDPS, SYSCM, PSZ, PSWC, QXP, XPWC, YFH, DDP, JYWC, YQX), getStatusName,
 * getListStatus (the label of the order list: 未付款, 已付款, 选片完成, 已发货, 待评价, 交易完成, ...), isPaid,
 * getShootDate ("yyyy-MM-dd"), getHalfDay ("AM"/"PM"), getAddr (place name), getShootAddr, getPrice (OrderCost),
 * getCouponId, getCashUsed, getPayPrice (realityPayPrice), getPicks(orderProdId), getPhotoIds (the base photos),
 * getAddress (Address: getReceiveCity; null until given), isSelectionFinished;
 * {@link #getReview(String)} gives the order's review as a {@link Comment}.</li>
 * <li>{@link #getCollectedEmplIds(String)}: EmplIDs a customer collected.</li>
 * <li>{@link #getCoupon(String)}, {@link #getCouponsOf(String)}: {@link Coupon} with getCode, getOwner ("" when
 * free), isUsed, getPrice, getState ("0" expired, "1" used, "2" usable).</li>
 * <li>{@link #getCashVoucher(String)}: {@link CashVoucher} with getCode, getValue, getUsedBy ("" when unused), isUsed.</li>
 * <li>{@link #getPhotographer(String)}, {@link #getComments(String)}: {@link Photographer} and its
 * {@link Comment}s (getId, getEmplId, getOntime, getCommunicate, getSpecialty, getAvg).</li>
 * </ul>
 */
public class Store {

	/** Status code -> {label of the order list, name shown on the order's screen}. */
	static final Map<String, String[]> STATUS = new LinkedHashMap<String, String[]>();
	static {
		STATUS.put("WFK", new String[] { "未付款", "未付款" });
		STATUS.put("DDQR", new String[] { "已付款", "等待摄影师确认" });
		STATUS.put("DDPS", new String[] { "等待拍摄", "等待拍摄" });
		STATUS.put("SYSCM", new String[] { "摄影师已出门", "摄影师已出门" });
		STATUS.put("PSZ", new String[] { "拍摄中", "拍摄中" });
		STATUS.put("PSWC", new String[] { "拍摄完成", "拍摄完成" });
		STATUS.put("QXP", new String[] { "待选片", "请选片" });
		STATUS.put("XPWC", new String[] { "选片完成", "选片完成" });
		STATUS.put("YFH", new String[] { "已发货", "已发货" });
		STATUS.put("DDP", new String[] { "待评价", "待评价" });
		STATUS.put("JYWC", new String[] { "交易完成", "交易完成" });
		STATUS.put("YQX", new String[] { "已取消", "订单已取消" });
	}

	Data data;
	/** phone + "|" + Type -> last code issued; the same for codes not yet used; phone -> unused last code of any Type. */
	final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	final Map<String, String> liveCodes = new LinkedHashMap<String, String>();
	final Map<String, String> lastCodeOfPhone = new LinkedHashMap<String, String>();
	/** token -> customer ID. */
	final Map<String, String> sessions = new LinkedHashMap<String, String>();
	/** URL -> bytes of an uploaded image. */
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	int serial = 1;

	Store(File dataFile) {
		load(dataFile);
	}

	void load(File dataFile) {
		try (Reader in = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
			data = new Gson().fromJson(in, Data.class);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + dataFile, e);
		}
		smsCodes.clear();
		liveCodes.clear();
		lastCodeOfPhone.clear();
		sessions.clear();
		uploads.clear();
		for (Session s : data.sessions) {
			sessions.put(s.token, s.CustomerID);
		}
		serial = 1;
	}

	/** A new number for IDs made at run time. */
	synchronized int next() {
		return serial++;
	}

	// ---------------------------------------------------------------- getters for tests

	public synchronized Customer getCustomerByPhone(String phone) {
		return find(data.customers, c -> c.MobilePhone.equals(phone));
	}

	public synchronized Customer getCustomer(String id) {
		return find(data.customers, c -> c.ID.equals(id));
	}

	public synchronized String getLastSmsCode(String phone, String type) {
		return smsCodes.get(phone + "|" + type);
	}

	public synchronized String getSessionCustomerId(String token) {
		return sessions.get(token);
	}

	public synchronized byte[] getUpload(String url) {
		return uploads.get(url);
	}

	public synchronized List<String> getTokens(String customerId) {
		List<String> tokens = new ArrayList<String>();
		for (Map.Entry<String, String> e : sessions.entrySet()) {
			if (e.getValue().equals(customerId)) {
				tokens.add(e.getKey());
			}
		}
		return tokens;
	}

	public synchronized Order getOrder(String orderId) {
		return find(data.orders, o -> o.OrderID.equals(orderId));
	}

	public synchronized List<Order> getOrders(String customerId) {
		return filter(data.orders, o -> o.CustomerID.equals(customerId));
	}

	public synchronized Comment getReview(String orderId) {
		Order o = getOrder(orderId);
		return o == null || o.ReviewID.isEmpty() ? null : find(data.comments, c -> c.ReviewID.equals(o.ReviewID));
	}

	public synchronized List<String> getCollectedEmplIds(String customerId) {
		Customer c = getCustomer(customerId);
		return c == null ? new ArrayList<String>() : c.Collections;
	}

	public synchronized Coupon getCoupon(String code) {
		return find(data.coupons, c -> c.VoucherID.equals(code));
	}

	public synchronized List<Coupon> getCouponsOf(String customerId) {
		return filter(data.coupons, c -> c.Owner.equals(customerId));
	}

	public synchronized CashVoucher getCashVoucher(String code) {
		return find(data.cashVouchers, v -> v.VoucherCode.equals(code));
	}

	public synchronized Photographer getPhotographer(String emplId) {
		return find(data.photographers, p -> p.EmplID.equals(emplId));
	}

	public synchronized List<Comment> getComments(String emplId) {
		return filter(data.comments, c -> c.EmplID.equals(emplId));
	}

	// ---------------------------------------------------------------- lookups for the calls

	/** The first record that matches, or null. */
	static <T> T find(List<T> records, Predicate<T> match) {
		for (T record : records) {
			if (match.test(record)) {
				return record;
			}
		}
		return null;
	}

	static <T> List<T> filter(List<T> records, Predicate<T> match) {
		List<T> list = new ArrayList<T>();
		for (T record : records) {
			if (match.test(record)) {
				list.add(record);
			}
		}
		return list;
	}

	Series getSeries(String seriesId) {
		for (Photographer p : data.photographers) {
			Series s = find(p.Series, x -> x.SeriesID.equals(seriesId));
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	Product getProduct(String prodId) {
		return find(data.products, p -> p.ProdID.equals(prodId));
	}

	Scene getScene(String sceneId) {
		return find(data.scenes, s -> s.SceneID.equals(sceneId));
	}

	Studio getStudio(String psid) {
		return find(data.studios, s -> s.PSID.equals(psid));
	}

	Outdoor getOutdoor(String vsid) {
		return find(data.outdoorScenes, s -> s.VSID.equals(vsid));
	}

	String levelName(String levelId) {
		Level l = find(data.levels, x -> x.LevelID.equals(levelId));
		return l == null ? "" : l.LevelName;
	}

	String pmName(String pmid) {
		ShootMode m = find(data.shootModes, x -> x.PMID.equals(pmid));
		return m == null ? "" : m.PMName;
	}

	// ---------------------------------------------------------------- the data file and its records

	static class Data {
		Version version = new Version();
		String photoPrice = "5";
		List<City> cities = new ArrayList<City>();
		List<Banner> banners = new ArrayList<Banner>();
		List<Level> levels = new ArrayList<Level>();
		List<ShootMode> shootModes = new ArrayList<ShootMode>();
		List<Scene> scenes = new ArrayList<Scene>();
		List<Product> products = new ArrayList<Product>();
		List<Photographer> photographers = new ArrayList<Photographer>();
		List<Work> works = new ArrayList<Work>();
		List<Studio> studios = new ArrayList<Studio>();
		List<Outdoor> outdoorScenes = new ArrayList<Outdoor>();
		List<Customer> customers = new ArrayList<Customer>();
		List<Session> sessions = new ArrayList<Session>();
		List<CashVoucher> cashVouchers = new ArrayList<CashVoucher>();
		List<Coupon> coupons = new ArrayList<Coupon>();
		List<Order> orders = new ArrayList<Order>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Version {
		String Version = "1.0";
		String Url = "";
		String Remark = "";
	}

	static class City {
		String CityID = "";
		String CityName = "";
	}

	static class Banner {
		String ADID = "";
		String ADTitle = "";
		String ADType = "b";
		String Sort = "";
		String IsUsed = "1";
		String PhotoID = "";
		String CreateTime = "";
	}

	static class Level {
		String LevelID = "";
		String LevelName = "";
	}

	static class ShootMode {
		String PMID = "";
		String PMName = "";
	}

	static class Scene {
		String SceneID = "";
		String SceneName = "";
		String SDesc = "";
		String ShootType = "";
		String CityID = "";
		String SceneSort = "";
		String Price = "";
		String PageType = "";
		String IsTY = "";
		String InUsed = "1";
		String PhotoID = "";
		String Url = "";
	}

	static class Product {
		List<String> Props = new ArrayList<String>();
		String ProdID = "";
		String ProdName = "";
		String PhotoCount = "0";
		String BackCount = "0";
		String CoverCount = "0";
		String MakeDays = "";
		String Price = "0";
		String PCount = "";
		String CityID = "";
		String InUsed = "1";
		String AllowSaled = "1";
		String PhotoID = "";
	}

	public static class Photographer {
		String EmplID = "";
		String EmplName = "";
		String NickName = "";
		String LevelID = "";
		String Score = "0";
		String IsAuthen = "0";
		String pgType = "1";
		String CityID = "";
		List<String> Regions = new ArrayList<String>();
		String FWCity = "";
		double Lat;
		double Lng;
		String Mobile = "";
		String EmplAvator = "";
		String EmplLabel = "";
		String Summary = "";
		String CollectionBase = "0";
		String OrderBase = "0";
		List<Busy> Busy = new ArrayList<Busy>();
		List<Series> Series = new ArrayList<Series>();

		public String getId() { return EmplID; }
		public String getName() { return EmplName; }
		public List<Series> getSeries() { return Series; }
	}

	static class Busy {
		String ShootDate = "";
		String HalfDay = "";
		String CalendarType = "XX";
		String ItemName = "";
	}

	public static class Series {
		String SeriesID = "";
		String SeriesName = "";
		String SceneID = "";
		String PMID = "";
		String ModeCount = "4";
		String XCCount = "0";
		String XCName = "无";
		String Price = "0";
		String MarketPrice = "0";
		String PhotoCount = "0";
		String CDCount = "0";
		String RepairCount = "0";
		String XKCount = "0";
		String XKName = "";
		String SCount = "0";
		String SeriesSort = "";
		String SeriesPhotoID = "";
		String Detail = "";
		List<String> ProdIDs = new ArrayList<String>();

		public String getId() { return SeriesID; }
		public String getName() { return SeriesName; }
		public String getPrice() { return Price; }
	}

	static class Work {
		String RelID = "";
		String EmplID = "";
		String SeriesID = "";
		String SceneID = "";
		String FilePath = "";
		String PhotoWidth = "300";
		String PhotoHeight = "400";
		String WDesc = "";
		String CreateTime = "";
	}

	static class Studio {
		String PSID = "";
		String StudioName = "";
		String PSDesc = "";
		String CityID = "";
		String AvailableCount = "";
		String Price = "";
		String Sort = "";
		String isTY = "0";
		String InUsed = "1";
		List<String> Images = new ArrayList<String>();
	}

	static class Outdoor {
		String VSID = "";
		String VSName = "";
		String VSDesc = "";
		String CityID = "";
		String VSSort = "";
		String InUsed = "1";
		List<String> Images = new ArrayList<String>();
	}

	public static class Customer {
		String ID = "";
		String MobilePhone = "";
		String LoginPwd = "";
		String NickName = "";
		String Photo = "";
		String BabyName = "";
		String BabyGend = "";
		String BabyBirthday = "";
		String CashBalance = "0.00";
		List<CashRecord> CashRecords = new ArrayList<CashRecord>();
		List<String> Collections = new ArrayList<String>();

		public String getId() { return ID; }
		public String getPassword() { return LoginPwd; }
		public String getNickName() { return NickName; }
		public String getPhoto() { return Photo; }
		public String getBabyGend() { return BabyGend; }
		public String getBabyBirthday() { return BabyBirthday; }
		public String getCashBalance() { return CashBalance; }
	}

	public static class CashRecord {
		String ExchanePrice = "";
		String ExchangeDesc = "";
		String ExchangeTime = "";

		public String getPrice() { return ExchanePrice; }
	}

	static class Session {
		String token = "";
		String CustomerID = "";
	}

	public static class CashVoucher {
		String VoucherCode = "";
		String Value = "0";
		String Desc = "";
		String UsedBy = "";
		String UsedTime = "";

		public String getCode() { return VoucherCode; }
		public String getValue() { return Value; }
		public String getUsedBy() { return UsedBy; }
		public boolean isUsed() { return !UsedBy.isEmpty(); }
	}

	public static class Coupon {
		String VoucherID = "";
		String VoucherDesc = "";
		String VoucherPrice = "0";
		String DateS = "";
		String DateE = "";
		String Owner = "";
		boolean Used;

		public String getCode() { return VoucherID; }
		public String getPrice() { return VoucherPrice; }
		public String getOwner() { return Owner; }
		public boolean isUsed() { return Used; }

		/** "1" used, "0" expired, "2" usable (DiscountAdapter's stamps). */
		public String getState() {
			if (Used) {
				return "1";
			}
			return DateE.compareTo(java.time.LocalDate.now().toString()) < 0 ? "0" : "2";
		}
	}

	public static class Order {
		String OrderID = "";
		String OrderCode = "";
		String CustomerID = "";
		String EmplID = "";
		String SeriesID = "";
		String Status = "WFK";
		String ShootDate = "";
		String HalfDay = "";
		String Addr = "";
		String ShootAddr = "";
		String PSID = "";
		String CityID = "";
		String OrderDesc = "";
		String CreateTime = "";
		String OrderCost = "0";
		String CouponID = "";
		String CouponPrice = "0";
		String CashUsed = "0";
		String realityPayPrice = "0";
		boolean Paid;
		List<OrderProduct> Products = new ArrayList<OrderProduct>();
		List<BasePhoto> Photos = new ArrayList<BasePhoto>();
		Map<String, List<String>> Picks = new LinkedHashMap<String, List<String>>();
		Address Address;
		boolean SelectionFinished;
		String PhotoUrl = "";
		String PhotoPwd = "";
		String PostName = "";
		String ReviewID = "";

		public String getId() { return OrderID; }
		public String getCode() { return OrderCode; }
		public String getEmplId() { return EmplID; }
		public String getSeriesId() { return SeriesID; }
		public String getStatus() { return Status; }
		public String getStatusName() { return STATUS.containsKey(Status) ? STATUS.get(Status)[1] : Status; }
		public String getListStatus() { return STATUS.containsKey(Status) ? STATUS.get(Status)[0] : Status; }
		public boolean isPaid() { return Paid; }
		public String getShootDate() { return ShootDate; }
		public String getHalfDay() { return HalfDay; }
		public String getAddr() { return Addr; }
		public String getShootAddr() { return ShootAddr; }
		public String getPrice() { return OrderCost; }
		public String getCouponId() { return CouponID; }
		public String getCashUsed() { return CashUsed; }
		public String getPayPrice() { return realityPayPrice; }
		public boolean isSelectionFinished() { return SelectionFinished; }
		public Address getAddress() { return Address; }
		public String getPhotoUrl() { return PhotoUrl; }

		public List<String> getPicks(String orderProdId) {
			List<String> picks = Picks.get(orderProdId);
			return picks == null ? new ArrayList<String>() : picks;
		}

		public List<String> getPhotoIds() {
			List<String> ids = new ArrayList<String>();
			for (BasePhoto p : Photos) {
				ids.add(p.PhotoID);
			}
			return ids;
		}
	}

	public static class OrderProduct {
		String OrderProdID = "";
		String ProdID = "";

	}

	static class BasePhoto {
		String PhotoID = "";
		String PhotoName = "";
	}

	public static class Address {
		String ReceivePerson = "";
		String ReceivePhone = "";
		String ReceiveCity = "";
		String ReceiveAddr = "";
		String ReceivePostcode = "";

		public String getReceiveCity() { return ReceiveCity; }
	}

	public static class Comment {
		String ReviewID = "";
		String EmplID = "";
		String OrderID = "";
		String MobilePhone = "";
		String Photo = "";
		String ReviewContent = "";
		String ReviewTime = "";
		List<String> ReviewPhoto = new ArrayList<String>();
		String Ontime = "5";
		String Communicate = "5";
		String Specialty = "5";

		public String getId() { return ReviewID; }
		public String getEmplId() { return EmplID; }
		public String getOntime() { return Ontime; }
		public String getCommunicate() { return Communicate; }
		public String getSpecialty() { return Specialty; }

		/** Mean of the three stars. */
		public double getAvg() {
			return (Double.parseDouble(Ontime) + Double.parseDouble(Communicate) + Double.parseDouble(Specialty)) / 3;
		}
	}
}

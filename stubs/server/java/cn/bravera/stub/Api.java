/*
 * Part of the stand-in for the app's backend, which can't be had: the calls of index.php
 * (?m=Api&c=<Controller>&a=<action>), each computed from the request and the Store.
 */
package cn.bravera.stub;

import cn.bravera.stub.Store.Address;
import cn.bravera.stub.Store.Banner;
import cn.bravera.stub.Store.BasePhoto;
import cn.bravera.stub.Store.Busy;
import cn.bravera.stub.Store.CashRecord;
import cn.bravera.stub.Store.CashVoucher;
import cn.bravera.stub.Store.Comment;
import cn.bravera.stub.Store.Coupon;
import cn.bravera.stub.Store.Customer;
import cn.bravera.stub.Store.Order;
import cn.bravera.stub.Store.OrderProduct;
import cn.bravera.stub.Store.Outdoor;
import cn.bravera.stub.Store.Photographer;
import cn.bravera.stub.Store.Product;
import cn.bravera.stub.Store.Scene;
import cn.bravera.stub.Store.Series;
import cn.bravera.stub.Store.Studio;
import cn.bravera.stub.Store.Work;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * One method per call. Answers use the app's envelope {"status","msg","data"}; data has the field
 * names of the domain class the caller parses into.
 */
class Api {

	static final String IMG = "http://img.shop.example";
	static final String SITE = "http://api.shop.example:8081";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String[] ITEMS = { "守时", "沟通", "专业" };

	interface Call {
		Reply answer(Params p);
	}

	final Store store;
	final Map<String, Call> calls = new HashMap<String, Call>();
	final Random random = new Random();

	Api(Store store) {
		this.store = store;
		on("Version", "getVersion", this::getVersion);
		on("Sms", "getCode", this::smsCode);
		on("User", "login", this::login);
		on("User", "autoLogin", this::autoLogin);
		on("User", "register", this::register);
		on("User", "forgetPwd", this::forgetPwd);
		on("User", "changePwd", this::changePwd);
		on("User", "personInfo", this::personInfo);
		on("User", "updateInfo", this::updateInfo);
		on("User", "uploadImg", this::uploadImg);
		on("Voucher", "getCash", this::getCash);
		on("Voucher", "convertCash", this::convertCash);
		on("Voucher", "cashDiscount", this::cashDiscount);
		on("Coupon", "getList", this::couponList);
		on("Coupon", "bind", this::couponBind);
		on("Index", "banner", this::banner);
		on("Cameraman", "cameramanList", this::cameramanList);
		on("Cameraman", "userCollect", this::userCollect);
		on("Cameraman", "detail", this::cameramanDetail);
		on("Cameraman", "seriesDetail", this::seriesDetail);
		on("Cameraman", "prodAllowList", this::prodAllowList);
		on("Cameraman", "collect", this::collect);
		on("Cameraman", "cancelCollect", this::cancelCollect);
		on("Cameraman", "comments", this::comments);
		on("Cameraman", "homeInfo", this::homeInfo);
		on("Cameraman", "usedTime", this::usedTime);
		on("Location", "history", this::history);
		on("Location", "outdoorScene", this::outdoorScene);
		on("Location", "photoStudio", this::photoStudio);
		on("Location", "getPhotoStudio", this::getPhotoStudio);
		on("Works", "worksList", this::worksList);
		on("Order", "orderList", this::orderList);
		on("Order", "orderDetail", this::orderDetail);
		on("Order", "cancelOrder", this::cancelOrder);
		on("Order", "confirmReceived", this::confirmReceived);
		on("Order", "orderSure", this::orderSure);
		on("Order", "appraise", this::appraise);
		on("Photo", "chooseRoot", this::chooseRoot);
		on("Photo", "getPhoto", this::getPhoto);
		on("Photo", "pushPhoto", this::pushPhoto);
		on("Photo", "getAddress", this::getAddress);
		on("Photo", "setAddress", this::setAddress);
		on("Photo", "chooseOk", this::chooseOk);
		on("Pay", "alipay", this::payPage);
		on("Agreement", "index", p -> Reply.page("用户注册协议",
				"欢迎使用儿童摄影预约服务。注册即表示您同意遵守本平台的服务条款，并授权我们在预约与拍摄过程中使用您提供的联系信息。"));
		on("index", "OrderHelp", p -> Reply.page("常见问题",
				"预约成功后摄影师会在约定时间上门或到约定地点拍摄；拍摄完成后三天内上传底片，您可在订单中选片并填写收货地址。"));
		on("index", "CashVoucherHelp", p -> Reply.page("现金券使用规则",
				"输入兑换码即可把现金券金额存入账户余额，余额可在下单时抵扣订单金额，每个兑换码只能使用一次。"));
		on("Index", "bannerPage", this::bannerPage);
	}

	private void on(String c, String a, Call call) {
		calls.put(key(c, a), call);
	}

	static String key(String c, String a) {
		return (c == null ? "" : c.toLowerCase(Locale.ROOT)) + "/" + (a == null ? "" : a.toLowerCase(Locale.ROOT));
	}

	Reply answer(Params p) {
		Call call = calls.get(key(p.get("c"), p.get("a")));
		if (call == null) {
			return fail("接口不存在：c=" + p.get("c") + "&a=" + p.get("a"));
		}
		synchronized (store) {
			return call.answer(p);
		}
	}

	// ---------------------------------------------------------------- envelope helpers

	static Reply ok(String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "1");
		m.put("msg", msg);
		if (data != null) {
			m.put("data", data);
		}
		return Reply.json(GSON.toJson(m));
	}

	static Reply fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "0");
		m.put("msg", msg);
		return Reply.json(GSON.toJson(m));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	/** DataList: {"Count": total, "List": the page}. */
	static Map<String, Object> dataList(List<?> all, Params p) {
		return obj("Count", String.valueOf(all.size()), "List", page(all, p));
	}

	static <T> List<T> page(List<T> all, Params p) {
		int page = Math.max(1, p.getInt("page", 1));
		int size = Math.max(1, p.getInt("pageSize", 20));
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static String money(double v) {
		if (Math.abs(v - Math.rint(v)) < 0.005) {
			return String.valueOf((long) Math.rint(v));
		}
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static String cash(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String oneDecimal(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}

	static String empty(String s) {
		return s == null ? "" : s;
	}

	// ---------------------------------------------------------------- version, SMS, account

	Reply getVersion(Params p) {
		Store.Version v = store.data.version;
		return ok("获取成功", obj("Version", v.Version, "Url", v.Url, "Remark", v.Remark));
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1[0-9]{10}");
	}

	Reply smsCode(Params p) {
		String phone = p.get("MobilePhone");
		String type = p.get("Type");
		if (!isPhone(phone)) {
			return fail("请输入正确的手机号码");
		}
		if (!"R".equals(type) && !"W".equals(type) && !"P".equals(type)) {
			return fail("验证码类型错误");
		}
		Customer c = store.getCustomerByPhone(phone);
		if (!"R".equals(type) && (c == null || c.LoginPwd.isEmpty())) {
			return fail("该手机号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.smsCodes.put(phone + "|" + type, code);
		store.liveCodes.put(phone + "|" + type, code);
		store.lastCodeOfPhone.put(phone, code);
		return ok("验证码已发送", obj("Code", code));
	}

	/** The code must be the phone's last one (of that Type when given); a used code is spent. */
	boolean useCode(String phone, String type, String code) {
		if (phone == null || code == null || code.isEmpty()) {
			return false;
		}
		String last = type == null ? store.lastCodeOfPhone.get(phone) : store.liveCodes.get(phone + "|" + type);
		if (!code.equals(last)) {
			return false;
		}
		if (code.equals(store.lastCodeOfPhone.get(phone))) {
			store.lastCodeOfPhone.remove(phone);
		}
		for (String t : new String[] { "R", "W", "P" }) {
			if (code.equals(store.liveCodes.get(phone + "|" + t))) {
				store.liveCodes.remove(phone + "|" + t);
			}
		}
		return true;
	}

	Customer newCustomer(String phone) {
		Customer c = new Customer();
		c.ID = "C" + (2000 + store.next());
		c.MobilePhone = phone;
		c.NickName = "用户" + phone.substring(7);
		store.data.customers.add(c);
		return c;
	}

	String newToken(Customer c) {
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		store.sessions.put(token, c.ID);
		return token;
	}

	boolean hasUsableCoupon(Customer c) {
		for (Coupon k : store.getCouponsOf(c.ID)) {
			if ("2".equals(k.getState())) {
				return true;
			}
		}
		return false;
	}

	Map<String, Object> loginRep(Customer c, String token) {
		return obj("ID", c.ID, "token", token, "NickName", c.NickName, "Photo", c.Photo, "BabyName", c.BabyName,
				"BabyGend", c.BabyGend, "BabyBirthday", c.BabyBirthday, "voucher", hasUsableCoupon(c) ? "1" : "0",
				"CashBalance", c.CashBalance);
	}

	Reply login(Params p) {
		String phone = p.get("MobilePhone");
		if (!isPhone(phone)) {
			return fail("请输入正确的手机号码");
		}
		if (!useCode(phone, null, p.get("UserCode"))) {
			return fail("验证码错误");
		}
		Customer c = store.getCustomerByPhone(phone);
		if (c == null) {
			c = newCustomer(phone);
		}
		return ok("登陆成功", loginRep(c, newToken(c)));
	}

	Reply autoLogin(Params p) {
		String uid = p.get("UID");
		String token = p.get("TOKEN");
		if (uid == null || token == null || !uid.equals(store.sessions.get(token))) {
			return fail("登录已失效，请重新登录");
		}
		return ok("登陆成功", loginRep(store.getCustomer(uid), token));
	}

	Reply register(Params p) {
		String phone = p.get("MobilePhone");
		String pwd = p.get("LoginPwd");
		if (!isPhone(phone)) {
			return fail("请输入正确的手机号码");
		}
		Customer c = store.getCustomerByPhone(phone);
		if (c != null && !c.LoginPwd.isEmpty()) {
			return fail("用户已注册");
		}
		if (pwd == null || pwd.isEmpty()) {
			return fail("密码不能为空");
		}
		if (!useCode(phone, "R", p.get("Code"))) {
			return fail("验证码错误");
		}
		if (c == null) {
			c = newCustomer(phone);
		}
		c.LoginPwd = pwd;
		String token = newToken(c);
		return ok("注册成功", obj("UID", c.ID, "TOKEN", token, "NickName", c.NickName, "Photo", c.Photo,
				"BabyGend", c.BabyGend, "BabyBirthday", c.BabyBirthday, "Code", ""));
	}

	Reply setPassword(Params p, String type) {
		String phone = p.get("UserName");
		String pwd = p.get("UserPass");
		Customer c = store.getCustomerByPhone(phone);
		if (c == null || c.LoginPwd.isEmpty()) {
			return fail("该手机号尚未注册");
		}
		if (pwd == null || pwd.isEmpty()) {
			return fail("密码不能为空");
		}
		if (!useCode(phone, type, p.get("UserCode"))) {
			return fail("验证码错误");
		}
		c.LoginPwd = pwd;
		return ok("密码修改成功", loginRep(c, newToken(c)));
	}

	Reply forgetPwd(Params p) {
		return setPassword(p, "W");
	}

	Reply changePwd(Params p) {
		return setPassword(p, "P");
	}

	Customer customer(Params p) {
		return store.getCustomer(p.get("CustomerID"));
	}

	Reply personInfo(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("用户不存在");
		}
		return ok("获取成功", loginRep(c, ""));
	}

	Reply updateInfo(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("用户不存在");
		}
		String nick = p.get("NickName");
		if (nick != null) {
			if (nick.trim().isEmpty()) {
				return fail("昵称不能为空");
			}
			c.NickName = nick.trim();
		}
		String gend = p.get("BabyGend");
		if (gend != null) {
			c.BabyGend = gend;
		}
		if (p.get("BabyBirthday") != null) {
			c.BabyBirthday = p.get("BabyBirthday");
		}
		if (p.get("BabyName") != null) {
			c.BabyName = p.get("BabyName");
		}
		return ok("修改成功", loginRep(c, ""));
	}

	Reply uploadImg(Params p) {
		Params.Part img = p.file("img");
		if (img == null || img.data.length == 0) {
			return Reply.json(GSON.toJson(obj("Succeed", "false", "Result", "没有收到图片")));
		}
		String ptx = empty(p.get("PTX"));
		String sid = empty(p.get("SID"));
		String url = IMG + "/upload/" + (ptx.isEmpty() ? "img" : ptx) + "-" + sid + "-" + store.next() + ".png";
		if ("CustomerPhoto".equals(ptx)) {
			Customer c = store.getCustomer(sid);
			if (c == null) {
				return Reply.json(GSON.toJson(obj("Succeed", "false", "Result", "用户不存在")));
			}
			c.Photo = url;
		}
		store.uploads.put(url, img.data);
		return Reply.json(GSON.toJson(obj("Succeed", "true", "Result", url)));
	}

	// ---------------------------------------------------------------- cash vouchers and coupons

	Map<String, Object> cashTicket(Customer c) {
		List<Object> list = new ArrayList<Object>();
		for (int i = c.CashRecords.size() - 1; i >= 0; i--) {
			CashRecord r = c.CashRecords.get(i);
			list.add(obj("ExchanePrice", r.ExchanePrice, "ExchangeDesc", r.ExchangeDesc, "ExchangeTime", r.ExchangeTime));
		}
		return obj("CashBalance", c.CashBalance, "list", list);
	}

	void addCash(Customer c, double amount, String desc) {
		c.CashBalance = cash(num(c.CashBalance) + amount);
		CashRecord r = new CashRecord();
		r.ExchanePrice = (amount >= 0 ? "+" : "-") + cash(Math.abs(amount));
		r.ExchangeDesc = desc;
		r.ExchangeTime = now();
		c.CashRecords.add(r);
	}

	Reply getCash(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		return ok("获取成功", cashTicket(c));
	}

	Reply convertCash(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		String code = empty(p.get("VoucherCode")).trim();
		CashVoucher v = store.getCashVoucher(code);
		if (v == null) {
			return fail("兑换码无效");
		}
		if (v.isUsed()) {
			return fail("该兑换码已被使用");
		}
		v.UsedBy = c.ID;
		v.UsedTime = now();
		addCash(c, num(v.Value), "兑换现金券 " + v.VoucherCode);
		return ok("兑换成功，" + money(num(v.Value)) + "元已存入余额", cashTicket(c));
	}

	Reply cashDiscount(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		String priceText = p.first("price", "Price", "OrderCost");
		if (priceText == null) {
			return fail("缺少订单金额");
		}
		double price = Math.max(0, num(priceText));
		double usable = Math.min(price, num(c.CashBalance));
		return ok("获取成功", obj("price", money(price - usable), "cashPrice", money(usable)));
	}

	Map<String, Object> discountData(Coupon k) {
		return obj("VoucherID", k.VoucherID, "VoucherDesc", k.VoucherDesc, "DateS", k.DateS, "DateE", k.DateE,
				"VoucherPrice", k.VoucherPrice, "status", k.getState());
	}

	Reply couponList(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		List<Object> list = new ArrayList<Object>();
		for (Coupon k : store.getCouponsOf(c.ID)) {
			list.add(discountData(k));
		}
		return ok("获取成功", list);
	}

	Reply couponBind(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		Coupon k = store.getCoupon(empty(p.get("VoucherID")).trim());
		if (k == null) {
			return fail("兑换码无效");
		}
		if (!k.Owner.isEmpty()) {
			return fail(k.Owner.equals(c.ID) ? "您已绑定过该优惠券" : "该优惠券已被绑定");
		}
		if ("0".equals(k.getState())) {
			return fail("该优惠券已过期");
		}
		k.Owner = c.ID;
		return ok("兑换成功", loginRep(c, ""));
	}

	// ---------------------------------------------------------------- banner and pages

	Reply banner(Params p) {
		String type = p.get("type");
		List<Banner> list = new ArrayList<Banner>();
		for (Banner b : store.data.banners) {
			if ("1".equals(b.IsUsed) && (type == null || type.isEmpty() || type.equals(b.ADType))) {
				list.add(b);
			}
		}
		list.sort(Comparator.comparingDouble(b -> num(b.Sort)));
		List<Object> data = new ArrayList<Object>();
		for (Banner b : list) {
			data.add(obj("ADID", b.ADID, "ADTitle", b.ADTitle, "PhotoID", b.PhotoID, "PhotoIDS", b.PhotoID,
					"Url", SITE + "/index.php?m=Api&c=Index&a=bannerPage&ADID=" + b.ADID, "IsUsed", b.IsUsed,
					"ADType", b.ADType, "Sort", b.Sort, "CreateTime", b.CreateTime, "CreatTime", b.CreateTime));
		}
		// ShouyeData parses the answer as Banner itself: {"data": [...]}, no envelope.
		return Reply.json(GSON.toJson(obj("data", data)));
	}

	Reply bannerPage(Params p) {
		Banner b = Store.find(store.data.banners, x -> x.ADID.equals(p.get("ADID")));
		if (b != null) {
			return Reply.page(b.ADTitle, "活动详情：" + b.ADTitle + "。欢迎在首页预约您喜欢的摄影师。");
		}
		return Reply.page("活动已结束", "该活动不存在或已结束。");
	}

	// ---------------------------------------------------------------- photographers

	List<Comment> comments(String emplId) {
		List<Comment> list = store.getComments(emplId);
		list.sort((a, b) -> b.ReviewTime.compareTo(a.ReviewTime));
		return list;
	}

	double reviewAvg(List<Comment> list) {
		if (list.isEmpty()) {
			return 5.0;
		}
		double sum = 0;
		for (Comment c : list) {
			sum += c.getAvg();
		}
		return sum / list.size();
	}

	/** [{ItemName 守时, Avg}, {沟通}, {专业}], in that order (the order screens read them by position). */
	List<Object> itemAvgs(List<Comment> list) {
		double[] sum = new double[3];
		for (Comment c : list) {
			sum[0] += num(c.Ontime);
			sum[1] += num(c.Communicate);
			sum[2] += num(c.Specialty);
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			items.add(obj("ItemName", ITEMS[i], "Avg", oneDecimal(list.isEmpty() ? 5.0 : sum[i] / list.size())));
		}
		return items;
	}

	Series cheapest(Photographer e) {
		Series best = null;
		for (Series s : e.Series) {
			if (best == null || num(s.Price) < num(best.Price)) {
				best = s;
			}
		}
		return best;
	}

	int orderCount(Photographer e) {
		return (int) num(e.OrderBase)
				+ Store.filter(store.data.orders, o -> o.EmplID.equals(e.EmplID) && o.Paid && !"YQX".equals(o.Status)).size();
	}

	int collectionCount(Photographer e) {
		return (int) num(e.CollectionBase)
				+ Store.filter(store.data.customers, c -> c.Collections.contains(e.EmplID)).size();
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	static Double parseCoord(String s) {
		try {
			return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	Map<String, Object> cameraman(Photographer e, String customerId, Params p) {
		List<Comment> list = store.getComments(e.EmplID);
		Series low = cheapest(e);
		Customer c = store.getCustomer(customerId);
		String range = "";
		Double lat = p == null ? null : parseCoord(p.get("Lat"));
		Double lng = p == null ? null : parseCoord(p.get("Lng"));
		if (lat != null && lng != null) {
			range = oneDecimal(distanceKm(lat, lng, e.Lat, e.Lng)) + "km";
		}
		return obj("EmplID", e.EmplID, "EmplName", e.EmplName, "NickName", e.NickName, "LevelID", e.LevelID,
				"LevelName", store.levelName(e.LevelID), "Score", e.Score, "ReviewSum", String.valueOf(list.size()),
				"ReviewAvg", oneDecimal(reviewAvg(list)), "ReviewTypeAvg", itemAvgs(list),
				"CollectionCount", String.valueOf(collectionCount(e)),
				"IsCollection", c != null && c.Collections.contains(e.EmplID) ? "1" : "0",
				"OrderCount", String.valueOf(orderCount(e)), "EmplAvator", e.EmplAvator,
				"Price", low == null ? "" : low.Price, "LowPrice", low == null ? "" : low.Price,
				"MarketPrice", low == null ? "" : low.MarketPrice, "CityID", e.CityID, "IsAuthen", e.IsAuthen,
				"pgType", e.pgType, "FWCity", e.FWCity, "Range", range);
	}

	/** "2027-01-08 AM", "2027-01-08 下午" or "2027-01-08" -> {date, half or null}. */
	static String[] parseShootTime(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		String[] parts = s.trim().split("\\s+");
		String date = parts[0];
		try {
			date = LocalDate.parse(date).toString();
		} catch (Exception ex) {
			return null;
		}
		String half = null;
		if (parts.length > 1) {
			half = halfDay(parts[1]);
			if (half == null) {
				return null;
			}
		}
		return new String[] { date, half };
	}

	static String halfDay(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim().toUpperCase(Locale.ROOT);
		if (t.equals("AM") || t.equals("上午")) {
			return "AM";
		}
		if (t.equals("PM") || t.equals("下午")) {
			return "PM";
		}
		return null;
	}

	boolean isBusy(Photographer e, String date, String half) {
		for (Busy b : e.Busy) {
			if (b.ShootDate.equals(date) && (b.HalfDay.isEmpty() || b.HalfDay.equals(half))) {
				return true;
			}
		}
		return Store.find(store.data.orders, o -> o.EmplID.equals(e.EmplID) && !"YQX".equals(o.Status)
				&& o.ShootDate.equals(date) && o.HalfDay.equals(half)) != null;
	}

	/** Free on the half day; with no half day given, free in at least one half of the date. */
	boolean isFree(Photographer e, String date, String half) {
		if (half != null) {
			return !isBusy(e, date, half);
		}
		return !isBusy(e, date, "AM") || !isBusy(e, date, "PM");
	}

	static boolean isGiven(String s) {
		return s != null && !s.trim().isEmpty();
	}

	Reply cameramanList(Params p) {
		String city = p.get("CityID");
		String region = p.get("RegionID");
		String scene = p.get("SceneID");
		String pmid = p.get("PMID");
		String[] time = parseShootTime(p.get("Time"));
		if (isGiven(p.get("Time")) && time == null) {
			return fail("拍摄时间格式错误");
		}
		Double lat = parseCoord(p.get("Lat"));
		Double lng = parseCoord(p.get("Lng"));
		Double range = parseCoord(p.get("Range"));
		List<Photographer> list = new ArrayList<Photographer>();
		for (Photographer e : store.data.photographers) {
			if (isGiven(city) && !city.equals(e.CityID)) {
				continue;
			}
			if (isGiven(region) && !e.Regions.contains(region)) {
				continue;
			}
			if (isGiven(scene) || isGiven(pmid)) {
				boolean has = false;
				for (Series s : e.Series) {
					has |= (!isGiven(scene) || scene.equals(s.SceneID)) && (!isGiven(pmid) || pmid.equals(s.PMID));
				}
				if (!has) {
					continue;
				}
			}
			if (time != null && !isFree(e, time[0], time[1])) {
				continue;
			}
			if (range != null && lat != null && lng != null && distanceKm(lat, lng, e.Lat, e.Lng) > range) {
				continue;
			}
			list.add(e);
		}
		Comparator<Photographer> order = null;
		if ("1".equals(p.get("PriceTop"))) {
			order = Comparator.comparingDouble((Photographer e) -> num(cheapest(e).Price)).reversed();
		} else if ("1".equals(p.get("PriceLow"))) {
			order = Comparator.comparingDouble((Photographer e) -> num(cheapest(e).Price));
		} else if ("1".equals(p.get("Score"))) {
			order = Comparator.comparingDouble((Photographer e) -> num(e.Score)).reversed();
		} else if ("1".equals(p.get("ReviewAvg"))) {
			order = Comparator.comparingDouble((Photographer e) -> reviewAvg(store.getComments(e.EmplID))).reversed();
		} else if ("1".equals(p.get("OrderCount"))) {
			order = Comparator.comparingInt((Photographer e) -> orderCount(e)).reversed();
		}
		if (order != null) {
			list.sort(order);
		}
		List<Object> all = new ArrayList<Object>();
		for (Photographer e : list) {
			all.add(cameraman(e, p.get("CustomerID"), p));
		}
		return ok("获取成功", dataList(all, p));
	}

	Reply userCollect(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		List<Object> all = new ArrayList<Object>();
		for (String id : c.Collections) {
			Photographer e = store.getPhotographer(id);
			if (e != null) {
				all.add(cameraman(e, c.ID, p));
			}
		}
		return ok("获取成功", dataList(all, p));
	}

	List<Work> worksOf(String emplId) {
		List<Work> list = Store.filter(store.data.works, w -> emplId == null || w.EmplID.equals(emplId));
		list.sort((a, b) -> b.CreateTime.compareTo(a.CreateTime));
		return list;
	}

	Reply cameramanDetail(Params p) {
		Photographer e = store.getPhotographer(p.get("EmplID"));
		if (e == null) {
			return fail("摄影师不存在");
		}
		List<Object> photos = new ArrayList<Object>();
		for (Work w : worksOf(e.EmplID)) {
			photos.add(obj("Width", w.PhotoWidth, "Height", w.PhotoHeight, "Photo", w.FilePath, "PhotoThumb", w.FilePath));
		}
		return ok("获取成功", obj("EmplInfo", cameraman(e, p.get("CustomerID"), p), "PhotoList", photos));
	}

	Map<String, Object> series(Series s) {
		Scene scene = store.getScene(s.SceneID);
		return obj("SeriesID", s.SeriesID, "SeriesName", s.SeriesName, "SeriesSort", s.SeriesSort, "SceneID", s.SceneID,
				"SceneName", scene == null ? "" : scene.SceneName, "PhotoCount", s.PhotoCount, "SCount", s.SCount,
				"Price", s.Price, "MarketPrice", s.MarketPrice, "CDCount", s.CDCount, "RepairCount", s.RepairCount,
				"XKCount", s.XKCount, "XKName", s.XKName, "XCCount", s.XCCount, "XCName", s.XCName,
				"SeriesPhotoID", s.SeriesPhotoID, "ModeCount", s.ModeCount, "PMID", s.PMID,
				"PMName", store.pmName(s.PMID), "ShootCount", "0", "Url", s.SeriesPhotoID);
	}

	Reply seriesDetail(Params p) {
		Photographer e = store.getPhotographer(p.get("EmplID"));
		if (e == null) {
			return fail("摄影师不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (Series s : e.Series) {
			list.add(series(s));
		}
		return ok("获取成功", obj("SeriesInfo", list));
	}

	Reply prodAllowList(Params p) {
		List<Object> list = new ArrayList<Object>();
		for (Product d : store.data.products) {
			if ("0".equals(d.AllowSaled) && "1".equals(d.InUsed)) {
				List<Object> detail = new ArrayList<Object>();
				for (int i = 0; i < d.Props.size(); i++) {
					detail.add(obj("RelID", d.ProdID + "-" + (i + 1), "ProdID", d.ProdID, "PropName", d.Props.get(i),
							"PhotoID", d.PhotoID, "InUsed", "1"));
				}
				list.add(obj("ProdID", d.ProdID, "ProdName", d.ProdName, "PhotoID", d.PhotoID, "MakeDays", d.MakeDays,
						"CityID", d.CityID, "Price", d.Price, "PCount", d.PCount, "PhotoCount", d.PhotoCount,
						"BackCount", d.BackCount, "CoverCount", d.CoverCount, "InUsed", d.InUsed, "AllowSaled", d.AllowSaled,
						"detail", detail));
			}
		}
		return ok("获取成功", list);
	}

	Reply collect(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		Photographer e = store.getPhotographer(p.get("EmplID"));
		if (e == null) {
			return fail("摄影师不存在");
		}
		if (c.Collections.contains(e.EmplID)) {
			return fail("您已收藏过该摄影师");
		}
		c.Collections.add(e.EmplID);
		return ok("收藏成功", null);
	}

	Reply cancelCollect(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		if (!c.Collections.remove(p.get("EmplID"))) {
			return fail("您尚未收藏该摄影师");
		}
		return ok("取消收藏成功", null);
	}

	/** Kind of a comment: T has photos; H (4-5), Z (2-3), C (0-1) by the whole part of its mean. */
	static boolean isKind(Comment c, String kind) {
		int grade = (int) c.getAvg();
		switch (kind) {
		case "T":
			return !c.ReviewPhoto.isEmpty();
		case "H":
			return grade >= 4;
		case "Z":
			return grade == 2 || grade == 3;
		case "C":
			return grade <= 1;
		default:
			return true;
		}
	}

	Map<String, Object> comment(Comment c) {
		Customer who = store.getCustomerByPhone(c.MobilePhone);
		String photo = who != null && !who.Photo.isEmpty() ? who.Photo : c.Photo;
		return obj("ReviewID", c.ReviewID, "NickName", c.MobilePhone, "MobilePhone", c.MobilePhone, "Photo", photo,
				"ReviewAvg", oneDecimal(c.getAvg()), "ReviewContent", c.ReviewContent, "ReviewTime", c.ReviewTime,
				"ReviewPhoto", c.ReviewPhoto);
	}

	/** Count is the number of comments on this page ("0" past the last page, which ends the app's paging). */
	Reply comments(Params p) {
		Photographer e = store.getPhotographer(p.get("EmplID"));
		if (e == null) {
			return fail("摄影师不存在");
		}
		String kind = empty(p.get("Type")).trim().toUpperCase(Locale.ROOT);
		List<Comment> all = comments(e.EmplID);
		int[] counts = new int[4];
		String[] kinds = { "T", "H", "Z", "C" };
		List<Comment> chosen = new ArrayList<Comment>();
		for (Comment c : all) {
			for (int i = 0; i < 4; i++) {
				if (isKind(c, kinds[i])) {
					counts[i]++;
				}
			}
			if (isKind(c, kind)) {
				chosen.add(c);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Comment c : page(chosen, p)) {
			list.add(comment(c));
		}
		return ok("获取成功", obj("Count", String.valueOf(list.size()),
				"TypeCount", obj("T", String.valueOf(counts[0]), "H", String.valueOf(counts[1]),
						"Z", String.valueOf(counts[2]), "C", String.valueOf(counts[3])), "List", list));
	}

	Reply homeInfo(Params p) {
		Photographer e = store.getPhotographer(p.get("EmplID"));
		if (e == null) {
			return fail("摄影师不存在");
		}
		List<String> photos = new ArrayList<String>();
		for (Work w : worksOf(e.EmplID)) {
			photos.add(w.FilePath);
		}
		return ok("获取成功", obj("EmplLabel", e.EmplLabel, "Summary", e.Summary, "EmplAvator", e.EmplAvator,
				"photo", photos, "NickName", e.NickName));
	}

	/**
	 * CameraDate: the photographer's taken half days, as CalendarAdapter reads them: ShootType "AM" or "PM",
	 * CalendarType "PS" for an order's shoot, the Busy entry's type ("XX") for time off.
	 */
	Reply usedTime(Params p) {
		Photographer e = store.getPhotographer(p.get("EmplID"));
		if (e == null) {
			return fail("摄影师不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (Busy b : e.Busy) {
			for (String half : b.HalfDay.isEmpty() ? new String[] { "AM", "PM" } : new String[] { b.HalfDay }) {
				list.add(obj("ShootDate", b.ShootDate, "ShootType", half, "CalendarType", b.CalendarType, "ItemName", b.ItemName));
			}
		}
		for (Order o : store.data.orders) {
			if (o.EmplID.equals(e.EmplID) && !"YQX".equals(o.Status)) {
				list.add(obj("ShootDate", o.ShootDate, "ShootType", o.HalfDay, "CalendarType", "PS", "ItemName", "拍摄"));
			}
		}
		return ok("获取成功", obj("EmplUsedTime", list));
	}

	// ---------------------------------------------------------------- places and works

	Reply history(Params p) {
		Customer c = customer(p);
		Map<String, List<Object>> lists = new LinkedHashMap<String, List<Object>>();
		lists.put("shangmen", new ArrayList<Object>());
		lists.put("yingpeng", new ArrayList<Object>());
		lists.put("waijing", new ArrayList<Object>());
		if (c != null) {
			List<Order> orders = store.getOrders(c.ID);
			orders.sort((a, b) -> b.CreateTime.compareTo(a.CreateTime));
			List<String> seen = new ArrayList<String>();
			for (Order o : orders) {
				Series s = store.getSeries(o.SeriesID);
				String pm = s == null ? "" : store.pmName(s.PMID);
				String kind = pm.startsWith("影棚") ? "yingpeng" : pm.startsWith("外景") ? "waijing" : "shangmen";
				String k = kind + "|" + o.Addr + "|" + o.ShootAddr;
				if (!seen.contains(k)) {
					seen.add(k);
					lists.get(kind).add(obj("Addr", o.Addr, "ShootAddr", o.ShootAddr));
				}
			}
		}
		return ok("获取成功", obj("List", lists));
	}

	static boolean inCity(String wanted, String city) {
		return !isGiven(wanted) || wanted.equals(city);
	}

	static List<Object> images(String id, List<String> urls) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < urls.size(); i++) {
			list.add(obj("ViewID", id + "-" + (i + 1), "PSID", id, "FilePath", urls.get(i), "InUsed", "1",
					"SortID", String.valueOf(i + 1), "RelID", id, "PhotoID", urls.get(i)));
		}
		return list;
	}

	Reply outdoorScene(Params p) {
		List<Object> all = new ArrayList<Object>();
		for (Outdoor o : store.data.outdoorScenes) {
			if ("1".equals(o.InUsed) && inCity(p.get("CityID"), o.CityID)) {
				all.add(obj("VSID", o.VSID, "VSName", o.VSName, "VSDesc", o.VSDesc, "CityID", o.CityID, "InUsed", o.InUsed,
						"VSSort", o.VSSort, "img", images(o.VSID, o.Images)));
			}
		}
		return ok("获取成功", dataList(all, p));
	}

	List<Object> studios(Params p) {
		List<Object> all = new ArrayList<Object>();
		for (Studio s : store.data.studios) {
			if ("1".equals(s.InUsed) && inCity(p.get("CityID"), s.CityID)) {
				all.add(obj("PSID", s.PSID, "StudioName", s.StudioName, "PSDesc", s.PSDesc,
						"AvailableCount", s.AvailableCount, "InUsed", s.InUsed, "Price", s.Price, "Sort", s.Sort,
						"img", images(s.PSID, s.Images), "isTY", s.isTY));
			}
		}
		return all;
	}

	Reply photoStudio(Params p) {
		return ok("获取成功", dataList(studios(p), p));
	}

	Reply getPhotoStudio(Params p) {
		return ok("获取成功", studios(p));
	}

	Reply worksList(Params p) {
		String scene = p.get("SceneID");
		List<Object> all = new ArrayList<Object>();
		for (Work w : worksOf(isGiven(p.get("EmplID")) ? p.get("EmplID") : null)) {
			if (isGiven(scene) && !scene.equals(w.SceneID)) {
				continue;
			}
			Photographer e = store.getPhotographer(w.EmplID);
			Series s = store.getSeries(w.SeriesID);
			if (e == null || !inCity(p.get("CityID"), e.CityID)) {
				continue;
			}
			all.add(obj("RelID", w.RelID, "WDesc", w.WDesc, "SeriesID", w.SeriesID,
					"SeriesName", s == null ? "" : s.SeriesName, "SceneID", w.SceneID, "FilePath", w.FilePath,
					"PhotoWidth", w.PhotoWidth, "PhotoHeight", w.PhotoHeight, "EmplID", e.EmplID, "EmplName", e.EmplName,
					"EmplAvator", e.EmplAvator, "LevelName", store.levelName(e.LevelID),
					"CollectionCount", String.valueOf(collectionCount(e)), "Price", s == null ? "" : s.Price));
		}
		List<Object> scenes = new ArrayList<Object>();
		for (Scene s : store.data.scenes) {
			if ("1".equals(s.InUsed)) {
				scenes.add(obj("SceneID", s.SceneID, "SceneName", s.SceneName, "SDesc", s.SDesc, "ShootType", s.ShootType,
						"PhotoID", s.PhotoID, "InUsed", s.InUsed, "IsTY", s.IsTY, "Url", s.Url, "CityID", s.CityID,
						"PageType", s.PageType, "SceneSort", s.SceneSort, "Price", s.Price));
			}
		}
		return ok("获取成功", obj("list", page(all, p), "scene", scenes));
	}

	// ---------------------------------------------------------------- orders

	static String halfName(String half) {
		return "AM".equals(half) ? "上午" : "PM".equals(half) ? "下午" : "";
	}

	static String shootDate(Order o) {
		return (o.ShootDate + " " + halfName(o.HalfDay)).trim();
	}

	/** e.g. "上门拍摄 四组造型 不要相册", as SeriesMatchingUtil names a series. */
	String orderName(Series s) {
		if (s == null) {
			return "";
		}
		String[] cn = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		int n = (int) num(s.ModeCount);
		String count = n >= 0 && n < 10 ? cn[n] : String.valueOf(n);
		return store.pmName(s.PMID) + " " + count + "组造型 " + ("0".equals(s.XCCount) ? "不要相册" : "要相册");
	}

	Map<String, Object> orderItem(Order o) {
		Photographer e = store.getPhotographer(o.EmplID);
		Series s = store.getSeries(o.SeriesID);
		Customer c = store.getCustomer(o.CustomerID);
		return obj("OrderID", o.OrderID, "CreateTime", o.CreateTime, "OrderName", orderName(s),
				"Status", o.getListStatus(), "EmplID", o.EmplID,
				"EmplName", e == null ? "" : e.EmplName, "EmplAvator", e == null ? "" : e.EmplAvator,
				"OrderCost", o.OrderCost, "realityPayPrice", o.realityPayPrice, "ShootDate", shootDate(o),
				"PSID", o.PSID, "StatFK", o.Paid ? "1" : "0", "StatXP", o.SelectionFinished ? "1" : "0",
				"StatSH", "DDP".equals(o.Status) || "JYWC".equals(o.Status) ? "1" : "0",
				"ModeCount", s == null ? "" : s.ModeCount, "XCCount", s == null ? "" : s.XCCount,
				"NickName", c == null ? "" : c.NickName, "SeriesID", o.SeriesID, "SeriesName", s == null ? "" : s.SeriesName,
				"PMName", s == null ? "" : store.pmName(s.PMID), "SceneID", s == null ? "" : s.SceneID,
				"PhotoID", s == null ? "" : s.SeriesPhotoID);
	}

	/** data: {"Count": total, "list": [Order...]} (OrderFragment reads data.list), newest first. */
	Reply orderList(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		List<Order> orders = store.getOrders(c.ID);
		orders.sort((a, b) -> b.CreateTime.compareTo(a.CreateTime));
		List<Object> all = new ArrayList<Object>();
		for (Order o : orders) {
			all.add(orderItem(o));
		}
		return ok("获取成功", obj("Count", String.valueOf(all.size()), "list", page(all, p)));
	}

	Order order(Params p) {
		return store.getOrder(p.get("OrderID"));
	}

	Reply orderDetail(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		Photographer e = store.getPhotographer(o.EmplID);
		Series s = store.getSeries(o.SeriesID);
		Scene scene = s == null ? null : store.getScene(s.SceneID);
		Address a = o.Address;
		return ok("获取成功", obj("OrderID", o.OrderID, "OrderCode", o.OrderCode, "CreateTime", o.CreateTime,
				"Status", o.Status, "Statusname", o.getStatusName(), "OrderName", orderName(s),
				"OrderCost", o.OrderCost, "realityPayPrice", o.realityPayPrice, "OrderDesc", o.OrderDesc,
				"EmplID", o.EmplID, "EmplName", e == null ? "" : e.EmplName, "EmplAvator", e == null ? "" : e.EmplAvator,
				"LevelName", e == null ? "" : store.levelName(e.LevelID), "IsAuthen", e == null ? "" : e.IsAuthen,
				"Mobile", e == null ? "" : e.Mobile, "SeriesID", o.SeriesID, "SeriesName", s == null ? "" : s.SeriesName,
				"SeriesPrice", s == null ? "" : s.Price, "MarketPrice", s == null ? "" : s.MarketPrice,
				"SeriesDesc", s == null ? "" : s.Detail, "PhotoID", s == null ? "" : s.SeriesPhotoID,
				"ModeID", s == null ? "" : s.PMID, "SceneID", s == null ? "" : s.SceneID,
				"SceneName", scene == null ? "" : scene.SceneName, "ShootAddr", (o.Addr + " " + o.ShootAddr).trim(),
				"ShootDate", shootDate(o), "ShootDateType", o.HalfDay,
				"ReceiveAddr", a == null ? "" : a.ReceiveCity + a.ReceiveAddr, "PostName", o.PostName,
				"PhotoUrl", o.PhotoUrl, "PhotoPwd", o.PhotoPwd,
				"reviewavg", itemAvgs(e == null ? new ArrayList<Comment>() : store.getComments(e.EmplID))));
	}

	/** Gives back the coupon and the cash an order held. */
	void release(Order o) {
		Coupon k = o.CouponID.isEmpty() ? null : store.getCoupon(o.CouponID);
		if (k != null) {
			k.Used = false;
		}
		Customer c = store.getCustomer(o.CustomerID);
		if (c != null && num(o.CashUsed) > 0) {
			addCash(c, num(o.CashUsed), "订单 " + o.OrderCode + " 取消，退回现金");
		}
	}

	Reply cancelOrder(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"WFK".equals(o.Status) && !"DDQR".equals(o.Status) && !"DDPS".equals(o.Status)) {
			return fail("当前订单状态不能取消");
		}
		release(o);
		o.Status = "YQX";
		return ok(o.Paid ? "订单已取消，款项将于3-7个工作日退回" : "订单已取消", null);
	}

	Reply confirmReceived(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"YFH".equals(o.Status)) {
			return fail("订单尚未发货");
		}
		o.Status = o.ReviewID.isEmpty() ? "DDP" : "JYWC";
		return ok("确认收货！", null);
	}

	/**
	 * OrderSureReq fields (EmplID, SeriesID, ShootDate "yyyy-MM-dd AM|PM", ShootAddr, PSID, SceneID, ModeID,
	 * CityID, CustomerID, content) plus VoucherID (a coupon of the customer) and cashPrice (cash used).
	 * ShootAddr may hold "name\naddress"; Addr names the place when sent.
	 */
	Reply orderSure(Params p) {
		Customer c = customer(p);
		if (c == null) {
			return fail("请先登录");
		}
		Photographer e = store.getPhotographer(p.get("EmplID"));
		if (e == null) {
			return fail("摄影师不存在");
		}
		Series s = store.getSeries(empty(p.get("SeriesID")));
		if (s == null || !e.Series.contains(s)) {
			return fail("请选择摄影师的套系");
		}
		String[] time = parseShootTime(p.get("ShootDate"));
		if (time == null || time[1] == null) {
			return fail("请选择拍摄日期和时段");
		}
		if (LocalDate.parse(time[0]).isBefore(LocalDate.now())) {
			return fail("拍摄日期已过");
		}
		if (isBusy(e, time[0], time[1])) {
			return fail("该时段摄影师已有预约，请选择其他时间");
		}
		// ShootAddr is the place as the booking screen shows it: "name\naddress" or an address alone.
		String[] lines = empty(p.get("ShootAddr")).trim().split("[\\r\\n]+", 2);
		String name = lines.length == 2 ? lines[0].trim() : "";
		String place = lines[lines.length - 1].trim();
		String addr = empty(p.get("Addr")).trim();
		String psid = empty(p.get("PSID")).trim();
		if (!psid.isEmpty()) {
			Studio studio = store.getStudio(psid);
			Outdoor out = store.getOutdoor(psid);
			if (studio == null && out == null) {
				return fail("拍摄地点不存在");
			}
			if (addr.isEmpty()) {
				addr = studio != null ? studio.StudioName : out.VSName;
			}
		}
		if (addr.isEmpty()) {
			addr = name;
		}
		if (place.isEmpty()) {
			place = addr;
		}
		if (place.isEmpty()) {
			return fail("请选择拍摄地点");
		}
		double price = num(s.Price);
		double couponPrice = 0;
		String couponId = empty(p.first("VoucherID", "CouponID")).trim();
		Coupon k = null;
		if (!couponId.isEmpty()) {
			k = store.getCoupon(couponId);
			if (k == null || !k.Owner.equals(c.ID)) {
				return fail("优惠券不存在");
			}
			if (!"2".equals(k.getState())) {
				return fail("优惠券已过期或已使用");
			}
			couponPrice = Math.min(price, num(k.VoucherPrice));
		}
		double cashUsed = Math.max(0, num(empty(p.first("cashPrice", "CashPrice", "Cash"))));
		if (cashUsed > num(c.CashBalance) + 0.001) {
			return fail("现金余额不足");
		}
		if (cashUsed > price - couponPrice + 0.001) {
			return fail("使用现金不能超过订单金额");
		}
		int n = store.next();
		Order o = new Order();
		o.OrderID = "O" + (5000 + n);
		o.OrderCode = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", 50000 + n);
		o.CustomerID = c.ID;
		o.EmplID = e.EmplID;
		o.SeriesID = s.SeriesID;
		o.Status = "WFK";
		o.ShootDate = time[0];
		o.HalfDay = time[1];
		o.Addr = addr;
		o.ShootAddr = place;
		o.PSID = psid;
		o.CityID = isGiven(p.get("CityID")) ? p.get("CityID") : e.CityID;
		o.OrderDesc = empty(p.first("content", "OrderDesc"));
		o.CreateTime = now();
		o.OrderCost = money(price);
		o.CouponID = k == null ? "" : k.VoucherID;
		o.CouponPrice = money(couponPrice);
		o.CashUsed = money(cashUsed);
		o.realityPayPrice = money(price - couponPrice - cashUsed);
		int i = 0;
		for (String prod : s.ProdIDs) {
			OrderProduct op = new OrderProduct();
			op.OrderProdID = o.OrderID + "-OP" + (++i);
			op.ProdID = prod;
			o.Products.add(op);
		}
		if (k != null) {
			k.Used = true;
		}
		if (cashUsed > 0) {
			addCash(c, -cashUsed, "订单 " + o.OrderCode + " 使用现金");
		}
		store.data.orders.add(o);
		return ok("下单成功", obj("OrderID", o.OrderID));
	}

	/** Marks an unpaid order paid (tests only: Alipay is outside). */
	void markPaid(String orderId) {
		Order o = store.getOrder(orderId);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		if ("YQX".equals(o.Status)) {
			throw new IllegalStateException("order " + orderId + " is cancelled");
		}
		if ("WFK".equals(o.Status)) {
			o.Status = "DDQR";
		}
		o.Paid = true;
	}

	Reply payPage(Params p) {
		Order o = order(p);
		if (o == null) {
			return Reply.page("支付宝支付（替身页面）", "订单不存在。");
		}
		String result = o.Paid ? "success" : "fail";
		String link = SITE + "/return_back.php?OrderID=" + o.OrderID + "&trade=STUB" + o.OrderCode + "&result=" + result;
		return Reply.page("支付宝支付（替身页面）", "这是支付页面的替身，不会真正付款。订单号：" + o.OrderCode + "，应付金额：￥"
				+ o.realityPayPrice + "，支付状态：" + (o.Paid ? "已支付" : "未支付") + "。",
				"<p><a href=\"" + link + "\">返回商户</a></p>");
	}

	static Reply returnBack(Store store, Params p) {
		synchronized (store) {
			Order o = store.getOrder(p.get("OrderID"));
			boolean paid = o != null && o.Paid && "success".equals(p.get("result"));
			return Reply.page(paid ? "支付成功" : "支付未完成", paid ? "订单 " + o.OrderCode + " 已支付，请返回应用查看订单。"
					: "订单尚未支付，请返回应用重新支付。");
		}
	}

	/** OrderID, ReviewContent, stars 1-5 as Ontime, Communicate, Specialty (or 守时, 沟通, 专业); PhotoID: optional JSON array of image URLs. */
	Reply appraise(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		List<String> allowed = java.util.Arrays.asList("PSWC", "QXP", "XPWC", "YFH", "DDP", "JYWC");
		if (!allowed.contains(o.Status)) {
			return fail("拍摄完成后才能评价");
		}
		if (!o.ReviewID.isEmpty()) {
			return fail("该订单已评价");
		}
		String[] stars = new String[3];
		String[][] names = { { "Ontime", "守时" }, { "Communicate", "沟通" }, { "Specialty", "专业" } };
		for (int i = 0; i < 3; i++) {
			String v = p.first(names[i][0], names[i][1]);
			double d = v == null ? -1 : num(v);
			if (d < 1 || d > 5) {
				return fail("请为" + ITEMS[i] + "打分（1-5星）");
			}
			stars[i] = money(d);
		}
		String content = empty(p.get("ReviewContent")).trim();
		if (content.isEmpty()) {
			return fail("请填写评价内容");
		}
		List<String> photos = new ArrayList<String>();
		String photoIds = p.get("PhotoID");
		if (isGiven(photoIds)) {
			try {
				for (JsonElement el : new JsonParser().parse(photoIds).getAsJsonArray()) {
					photos.add(el.getAsString());
				}
			} catch (Exception ex) {
				return fail("评价图片格式错误");
			}
		}
		Customer c = store.getCustomer(o.CustomerID);
		Comment r = new Comment();
		r.ReviewID = "R" + (5000 + store.next());
		r.EmplID = o.EmplID;
		r.OrderID = o.OrderID;
		r.MobilePhone = c == null ? "" : c.MobilePhone;
		r.Photo = c == null ? "" : c.Photo;
		r.ReviewContent = content;
		r.ReviewTime = now();
		r.ReviewPhoto = photos;
		r.Ontime = stars[0];
		r.Communicate = stars[1];
		r.Specialty = stars[2];
		store.data.comments.add(r);
		o.ReviewID = r.ReviewID;
		if ("DDP".equals(o.Status)) {
			o.Status = "JYWC";
		}
		List<Object> avgs = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			avgs.add(obj("ItemName", ITEMS[i], "Avg", oneDecimal(num(stars[i]))));
		}
		return ok("评价成功", obj("ReviewID", r.ReviewID, "ReviewContent", r.ReviewContent, "PhotoID", photos,
				"reviewavg", avgs, "Rewavg", oneDecimal(r.getAvg())));
	}

	// ---------------------------------------------------------------- photo selection

	static final List<String> SELECTING = java.util.Arrays.asList("QXP", "XPWC", "YFH", "DDP", "JYWC");

	Map<String, Object> photoSeletor(Order o, BasePhoto b, boolean finished) {
		String base = IMG + "/orders/" + o.OrderID + (finished ? "/photo/" : "/base/") + b.PhotoID;
		return obj("PhotoID", b.PhotoID, "PhotoName", b.PhotoName, "Photourl", base + "-s.png", "Photobig", base + ".png");
	}

	int pickedCount(Order o) {
		int n = 0;
		for (OrderProduct op : o.Products) {
			n += o.getPicks(op.OrderProdID).size();
		}
		return n;
	}

	Reply chooseRoot(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.Photos.isEmpty() || o.Products.isEmpty() || !SELECTING.contains(o.Status)) {
			return ok("暂无数据", obj("count", "0", "pcount", "0", "AllPhoto", "0", "Selected", "0",
					"PhotoPrice", store.data.photoPrice, "ReceiveAddr", o.Address == null ? "0" : "1", "list", new ArrayList<Object>()));
		}
		List<Object> list = new ArrayList<Object>();
		int allPhoto = 0;
		Series s = store.getSeries(o.SeriesID);
		for (OrderProduct op : o.Products) {
			Product d = store.getProduct(op.ProdID);
			List<String> picks = o.getPicks(op.OrderProdID);
			allPhoto += (int) num(d == null ? "0" : d.PhotoCount);
			String heath = o.SelectionFinished && !picks.isEmpty()
					? IMG + "/orders/" + o.OrderID + "/photo/" + picks.get(0) + ".png" : "";
			list.add(obj("OrderProdID", op.OrderProdID, "name", d == null ? "" : d.ProdName,
					"ProdName", s == null ? "" : s.SeriesName, "PhotoCount", d == null ? "0" : d.PhotoCount,
					"BackCount", d == null ? "0" : d.BackCount, "Backname", "入底样片",
					"CoverCount", d == null ? "0" : d.CoverCount, "Covername", "封面", "Heath", heath));
		}
		return ok("获取成功", obj("count", String.valueOf(o.Photos.size()), "pcount", String.valueOf(o.Products.size()),
				"AllPhoto", String.valueOf(allPhoto), "Selected", String.valueOf(pickedCount(o)),
				"PhotoPrice", store.data.photoPrice, "ReceiveAddr", o.Address == null ? "0" : "1", "list", list));
	}

	/** Type Base: the order's base photos; Type Photo: the finished photos of OrderProdID (all products when unknown). */
	Reply getPhoto(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		boolean finished = "Photo".equalsIgnoreCase(p.get("Type"));
		List<Object> all = new ArrayList<Object>();
		if (!finished) {
			for (BasePhoto b : o.Photos) {
				all.add(photoSeletor(o, b, false));
			}
		} else if (o.SelectionFinished) {
			String prod = empty(p.get("OrderProdID"));
			boolean known = false;
			for (OrderProduct op : o.Products) {
				known |= op.OrderProdID.equals(prod);
			}
			for (OrderProduct op : o.Products) {
				if (known && !op.OrderProdID.equals(prod)) {
					continue;
				}
				for (String id : o.getPicks(op.OrderProdID)) {
					for (BasePhoto b : o.Photos) {
						if (b.PhotoID.equals(id)) {
							all.add(photoSeletor(o, b, true));
						}
					}
				}
			}
		}
		return ok("获取成功", page(all, p));
	}

	Reply pushPhoto(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"QXP".equals(o.Status) || o.SelectionFinished) {
			return fail("当前订单不在选片阶段");
		}
		OrderProduct op = null;
		for (OrderProduct x : o.Products) {
			if (x.OrderProdID.equals(p.get("OrderProdID"))) {
				op = x;
			}
		}
		if (op == null) {
			return fail("产品不存在");
		}
		List<String> ids = new ArrayList<String>();
		try {
			JsonArray arr = new JsonParser().parse(empty(p.get("PhotoID"))).getAsJsonArray();
			for (JsonElement el : arr) {
				if (!ids.contains(el.getAsString())) {
					ids.add(el.getAsString());
				}
			}
		} catch (Exception ex) {
			return fail("底片数据格式错误");
		}
		if (ids.isEmpty()) {
			return fail("请选底片");
		}
		Product d = store.getProduct(op.ProdID);
		int max = (int) num(d == null ? "0" : d.PhotoCount);
		if (ids.size() > max) {
			return fail("最多只能选" + max + "张");
		}
		List<String> own = o.getPhotoIds();
		List<Object> picked = new ArrayList<Object>();
		for (String id : ids) {
			if (!own.contains(id)) {
				return fail("底片不存在：" + id);
			}
		}
		for (BasePhoto b : o.Photos) {
			if (ids.contains(b.PhotoID)) {
				picked.add(photoSeletor(o, b, false));
			}
		}
		o.Picks.put(op.OrderProdID, ids);
		return ok("选片成功", picked);
	}

	Reply getAddress(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		Address a = o.Address == null ? new Address() : o.Address;
		return ok("获取成功", obj("ReceivePerson", a.ReceivePerson, "ReceivePhone", a.ReceivePhone,
				"ReceiveCity", a.ReceiveCity, "ReceiveAddr", a.ReceiveAddr, "ReceivePostcode", a.ReceivePostcode));
	}

	Reply setAddress(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.SelectionFinished) {
			return fail("选片已完成，不能修改收货地址");
		}
		Address a = new Address();
		a.ReceivePerson = empty(p.get("ReceivePerson")).trim();
		a.ReceivePhone = empty(p.get("ReceivePhone")).trim();
		a.ReceiveCity = empty(p.get("ReceiveCity")).trim();
		a.ReceiveAddr = empty(p.get("ReceiveAddr")).trim();
		a.ReceivePostcode = empty(p.get("ReceivePostcode")).trim();
		if (a.ReceivePerson.isEmpty() || a.ReceivePhone.isEmpty() || a.ReceiveCity.isEmpty() || a.ReceiveAddr.isEmpty()) {
			return fail("请填写完整的收货信息");
		}
		o.Address = a;
		return ok("保存成功", obj("ReceivePerson", a.ReceivePerson, "ReceivePhone", a.ReceivePhone,
				"ReceiveCity", a.ReceiveCity, "ReceiveAddr", a.ReceiveAddr, "ReceivePostcode", a.ReceivePostcode));
	}

	/** "选片完成" only when every product has all its photos picked and the address is given. */
	Reply chooseOk(Params p) {
		Order o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"QXP".equals(o.Status) || o.SelectionFinished) {
			return fail("当前订单不在选片阶段");
		}
		for (OrderProduct op : o.Products) {
			Product d = store.getProduct(op.ProdID);
			int want = (int) num(d == null ? "0" : d.PhotoCount);
			if (o.getPicks(op.OrderProdID).size() < want) {
				return fail((d == null ? "产品" : d.ProdName) + "还需选" + (want - o.getPicks(op.OrderProdID).size()) + "张底片");
			}
		}
		if (o.Address == null) {
			return fail("请填写收货地址");
		}
		o.SelectionFinished = true;
		o.Status = "XPWC";
		return ok("选片完成", null);
	}
}

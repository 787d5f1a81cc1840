// Stand-in for the app's back end, http://www.appserver.example/AppXml/version_1/<procedure> (Protocol.HTTP_URL),
// which can't be reached here. It answers every procedure the app sends, with the argument keys spelled exactly as
// each caller spells them, from state kept in memory and seeded from stubs/data (backend.properties, banks.tsv,
// notices.tsv, drivers.tsv, customers.tsv). Every reply is a JSON array: rows for list procedures, one object for
// the single-record ones, [{"ret_cd":..,"ret_msg":..}] for the rest. A missing or wrong argument gives [] to list and
// single-record procedures, ret_cd 0 (or the code the rule names) with a message saying what is wrong to the rest.
// Orders are not dispatched to drivers: an order waits until a test moves it on (setOrderState, setDriver).
package stubs;

import static stubs.StandIn.obj;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BackEnd {
	public static class Customer {
		public int id;
		public String chp = "", name = "", email = "", regId = "";
		public String cardType = "", cardNo = "", billkey = "", mid = "";
		public LocalDateTime joined;
		public int kakao = 0, mms = 0, freebies = 0;
		public boolean billLate = false;
		/** Rows as replied: mileage (NID, CoID, Cash, Memo, Indate), bankOuts (ObjBankOutListGet.Item's names),
		 *  receipts (OrderID, Type, EMail, InsertDate), recommends (name, phone, in_date). */
		public final List<Map<String, Object>> mileage = new ArrayList<>(), bankOuts = new ArrayList<>(),
				receipts = new ArrayList<>(), recommends = new ArrayList<>();
		public final Set<Integer> readNotices = new HashSet<>();
	}

	public static class Order {
		public int id, customerId, state, num, x, y, dx, dy, rx, ry, payType, credit, cost, costAdd, defPay, receipts, auto, carType;
		public String phone = "", smemo = "", dmemo = "", callTime = "", remark = "", rNum = "", rName = "", rHp = "",
				carNumber = "", ricence = "", tid = "", baechaTime = "";
	}

	public static class Point {
		public int id, customerId, type, lat, lon;
		public String title = "", memo = "";
		public LocalDateTime at;
		public final List<Map<String, Object>> comments = new ArrayList<>();
		/** customer id -> 1 like, -1 dislike */
		public final Map<Integer, Integer> likes = new LinkedHashMap<>();
	}

	private static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM/dd HH:mm");
	private static final String EMAIL = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";	// Util.CheckEmailFormat's rule
	private static final String PHONE = "01[016789]\\d{7,8}";
	private static final String[] RECEIPT = { "카드 영수증", "현금영수증(소득공제용)", "현금영수증(지출증빙용)" };
	private static final Set<String> LISTS = Set.of("ie_GetAppVersion", "ie_GetCustomerBillInfo", "ie_GetCustomerRecCnt",
			"ie_GetNowOrder", "ie_GetRiderPos", "ie_CheckPointGet", "ie_CheckPointCommentGet", "ie_CheckPointCommentAdd",
			"ie_CheckPointLikeGet", "ie_Customer_BankListGet", "ie_Customer_BankOutListGet", "ie_Customer_MileageListGet",
			"ie_Customer_RecommanderListGet", "ie_GetNowOrderStateDone3", "ie_GetNotice");

	private Properties m_conf;
	private List<String[]> m_banks, m_notices, m_drivers;
	private final Map<Integer, Customer> m_customers = new LinkedHashMap<>();
	private final Map<Integer, Order> m_orders = new LinkedHashMap<>();
	private final Map<Integer, Point> m_points = new LinkedHashMap<>();
	private int m_next_customer, m_next_order, m_next_point, m_next_row;

	public BackEnd() throws Exception {
		load();
	}

	// ---- for tests ----

	/** While true the back end answers 503, as a server that is down. */
	public volatile boolean down = false;

	/** Changes a value of backend.properties (e.g. "version") until the next reset. */
	public synchronized void setting(String key, String value) {
		m_conf.setProperty(key, value);
	}

	/** Back to the seed data. */
	public synchronized void reset() {
		down = false;
		try {
			load();
		} catch(Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized Customer customer(int id) {
		return m_customers.get(id);
	}

	public synchronized Customer customer(String chp) {
		for(Customer c : m_customers.values())
			if(c.chp.equals(chp)) return c;
		return null;
	}

	public synchronized Order order(int id) {
		return m_orders.get(id);
	}

	public synchronized Point point(int id) {
		return m_points.get(id);
	}

	/** The customer's order in progress (state 0-5), or null. */
	public synchronized Order currentOrder(int customerId) {
		for(Order o : m_orders.values())
			if(o.customerId == customerId && o.state <= 5) return o;
		return null;
	}

	/** 4/5 stamp BaechaTime (once); 6 credits the call's mileage. */
	public synchronized void setOrderState(int orderId, int state) {
		Order o = m_orders.get(orderId);
		if((state == 4 || state == 5) && o.baechaTime.isEmpty()) o.baechaTime = LocalDateTime.now().format(DT);
		if(state == 6 && o.state != 6) addMileage(o.customerId, LocalDateTime.now().format(DT), num("mileage_per_call"), "운행 적립 (오더 " + o.id + ")");
		o.state = state;
	}

	/** Fills the order's driver fields from drivers.tsv (r_num). */
	public synchronized void setDriver(int orderId, int rNum) {
		Order o = m_orders.get(orderId);
		for(String[] d : m_drivers)
			if(Integer.parseInt(d[0]) == rNum) {
				o.rNum = d[0]; o.rName = d[1]; o.rHp = d[2]; o.carNumber = d[3]; o.ricence = d[4];
				o.ry = Geo.encLat(Double.parseDouble(d[5])); o.rx = Geo.encLon(Double.parseDouble(d[6]));
				return;
			}
		throw new IllegalArgumentException("no driver " + rNum);
	}

	/** indate "yyyy-MM-dd HH:mm" */
	public synchronized void addMileage(int customerId, String indate, int cash, String memo) {
		m_customers.get(customerId).mileage.add(obj("NID", m_next_row++, "CoID", num("co_id"), "Cash", cash, "Memo", memo, "Indate", indate));
	}

	// ---- the procedures ----

	/** The reply to one request, or null for a procedure the app never sends. */
	public synchronized String call(String proc, Map<String, String> p) {
		try {
			List<?> reply = answer(proc, p);
			return reply == null ? null : StandIn.json(reply);
		} catch(Refusal e) {
			if(LISTS.contains(proc)) return "[]";
			if(proc.equals("ie_GetCustomerIDByCoop3")) return StandIn.json(List.of(obj("CustomerID", 0, "ret_cd", 0, "ret_msg", e.getMessage())));
			return StandIn.json(rc(e.code, e.getMessage()));
		}
	}

	private List<?> answer(String proc, Map<String, String> p) {
		LocalDateTime now = LocalDateTime.now();
		switch(proc) {
			case "ie_GetAppVersion":
				app(p, "APPCODE");
				return List.of(obj("VERSION", str("version"), "ACC", 0, "is_only_update", 0, "is_certification", 0, "is_simsa", 0));
			case "ie_GetCustomerIDByCoop3": {
				app(p, "AppCode");
				String chp = need(p, "CHP").replace("-", "").trim();
				if(!chp.matches(PHONE)) throw refuse("휴대폰 번호가 올바르지 않습니다: " + chp);
				num(p, "AppType");
				num(p, "PhoneType");
				String reg_id = need(p, "RegID");
				Customer c = customer(chp);
				String msg = c == null ? "신규 고객으로 등록되었습니다." : "로그인되었습니다.";
				if(c == null) c = addCustomer(chp, now);
				c.regId = reg_id;
				return List.of(login(c, msg));
			}
			case "ie_GetCustomerBillInfo": {
				app(p, "AppCode");
				Customer c = cust(p, "CustomerID");
				// without a card on file, the merchant the app registers one under (AppManager.onCardUpdate sends it)
				return List.of(obj("mid", c.mid.isEmpty() ? str("mid") : c.mid, "card_type", c.cardType, "card_no", c.cardNo, "billkey", c.billkey, "email", c.email));
			}
			case "ie_GetCustomerRecCnt": {
				Customer c = cust(p, "_CustomerID");
				return List.of(obj("KAKAO", c.kakao, "MMS", c.mms));
			}
			case "ie_SetCustomerRecCnt": {
				app(p, "AppCode");
				Customer c = cust(p, "CustomerID");
				int type = num(p, "RecType");
				if(type == 1) c.mms++;
				else if(type == 2) c.kakao++;
				else throw refuse("RecType은 1(MMS) 또는 2(KAKAO)입니다: " + type);
				return rc(1, "추천 " + (type == 1 ? "문자 " + c.mms : "카카오톡 " + c.kakao) + "건");
			}
			case "ie_GetNowOrder": {
				app(p, "AppCode");
				Customer c = cust(p, "CustomerID");
				List<Object> out = new ArrayList<>();
				for(Order o : m_orders.values())
					if(o.customerId == c.id && o.state <= 5) out.add(nowRow(o));
				return out;
			}
			case "ie_OrderInsert3": {
				app(p, "AppCode");
				Customer c = cust(p, "Customerid");
				String phone = need(p, "Phone"), smemo = text(p, "SMemo"), dmemo = need(p, "DMemo").trim();
				int x = num(p, "XPos"), y = num(p, "YPos"), dx = num(p, "DXPos"), dy = num(p, "DYPos"), pay = num(p, "CuponType");
				num(p, "GpsType"); need(p, "GpsAcc"); num(p, "CallCount"); num(p, "Cost");
				int auto = num(p, "bAuto"), car = num(p, "nCarType");
				if(pay != 0 && pay != 1) throw refuse("CuponType은 0(현금) 또는 1(카드)입니다: " + pay);
				if(currentOrder(c.id) != null) throw new Refusal(-1, "이미 접수된 오더가 있습니다.");
				// Card receipts go out by e-mail (the app's -2 prompt: receipts need an e-mail), so a card order needs one.
				if(pay == 1 && c.email.isEmpty()) throw new Refusal(-2, "카드 결제는 영수증을 받을 이메일을 먼저 등록해 주세요.");
				if(pay == 1 && c.billkey.isEmpty()) throw refuse("등록된 카드가 없습니다. 카드를 등록하거나 현금으로 요청해 주세요.");
				Order o = newOrder(c, now.format(DT));
				o.phone = phone; o.smemo = smemo; o.dmemo = dmemo;
				o.x = x; o.y = y; o.dx = dx; o.dy = dy;
				o.payType = pay; o.auto = auto; o.carType = car; o.state = 2;
				o.cost = o.defPay = fare(x, y, dx, dy);
				return rc(o.id, String.format("배차 요청이 접수되었습니다. 예상 요금 %,d원", o.cost));
			}
			case "ie_GetRiderPos": {
				cust(p, "CustomerID");
				double lat = Geo.lat(num(p, "YPos")), lon = Geo.lon(num(p, "XPos"));
				List<String[]> near = new ArrayList<>();
				for(String[] d : m_drivers)
					if(Geo.meters(lat, lon, Double.parseDouble(d[5]), Double.parseDouble(d[6])) <= num("rider_radius_m")) near.add(d);
				near.sort(Comparator.comparingDouble(d -> Geo.meters(lat, lon, Double.parseDouble(d[5]), Double.parseDouble(d[6]))));
				List<Object> out = new ArrayList<>();
				for(String[] d : near)
					out.add(obj("x_pos", Geo.encLon(Double.parseDouble(d[6])), "y_pos", Geo.encLat(Double.parseDouble(d[5])),
							"r_num", Integer.parseInt(d[0]), "r_name", d[1], "r_pda", d[2], "r_hp_num", d[2],
							"is_progress", busy(d[0]) ? 1 : 0, "car_number", d[3]));
				return out;
			}
			case "ie_NewApp_SetBillLate1": {
				Customer c = cust(p, "_CustomerID");
				c.billLate = true;
				return rc(1, "카드 변경 안내를 다음에 다시 드립니다.");
			}
			case "ie_CostUpdateStep": {
				Customer c = cust(p, "_CustomerID");
				Order o = order(p, "_OrderID", c);
				int add = num(p, "_CostAdd");
				if(add != 0 && add != 5000 && add != 10000) throw refuse("추가요금은 0, 5,000, 10,000원 중 하나입니다: " + add);
				if(o.state > 3) throw refuse("배차 대기 중인 오더만 추가요금을 바꿀 수 있습니다.");
				o.costAdd += add;
				o.cost += add;
				return rc(o.id, String.format("추가요금 %,d원이 반영되었습니다. (요금 %,d원)", add, o.cost));
			}
			case "ie_OrderCancel": {
				app(p, "_app_code");
				Order o = order(p, "_order_id", null);
				String memo = need(p, "_memo").trim();
				if(o.state == 5) throw refuse("운행 중인 오더는 취소할 수 없습니다.");
				if(o.state > 5) throw refuse("이미 종료된 오더입니다.");
				o.state = 7;
				o.remark = memo;
				return rc(o.id, "오더가 취소되었습니다.");
			}
			case "ie_PayUpdate": {
				app(p, "AppCode");
				Customer c = cust(p, "CustomerID");
				Order o = order(p, "OrderID", c);
				int type = num(p, "PayType");
				// ret_cd is the order's pay type after the request, also when it is refused.
				if(type != 0 && type != 1) return rc(o.payType, "PayType은 0(현금) 또는 1(카드)입니다: " + type);
				if(o.state > 5) return rc(o.payType, "이미 종료된 오더입니다.");
				if(type == 1 && c.billkey.isEmpty()) return rc(o.payType, "등록된 카드가 없어 카드 결제로 바꿀 수 없습니다.");
				o.payType = type;
				return rc(type, "결제 방법이 " + (type == 1 ? "카드" : "현금") + "(으)로 변경되었습니다.");
			}
			case "ie_GetNowOrderStateDone3": {
				app(p, "appcode");
				Customer c = cust(p, "customerid");
				LinkedList<Object> out = new LinkedList<>();
				for(Order o : m_orders.values())
					if(o.customerId == c.id && o.state >= 6)
						out.addFirst(obj("State", o.state, "OrderID", o.id, "OrderNum", o.num, "SMemo", o.smemo, "DMemo", o.dmemo,
								"CallTime", o.callTime, "Remark", o.remark, "RNum", o.rNum, "RName", o.rName, "RHPNum", o.rHp,
								"PayType", o.payType, "Cost", o.cost, "Credit", o.credit));
				return out;
			}
			case "ie_GetCashReceipt": {
				app(p, "_APPCODE");
				Customer c = cust(p, "_CustomerID");
				String email = need(p, "_EMail").trim();
				Order o = order(p, "_OrderID", c);
				int type = num(p, "_Type");
				if(!email.matches(EMAIL)) throw refuse("이메일 형식이 올바르지 않습니다: " + email);
				if(o.state != 6) throw refuse("운행이 끝난 오더만 영수증을 받을 수 있습니다.");
				if(type < 0 || type > 2 || (type == 0) != (o.payType == 1)) throw refuse("결제 방법과 영수증 종류가 맞지 않습니다.");
				c.email = email;
				c.receipts.add(obj("OrderID", o.id, "Type", type, "EMail", email, "InsertDate", now.format(DT)));
				return rc(1, email + "(으)로 " + RECEIPT[type] + "을 보냈습니다.");
			}
			case "ie_GetNotice": {
				app(p, "_AppCode");
				Customer c = cust(p, "_CustomerID");
				LinkedList<Object> out = new LinkedList<>();
				for(String[] n : m_notices) {
					int tid = Integer.parseInt(n[0]);
					out.addFirst(obj("TID", tid, "Title", n[2], "Body", n[3].replace("\\n", "\n"),
							"InDate", LocalDate.now().minusDays(Integer.parseInt(n[1])).toString(), "IsRead", c.readNotices.contains(tid)));
				}
				return out;
			}
			case "ie_CheckNotice": {
				app(p, "_AppCode");
				Customer c = cust(p, "_CustomerID");
				int tid = num(p, "_TID");
				if(m_notices.stream().noneMatch(n -> Integer.parseInt(n[0]) == tid)) throw refuse("공지를 찾을 수 없습니다: " + tid);
				c.readNotices.add(tid);
				return rc(tid, "읽음");
			}
			case "ie_Customer_BankListGet": {
				app(p, "_app_code");
				List<Object> out = new ArrayList<>();
				for(String[] b : m_banks) out.add(obj("BankName", b[1], "SettleCD", Integer.parseInt(b[0])));
				return out;
			}
			case "ie_Customer_BankOutRequest": {
				app(p, "_app_code");
				Customer c = cust(p, "_customer_id");
				int cd = num(p, "_bank_cd"), money = num(p, "_money");
				String bank = text(p, "_bank_name"), account = text(p, "_bank_num"), user = text(p, "_user_name");
				if(m_banks.stream().noneMatch(b -> Integer.parseInt(b[0]) == cd)) throw refuse("등록되지 않은 은행입니다: " + cd);
				int balance = balance(c);
				if(balance < num("min_mileage_out")) throw refuse(String.format("마일리지가 %,d점 이상일 때 출금할 수 있습니다.", num("min_mileage_out")));
				if(money < 10000 || money % 10000 != 0) throw refuse("출금은 10,000원 이상, 10,000원 단위로만 할 수 있습니다.");
				if(money > balance) throw refuse(String.format("출금 금액이 마일리지 잔액(%,d점)보다 많습니다.", balance));
				c.bankOuts.add(obj("nid", m_next_row++, "bank_cd", cd, "money", money, "state", 0, "bank_name", bank,
						"bank_num", account, "user_name", user, "memo", "출금 대기", "insert_date", now.format(DT)));
				addMileage(c.id, now.format(DT), -money, "출금 신청 (" + bank + ")");
				return rc(1, String.format("%,d원 출금 신청이 접수되었습니다.", money));
			}
			case "ie_Customer_BankOutListGet": {
				app(p, "_app_code");
				Customer c = cust(p, "_customer_id");
				LinkedList<Object> out = new LinkedList<>();
				for(Map<String, Object> r : c.bankOuts) out.addFirst(r);
				return out;
			}
			case "ie_Customer_MileageListGet": {
				app(p, "_app_code");
				String from = need(p, "_dt_f"), to = need(p, "_dt_t");
				Customer c = cust(p, "_customer_id");
				if(!from.matches("\\d{8}") || !to.matches("\\d{8}")) throw refuse("날짜는 yyyyMMdd 형식입니다.");
				List<Map<String, Object>> rows = new ArrayList<>(c.mileage);
				rows.sort(Comparator.comparing(r -> (String) r.get("Indate")));
				LinkedList<Object> out = new LinkedList<>();
				int sum = 0;
				for(Map<String, Object> r : rows) {
					sum += (Integer) r.get("Cash");
					String day = ((String) r.get("Indate")).substring(0, 10).replace("-", "");
					if(day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
					Map<String, Object> row = new LinkedHashMap<>(r);
					row.put("SumCash", sum);
					out.addFirst(row);
				}
				return out;
			}
			case "ie_Customer_RecommanderListGet": {
				app(p, "_app_code");
				return new ArrayList<>(cust(p, "_customer_id").recommends);
			}
			case "ie_Customer_ParentSet": {
				app(p, "_app_code");
				Customer c = cust(p, "_customer_id");
				String phone = need(p, "_target_phone").replace("-", "").trim(), name = need(p, "_target_name").trim();
				if(!phone.matches(PHONE)) throw refuse("휴대폰 번호가 올바르지 않습니다: " + phone);
				if(phone.equals(c.chp)) throw refuse("본인은 추천할 수 없습니다.");
				if(c.recommends.stream().anyMatch(r -> phone.equals(r.get("phone")))) throw refuse("이미 추천하신 번호입니다: " + phone);
				c.recommends.add(obj("name", name, "phone", phone, "in_date", LocalDate.now().toString()));
				return rc(1, name + "님을 추천했습니다.");
			}
			case "ie_SetCustomerEMail": {
				app(p, "AppCode");
				Customer c = cust(p, "CustomerID");
				String email = need(p, "Email").trim();
				if(!email.matches(EMAIL)) throw refuse("이메일 형식이 올바르지 않습니다: " + email);
				c.email = email;
				return rc(1, "이메일이 등록되었습니다.");
			}
			case "ie_SetCustomerUserName": {
				app(p, "AppCode");
				Customer c = cust(p, "CustomerID");
				String name = need(p, "CName").trim();
				if(name.isEmpty()) throw refuse("이름을 입력해 주세요.");
				if(name.length() > 20) throw refuse("이름은 20자까지 입력할 수 있습니다.");
				c.name = name;
				return rc(1, "이름이 등록되었습니다.");
			}
			case "ie_SetCustomerFreebies": {
				app(p, "_AppCode");
				Customer c = cust(p, "_CustomerID");
				if(useCnt(c) == 0) throw refuse("콜을 이용하신 고객님만 사은품을 신청할 수 있습니다.");
				if(c.freebies > 0) throw refuse("이미 사은품을 신청하셨습니다.");
				if(firstDay(c) > 93) throw refuse("사은품은 가입 후 93일 안에만 신청할 수 있습니다.");
				c.freebies++;
				return rc(1, "사은품 신청이 접수되었습니다.");
			}
			case "ie_CheckPointGet": {
				app(p, "AppCode");
				cust(p, "CustomerID");
				int type = num(p, "nType");
				if(type != 0 && type != 1) throw refuse("nType은 1(현재) 또는 0(이전)입니다: " + type);
				LinkedList<Object> out = new LinkedList<>();
				for(Point pt : m_points.values()) {
					Map<String, Object> row = pointRow(pt);
					if(row.get("type").equals(type)) out.addFirst(row);
				}
				return out;
			}
			case "ie_CheckPointAdd": {
				app(p, "AppCode");
				Customer c = cust(p, "CustomerID");
				Point pt = new Point();
				pt.type = num(p, "MarkerType"); pt.lon = num(p, "XPos"); pt.lat = num(p, "YPos");
				pt.title = need(p, "Title").trim(); pt.memo = text(p, "Memo");
				if(pt.type < 0 || pt.type > 3) throw refuse("MarkerType은 0부터 3까지입니다: " + pt.type);
				pt.id = m_next_point++; pt.customerId = c.id; pt.at = now;
				m_points.put(pt.id, pt);
				return rc(pt.id, "족보가 등록되었습니다.");
			}
			case "ie_CheckPointDel": {
				app(p, "app_code");
				Customer c = cust(p, "customer_id");
				Point pt = point(p);
				if(pt.customerId != c.id) throw refuse("본인이 등록한 족보만 삭제할 수 있습니다.");
				m_points.remove(pt.id);
				return rc(pt.id, "족보가 삭제되었습니다.");
			}
			case "ie_CheckPointCommentGet":
				app(p, "AppCode");
				return new ArrayList<>(point(p).comments);
			case "ie_CheckPointCommentAdd": {
				app(p, "AppCode");
				Point pt = point(p);
				Customer c = cust(p, "CustomerID");
				pt.comments.add(obj("nID", m_next_row++, "nPointID", pt.id, "Comment", text(p, "Comment"), "CustomerID", c.id,
						"InsertDate", now.format(DT), "FormatDate", now.format(SHORT), "CHp", c.chp));
				return new ArrayList<>(pt.comments);
			}
			case "ie_CheckPointLikeGet": {
				app(p, "AppCode");
				Point pt = point(p);
				return List.of(obj("like_cnt", likes(pt, 1), "dislike_cnt", likes(pt, -1)));
			}
			case "ie_CheckPointLikeAdd": {
				app(p, "AppCode");
				Point pt = point(p);
				Customer c = cust(p, "CustomerID");
				int like = num(p, "LikeCnt");
				if(like != 1 && like != -1) throw refuse("LikeCnt는 1 또는 -1입니다: " + like);
				Integer before = pt.likes.get(c.id);
				if(before != null) throw refuse("이미 " + (before > 0 ? "좋아요" : "싫어요") + "를 누르신 족보입니다.");
				pt.likes.put(c.id, like);
				return rc(like, like > 0 ? "좋아요를 눌렀습니다." : "싫어요를 눌렀습니다.");
			}
			default:
				return null;
		}
	}

	// ---- helpers ----

	private Map<String, Object> login(Customer c, String msg) {
		boolean notice = !c.billkey.isEmpty() && c.mid.equals(str("old_mid")) && !c.billLate;
		int pay = 0, points = 0;
		for(Order o : m_orders.values())
			if(o.customerId == c.id) pay = o.payType;
		for(Point pt : m_points.values())
			if(pt.customerId == c.id) points++;
		String parent = "";
		for(Customer other : m_customers.values())
			if(other.recommends.stream().anyMatch(r -> c.chp.equals(r.get("phone")))) parent = other.chp;
		return obj("CustomerID", c.id, "Chp", c.chp, "MileagePoint", balance(c), "MileageLimit", num("mileage_limit"),
				"MinMileageOut", num("min_mileage_out"), "ListAlert", str("list_alert"), "MileageAlert", str("mileage_alert"),
				"CoTel", str("co_tel"), "SMSRecommender", str("sms_recommender").replace("{phone}", c.chp), "ParentHP", parent, "CName", c.name,
				"Pay", pay, "WebNoticeURL", str("web_notice_url"), "nUseCnt", useCnt(c), "nFreebise", c.freebies,
				"nFirstDay", firstDay(c), "nCheckPoint", points, "nVersion", Integer.parseInt(str("version").replace(".", "")),
				"ret_cd", c.id, "ret_msg", msg, "NoticeFlag", notice ? 0 : 1, "NoticeMsg", notice ? str("notice_msg") : "");
	}

	private static Map<String, Object> nowRow(Order o) {
		return obj("State", o.state, "OrderID", o.id, "OrderNum", o.num, "SMemo", o.smemo, "DMemo", o.dmemo, "CallTime", o.callTime,
				"Remark", o.remark, "RNum", o.rNum, "RName", o.rName, "RHPNum", o.rHp, "CarNumber", o.carNumber, "XPos", o.x, "YPos", o.y,
				"DXPos", o.dx, "DYPos", o.dy, "RXPos", o.rx, "RYPos", o.ry, "CuponType", o.payType, "Credit", o.credit, "Cost", o.cost,
				"DefPay", o.defPay, "Ricence", o.ricence, "tid", o.tid, "Receipts", o.receipts, "BaechaTime", o.baechaTime, "CostAdd", o.costAdd);
	}

	private Map<String, Object> pointRow(Point pt) {
		long hours = Duration.between(pt.at, LocalDateTime.now()).toHours();
		Customer owner = m_customers.get(pt.customerId);
		return obj("marker_id", pt.id, "marker_type", pt.type, "user_type", 0, "in_date", pt.at.format(DT), "title", pt.title,
				"memo", pt.memo, "like_cnt", String.valueOf(likes(pt, 1)), "marker_lat", pt.lat, "marker_lon", pt.lon,
				"co_id", num("co_id"), "customer_id", pt.customerId, "type", hours < num("checkpoint_current_hours") ? 1 : 0,
				"day_diff", (int) (hours / 24), "hour_diff", (int) hours, "marker_elapsetime", hours == 0 ? "방금" : hours + "시간 전",
				"chp", owner == null ? "" : owner.chp, "FormatDate", pt.at.format(SHORT));
	}

	/** Base fare up to fare_base_km of straight-line distance, then fare_per_km for each started km. */
	private int fare(int x, int y, int dx, int dy) {
		if(dx == 0 && dy == 0) return num("fare_base");
		double km = Geo.meters(Geo.lat(y), Geo.lon(x), Geo.lat(dy), Geo.lon(dx)) / 1000;
		return num("fare_base") + (int) Math.max(0, Math.ceil(km - num("fare_base_km"))) * num("fare_per_km");
	}

	private Customer addCustomer(String chp, LocalDateTime joined) {
		Customer c = new Customer();
		c.id = m_next_customer++;
		c.chp = chp;
		c.joined = joined;
		m_customers.put(c.id, c);
		return c;
	}

	private Order newOrder(Customer c, String callTime) {
		Order o = new Order();
		o.id = m_next_order++;
		o.customerId = c.id;
		o.phone = c.chp;
		o.callTime = callTime;
		o.num = 1 + (int) m_orders.values().stream().filter(other -> other.callTime.startsWith(callTime.substring(0, 10))).count();
		m_orders.put(o.id, o);
		return o;
	}

	private int balance(Customer c) {
		return c.mileage.stream().mapToInt(r -> (Integer) r.get("Cash")).sum();
	}

	private int useCnt(Customer c) {
		return (int) m_orders.values().stream().filter(o -> o.customerId == c.id && o.state != 7).count();
	}

	private static int firstDay(Customer c) {
		return (int) ChronoUnit.DAYS.between(c.joined.toLocalDate(), LocalDate.now());
	}

	private boolean busy(String rNum) {
		return m_orders.values().stream().anyMatch(o -> (o.state == 4 || o.state == 5) && o.rNum.equals(rNum));
	}

	private static int likes(Point pt, int value) {
		return (int) pt.likes.values().stream().filter(v -> v == value).count();
	}

	private static List<Map<String, Object>> rc(int code, String msg) {
		return List.of(obj("ret_cd", code, "ret_msg", msg));
	}

	private static Refusal refuse(String msg) {
		return new Refusal(0, msg);
	}

	private static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if(v == null) throw refuse(key + " 값이 없습니다.");
		return v;
	}

	private static String text(Map<String, String> p, String key) {
		String v = need(p, key).trim();
		if(v.isEmpty()) throw refuse(key + " 값이 비어 있습니다.");
		return v;
	}

	private static int num(Map<String, String> p, String key) {
		String v = need(p, key).trim();
		try {
			return Integer.parseInt(v);
		} catch(NumberFormatException e) {
			throw refuse(key + " 값이 숫자가 아닙니다: " + v);
		}
	}

	private void app(Map<String, String> p, String key) {
		String v = need(p, key);
		if(!List.of(str("app_codes").split(",")).contains(v)) throw refuse("앱 코드가 올바르지 않습니다: " + v);
	}

	private Customer cust(Map<String, String> p, String key) {
		int id = num(p, key);
		Customer c = m_customers.get(id);
		if(c == null) throw refuse("등록되지 않은 고객입니다: " + id);
		return c;
	}

	/** The order named by key; with c, only one of c's. */
	private Order order(Map<String, String> p, String key, Customer c) {
		int id = num(p, key);
		Order o = m_orders.get(id);
		if(o == null || (c != null && o.customerId != c.id)) throw refuse("오더를 찾을 수 없습니다: " + id);
		return o;
	}

	private Point point(Map<String, String> p) {
		int id = num(p, "PointID");
		Point pt = m_points.get(id);
		if(pt == null) throw refuse("족보를 찾을 수 없습니다: " + id);
		return pt;
	}

	private String str(String key) {
		return m_conf.getProperty(key, "").trim();
	}

	private int num(String key) {
		return Integer.parseInt(str(key));
	}

	private void load() throws Exception {
		m_conf = StandIn.properties("backend.properties");
		m_banks = StandIn.table("banks.tsv");
		m_notices = StandIn.table("notices.tsv");
		m_drivers = StandIn.table("drivers.tsv");
		m_customers.clear(); m_orders.clear(); m_points.clear();
		m_next_customer = 1; m_next_order = 1001; m_next_point = 1; m_next_row = 1;
		LocalDateTime now = LocalDateTime.now();
		for(String[] r : StandIn.table("customers.tsv")) {
			Customer c = customer(r[1]);
			switch(r[0]) {
				case "customer":
					c = addCustomer(r[1], now.minusDays(Integer.parseInt(r[4])));
					c.name = r[2]; c.email = r[3];
					c.cardType = r[5]; c.cardNo = r[6]; c.billkey = r[7]; c.mid = r[8];
					break;
				case "mileage":
					addMileage(c.id, at(now, r[2], r[3]), Integer.parseInt(r[4]), r[5]);
					break;
				case "order": {
					Order o = newOrder(c, at(now, r[2], r[3]));
					o.state = Integer.parseInt(r[4]); o.smemo = r[5]; o.dmemo = r[6]; o.payType = Integer.parseInt(r[7]);
					o.cost = o.defPay = Integer.parseInt(r[8]);
					if(!r[9].equals("0")) setDriver(o.id, Integer.parseInt(r[9]));
					break;
				}
				case "recommend":
					c.recommends.add(obj("name", r[2], "phone", r[3], "in_date", now.minusDays(Integer.parseInt(r[4])).toLocalDate().toString()));
					break;
				case "point": {
					Point pt = new Point();
					pt.id = m_next_point++; pt.customerId = c.id; pt.type = Integer.parseInt(r[2]);
					pt.at = now.minusHours(Integer.parseInt(r[3]));
					pt.lat = Geo.encLat(Double.parseDouble(r[4])); pt.lon = Geo.encLon(Double.parseDouble(r[5]));
					pt.title = r[6]; pt.memo = r[7];
					m_points.put(pt.id, pt);
					break;
				}
			}
		}
	}

	private static String at(LocalDateTime now, String daysAgo, String hhmm) {
		return now.minusDays(Integer.parseInt(daysAgo)).with(LocalTime.parse(hhmm)).format(DT);
	}
}

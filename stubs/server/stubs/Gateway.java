// Stand-in for the card payment gateway, https://pg.gateway.example/INIpay/... (SendManager.CARD_URL): real billing
// can't be done here, so every charge (INIAppReqrealbill) and cancel (INIAppCancel) is refused with a message built
// from the request, and the card registration page (billkey, opened by AppManager.onCardUpdate) says the
// registration was refused. Nothing is stored: no billkey is ever issued.
package stubs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Gateway {
	static StandIn.Reply handle(String method, String path, String query, byte[] body) {
		String proc = path.startsWith("/INIpay/") ? path.substring("/INIpay/".length()) : "";
		if(proc.equals("billkey")) {
			Map<String, String> q = StandIn.form(query, StandardCharsets.UTF_8);
			String missing = missing(q, "mid", "orderid", "CustomerID");
			String text = missing != null ? "잘못된 요청입니다: " + missing + " 값이 없습니다."
					: "카드 등록이 거절되었습니다. (가맹점 " + q.get("mid") + ", 주문번호 " + q.get("orderid") + ", 고객 " + q.get("CustomerID") + ")";
			return new StandIn.Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html lang=\"ko\"><head><meta charset=\"utf-8\">"
					+ "<title>카드 등록</title></head><body><p>" + text.replace("<", "&lt;") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		}
		if(!method.equals("POST")) return StandIn.text(405, "POST only");
		// The app percent-encodes the Korean values in EUC-KR (ActivityOrderProgress) and sends the rest as they are.
		Map<String, String> f = StandIn.form(new String(body, StandardCharsets.UTF_8).trim(), Charset.forName("EUC-KR"));
		String msg;
		switch(proc) {
			case "INIAppReqrealbill": {
				String missing = missing(f, "order_id", "billKey", "price", "mid");
				msg = missing != null ? "필수 항목이 없습니다: " + missing
						: !f.get("price").matches("[1-9]\\d*") ? "결제 금액이 올바르지 않습니다: " + f.get("price")
						: "승인 거절: 빌링 결제가 허용되지 않습니다. (주문번호 " + f.get("order_id") + ", " + f.get("price") + "원 미결제)";
				break;
			}
			case "INIAppCancel": {
				String missing = missing(f, "tid");
				msg = missing != null ? "필수 항목이 없습니다: " + missing : "취소 거절: 승인 내역이 없습니다. (tid " + f.get("tid") + ")";
				break;
			}
			default:
				return StandIn.text(404, "not served here: " + path);
		}
		return StandIn.json(200, StandIn.json(java.util.List.of(StandIn.obj("ret_cd", -1, "ret_msg", msg))));
	}

	/** The first key that is absent or blank, or null. */
	private static String missing(Map<String, String> m, String... keys) {
		for(String k : keys)
			if(m.get(k) == null || m.get(k).isBlank()) return k;
		return null;
	}
}

package com.calsavan.http;

import com.calsavan.common.Protocol;

import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds request URLs and card form bodies. Each arg is "KEY=value", split at its first "=".
 */
public class SendManager {
	public static final String CARD_URL = "https://pg.gateway.example/INIpay";

	static private SendManager mThis;

	static public SendManager getInstance() {
		if(mThis == null)
			mThis = new SendManager();

		return mThis;
	}

	/**
	 * HTTP_URL/<procedure>?k1=v1&k2=v2. Keys go as the caller spells them; values are
	 * URL-encoded in UTF-8. A bad URL gives null, which the task turns into a failed request.
	 */
	public URL get(Procedure proc, String... args) {
		StringBuilder url = new StringBuilder(Protocol.HTTP_URL + "/" + proc.name());
		try {
			for(int i = 0; args != null && i < args.length; i++) {
				int pos = args[i].indexOf('=');
				String key = pos < 0 ? args[i] : args[i].substring(0, pos);
				String value = pos < 0 ? "" : args[i].substring(pos + 1);
				url.append(i == 0 ? "?" : "&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
			}
			return new URL(url.toString());
		} catch (Exception e) {
			return null;
		}
	}

	public URL cardget(Procedure proc) {
		try {
			return new URL(CARD_URL + "/" + proc.name());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * "k=v&k=v" form body. Values are sent as given: callers encode them themselves (EUC-KR).
	 */
	public String CardBodyformat(String... args) {
		StringBuilder body = new StringBuilder();
		for(int i = 0; args != null && i < args.length; i++) {
			if(i > 0) body.append("&");
			body.append(args[i]);
		}
		return body.toString();
	}

	/**
	 * The args as one raw body, with nothing put between them.
	 */
	public String CardBodyNotformat(String... args) {
		StringBuilder body = new StringBuilder();
		for(int i = 0; args != null && i < args.length; i++) {
			body.append(args[i]);
		}
		return body.toString();
	}
}

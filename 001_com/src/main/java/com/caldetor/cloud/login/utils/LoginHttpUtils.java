/*
 * Logs a user in by posting username and password as headers to URL_login, then unpacks the JSON
 * reply into the shared Info singleton: token, code, message, user, user info, student number, a
 * state code and the nested school, class, teacher class and subject lists. Every outcome goes
 * through handmsg to the Handler set by setHandler, as a Message whose what is a code (the
 * server's, or -1 for local failures) and whose obj is the text. sendMsg makes the request
 * synchronously, so it blocks its calling thread for up to the timeouts set in GetByparam.
 */
package com.caldetor.cloud.login.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.caldetor.cloud.info.ClassIterm;
import com.caldetor.cloud.info.Info;
import com.caldetor.cloud.info.SchoolIterm;
import com.caldetor.cloud.info.TeacherClassIterm;
import com.caldetor.cloud.info.TeacherClassSubjIterm;
import com.caldetor.cloud.info.User;
import com.caldetor.cloud.info.UserInfo;
import com.caldetor.cloud.login.bean.Result;
import com.caldetor.cloud.login.bean.StudentInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginHttpUtils {
	/**
	 * Public and static, so other code can point it elsewhere; sendMsg derives the state from
	 * which of the three fixed addresses it then equals.
	 */
	public static String URL_login = "https://login.alpha.example/user/v1/login/userLoginHeader";

	private String URL_login2 = "https://login.alpha.example/user/v1/login/userLoginHeader";

	private String URL_login_xj = "https://login.beta.example/user/v1/login/userLoginHeader";

	private String URL_login_gx = "https://login.gamma.example/user/v1/login/userLoginHeader";

	private Handler handler;

	public void sendMsg(String username, String password) {

		// On a failed request this is the string "null", which Gson parses to a null Result, so
		// sendMsg sends nothing more; GetByparam has already reported the failure.
		String response = GetByparam(username, password);

		Gson gson = new Gson();
		Result result = gson.fromJson(response, Result.class);
		if (result != null && result.getCode() == 0) {
			try {
				Info info = Info.GetInstance();
				JSONObject obj = new JSONObject(response);
				info.setAccess_token(obj.getString("access_token"));
				info.setCode(obj.getString("code"));
				info.setMsg(obj.getString("msg"));
				JSONObject userInfo = obj.getJSONObject("userInfo");
				String ucName = userInfo.getString("ucName");
				String user = userInfo.getString("user");
				User us = gson.fromJson(user, User.class);
				UserInfo uinfo = gson.fromJson(userInfo.toString(),
						UserInfo.class);
				if (uinfo.getStudentInfo() != null) {
					StudentInfo studentInfo = uinfo.getStudentInfo();
					if (studentInfo != null && studentInfo.getStudentNumber() != null) {
						info.setStudentnumber(studentInfo.getStudentNumber());
					}
				}
				
				info.setUserinfo(uinfo);

				// Falls back to the ucName field of userInfo when the nested user object lacks
				// one.
				if (TextUtils.isEmpty(us.getUcName())) {
					us.setUcName(ucName);
				}
				info.setUser(us);

				// 其它地址 (LoginActivity's clouds) keep the state that the spinner set
				if (URL_login.equalsIgnoreCase(URL_login2)) {
					// With the defaults URL_login equals URL_login2, so a login that never changed
					// it records state "1".
					info.setState("1");
				} else if (URL_login.equalsIgnoreCase(URL_login_xj)) {
					info.setState("2");
				} else if (URL_login.equalsIgnoreCase(URL_login_gx)) {
					info.setState("3");
				}

				// Cleared first so a repeated login replaces the school list instead of appending
				// to it.
				info.getSchoollist().clear();
				JSONArray schoolList = obj.getJSONArray("schoolList");
				for (int i = 0; i < schoolList.length(); i++) {
					JSONObject jsonObj = (JSONObject) schoolList.get(i);
					// A school without classList throws here, and the whole parse ends in the
					// failure branch below.
					JSONArray classList = jsonObj.getJSONArray("classList");
					SchoolIterm school = gson.fromJson(jsonObj.toString(),
							SchoolIterm.class);

					for (int j = 0; j < classList.length(); j++) {
						JSONObject classinfo = (JSONObject) classList.get(j);
						System.out.println("classinfo:" + classinfo.toString());
						ClassIterm classiterm = gson.fromJson(
								classinfo.toString(), ClassIterm.class);

						// isNull is true both for a missing key and for JSON null, so such classes
						// get no teacher classes.
						if (classinfo.isNull("teacherClassList") == false) {
							JSONArray teacherClassList = classinfo
									.getJSONArray("teacherClassList");
							for (int k = 0; k < teacherClassList.length(); k++) {
								// Caught per entry: if its subject list is missing or malformed,
								// that teacher class is never added to the class and the loop goes
								// on with the next one.
								try {
									JSONObject teacherClassSubjInfo = (JSONObject) teacherClassList
											.get(k);
									TeacherClassIterm teaclass = gson
											.fromJson(
													teacherClassSubjInfo
															.toString(),
													TeacherClassIterm.class);
									JSONArray teacherclasssubjlist = teacherClassSubjInfo
											.getJSONArray("teacherClassSubjList");
									for (int l = 0; l < teacherclasssubjlist
											.length(); l++) {
										JSONObject teaclasssub = teacherclasssubjlist
												.getJSONObject(l);
										TeacherClassSubjIterm teaclasssubiterm = gson
												.fromJson(
														teaclasssub.toString(),
														TeacherClassSubjIterm.class);
										teaclass.getTeacherclasssubjlist().add(
												teaclasssubiterm);
									}
									classiterm.getTeacherclasslist().add(
											teaclass);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}

						if (null != classiterm) {
							school.getClassiterm().add(classiterm);
						}
					}
					info.getSchoollist().add(school);
					System.out.println("getSchoollist:"
							+ info.getSchoollist().size());
				}
				// Info's code came from the reply as text; if it is not numeric, valueOf throws
				// and the catch below reports -1 instead.
				handmsg(Integer.valueOf(info.getCode()), info.getMsg());
			} catch (Exception e) {
				// Fields already stored in Info before the failing key stay set, e.g. the token
				// when schoolList is missing.
				handmsg(-1, "信息初始化失败");
			}

		} else if (result != null) {
			// A reply with a non-zero code passes the server's code and message straight to the
			// handler.
			handmsg(Integer.valueOf(result.getCode()), result.getMsg());
		}
	}

	/**
	 * Posts the credentials as headers and returns the response body,
	 * or "null" if the request fails.
	 */
	private String GetByparam(String username, String password) {
		try {
			HttpClient client = new DefaultHttpClient();
			// https through the platform's SSLSocketFactory (its trusted certificates and host check)
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpParams params = client.getParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params, 3000);
			HttpConnectionParams.setSoTimeout(params, 3000);

			HttpPost httpRequest = new HttpPost(URL_login);

			httpRequest.setHeader("username", username);
			httpRequest.setHeader("password", password);

			HttpResponse httpResponse = client.execute(httpRequest);
			// 获取响应码
			System.out.println("getStatusCode:"
					+ httpResponse.getStatusLine().getStatusCode());

			// 判断是否请求成功，成功则返回200
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				return strResult;
			}
			// A non-200 status is reported here as -1 with the status appended, then falls through
			// to return "null".
			handmsg(-1, "连接失败，服务器错误" + httpResponse.getStatusLine().getStatusCode());
		} catch (Exception e) {
			System.out.println("err_GetByparam:" + e.getMessage());
			handmsg(-1, "连接失败，网络异常！");
		}

		return "null";
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Without a handler the outcome is only printed, so setHandler must be called before sendMsg
	 * for callers to learn the result.
	 */
	private void handmsg(int code, String msg) {
		if (handler != null) {
			Message mes = new Message();
			mes.what = code;
			mes.obj = msg;
			handler.sendMessage(mes);
		} else {
			System.out.println("handmsg");
		}

	}

}

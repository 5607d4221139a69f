/*
 * Sends JSON POST requests for the app's account, history, medication, device and update features,
 * and reports each outcome through an Android Handler or to the BLE scan task queue. Most public
 * methods turn a bean into JSON with JsonUtil, pick an endpoint from HttpUtils and pass it to
 * okhttpRequest, which blocks until the reply arrives, parses the body and posts a Message. The
 * device methods pass the raw reply body to BLEDeviceScanActivity.addTask instead.
 * addHistoryforDevice uploads history rows stored in DBManager. downLoadFile fetches an install
 * package in the background and then opens it. All these requests share the static client, the
 * static callCancel and the static uploading flag.
 */
package com.evtalix.healthbox.utils.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evtalix.healthbox.alarm.JsonAlarm;
import com.evtalix.healthbox.application.HealthBoxApp;
import com.evtalix.healthbox.bluetooth.le.BLEDeviceScanActivity;
import com.evtalix.healthbox.db.DBManager;
import com.evtalix.healthbox.json.JsonAnalysis;
import com.evtalix.healthbox.json.JsonBindDevice;
import com.evtalix.healthbox.json.JsonDeviceHistory;
import com.evtalix.healthbox.json.JsonDeviceHistorySystemTime;
import com.evtalix.healthbox.json.JsonFeedBack;
import com.evtalix.healthbox.json.JsonGetBindDevice;
import com.evtalix.healthbox.json.JsonHistory;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonParseNodata;
import com.evtalix.healthbox.json.JsonPatient;
import com.evtalix.healthbox.json.JsonUpdateInfo;
import com.evtalix.healthbox.json.JsonUtil;
import com.evtalix.healthbox.userbean.ForgetUser;
import com.evtalix.healthbox.userbean.GetCode;
import com.evtalix.healthbox.userbean.InitValues;
import com.evtalix.healthbox.userbean.LoginUser;
import com.evtalix.healthbox.userbean.Medication;
import com.evtalix.healthbox.userbean.RegisterUser;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.utils.EncryptUtils;
import com.evtalix.healthbox.utils.FileUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class OkHttpClientManager {
	private static String TAG = "OkHttpClientManager";

	/**
	 * Shared by every request here except upLoadFile and certificateAliasTest. Each request method
	 * calls setConnectTimeout on this shared instance just before it runs, so the timeout applies
	 * to all later calls too.
	 */
	private static OkHttpClient client = new OkHttpClient();

	/**
	 * Holds the call most recently started by okhttpRequest. Calls made by the device, upload and
	 * download methods are never stored here, so cancelOkHttp cannot reach them.
	 */
	private static Call callCancel = null;
	
	/**
	 * Nothing checks whether the stored call has already finished. Once any okhttpRequest call has
	 * run, this cancels that call and sends connect_fail to the given handler.
	 */
	public void cancelOkHttp(Handler handler) {//cancel the calls(HTTP)
		if (callCancel != null) {
			callCancel.cancel();
			handler.sendEmptyMessage(HttpUtils.connect_fail);
		}
	}
	
	/**
	 * Blocks the calling thread until the reply arrives or fails. The message's what is
	 * connect_success only for a 2xx reply. If parsing then throws, the handler still gets
	 * success, with a null obj. Any other status or any exception gives connect_fail with a null
	 * obj. A type of -1 leaves arg1 at its default value.
	 */
	private void okhttpRequest(String json, String url, final Handler mHandler,
			final Class ajson, int type) {// okttp request(HTTP)
		int result = HttpUtils.connect_fail;
		MediaType JSONTYPE = MediaType
				.parse("application/json; charset=utf-8");
		RequestBody formBody = RequestBody.create(JSONTYPE, json);
		Request request = new Request.Builder().url(url).post(formBody).build();
		client.setConnectTimeout(HttpUtils.ConnTimeout, TimeUnit.SECONDS);
		Object jsonBase = null;
		try {
			callCancel = client.newCall(request);
			Response response = callCancel.execute();
			if (response.isSuccessful()) {
				result = HttpUtils.connect_success;
				// string() reads the whole body and releases it. The else branch closes the body
				// itself, because nothing reads it there.
				String s = response.body().string();
				DebugLog.e("devtrace", "databody=" + s);
				jsonBase = JsonUtil.getJSONParse(s, ajson);
			} else {
				response.body().close();
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "intokhttp: " + e.toString());
		}
		// Reached on every path, including after an exception, so the handler always gets exactly
		// one message from this method.
		Message m = mHandler.obtainMessage(result);
		if (type != -1) {
			m.arg1 = type;
		}
		m.obj = jsonBase;
		mHandler.sendMessage(m);
	}
	
	/**
	 * Shares its endpoint and bean type with updateCurrentType, so the two calls send the same
	 * kind of request.
	 */
	public void updateOraddInitData(InitValues initValues, Handler mHandler) {
		String json = JsonUtil.createJsonString(initValues);
		okhttpRequest(json,
				HttpUtils.HostUrlupdateOraddInitData, mHandler,
				JsonParse.class, -1);
	}
	
	public void updateCurrentType(InitValues initValues, Handler mHandler) {
		String json = JsonUtil.createJsonString(initValues);
		okhttpRequest(json,
				HttpUtils.HostUrlupdateOraddInitData, mHandler,
				JsonParse.class, -1);
	}
	
	/**
	 * Writes the EncryptUtils.stringMD5 result back into the caller's LoginUser before serializing
	 * it. The caller's object no longer holds the plain password afterwards.
	 */
	public void beginLogin(LoginUser user, final Handler mHandler) {
		user.password = EncryptUtils.stringMD5(user.password);
		String json = JsonUtil.createJsonString(user);
		okhttpRequest(json, HttpUtils.HostUrlLogin,
				mHandler, JsonParse.class, -1);
	}
	
	/**
	 * The caller's RegisterUser has its password field replaced, just as in beginLogin.
	 */
	public void beginRegister(RegisterUser registerUser, final Handler mHandler) {
		registerUser.password = EncryptUtils
				.stringMD5(registerUser.password);
		String json = JsonUtil.createJsonString(registerUser);
		okhttpRequest(json,
				HttpUtils.HostUrlRegister,
				mHandler, JsonParse.class, -1);
	}
	
	/**
	 * type is passed on as arg1, so one handler can tell which request this reply belongs to.
	 */
	public void begingetCode(GetCode getCode, final Handler mHandler, int type) {
		String json = JsonUtil.createJsonString(getCode);
		okhttpRequest(
				json,
				HttpUtils.HostUrlGetsmscode,
				mHandler, JsonParse.class, type);
	}


	public void beginVerificationCode(Object forgetUser, final Handler mHandler, int type) {
		String json = JsonUtil.createJsonString(forgetUser);
		okhttpRequest(json, HttpUtils.HostUrlverificationdata,
				mHandler, JsonParse.class, type);
	}
	

	/**
	 * Posts to the same endpoint as beginVerificationCode. Only the object serialized differs.
	 */
	public void resetUserNumber(Object user, final Handler mHandler, int type) {
		String json = JsonUtil.createJsonString(user);
		okhttpRequest(json, HttpUtils.HostUrlverificationdata,
				mHandler, JsonParse.class, type);
	}
	

	/**
	 * The caller's ForgetUser has its password replaced with the stringMD5 result before it is
	 * sent.
	 */
	public void beginSubmitpassword(ForgetUser forgetUser,
			final Handler mHandler) {
		forgetUser.password = EncryptUtils.stringMD5(forgetUser.password);
		String json = JsonUtil.createJsonString(forgetUser);
		okhttpRequest(json,
				HttpUtils.HostUrlresetpassword,
				mHandler, JsonParse.class, -1);
	}
	
	/**
	 * Sets data.item from type before serializing. For example, type 0 sends item "GLU", and a
	 * type that matches no branch of typeToString sends "".
	 */
	public void getHistory(JsonHistory data, final Handler mHandler, int type) {
		data.item = typeToString(type);
		String json = JsonUtil.createJsonString(data);
		okhttpRequest(
				json,
				HttpUtils.HostUrlGetHistory, mHandler,
				JsonParse.class, type);
	}
	
	public void getAlarm(JsonAlarm data, final Handler mHandler) {
		String json = JsonUtil.createJsonString(data);
		okhttpRequest(json, HttpUtils.HostUrlgetAlarm,
				mHandler, JsonParse.class, -1);
	}
	
	public void getMedicationHistory(Medication data, final Handler mHandler,
			int type) {
		String json = JsonUtil.createJsonString(data);
		okhttpRequest(json, HttpUtils.HostUrlusedmedication,
				mHandler, JsonParse.class, type);
	}
	
	/**
	 * Takes no handler. The reply goes to the BLE task queue through getServerValueforDevice.
	 */
	public void getServerTime(JsonDeviceHistorySystemTime jsst) {
		String json = JsonUtil.createJsonString(jsst);
		getServerValueforDevice(
				json,
				HttpUtils.HostUrlgetservertime);
	}
	
	/**
	 * Set when a round starts and cleared when it ends. A call made while a round is running
	 * returns at once without uploading.
	 */
	public static boolean uploading=false;
	public void addHistoryforDevice() {
		if(uploading){
			return;
		}else{
			uploading=true;
		}
		
		DBManager dbManager = new DBManager(HealthBoxApp.getInstance());
		// Each returned row is posted separately below.
		List<JsonHistory> jsonHistories = dbManager.queryMedicationLog();
		boolean uploaded = false;
		DebugLog.e(TAG, "=====::" + jsonHistories.size());
		if (jsonHistories.size() > 0) {
			for (JsonHistory data : jsonHistories) {
				String json = JsonUtil.createJsonString(data);

				MediaType JSON = MediaType
						.parse("application/json; charset=utf-8");
				RequestBody formBody = RequestBody.create(JSON, json);
				Request request = new Request.Builder()
						.url(HttpUtils.HostUrlupdataHistory).post(formBody)
						.build();
				try {
					client.setConnectTimeout(HttpUtils.ConnTimeout, TimeUnit.SECONDS);
					// Runs synchronously, one row at a time. A row is deleted from the database
					// only after a 2xx reply, so rows that fail stay stored for a later round.
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						DebugLog.e(TAG, "delete::" + data.id);
						dbManager.deleteMedication(data.id);
						uploaded = true;
					}
					response.body().close();
				} catch (Exception e) {
					DebugLog.e(TAG, "addHistoryDevice " + e);
					e.printStackTrace();
				}
			}
			// Waits 100 ms after a round that had rows, before the database is closed.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		dbManager.closeDB();
		uploading=false;
		// Another round uploads what was stored during this one; a round that uploads nothing ends.
		if (uploaded) {
			addHistoryforDevice();
		}
	}
	
	/**
	 * On a 2xx reply the raw body goes to BLEDeviceScanActivity.addTask. Failures and exceptions
	 * are only logged, so the caller never learns of them.
	 */
	public void getServerValueforDevice(String json, String url) {
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody formBody = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(url).post(formBody)
				.build();
		try {
			client.setConnectTimeout(HttpUtils.ConnTimeout, TimeUnit.SECONDS);
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				String databody = response.body().string();
				DebugLog.e("devtrace", "getServer=" + databody);
				BLEDeviceScanActivity.addTask(databody);
			} else {
				response.body().close();
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "addHistoryDevice " + e);
			e.printStackTrace();
		}
	}
	
	public void getFormula(JsonDeviceHistory data) {

		String json = JsonUtil.createJsonString(data);
		getServerValueforDevice(
				json,
				HttpUtils.HostUrlgetformula);
	}
	
	/**
	 * Like getHistory, this fills data.item from type and passes type on as arg1. The difference
	 * is that it posts to the history-upload endpoint.
	 */
	public void addHistory(JsonHistory data, int type, final Handler mHandler) {
		data.item = typeToString(type);
		String json = JsonUtil.createJsonString(data);
		okhttpRequest(json, HttpUtils.HostUrlupdataHistory,
				mHandler, JsonParse.class, type);
	}
	
	/**
	 * The reply is parsed as JsonParseNodata rather than JsonParse.
	 */
	public void addMedicationHistory(Medication data, final Handler mHandler) {

		String json = JsonUtil.createJsonString(data);
		okhttpRequest(json,
				HttpUtils.HostUrlinsertmedication, mHandler,
				JsonParseNodata.class, -1);
	}
	
	public void beginRelation(JsonBindDevice data, final Handler mHandler) {
		String json = JsonUtil.createJsonString(data);
		okhttpRequest(json, HttpUtils.HostUrlBinddevice,
				mHandler, JsonParse.class, -1);
	}
	
	/**
	 * Uses the same endpoint as beginRelation but sends a JsonGetBindDevice bean.
	 */
	public void getUserBindDevice(JsonGetBindDevice data, final Handler mHandler) {
		String json = JsonUtil.createJsonString(data);
		okhttpRequest(json, HttpUtils.HostUrlBinddevice,
				mHandler, JsonParse.class, -1);
	}
	
	

	
	public void beginPatientItemChange(JsonPatient data, final Handler mHandler) {
		DebugLog.e(TAG, "beginPatientItemChange ");
		String json = JsonUtil.createJsonString(data);
		okhttpRequest(json, HttpUtils.HostUrlPatientUpdata,
				mHandler, JsonParse.class, -1);
	}
	
	public void beginFeedback(JsonFeedBack jsonFeedBack, final Handler mHandler) {
		String json = JsonUtil.createJsonString(jsonFeedBack);
		okhttpRequest(json, HttpUtils.HostUrlfeedback,
				mHandler, JsonParse.class, -1);
	}
	
	/**
	 * Uses a new client of its own, so the shared timeout and callCancel play no part here. If the
	 * file does not exist, it sends connect_fail and returns before building any request.
	 */
	public void upLoadFile(int meid, String filePath, final Handler handler) {
		final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
		OkHttpClient client = new OkHttpClient();
		File file = new File(filePath);
		if (!file.exists()) {
			DebugLog.e(TAG, "file exists!!!");
			handler.sendEmptyMessage(HttpUtils.connect_fail);
			return;
		}
		// A multipart form with two parts: a text part named title, and the file sent as image/png
		// under the name image.
		RequestBody requestBody = new MultipartBuilder()
				.type(MultipartBuilder.FORM)
				.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"title\""),
						RequestBody.create(null, "Square Logo"))
				.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"image\""),
						RequestBody.create(MEDIA_TYPE_PNG, file)).build();
		Request request = new Request.Builder().url("https://www.baidu.com")
				.post(requestBody).build();
		int result = HttpUtils.connect_fail;
		try {
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				DebugLog.e(TAG, "uploadFile response.body:"
						+ response.body().string());
				result = HttpUtils.connect_success;
			}
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.e(TAG, "upLoadFile IOException:" + e);
		} finally {
			// Runs after success or an IOException, so the handler gets one message in either
			// case.
			handler.sendEmptyMessage(result);
		}
	}
	
	/**
	 * Builds a trust store that holds only the certificate read from the ser.cer asset, and
	 * installs its socket factory on a local client. Only that client is affected. If any setup
	 * step throws, the exception is printed and the request below still runs with the client's
	 * default settings.
	 */
	public void certificateAliasTest(Context con) {

		OkHttpClient client = new OkHttpClient();
		try {
			CertificateFactory certificateFactory = CertificateFactory
					.getInstance("X.509");
			KeyStore keyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());

			// Loading with null creates an empty key store, ready for the single entry added
			// below.
			keyStore.load(null);
			InputStream certificate = con.getAssets().open("ser.cer");
			// The alias is "0", the only entry in this store.
			String certificateAlias = Integer.toString(0);
			keyStore.setCertificateEntry(certificateAlias,
					certificateFactory.generateCertificate(certificate));

			if (certificate != null) {
				try {
					certificate.close();
				} catch (IOException e) {
					DebugLog.e(TAG, "certificateAliasTest" + e);
				}
			}
			SSLContext sslContext = SSLContext.getInstance("TLS");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			sslContext.init(null, trustManagerFactory.getTrustManagers(),
					new SecureRandom());
			client.setSslSocketFactory(sslContext.getSocketFactory());

		} catch (Exception e) {
			e.printStackTrace();
		}
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		// The body is a fixed literal, and a successful reply body is only logged.
		RequestBody formBody = RequestBody.create(JSON, "sssf");
		Request request = new Request.Builder()
				.url("https://kyfw.12306.cn/otn/").post(formBody).build();
		try {
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				DebugLog.e(TAG, "uploadFile response.body:"
						+ response.body().string());
			}
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.e(TAG, "upLoadFile IOException:" + e);
		} finally {
			DebugLog.e(TAG, "finallyfinallyfinallyfinally:");
		}
	}
	
	public void getResultAnalysis(JsonAnalysis data, final Handler mHandler) {
		String json = JsonUtil.createJsonString(data);
		okhttpRequest(json,
				HttpUtils.HostUrldroolstest, mHandler,
				JsonParse.class, -1);
	}
	
	/**
	 * Opens the package at CURRENT_PATH + version + ".apk", the same path that downLoadFile
	 * writes.
	 */
	void update(Context context, JsonUpdateInfo updateInfo) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(FileUtil.CURRENT_PATH
				+ updateInfo.version + ".apk")),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	public void CheckVersion(JsonUpdateInfo updateInfo, final Handler h) {
		String json = JsonUtil.createJsonString(updateInfo);
		okhttpRequest(json, HttpUtils.HostUrlCheckVersion,
				h, JsonParse.class, -1);
	}
	
	/**
	 * Creates the target file first, then compares its length with updateInfo.size. For example,
	 * with a size of 5000000 and a new 0-byte file, it deletes the file and downloads it again. A
	 * file at least that long is opened without downloading. The download is enqueued, so the
	 * callbacks run on an OkHttp worker thread.
	 */
	public void downLoadFile(final Context context,
			final JsonUpdateInfo updateInfo, final ProgressDialog pDialog,
			final Handler mHandler) {
		FileUtil.createFile(FileUtil.CURRENT_PATH + updateInfo.version + ".apk");
		final File file = new File(FileUtil.CURRENT_PATH + updateInfo.version
				+ ".apk");
		DebugLog.e("devtrace", "file.length " + file.length() + "  "
				+ updateInfo.size);

		if (file.length() < updateInfo.size) {
			file.delete();
			String json = JsonUtil.createJsonString(updateInfo);
			MediaType JSONTYPE = MediaType
					.parse("application/json; charset=utf-8");
			RequestBody formBody = RequestBody.create(JSONTYPE, json);
			// The request posts the serialized updateInfo to updateInfo.url itself, not to an
			// HttpUtils endpoint.
			Request request = new Request.Builder().url(updateInfo.url)
					.post(formBody).build();
			Call call = client.newCall(request);
			call.enqueue(new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {

					DebugLog.e(TAG, e.toString());
					// A network failure reports connect_fail and closes the progress dialog. No
					// file is written in this case.
					mHandler.sendEmptyMessage(HttpUtils.connect_fail);
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
				}

				@Override
				public void onResponse(Response response) throws IOException {
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						// An error status brings an error page, not the package.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("download failed: " + response.code());
						}
						// contentLength is -1 when the server sends no length, and the dialog max
						// is then -1. len is reused below as the count from each read.
						int len = (int) response.body().contentLength();
						pDialog.setMax(len);
						int current = 0;
						is = response.body().byteStream();
						fos = new FileOutputStream(file);
						byte[] buf = new byte[2048];
						// Reads up to 2048 bytes at a time and adds each count to the progress.
						// For instance, a 5000-byte body read as 2048, 2048 and 904 shows progress
						// 2048, 4096 and 5000.
						while ((len = is.read(buf)) != -1) {
							current += len;
							fos.write(buf, 0, len);
							pDialog.setProgress(current);
						}
						// Reached only after the whole stream has been copied without an
						// IOException.
						update(context, updateInfo);
					} catch (IOException e) {
						DebugLog.e(TAG, e.toString());
						mHandler.sendEmptyMessage(HttpUtils.connect_fail);
					} finally {
						try {
							if (is != null) {
								is.close();
							}
							if (fos != null) {
								fos.flush();
								fos.close();
							}
							if (pDialog.isShowing()) {
								pDialog.dismiss();
							}
						} catch (IOException e) {
							DebugLog.e(TAG, e.toString());
						}
					}
				}
			});
		} else {
			// The existing file is already long enough, so the dialog closes and installation
			// starts right away on the calling thread.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			update(context, updateInfo);
		}
	}
	
	/**
	 * Maps a type code to the item name sent to the server. Code 0 is a literal, and the other
	 * codes come from CustomUtils constants. The checks run in order, so the first equal constant
	 * wins. A code that matches none of them gives an empty string.
	 */
	private String typeToString(int type) {
		String item = "";
		if (type == 0) {
			item = "GLU";
		} else if (type == CustomUtils.redproteintype) {
			item = "HbA1c";
		} else if (type == CustomUtils.creactiveproteintype) {
			item = "CRP";
		} else if (type == CustomUtils.hcgtype) {
			item = "HCG";
		} else if (type == CustomUtils.fshtype) {
			item = "FSH";
		} else if (type == CustomUtils.lhtype) {
			item = "LH";
		} else if (type == CustomUtils.yttype) {
			item = "YT";
		} else if (type == CustomUtils.e2type) {
			item = "E2";
		} else if (type == CustomUtils.tiwentype) {
			item = "C";
		} else if (type == CustomUtils.bchaotype) {
			item = "B";
		}
		return item;
	}

}

/*
 * Wraps every call the ordering terminal makes to its server. One lazily built, shared Apache
 * HttpClient carries plain GET, form POST and raw JSON POST requests. Each business method starts
 * from the envelope made by getPackageComm, adds its own RequestInfo, and sends the text through
 * post(AppContext, String, String) to the server URL held by AppContext. The reply is then mapped
 * into beans, returned either as a Results with errCode 1 or 0, or as a Map keyed by Status. When
 * AppContext reports test mode, post returns data from VirtualData instead of calling the network,
 * and business methods rethrow any exception as an AppException.
 */
package com.cynonex.newktvorder.common;

import android.util.Log;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.DateUtil;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.newktvorder.bean.Area;
import com.cynonex.newktvorder.bean.BaseInfo;
import com.cynonex.newktvorder.bean.Consign;
import com.cynonex.newktvorder.bean.Deposit;
import com.cynonex.newktvorder.bean.DepositWinelist;
import com.cynonex.newktvorder.bean.Group;
import com.cynonex.newktvorder.bean.KMInfo;
import com.cynonex.newktvorder.bean.KeyValue;
import com.cynonex.newktvorder.bean.LevelTwoRoomState;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.MaterialSort;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.PersonalInformation;
import com.cynonex.newktvorder.bean.Photo;
import com.cynonex.newktvorder.bean.Present;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.Price;
import com.cynonex.newktvorder.bean.QuitOrder;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.RoomCall;
import com.cynonex.newktvorder.bean.RoomInfo;
import com.cynonex.newktvorder.bean.RoomOrder;
import com.cynonex.newktvorder.bean.RoomSort;
import com.cynonex.newktvorder.bean.RoomState;
import com.cynonex.newktvorder.bean.RoomSubject;
import com.cynonex.newktvorder.bean.StateAreaSort;
import com.cynonex.newktvorder.bean.Taste;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.bean.WineDetail;
import com.cynonex.newktvorder.test.VirtualData;
import com.cynonex.newktvorder.utils.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API客户端接口
 */
public class ApiClient {

    /**
     * Log tag passed to the Log and EvLog calls in this class that take a tag; the catch block in
     * getMaterialSort logs without it.
     */
    private static final String TAG = "ApiClient";

    private static final String MSG_NET_FAIL = "业务数据加载失败!";

    private static final String MSG_NET_SUCCESS = "数据加载成功!";

    /**
     * Same values, 0 and 1, that the business methods write into Results.setErrCode as literals,
     * so callers can compare errCode against these names.
     */
    public static final int TAG_NET_FAIL = 0;

    public static final int TAG_NET_SUCCESS = 1;

    /**
     * Charset used for the protocol default, for form encoding, for the bytes of raw JSON bodies
     * and as the fallback when decoding a response that declares none.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * Upper bound on attempts in get. The counter is incremented before it is compared, so with 1
     * the first failure already meets the bound and get makes exactly one attempt; a value of 3
     * would give attempts one, two and three, with a one-second pause before each retry. Neither
     * post method uses it.
     */
    private static final int RETRY_TIME = 1;

    /**
     * Milliseconds a request waits for a free connection from the shared pool before failing.
     */
    private static final int TIMEOUT_GETCONN = 2000;

    /**
     * Milliseconds allowed to open the TCP connection to the server.
     */
    private static final int TIMEOUT_CONNECTION = 5000;

    /**
     * Milliseconds of silence allowed while waiting for data on an open socket; it limits each gap
     * between reads, not the whole response, so a slow but steady reply can take longer than 15
     * seconds in total.
     */
    private static final int TIMEOUT_SOCKET = 15000;

    /**
     * Single client shared by get and both post methods; it stays null until the first call to
     * getHttpClientInstance, which is the only writer and runs under the class lock.
     */
    private static HttpClient httpClient;

    /**
     * Private constructor: all members are static, so the class is used without instances.
     */
    private ApiClient() {
    }

    /**
     * 获取HttpClient实例
     */
    public static synchronized HttpClient getHttpClientInstance() {
        // Because the method is synchronized on the class, the null check and the creation happen
        // as one step, and threads that arrive together on first use still end up with the same
        // client and pool.
        if (httpClient == null) {
            // 设置组件参数, HTTP协议的版本,1.1/1.0/0.9
            HttpParams params = new BasicHttpParams();
            // Requests use HTTP/1.1 and the UTF-8 content charset by default.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            // With expect-continue on, a request that carries a body sends an Expect: 100-continue
            // header and waits briefly for the server's go-ahead before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            // This User-Agent header goes out with every request made through this client.
            HttpProtocolParams.setUserAgent(params, "用户标志");
            /* 从连接池中取连接的超时时间 */
            ConnManagerParams.setTimeout(params, TIMEOUT_GETCONN);
            /* 连接超时 */
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
            /* 请求超时 */
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
            // 设置我们的HttpClient支持HTTP和HTTPS两种模式
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Registers http on port 80 and https on port 443 as the default ports; a URL that
            // names another port uses that port instead.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // 使用线程安全的连接管理来创建HttpClient
            ClientConnectionManager conManager = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            // The thread-safe connection manager lets get and post run on several threads at once
            // over one pool, each thread taking its own pooled connection.
            httpClient = new DefaultHttpClient(conManager, params);

        }
        return httpClient;
    }

    /**
     * Sends a GET to url and returns the body decoded as text, or null when the response carries
     * no entity. A status other than 200 becomes AppException.http with that code. A
     * ClientProtocolException becomes AppException.http and any other IOException becomes
     * AppException.network, but only once the attempt count reaches RETRY_TIME; until then the
     * same request is retried after a one-second pause.
     */
    public static String get(final String url) throws AppException {
        HttpGet httpGet = new HttpGet(url);
        // Parameters set on this HttpGet only, holding the connection timeout; the shared client's
        // own parameters are not modified.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
        httpGet.setParams(params);

        HttpClient httpClient = getHttpClientInstance();
        // Number of failed attempts so far; compared with RETRY_TIME right after each increment.
        int time = 0;
        String responseBody = null;
        do {
            try {
                // On a retry the same HttpGet object is executed again.
                HttpResponse response = httpClient.execute(httpGet);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) {
                    // A status other than 200 is thrown with its code. The response body is read
                    // off and dropped first, so the connection goes back to the pool.
                    EntityUtils.consume(response.getEntity());
                    throw AppException.http(statusCode);
                }
                HttpEntity entity = response.getEntity();
                // A response without an entity gives null rather than an empty string, so callers
                // of get must check for null before using the text.
                if (entity == null) {
                    return null;
                }

                // Reads the whole body into memory; CHARSET is only the fallback, and a charset
                // declared in the response's Content-Type takes precedence.
                responseBody = EntityUtils.toString(entity, CHARSET);
                return responseBody;

            } catch (ClientProtocolException e) {
                // A protocol error, such as a response that breaks HTTP rules, counts as one
                // failed attempt.
                time++;
                // With RETRY_TIME at 1 this test is already false after the first failure, so the
                // exception is reported at once without sleeping.
                if (time < RETRY_TIME) {
                    try {
                        // One-second pause before the next attempt; an interrupt only cuts the
                        // pause short, and since the catch swallows it the thread's interrupt flag
                        // stays cleared.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    // continue jumps to the while test, which is the same comparison just made, so
                    // the loop runs again.
                    continue;
                }
                // 发生网络错误
                e.printStackTrace();
                // Protocol failures are reported as http errors, while plain I/O failures in the
                // next catch are reported as network errors.
                throw AppException.http(e);
            } catch (IOException e) {
                // Timeouts and refused or dropped connections arrive here as IOException and use
                // the same retry count as protocol errors.
                time++;
                if (time < RETRY_TIME) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    continue;
                }
                // 发生网络错误
                e.printStackTrace();
                throw AppException.network(e);
            }
        } while (time < RETRY_TIME);
        // Each pass through the loop either returns or throws, and continue is taken only when the
        // loop condition holds, so control does not reach this line in practice.
        return responseBody;
    }

    /**
     * Sends the pairs as a form-encoded POST and returns the decoded body, or null when the
     * response has no entity. There is no retry here. A status other than 200 becomes
     * AppException.http with the code, and every caught exception, I/O failures included, becomes
     * AppException.http too. With no pairs the request carries an empty form body.
     */
    public static String post(final String url, final NameValuePair... paras)
            throws AppException {
        String result = null;
        try {
            // The varargs array is copied into a list because UrlEncodedFormEntity takes a List;
            // pairs keep their order in the body and repeated names are all sent.
            List<NameValuePair> formparamsList = new ArrayList<NameValuePair>();
            for (NameValuePair p : paras) {
                formparamsList.add(p);
            }
            // Encodes the list as name=value pairs joined by & with UTF-8 percent-encoding; for
            // example the pair (a, "b c") is sent as a=b+c. An unknown charset here raises
            // UnsupportedEncodingException.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparamsList, CHARSET);

            HttpPost requestPost = new HttpPost(url);
            requestPost.setEntity(entity);

            HttpClient httpClient = getHttpClientInstance();
            HttpResponse response = httpClient.execute(requestPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                // The entity is consumed before throwing so that the pooled connection is released
                // instead of staying tied to the unread response.
                EntityUtils.consume(response.getEntity());
                throw AppException.http(statusCode);
            }
            HttpEntity resEntity = response.getEntity();
            // A missing entity gives null, the same as in get.
            result = (resEntity == null) ? null : EntityUtils.toString(resEntity, CHARSET);

        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException and ClientProtocolException both extend IOException, so
            // they have to be caught before IOException; all three end in the same
            // AppException.http.
            Log.w(TAG, e.getMessage());
            throw AppException.http(e);
        } catch (ClientProtocolException e) {
            Log.w(TAG, e.getMessage());
            throw AppException.http(e);
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
            throw AppException.http(e);
        }
        return result;
    }

    /**
     * Sends strBody as the raw UTF-8 request body, with no form encoding, and returns the response
     * text. In test mode a non-empty reply from VirtualData is returned and no request is made. A
     * real 200 reply resets the context's failed-heartbeat count to 0; a status other than 200 and
     * every caught exception become AppException.http. Every business method in this class calls
     * this overload.
     */
    public static String post(AppContext appContext, final String url, String strBody)
            throws AppException {
        String result = null;
        try {
            // 请求体可能含有密码，只记录地址
            EvLog.e(TAG, "---> HTTP请求:\n" + url);
            // Test mode is checked on every call rather than once, so each request looks at the
            // context's current setting.
            String testData = CheckTestMode(appContext, strBody);
            // Only a non-empty virtual reply takes this branch; when test mode produces nothing
            // usable, the call falls through to the real server as if test mode were off.
            if (!StringUtil.isEmpty(testData)) {
                EvLog.e(TAG, "---> 虚拟数据:\n" + testData);
                result = testData;
            } else {
                // The JSON text is converted to UTF-8 bytes and sent unchanged; a null strBody
                // fails here with a NullPointerException, which none of these catch blocks handle,
                // so it reaches the calling business method.
                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(strBody.getBytes(CHARSET));
                HttpPost requestPost = new HttpPost(url);
                requestPost.setEntity(byteArrayEntity);
                HttpClient httpClient = getHttpClientInstance();
                HttpResponse response = httpClient.execute(requestPost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Checked before reading the body, so a failing status never updates the heartbeat
                // count.
                if (statusCode != HttpStatus.SC_OK) {
                    EntityUtils.consume(response.getEntity());
                    throw AppException.http(statusCode);
                }
                HttpEntity resEntity = response.getEntity();

                result = (resEntity == null) ? null : EntityUtils.toString(resEntity, CHARSET);

                // Every real reply is logged in full at warning level, after it has been read.
                EvLog.w(TAG, "---> 云端数据:\n" + result);
                // Any completed 200 exchange, whatever ErrorCode the body holds, counts as contact
                // with the server and clears the failed-heartbeat count kept in AppContext.
                appContext.setFailHeartBeatTimes(0);
            }

        } catch (UnsupportedEncodingException e) {

            // Here, as in the form POST, every exception type is reported as an http error, not as
            // network.
            EvLog.e(TAG, e.getMessage());
            throw AppException.http(e);
        } catch (ClientProtocolException e) {

            EvLog.w(TAG, e.getMessage());
            throw AppException.http(e);
        } catch (IOException e) {

            EvLog.w(TAG, e.getMessage());
            throw AppException.http(e);
        }
        return result;
    }

    /**
     * 测试模式下返回虚拟数据，否则返回null
     */
    private static String CheckTestMode(AppContext appContext, String strBody) {
        // Stays null outside test mode. In test mode it is whatever VirtualData.parse returns for
        // this request body, which post then tests for emptiness before using it.
        String result = null;
        if (appContext.isTestModel()) {
            result = VirtualData.parse(appContext, strBody);
        }
        return result;
    }

    /**
     * URL-encodes strSource with URLEncoder and UTF-8, so a space becomes + and each non-ASCII
     * character becomes %XX escapes of its UTF-8 bytes; for example "a b" gives "a+b". Any
     * exception, including the NullPointerException that URLEncoder throws for a null source, is
     * printed and null is returned.
     */
    private static String getEncoderURLString(String strSource) {
        String url = null;
        try {
            url = new String(URLEncoder.encode(strSource, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Builds the envelope that each business request starts from; callers add RequestInfo to the
     * returned object before sending it. SN selects the operation on the server and is sent as
     * text, so SN 5 becomes "5". ChannelID, UserID and DeviceID are read from AppContext on each
     * call, so they carry its current values.
     */
    private static JSONObject getPackageComm(AppContext con, int SN) throws JSONException {
        JSONObject pkgComm = new JSONObject();
        pkgComm.put("Version", AppConstants.DEAL_VERSION);
        pkgComm.put("ChannelID", con.getPushChannelId());
        pkgComm.put("UserID", con.getPushUserID());
        // RequestID is first set to an empty string and then replaced three lines down, because a
        // second put on the same key overwrites the first; only the timestamp is sent.
        pkgComm.put("RequestID", "");
        pkgComm.put("SN", "" + SN);
        pkgComm.put("DeviceID", con.getUniqueID());
        // RequestID is the local time as 15 digits: two each for year, month, day, hour in 24-hour
        // form, minute and second, then three for milliseconds (2+2+2+2+2+2+3). Two requests built
        // in the same millisecond get the same RequestID.
        pkgComm.put("RequestID", DateUtil.dateFormat(new Date(System.currentTimeMillis()),
                "yyMMddHHmmssSSS"));
        pkgComm.put("SoftWareID", AppConstants.APP_SOFTID);
        // DeviceType is always the text "3" for this client, and SoftWareID is read from
        // AppConstants.
        pkgComm.put("DeviceType", "3");
        return pkgComm;
    }

    /**
     * 终端注册
     * 
     * @param appContext Android上下文
     * @param strName 设备名称
     * @return 注册结果Map
     * @throws AppException
     */
    public static Map<String, Object> register(AppContext appContext, String strName)
            throws AppException {
        // On ErrorCode "0" the map holds Status true plus ResponseInfo and ResponseDeviceName
        // taken from ResponseParams. On any other code it holds Status false and Msg with the
        // server's ErrorMsg. The keys differ between the branches, so callers must read Status
        // first.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            // SN_REGISTER marks this envelope as a registration request.
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_REGISTER);

            JSONObject sendStr = new JSONObject();
            sendStr.put("DeviceName", strName);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            // Success test used by most methods here: ErrorCode must equal the string "0" exactly,
            // and any other text, "00" included, takes the failure branch.
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONObject resultsObject = jsonUtil.getJSONObject("ResponseParams");
                resultMap.put("Status", true);
                // Both response fields are required; a missing one throws JSONException, which
                // becomes AppException.json below, so no half-filled map is returned.
                resultMap.put("ResponseInfo",
                        resultsObject.getString("ResponseInfo"));
                resultMap.put("ResponseDeviceName",
                        resultsObject.getString("ResponseDeviceName"));

            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            // Order of checks: an AppException from post keeps its kind, a JSONException from a
            // missing or mistyped field becomes json, a NullPointerException becomes run, and any
            // other exception becomes network. AppException must come first so that errors already
            // wrapped by post are not wrapped again. Each business method below repeats this
            // mapping.
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取参数配置
     * 
     * @param appContext
     * @return 参数Results
     * @throws AppException
     */
    public static Results<String> getParameters(AppContext appContext) throws AppException {
        // Applies each known flag from the reply to AppUserData. It returns errCode 1 on success
        // and 0 otherwise, and in both branches errMsg holds the ResponseParams value rather than
        // ErrorMsg.
        Results<String> results = new Results<String>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_GETPARAMETERS);

            // This request has no details, so RequestInfo is an empty string rather than a JSON
            // object.
            pkgHTTP.put("RequestInfo", "");

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONArray parametersJSONArray = jsonUtil
                        .getJSONArray("ResponseParams");
                for (int i = 0; i < parametersJSONArray.length(); i++) {
                    JSONObject aJsonParameters = parametersJSONArray.getJSONObject(i);
                    String ParametersName = aJsonParameters
                            .getString("ParametersName");
                    String ParametersValue = aJsonParameters
                            .getString("ParametersValue");
                    // Each flag defaults to false, and only a ParametersValue of "0" sets it true.
                    // For example, MobileOrderSignature with "0" stores true, and with "1" or
                    // "yes" stores false.
                    Boolean value = false;

                    if (ParametersValue.equalsIgnoreCase("0")) {
                        value = true;
                    }
                    // Names must match exactly. An unknown name is skipped, a name sent twice
                    // leaves the later value, and a flag missing from the reply keeps whatever
                    // AppUserData held before.
                    if (ParametersName.equals("MobilePictureOrder")) {
                        AppUserData.getAppUserData(appContext).setMobilePictureOrder(value);
                    } else if (ParametersName.equals("MobileOrderSignature")) {
                        AppUserData.getAppUserData(appContext).setMobileOrderSignature(value);
                    } else if (ParametersName.equals("MobilePresentSignature")) {
                        AppUserData.getAppUserData(appContext).setMobilePresentSignature(value);
                    } else if (ParametersName.equals("MobileQuitSignature")) {
                        AppUserData.getAppUserData(appContext).setMobileQuitSignature(value);
                    } else if (ParametersName.equals("MobileConsignSignature")) {
                        AppUserData.getAppUserData(appContext).setMobileConsignSignature(value);
                    } else if (ParametersName.equals("MobileDrawSignature")) {
                        AppUserData.getAppUserData(appContext).setMobileDrawSignature(value);
                    }
                }
                // errCode 1 is set only after every entry has been applied; a bad entry part way
                // through throws, and the flags already written stay in AppUserData.
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ResponseParams"));

            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ResponseParams"));
            }
            return results;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取心跳包
     * 
     * @param appContext
     * @return 参数Results
     * @throws AppException
     */
    public static Results<String> heart(AppContext appContext) throws AppException {
        // Sends a keep-alive with empty RequestInfo. ErrorCode is read but never compared, so any
        // reply that gets this far yields errCode 1 with a fixed success text, and only an
        // exception signals failure. A real 200 reply also clears the failed-heartbeat count
        // inside post.
        Results<String> results = new Results<String>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_HEART);

            pkgHTTP.put("RequestInfo", "");

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            // The returned ErrorCode is discarded; unlike the other methods, nothing here branches
            // on it.
            jsonUtil.getString("ErrorCode");

            results.setErrCode(1);
            results.setErrMsg("获取心跳包成功");
            return results;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 根据员工工号，密码或者指纹登录
     * 
     * @param appContext
     * @param strType 登录校验方式
     * @param strStaffCode 员工工号
     * @param strPassWord 密码
     * @return 登录结果Results
     * @throws AppException
     */
    public static Results<String> login(AppContext appContext, String strType, String strStaffCode,
            String strPassWord) throws AppException {
        // On success the Results carries errCode 1, the server's ErrorMsg and, in extraResult1, a
        // User built from ResponseParams; on failure errCode 0 and ErrorMsg. For a real request
        // post logs only the URL, not this body with the password.
        Results<String> results = new Results<String>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_LOGIN);

            JSONObject sendStr = new JSONObject();
            // VerifyValue carries the verification mode passed in strType, next to the staff code
            // and password.
            sendStr.put("VerifyValue", strType);
            sendStr.put("StaffCode", strStaffCode);
            sendStr.put("PassWord", strPassWord);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {

                // errCode and errMsg are set here and again below with the same values, so the
                // final state is the same either way.
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));

                JSONObject userInfoJsonObject = jsonUtil.getJSONObject("ResponseParams");

                User aUser = new User();
                // All five user fields are required, and a missing one throws JSONException, so
                // callers never receive a partly filled User.
                aUser.setStaffID(userInfoJsonObject.getString("StaffID"));
                aUser.setStaffName(userInfoJsonObject.getString("StaffName"));
                aUser.setStaffCode(userInfoJsonObject.getString("StaffCode"));
                aUser.setDepartment(userInfoJsonObject.getString("Department"));
                aUser.setPostName(userInfoJsonObject.getString("PostName"));

                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                // The User travels in extraResult1, not in data, so callers read it from there.
                results.setExtraResult1(aUser);

            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 退出登录
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @return 退出结果Map
     * @throws AppException
     */
    public static Map<String, Object> loginOut(AppContext appContext, String strStaffID)
            throws AppException {
        // On success Status is true and Msg is a fixed local text, and the server's ErrorMsg is
        // not used. On failure Status is false and Msg is ErrorMsg.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_LOGOUT);

            JSONObject sendStr = new JSONObject();
            // Logout is keyed by StaffID, while login used StaffCode.
            sendStr.put("StaffID", strStaffID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {

                resultMap.put("Status", true);
                resultMap.put("Msg", "用户退出成功");

            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取当前登录员工的权限返回
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param strPopedomID 员工权限ID
     * @return 权限Results
     * @throws AppException
     */
    public static Results<String> getPopedom(AppContext appContext, String strStaffID,
            String strPopedomID) throws AppException {
        // Writes each permission flag from ResponseParams into AppUserData, the same way
        // getParameters handles parameters. A PopedomValue of "0" sets the flag true, and any
        // other value sets it false. In both branches errMsg holds the ResponseParams value.
        Results<String> results = new Results<String>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_POPEDOM);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            // PopedomID is sent as given; the reply is still read as a list of named permissions.
            sendStr.put("PopedomID", strPopedomID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONArray popedomJSONArray = jsonUtil.getJSONArray("ResponseParams");
                for (int i = 0; i < popedomJSONArray.length(); i++) {
                    JSONObject aPermision = popedomJSONArray.getJSONObject(i);
                    String PopedomName = aPermision.getString("PopedomName");
                    String PopedomValue = aPermision.getString("PopedomValue");
                    Boolean value = false;
                    if (PopedomValue.equalsIgnoreCase("0")) {
                        value = true;
                    }
                    // Names are matched exactly as written, QueyRoom included. An unknown name is
                    // skipped, and a permission absent from the reply keeps its earlier value in
                    // AppUserData.
                    if (PopedomName.equals("OpenRoom")) {
                        AppUserData.getAppUserData(appContext).setPopedomOpenRoom(value);
                    } else if (PopedomName.equals("CloseRoom")) {
                        AppUserData.getAppUserData(appContext).setPopedomCloseRoom(value);
                    } else if (PopedomName.equals("TakeGuestRoom")) {
                        AppUserData.getAppUserData(appContext).setPopedomTakeGuestRoom(value);
                    } else if (PopedomName.equals("OrderWine")) {
                        AppUserData.getAppUserData(appContext).setPopedomOrderWine(value);
                    } else if (PopedomName.equals("PresentWine")) {
                        AppUserData.getAppUserData(appContext).setPopedomPresentWine(value);
                    } else if (PopedomName.equals("QuitWine")) {
                        AppUserData.getAppUserData(appContext).setPopedomQuitWine(value);
                    } else if (PopedomName.equals("QueyRoom")) {
                        AppUserData.getAppUserData(appContext).setPopedomQueyRoom(value);
                    } else if (PopedomName.equals("ConsignWine")) {
                        AppUserData.getAppUserData(appContext).setPopedomConsignWine(value);
                    } else if (PopedomName.equals("DrawWine")) {
                        AppUserData.getAppUserData(appContext).setPopedomDrawWine(value);
                    } else if (PopedomName.equals("RoomDrawWine")) {
                        AppUserData.getAppUserData(appContext).setPopedomRoomDrawWine(value);
                    }
                }
                // errCode 1 is set only after the whole list is applied; a malformed entry throws
                // after the earlier flags have already been stored.
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ResponseParams"));
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ResponseParams"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 修改员工登录密码
     * 
     * @param appContext
     * @param strStaffCode 员工工号
     * @param strOldPassWord 旧密码
     * @param strNewPassWord 新密码
     * @return 修该结果Map
     * @throws AppException
     */
    public static Map<String, Object> changePassword(AppContext appContext, String strStaffCode,
            String strOldPassWord, String strNewPassWord) throws AppException {
        // On success Status is true and Msg is a fixed local text. On failure Status is false and
        // Msg carries the server's ErrorMsg, for example when the old password is refused.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_CHANGEPSW);

            JSONObject sendStr = new JSONObject();
            // The account is named by StaffCode, and both the old and the new password go in the
            // same body.
            sendStr.put("StaffCode", strStaffCode);
            sendStr.put("OldPassWord", strOldPassWord);
            sendStr.put("NewPassWord", strNewPassWord);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {

                resultMap.put("Status", true);
                resultMap.put("Msg", "修改密码成功");

            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 根据传入的值，从服务器判断是否有此员工，获取在服务赠酒该员工的相关产品和金额信息
     * 
     * @param appContext
     * @param strPresentStaffID 员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @return 服务赠酒Results
     * @throws AppException
     */
    public static Results<Present> getPresent(AppContext appContext, String strPresentStaffID,
            int intRoomID, int intOpenBarCheckOutID) throws AppException {
        // Returns one Present per ResponseParams entry, each holding a name and value as text,
        // with errCode 1; otherwise errCode 0 with ErrorMsg. An empty array still gives errCode 1
        // with an empty list.
        Results<Present> results = new Results<Present>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_GETPRESENT);

            JSONObject sendStr = new JSONObject();
            sendStr.put("PresentStaffID", strPresentStaffID);
            // RoomID and OpenBarCheckOutID are sent as JSON numbers here, while PresentStaffID is
            // text.
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONArray presentJSONArray = jsonUtil.getJSONArray("ResponseParams");

                List<Present> arrTemp = new ArrayList<Present>();
                for (int i = 0; i < presentJSONArray.length(); i++) {
                    JSONObject aJsonPresent = presentJSONArray.getJSONObject(i);
                    Present aPresent = new Present();
                    aPresent.setPresentName(aJsonPresent.getString("PresentName"));
                    // PresentValue is kept as a string, so any amount keeps the server's
                    // formatting.
                    aPresent.setPresentValue(aJsonPresent.getString("PresentValue"));
                    arrTemp.add(aPresent);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrTemp);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取相应类型的值
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param strSelectTypeID 要查询的类型
     * @return 返回类型对应的值Results
     * @throws AppException
     */
    public static Results<PersonalInformation> getPersonalInformation(AppContext appContext,
            String strStaffID, String strSelectTypeID) throws AppException {
        // Two-level parse: each ResponseParams entry becomes a PersonalInformation holding a
        // caption and the KeyValue pairs from its TitleValueList.
        Results<PersonalInformation> results = new Results<PersonalInformation>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_PERSONALINFORMATION);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            // SelectTypeID is passed through as text; the reply structure is the same whatever
            // type is asked for.
            sendStr.put("SelectTypeID", strSelectTypeID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONArray personalInfoJSONArray = jsonUtil
                        .getJSONArray("ResponseParams");
                List<PersonalInformation> arrTemp = new ArrayList<PersonalInformation>();

                for (int i = 0; i < personalInfoJSONArray.length(); i++) {
                    JSONObject aJsonPersonalInformation = personalInfoJSONArray.getJSONObject(i);
                    PersonalInformation aPersonalInformation = new PersonalInformation();

                    aPersonalInformation.setTitleCaption(aJsonPersonalInformation
                            .getString("TitleCaption"));

                    JSONArray aJsonArray = aJsonPersonalInformation
                            .getJSONArray("TitleValueList");
                    ArrayList<KeyValue> arrTempKeyValues = new ArrayList<KeyValue>();
                    // An entry with an empty TitleValueList gets an empty list, not null.
                    for (int j = 0; j < aJsonArray.length(); j++) {
                        JSONObject aJsonKeyValue = aJsonArray.getJSONObject(j);
                        KeyValue aKeyValue = new KeyValue();
                        // TitleName goes to the setter named setTittle and TitleValue to setValue.
                        aKeyValue.setTittle(aJsonKeyValue.getString("TitleName"));
                        aKeyValue.setValue(aJsonKeyValue.getString("TitleValue"));
                        arrTempKeyValues.add(aKeyValue);
                    }
                    aPersonalInformation.setTitleValueList(arrTempKeyValues);
                    arrTemp.add(aPersonalInformation);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrTemp);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取全部房态，区域，房型信息
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param strSelectTypeID 要获取的类型
     * @return 房态信息Map
     * @throws AppException
     */
    public static Map<String, Object> getStateAreaSort(AppContext appContext, String strStaffID,
            String strSelectTypeID) throws AppException {
        // On success Msg holds a StateAreaSort object, not text, with four lists: room states,
        // areas, room sorts and room subjects. On failure Msg is a fixed local text and the
        // server's ErrorMsg is dropped. Callers must check Status before casting Msg.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_STATEAREASORT);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("SelectTypeID", strSelectTypeID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                StateAreaSort stateAreaSort = new StateAreaSort();

                JSONObject stateAreaSortJSONObject = jsonUtil
                        .getJSONObject("ResponseParams");
                // All four arrays must be present. A missing one aborts the whole call with
                // AppException.json, and no partial lists are returned.
                JSONArray roomStateListJSONArray = stateAreaSortJSONObject
                        .getJSONArray("RoomStateList");
                ArrayList<RoomState> arrTemp1 = new ArrayList<RoomState>();
                for (int i = 0; i < roomStateListJSONArray.length(); i++) {
                    JSONObject aJsonRoomState = roomStateListJSONArray.getJSONObject(i);
                    RoomState aRoomState = new RoomState();
                    // getInt also accepts a number sent as text, so RoomStateID "3" and 3 both
                    // give 3; text that is not a number throws JSONException.
                    aRoomState.setRoomStateID(aJsonRoomState.getInt("RoomStateID"));
                    aRoomState.setRoomStateName(aJsonRoomState
                            .getString("RoomStateName"));
                    arrTemp1.add(aRoomState);
                }

                JSONArray areaListJSONArray = stateAreaSortJSONObject
                        .getJSONArray("AreaList");
                ArrayList<Area> arrTemp2 = new ArrayList<Area>();
                for (int i = 0; i < areaListJSONArray.length(); i++) {
                    JSONObject aJsonArea = areaListJSONArray.getJSONObject(i);
                    Area aArea = new Area();
                    aArea.setAreaID(aJsonArea.getInt("AreaID"));
                    aArea.setAreaName(aJsonArea.getString("AreaName"));
                    arrTemp2.add(aArea);
                }

                JSONArray roomSortListJSONArray = stateAreaSortJSONObject
                        .getJSONArray("RoomSortList");
                ArrayList<RoomSort> arrTemp3 = new ArrayList<RoomSort>();
                for (int i = 0; i < roomSortListJSONArray.length(); i++) {
                    JSONObject aJsonRoomSort = roomSortListJSONArray.getJSONObject(i);
                    RoomSort aRoomSort = new RoomSort();
                    aRoomSort.setRoomSortID(aJsonRoomSort.getInt("RoomSortID"));
                    aRoomSort.setRoomSortName(aJsonRoomSort.getString("RoomSortName"));
                    arrTemp3.add(aRoomSort);
                }

                JSONArray roomSubjectListJSONArray = stateAreaSortJSONObject
                        .getJSONArray("RoomSubjectList");
                ArrayList<RoomSubject> arrTemp4 = new ArrayList<RoomSubject>();
                for (int i = 0; i < roomSubjectListJSONArray.length(); i++) {
                    // The variable name is reused from the loop above, but entries here come from
                    // RoomSubjectList and use the RoomSubjectID and RoomSubjectName keys.
                    JSONObject aJsonRoomSort = roomSubjectListJSONArray.getJSONObject(i);
                    RoomSubject aModel = new RoomSubject();
                    aModel.setSubjectID(aJsonRoomSort.getInt("RoomSubjectID"));
                    aModel.setSubjectName(aJsonRoomSort.getString("RoomSubjectName"));
                    arrTemp4.add(aModel);
                }
                // The lists are attached only after all four have been parsed, so the
                // StateAreaSort is never left half filled.
                stateAreaSort.setRoomStateList(arrTemp1);
                stateAreaSort.setAreaList(arrTemp2);
                stateAreaSort.setRoomSortList(arrTemp3);
                stateAreaSort.setRoomSubjectsList(arrTemp4);

                resultMap.put("Status", true);
                resultMap.put("Msg", stateAreaSort);
            } else {

                resultMap.put("Status", false);
                resultMap.put("Msg", "获取房态/区域/房型信息失败!");
            }
            return resultMap;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 通过房间ID获取单个房间信息
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param strRoomID 房间ID
     * @return 房间信息Results
     * @throws AppException
     */
    public static Results<Room> getRoom(AppContext appContext, String strStaffID, String strRoomID)
            throws AppException {
        // ResponseParams is parsed as an array, so data can hold zero, one or more Room objects,
        // and callers must not assume exactly one.
        Results<Room> results = new Results<Room>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_ROOM);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", strRoomID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONArray roomJSONArray = jsonUtil.getJSONArray("ResponseParams");
                List<Room> arrTemp = new ArrayList<Room>();
                for (int i = 0; i < roomJSONArray.length(); i++) {
                    JSONObject aJsonRoom = roomJSONArray.getJSONObject(i);
                    Room aRoom = new Room();
                    aRoom.setRoomID(aJsonRoom.getInt("RoomID"));
                    aRoom.setRoomName(aJsonRoom.getString("RoomName"));
                    aRoom.setRoomStateID(aJsonRoom.getInt("RoomStateID"));
                    aRoom.setRoomStateName(aJsonRoom.getString("RoomStateName"));
                    aRoom.setAreaID(aJsonRoom.getInt("AreaID"));
                    aRoom.setRoomSortID(aJsonRoom.getInt("RoomSortID"));
                    aRoom.setRoomSubjectID(aJsonRoom.getInt("RoomSubjectID"));
                    // OpenBarCheckOutID and the two price-type fields come from this reply and are
                    // the values later calls such as getMaterial and getSubmitOrder take as int
                    // arguments.
                    aRoom.setOpenBarCheckOutID(aJsonRoom.getInt("OpenBarCheckOutID"));
                    aRoom.setWinePriceType(aJsonRoom.getInt("WinePriceType"));
                    aRoom.setOfflineWinePriceType(aJsonRoom.getInt("OfflineWinePriceType"));
                    aRoom.setRoomCaption(aJsonRoom.getString("RoomCaption"));
                    // KMFlag is the only optional field: when it is absent or not a number it
                    // becomes 0. Every other field here is required.
                    aRoom.setKmFlag(aJsonRoom.optInt("KMFlag", 0));
                    aRoom.setQueryStr(aJsonRoom.getString("QueryStr"));

                    // Only level-two entries whose LevelTwoID equals UnCheckFlag, ignoring case,
                    // are kept, and always under the exact key "UnCheckFlag"; other entries are
                    // parsed and dropped. If several match, the last one wins. For example, IDs
                    // "uncheckflag" and "Other" give a map with one entry keyed "UnCheckFlag".
                    JSONArray aJsonArray = aJsonRoom.getJSONArray("LevelTwoRoomState");
                    HashMap<String, LevelTwoRoomState> mapTwoRoomStatu = new HashMap<String, LevelTwoRoomState>();
                    for (int j = 0; j < aJsonArray.length(); j++) {
                        JSONObject aJsonLevelTwoRoomState = aJsonArray.getJSONObject(j);
                        LevelTwoRoomState aLevelTwoRoomState = new LevelTwoRoomState();
                        aLevelTwoRoomState.setLevelTwoID(aJsonLevelTwoRoomState
                                .getString("LevelTwoID"));
                        aLevelTwoRoomState.setLevelTwoValue(aJsonLevelTwoRoomState
                                .getString("LevelTwoValue"));
                        if (aJsonLevelTwoRoomState.getString("LevelTwoID")
                                .equalsIgnoreCase("UnCheckFlag")) {
                            mapTwoRoomStatu.put("UnCheckFlag", aLevelTwoRoomState);
                        }
                    }
                    aRoom.setLevelTwoRoomState(mapTwoRoomStatu);

                    // Each parsed room starts with its notice flag set to false.
                    aRoom.setIsNotice(false);
                    arrTemp.add(aRoom);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrTemp);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 新的消息提示接口
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @return 消息Results
     * @throws AppException
     */
    public static Results<RoomCall> getMessage(AppContext appContext, String strStaffID)
            throws AppException {
        // Each ResponseParams entry becomes a RoomCall holding the message ID, room ID and name,
        // time and text, all kept as strings.
        Results<RoomCall> results = new Results<RoomCall>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_MESSAGE);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONArray messageJSONArray = jsonUtil.getJSONArray("ResponseParams");

                List<RoomCall> arrTemp = new ArrayList<RoomCall>();
                for (int i = 0; i < messageJSONArray.length(); i++) {
                    JSONObject aJsonMessage = messageJSONArray.getJSONObject(i);
                    RoomCall aMessage = new RoomCall();
                    // The MessageID read here is the value getRoomAnswer sends back to acknowledge
                    // a message.
                    aMessage.setMessageID(aJsonMessage.getString("MessageID"));
                    aMessage.setMessageRoomID(aJsonMessage.getString("MessageRoomID"));
                    aMessage.setMessageRoomName(aJsonMessage.getString("MessageRoomName"));
                    aMessage.setMessageDateTime(aJsonMessage.getString("MessageDateTime"));
                    aMessage.setMessageInfo(aJsonMessage.getString("MessageInfo"));
                    arrTemp.add(aMessage);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrTemp);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * @param appContext
     * @param strStaffID 员工ID
     * @param strMessageID 消息ID
     * @return 响应结果Results
     * @throws AppException
     */
    public static Results<String> getRoomAnswer(AppContext appContext, String strStaffID,
            String strMessageID) throws AppException {
        // Acknowledges message strMessageID for strStaffID. The Results holds only errCode 1 or 0
        // and the server's ErrorMsg, with no data.
        Results<String> results = new Results<String>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_ROOMANSWER);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("MessageID", strMessageID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 校验场包房间时， 获取场包信息
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param intRoomID 房间ID
     * @return 场包信息Results
     * @throws AppException
     */
    public static Results<KMInfo> getKMInfo(AppContext appContext, String strStaffID, int intRoomID)
            throws AppException {
        // Returns the KM caption and value pairs for a room as KMInfo objects with errCode 1, or
        // errCode 0 and ErrorMsg.
        Results<KMInfo> results = new Results<KMInfo>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_KM_INFO);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            // RoomID is a number here, while getOpenRoom sends the room as text.
            sendStr.put("RoomID", intRoomID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONArray infoArr = jsonUtil.getJSONArray("ResponseParams");
                List<KMInfo> arrTemp = new ArrayList<KMInfo>();
                for (int i = 0; i < infoArr.length(); i++) {
                    JSONObject aJsonInfo = infoArr.getJSONObject(i);
                    KMInfo aInfo = new KMInfo();
                    aInfo.setKmCaption(aJsonInfo.getString("KMCaption"));
                    aInfo.setKmValue(aJsonInfo.getString("KMValue"));
                    arrTemp.add(aInfo);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrTemp);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 校验包房时，查看是否开台
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param strRoomID 房间ID
     * @param strKM 场包规则
     * @return 判断Map
     * @throws AppException
     */
    public static Map<String, Object> getOpenRoom(AppContext appContext, String strStaffID,
            String strRoomID, String strKM) throws AppException {
        // A null strKM sends a plain open-room request, and any non-null value, the empty string
        // included, switches to the KM variant with KMCode added. Status follows ErrorCode, and
        // Msg holds the server's ErrorMsg in both branches.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            // The body is built before the envelope here because the SN depends on strKM.
            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", strRoomID);
            if (strKM == null) {
                pkgHTTP = getPackageComm(appContext, AppConstants.SN_OPENROOM);
            } else {
                pkgHTTP = getPackageComm(appContext, AppConstants.SN_KM_OPENROOM);

                sendStr.put("KMCode", strKM);
            }
            pkgHTTP.put("RequestInfo", sendStr);
            String strResult;

            strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                resultMap.put("Status", true);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 空房请求
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param strRoomID 房间ID
     * @return 判断Map
     * @throws AppException
     */
    public static Map<String, Object> getEmptyRoom(AppContext appContext, String strStaffID,
            String strRoomID) throws AppException {
        // Same request and reply shape as the plain open-room call, sent with SN_EMPTYROOM; Msg
        // holds ErrorMsg whatever the outcome.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_EMPTYROOM);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", strRoomID);
            pkgHTTP.put("RequestInfo", sendStr);
            String strResult;

            strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                resultMap.put("Status", true);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 可以进入某一状态的房间
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param strRoomID 房间ID
     * @param strOperationSign 房态对应的ID
     * @return 判断Map
     * @throws AppException
     */
    public static Map<String, Object> getSeeRoom(AppContext appContext, String strStaffID,
            String strRoomID, String strOperationSign) throws AppException {
        // Adds OperationSign to the staff and room IDs, and returns Status and the server's
        // ErrorMsg in the same way as getOpenRoom.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_SEE);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", strRoomID);
            sendStr.put("OperationSign", strOperationSign);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult;
            strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                resultMap.put("Status", true);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取物料类别信息列表
     * 
     * @param appContext
     * @param intOrderType 点单类型
     * @param strStaffID 员工ID
     * @param strPresentStaffID 赠酒员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @param strPage 版本页码
     * @param strPageNumber 版本记录数
     * @return 物料类别信息Results
     * @throws AppException
     */
    public static Results<MaterialSort> getMaterialSort(AppContext appContext, int intOrderType,
            String strStaffID, String strPresentStaffID, int intRoomID, int intOpenBarCheckOutID,
            String strPage, String strPageNumber) throws AppException {
        // Fetches a page of material categories. On success extraResult1 to 3 hold the reply's
        // ResponseVersion, ResponseDateTime and ResponsePage as text, and data holds the
        // categories, each with its MaterialRequest entries as Taste objects.
        Results<MaterialSort> results = new Results<MaterialSort>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_MATERIALSORT);

            JSONObject sendStr = new JSONObject();
            // OrderType is sent as text here, with intOrderType + "" turning 2 into "2", while
            // getMaterial and getPresentSet send it as a JSON number.
            sendStr.put("OrderType", intOrderType + "");
            sendStr.put("StaffID", strStaffID);
            sendStr.put("PresentStaffID", strPresentStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            sendStr.put("Page", strPage);
            sendStr.put("PageNumber", strPageNumber);
            // WineVersion is fixed at "1.0" in this request and in getMaterial and getPresentSet.
            sendStr.put("WineVersion", "1.0");
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult;

            strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONObject materialSortJSONObject = jsonUtil
                        .getJSONObject("ResponseParams");

                // 版本号
                String ResponseVersion = materialSortJSONObject
                        .getString("ResponseVersion");
                String ResponseDateTime = materialSortJSONObject
                        .getString("ResponseDateTime");
                String ResponsePage = materialSortJSONObject.getString("ResponsePage");
                // 物料类别对象数组
                JSONArray materialSortJSONArray = materialSortJSONObject
                        .getJSONArray("ResponseMaterialSort");
                List<MaterialSort> arrTemp = new ArrayList<MaterialSort>();

                for (int i = 0; i < materialSortJSONArray.length(); i++) {
                    JSONObject aJsonMaterialSort = materialSortJSONArray.getJSONObject(i);
                    MaterialSort aMaterialSort = new MaterialSort();
                    // 设置对象属性，添加到列表中
                    aMaterialSort.setMaterialSortID(aJsonMaterialSort
                            .getInt("MaterialSortID"));
                    aMaterialSort.setMaterialSortName(aJsonMaterialSort
                            .getString("MaterialSortName"));
                    aMaterialSort.setMaterialSortPY(aJsonMaterialSort
                            .getString("MaterialSortPY"));
                    // This reply has no category picture, so the field is set to an empty string
                    // rather than left null.
                    aMaterialSort.setMaterialSortPicture("");

                    JSONArray aJsonArray = aJsonMaterialSort
                            .getJSONArray("MaterialRequest");
                    ArrayList<Taste> arrTempTastes = new ArrayList<Taste>();
                    for (int j = 0; j < aJsonArray.length(); j++) {
                        JSONObject aJsonTaste = aJsonArray.getJSONObject(j);
                        Taste aTaste = new Taste();
                        // Each Taste carries its parent category's ID, read again from the
                        // category object.
                        aTaste.setMaterialSortID(aJsonMaterialSort.getInt("MaterialSortID"));
                        aTaste.setTasteID(aJsonTaste.getInt("MaterialRequestID"));
                        aTaste.setTasteName(aJsonTaste.getString("MaterialRequestName"));
                        arrTempTastes.add(aTaste);
                    }
                    aMaterialSort.setMaterialRequest(arrTempTastes);
                    arrTemp.add(aMaterialSort);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                // Page metadata goes into the extra slots in a fixed order: version, then time,
                // then page.
                results.setExtraResult1(ResponseVersion);
                results.setExtraResult2(ResponseDateTime);
                results.setExtraResult3(ResponsePage);
                results.setData(arrTemp);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            // Unlike the other methods, this catch block also logs the exception text before
            // mapping it.
            EvLog.e("错误信息:" + e.toString());
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取物料信息列表
     * 
     * @param appContext
     * @param intOrderType 点单类型
     * @param strStaffID 员工ID
     * @param strPresentStaffID 赠酒员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @param intMaterialSortID 物料类别ID
     * @param strPage 版本页码
     * @param strPageNumber 版本记录数
     * @return 物料信息Results
     * @throws AppException
     */
    public static Results<Material> getMaterial(AppContext appContext, int intOrderType,
            String strStaffID, String strPresentStaffID, int intRoomID, int intOpenBarCheckOutID,
            int intMaterialSortID, String strPage, String strPageNumber) throws AppException {
        // Fetches a page of materials, with the same extra-slot layout as getMaterialSort. Each
        // Material also gets its price list, its pictures and the IDs of every category it belongs
        // to.
        Results<Material> results = new Results<Material>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_MATERIAL);
            // 封装请求数据
            JSONObject sendStr = new JSONObject();
            // OrderType goes out as a number here, unlike getMaterialSort.
            sendStr.put("OrderType", intOrderType);
            sendStr.put("StaffID", strStaffID);
            sendStr.put("PresentStaffID", strPresentStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            sendStr.put("MaterialSortID", intMaterialSortID);
            sendStr.put("Page", strPage);
            sendStr.put("PageNumber", strPageNumber);
            sendStr.put("WineVersion", "1.0");
            pkgHTTP.put("RequestInfo", sendStr);

            // 请求服务器接口
            String strResult;
            strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            // 解析返回的数据
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONObject materialJSONObject = jsonUtil.getJSONObject("ResponseParams");
                // 解析返回版本号等
                String ResponseVersion = materialJSONObject
                        .getString("ResponseVersion");
                String ResponseDateTime = materialJSONObject
                        .getString("ResponseDateTime");
                String ResponsePage = materialJSONObject.getString("ResponsePage");
                // 解析物料列表json数组
                JSONArray materialJSONArray = materialJSONObject
                        .getJSONArray("ResponseMaterial");

                List<Material> arrTemp = new ArrayList<Material>();
                for (int i = 0; i < materialJSONArray.length(); i++) {
                    JSONObject aJsonMaterial = materialJSONArray.getJSONObject(i);
                    Material aMaterial = new Material();
                    // MaterialID is read before the nested lists, which copy it onto their own
                    // entries.
                    aMaterial.setMaterialID(aJsonMaterial.getInt("MaterialID"));
                    aMaterial.setMaterialSortID(aJsonMaterial.getInt("MaterialSortID"));
                    aMaterial.setMaterialName(aJsonMaterial.getString("MaterialName"));
                    aMaterial.setMaterialPY(aJsonMaterial.getString("MaterialPY"));
                    aMaterial.setMaterialUnit(aJsonMaterial.getString("MaterialUnit"));
                    aMaterial.setRemarks(aJsonMaterial.getString("Remarks"));
                    aMaterial.setMealType(aJsonMaterial.getInt("MealType"));
                    // 默认组合包为false
                    aMaterial.setOrderable(false);

                    // PriceList, MaterialPictureList and MaterialSortList are all required; an
                    // empty array gives an empty list, but a missing key fails the whole page.
                    JSONArray aJsonArray = aJsonMaterial.getJSONArray("PriceList");
                    ArrayList<Price> arrTempPrices = new ArrayList<Price>();
                    for (int j = 0; j < aJsonArray.length(); j++) {
                        JSONObject aJsonPrice = aJsonArray.getJSONObject(j);
                        Price aPrice = new Price();
                        // The parent's MaterialID is copied onto each Price, so a price can be
                        // matched to its material without the Material object.
                        aPrice.setMaterialID(aJsonMaterial.getInt("MaterialID"));
                        aPrice.setPriceTypeID(aJsonPrice.getInt("PriceTypeID"));
                        // SellPrice is kept as a string, so the server's number format is kept
                        // unchanged.
                        aPrice.setSellPrice(aJsonPrice.getString("SellPrice"));
                        arrTempPrices.add(aPrice);
                    }
                    aMaterial.setPriceList(arrTempPrices);

                    // 添加图片信息
                    JSONArray jsonPhoto = aJsonMaterial.getJSONArray(
                            "MaterialPictureList");
                    ArrayList<Photo> arrTempPhoto = new ArrayList<Photo>();
                    for (int j = 0; j < jsonPhoto.length(); j++) {
                        JSONObject aJsonObject = jsonPhoto.getJSONObject(j);
                        Photo aPhoto = new Photo();
                        // Reads the ID already stored on aMaterial, which holds the same value as
                        // the parent's MaterialID key.
                        aPhoto.setMaterialID(aMaterial.getMaterialID());
                        aPhoto.setPicType(aJsonObject.getInt("MaterialType"));
                        aPhoto.setPicURL(aJsonObject.getString("MaterialPicture"));
                        arrTempPhoto.add(aPhoto);
                    }
                    aMaterial.setPhotos(arrTempPhoto);

                    JSONArray arrSort = aJsonMaterial.getJSONArray("MaterialSortList");

                    ArrayList<String> arrTempSort = new ArrayList<String>();
                    for (int j = 0; j < arrSort.length(); j++) {
                        JSONObject aJsonObject = arrSort.getJSONObject(j);
                        // These category IDs are kept as strings, while the material's own
                        // MaterialSortID above is read as an int.
                        arrTempSort.add(aJsonObject.getString("MaterialSortID"));
                    }
                    aMaterial.setMaterialSort(arrTempSort);

                    arrTemp.add(aMaterial);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setExtraResult1(ResponseVersion);
                results.setExtraResult2(ResponseDateTime);
                results.setExtraResult3(ResponsePage);
                results.setData(arrTemp);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取酒水信息列表
     * 
     * @param appContext
     * @param intOrderType 点单类型
     * @param strStaffID 员工ID
     * @param strPresentStaffID 赠酒员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @param intMaterialID 物料ID
     * @param intOrderNumber 订单数量
     * @param strPage 版本页码
     * @param strPageNumber 版本记录数
     * @return 赠酒套餐信息Results
     * @throws AppException
     */
    public static Results<PresentSet> getPresentSet(AppContext appContext, int intOrderType,
            String strStaffID, String strPresentStaffID, int intRoomID, int intOpenBarCheckOutID,
            int intMaterialID, int intOrderNumber, String strPage, String strPageNumber)
            throws AppException {
        // Returns the present sets on offer for a material, each with its groups and wine details,
        // plus the same version, time and page extras as getMaterialSort.
        Results<PresentSet> results = new Results<PresentSet>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_PRESENTSET);
            JSONObject sendStr = new JSONObject();
            sendStr.put("OrderType", intOrderType);
            sendStr.put("StaffID", strStaffID);
            sendStr.put("PresentStaffID", strPresentStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            sendStr.put("MaterialID", intMaterialID);
            // OrderNumber sends the quantity being ordered; each set in the reply carries its own
            // OrderNumber, read back below.
            sendStr.put("OrderNumber", intOrderNumber);
            sendStr.put("Page", strPage);
            sendStr.put("PageNumber", strPageNumber);
            sendStr.put("WineVersion", "1.0");

            pkgHTTP.put("RequestInfo", sendStr);

            String strResult;

            strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONObject presentSetJSONObject = jsonUtil
                        .getJSONObject("ResponseParams");

                // 版本号
                String ResponseVersion = presentSetJSONObject
                        .getString("ResponseVersion");
                String ResponseDateTime = presentSetJSONObject
                        .getString("ResponseDateTime");
                String ResponsePage = presentSetJSONObject.getString("ResponsePage");

                JSONArray presentSetJSONArray = presentSetJSONObject
                        .getJSONArray("ResponseWinePresent");
                List<PresentSet> arrTemp = new ArrayList<PresentSet>();

                for (int i = 0; i < presentSetJSONArray.length(); i++) {
                    JSONObject aJsonPresentSet = presentSetJSONArray.getJSONObject(i);
                    PresentSet aPresentSet = new PresentSet();
                    // 设置对象属性，添加到列表中
                    aPresentSet.setMaterialID(aJsonPresentSet.getInt("MaterialID"));
                    aPresentSet.setWinePresentSetID(aJsonPresentSet
                            .getInt("WinePresentSetID"));
                    aPresentSet.setWinePresentSetName(aJsonPresentSet
                            .getString("WinePresentSetName"));
                    aPresentSet.setOrderNumber(aJsonPresentSet.getInt("OrderNumber"));

                    JSONArray aJsonArray = aJsonPresentSet.getJSONArray("GroupList");
                    ArrayList<Group> arrTempGroups = new ArrayList<Group>();
                    for (int j = 0; j < aJsonArray.length(); j++) {
                        JSONObject aJsonGroup = aJsonArray.getJSONObject(j);
                        Group aGroup = new Group();
                        // Each Group is tagged with its parent set's WinePresentSetID.
                        aGroup.setWinePresentSetID(aJsonPresentSet
                                .getInt("WinePresentSetID"));
                        aGroup.setGroupID(aJsonGroup.getInt("GroupID"));
                        aGroup.setGroupName(aJsonGroup.getString("GroupName"));
                        aGroup.setGroupNumber(aJsonGroup.getInt("GroupNumber"));
                        arrTempGroups.add(aGroup);
                    }
                    aPresentSet.setGroupList(arrTempGroups);

                    JSONArray aJsonArray1 = aJsonPresentSet.getJSONArray("WineDetailList");
                    ArrayList<WineDetail> arrTempWineDetails = new ArrayList<WineDetail>();
                    for (int j = 0; j < aJsonArray1.length(); j++) {
                        JSONObject aJsonWineDetail = aJsonArray1.getJSONObject(j);
                        WineDetail aWineDetail = new WineDetail();
                        // Mapping as it stands: setWinePresentSetDetailID receives the parent
                        // set's WinePresentSetID, and the entry's own WinePresentSetDetailID goes
                        // into PresentSetGroupDetailID. getOrderQuit later sends
                        // getWinePresentSetDetailID back under the key WinePresentSetID, and so
                        // depends on this mapping.
                        aWineDetail.setWinePresentSetDetailID(aJsonPresentSet
                                .getInt("WinePresentSetID"));
                        aWineDetail.setGroupID(aJsonWineDetail.getInt("GroupID"));
                        aWineDetail.setPresentSetGroupDetailID(aJsonWineDetail
                                .getInt("WinePresentSetDetailID"));
                        aWineDetail.setMaterialID(aJsonWineDetail.getInt("MaterialID"));
                        aWineDetail.setMaterialName(aJsonWineDetail
                                .getString("MaterialName"));
                        aWineDetail.setMaterialSortName(aJsonWineDetail
                                .getString("MaterialSortName"));
                        aWineDetail.setMaterialUnit(aJsonWineDetail
                                .getString("MaterialUnit"));
                        // DetailNumber holds the quantity of this wine within its group, read as
                        // an int.
                        aWineDetail.setDetailNumber(aJsonWineDetail.getInt("DetailNumber"));
                        arrTempWineDetails.add(aWineDetail);
                    }
                    aPresentSet.setWineDetailList(arrTempWineDetails);
                    arrTemp.add(aPresentSet);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setExtraResult1(ResponseVersion);
                results.setExtraResult2(ResponseDateTime);
                results.setExtraResult3(ResponsePage);
                results.setData(arrTemp);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 提交订单
     * 
     * @param appContext
     * @param strStaffID 当前操作人ID
     * @param strPresentStaffID 赠酒人员ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @param strAutograph 签名值
     * @param arrOrders 订单信息数组
     * @return 结果Map
     * @throws AppException
     */
    public static Map<String, Object> getSubmitOrder(AppContext appContext, String strStaffID,
            String strPresentStaffID, int intRoomID, int intOpenBarCheckOutID,
            String strAutograph, List<Order> arrOrders) throws AppException {
        // Serialises each Order into OrderList and submits it, with the signature in Autograph. An
        // empty list sends an empty OrderList, and a null list throws NullPointerException,
        // reported as AppException.run. Status and Msg mirror ErrorCode and ErrorMsg.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_SUBMITORDER);
            String strResult;
            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("PresentStaffID", strPresentStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            // strAutograph is sent unchanged as text; building it is left to the caller.
            sendStr.put("Autograph", strAutograph);

            JSONArray arrJsonOrders = new JSONArray();
            // Orders are sent in list order, and each Order's Sno is passed through as it is.
            for (int i = 0; i < arrOrders.size(); i++) {
                Order tempOrder = arrOrders.get(i);
                JSONObject aOrder = new JSONObject();
                aOrder.put("Sno", tempOrder.getSno());
                aOrder.put("MaterialID", tempOrder.getMaterialID());
                aOrder.put("MaterialUnit", tempOrder.getMaterialUnit());
                aOrder.put("MaterialRequestList", tempOrder.getMaterialRequestList());
                aOrder.put("PresentSign", tempOrder.getPresentSign());
                aOrder.put("PresentStatus", tempOrder.getPresentStatus());
                // The order's count goes out under the key OrderNum, the same key read back in
                // getRoomWineList and getOrderList.
                aOrder.put("OrderNum", tempOrder.getOrderNumber());
                aOrder.put("PriceTypeID", tempOrder.getPriceTypeID());
                aOrder.put("SellPrice", tempOrder.getSellPrice());
                // GroupID and WinePresentSetID link an order line to an entry from getPresentSet.
                aOrder.put("GroupID", tempOrder.getGroupID());
                aOrder.put("WinePresentSetID", tempOrder.getWinePresentSetID());
                aOrder.put("OrderTime", tempOrder.getOrderTime());
                arrJsonOrders.put(aOrder);
            }
            sendStr.put("OrderList", arrJsonOrders);

            pkgHTTP.put("RequestInfo", sendStr);

            strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                resultMap.put("Status", true);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取服务赠酒退单
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @param strWinelistDetailStr 订单明细ID字符串
     * @param intQuitNum 退单数量
     * @return 退单结果
     * @throws AppException
     */
    public static Map<String, Object> getPresentQuit(AppContext appContext, String strStaffID,
            int intRoomID, int intOpenBarCheckOutID, String strWinelistDetailStr, int intQuitNum)
            throws AppException {
        // Asks the server which items of a present can be returned. On success Msg holds a
        // PresentSet built from the reply, not text; on failure Msg is ErrorMsg. The
        // WineDetailList in the result has the shape that getOrderQuit sends.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_PRESENTQUIT);
            String strResult;
            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            // strWinelistDetailStr is sent as text unchanged under the same key that
            // getQuitWineList reads.
            sendStr.put("WinelistDetailStr", strWinelistDetailStr);
            sendStr.put("QuitNum", intQuitNum);

            pkgHTTP.put("RequestInfo", sendStr);

            strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONObject presentQuitJSONObject = jsonUtil
                        .getJSONObject("ResponseParams");

                // 设置参数
                PresentSet aPresentSet = new PresentSet();
                // The reply has no set-level material, count or name, so these are set to -1, -1
                // and an empty string.
                aPresentSet.setMaterialID(-1);
                aPresentSet.setWinePresentSetID(presentQuitJSONObject
                        .getInt("WinePresentSetID"));
                aPresentSet.setWinePresentSetName("");
                aPresentSet.setOrderNumber(-1);

                JSONArray aJsonArray = presentQuitJSONObject.getJSONArray("GroupList");
                ArrayList<Group> arrTempGroups = new ArrayList<Group>();
                for (int j = 0; j < aJsonArray.length(); j++) {
                    JSONObject aJsonGroup = aJsonArray.getJSONObject(j);
                    Group aGroup = new Group();
                    aGroup.setWinePresentSetID(presentQuitJSONObject
                            .getInt("WinePresentSetID"));
                    aGroup.setGroupID(aJsonGroup.getInt("GroupID"));
                    aGroup.setGroupName(aJsonGroup.getString("GroupName"));
                    aGroup.setGroupNumber(aJsonGroup.getInt("GroupNumber"));
                    arrTempGroups.add(aGroup);
                }
                aPresentSet.setGroupList(arrTempGroups);

                JSONArray aJsonArray1 = presentQuitJSONObject
                        .getJSONArray("WineDetailList");
                ArrayList<WineDetail> arrTempWineDetails = new ArrayList<WineDetail>();
                for (int j = 0; j < aJsonArray1.length(); j++) {
                    JSONObject aJsonWineDetail = aJsonArray1.getJSONObject(j);
                    WineDetail aWineDetail = new WineDetail();
                    aWineDetail.setWinePresentSetDetailID(presentQuitJSONObject
                            .getInt("WinePresentSetID"));
                    aWineDetail.setGroupID(aJsonWineDetail.getInt("GroupID"));
                    // The reply has no group detail ID or sort name, so these are set to -1 and an
                    // empty string.
                    aWineDetail.setPresentSetGroupDetailID(-1);
                    aWineDetail.setMaterialID(aJsonWineDetail.getInt("MaterialID"));
                    aWineDetail
                            .setMaterialName(aJsonWineDetail.getString("MaterialName"));
                    aWineDetail.setMaterialSortName("");
                    aWineDetail.setMaterialUnit(aJsonWineDetail.getString("MaterialUnit"));
                    // DetailNumber takes QuitNum and MaxQuitNumber takes MaxQuitNum from each
                    // entry; getOrderQuit later sends DetailNumber back as QuitNum.
                    aWineDetail.setDetailNumber(aJsonWineDetail.getInt("QuitNum"));
                    aWineDetail.setMaxQuitNumber(aJsonWineDetail.getInt("MaxQuitNum"));
                    arrTempWineDetails.add(aWineDetail);
                }
                aPresentSet.setWineDetailList(arrTempWineDetails);

                resultMap.put("Status", true);
                resultMap.put("Msg", aPresentSet);
            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取全单退单
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param strQuitStaffID 员工ID
     * @param strRoomID 房间ID
     * @param strOpenBarCheckOutID 开台单ID
     * @param strAutograph 签名
     * @param strQuitTime 退单时间
     * @param strWinelistDetailStr 字符串ID
     * @param strQuitNum 退单数量
     * @param strPresentStatus 退单状态
     * @param arrTempWineDetails 全单退单列表
     * @return 退单结果
     * @throws AppException
     */
    public static Map<String, Object> getOrderQuit(AppContext appContext, String strStaffID,
            String strQuitStaffID, String strRoomID, String strOpenBarCheckOutID,
            String strAutograph, String strQuitTime, String strWinelistDetailStr,
            String strQuitNum, String strPresentStatus, List<WineDetail> arrTempWineDetails)
            throws AppException {
        // Submits a return. The scalar arguments go in as the strings given, plus a WineDetailList
        // built from arrTempWineDetails. Status and Msg mirror ErrorCode and ErrorMsg, and a null
        // list throws NullPointerException, reported as AppException.run.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_ORDERQUIT);
            String strResult;
            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("QuitStaffID", strQuitStaffID);
            // RoomID, OpenBarCheckOutID and QuitNum are strings here, unlike getPresentQuit, which
            // sends them as numbers.
            sendStr.put("RoomID", strRoomID);
            sendStr.put("OpenBarCheckOutID", strOpenBarCheckOutID);
            sendStr.put("Autograph", strAutograph);
            sendStr.put("QuitTime", strQuitTime);
            sendStr.put("WinelistDetailStr", strWinelistDetailStr);
            sendStr.put("QuitNum", strQuitNum);
            sendStr.put("PresentStatus", strPresentStatus);

            JSONArray arrJsonOrderQuits = new JSONArray();
            for (int i = 0; i < arrTempWineDetails.size(); i++) {
                WineDetail tempWine = arrTempWineDetails.get(i);
                JSONObject aOrderQuit = new JSONObject();
                // Each detail sends MaterialID, its DetailNumber as QuitNum, the value of
                // getWinePresentSetDetailID as WinePresentSetID, and GroupID. The last two become
                // text by appending an empty string, so GroupID 7 is sent as "7", while MaterialID
                // and QuitNum stay numbers.
                aOrderQuit.put("MaterialID", tempWine.getMaterialID());
                aOrderQuit.put("QuitNum", tempWine.getDetailNumber());
                aOrderQuit.put("WinePresentSetID",
                        tempWine.getWinePresentSetDetailID() + "");
                aOrderQuit.put("GroupID", tempWine.getGroupID() + "");
                arrJsonOrderQuits.put(aOrderQuit);
            }
            sendStr.put("WineDetailList", arrJsonOrderQuits);

            pkgHTTP.put("RequestInfo", sendStr);

            strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                resultMap.put("Status", true);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取房间信息
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @return 房间信息
     * @throws AppException
     */
    public static Results<RoomInfo> getRoomBaseInfo(AppContext appContext, String strStaffID,
            int intRoomID, int intOpenBarCheckOutID) throws AppException {
        // Each ResponseParams entry's ShowTitle and ShowValue become a RoomInfo title and value
        // pair, in reply order.
        Results<RoomInfo> results = new Results<RoomInfo>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_ROOMBASEINFO);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {

                JSONArray roomBaseInfoJSONArray = jsonUtil
                        .getJSONArray("ResponseParams");
                List<RoomInfo> arrTemp = new ArrayList<RoomInfo>();
                for (int i = 0; i < roomBaseInfoJSONArray.length(); i++) {
                    JSONObject aJsonRoomBaseInfo = roomBaseInfoJSONArray.getJSONObject(i);
                    RoomInfo aRoomInfo = new RoomInfo();

                    aRoomInfo.setTitle(aJsonRoomBaseInfo.getString("ShowTitle"));
                    aRoomInfo.setValue(aJsonRoomBaseInfo.getString("ShowValue"));
                    arrTemp.add(aRoomInfo);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrTemp);

            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));

            }
            return results;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取订单信息列表
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @return 订单信息
     * @throws AppException
     */
    public static Results<Order> getRoomWineList(AppContext appContext, String strStaffID,
            int intRoomID, int intOpenBarCheckOutID) throws AppException {
        // Each entry becomes an Order. IDs, flags and counts are read as ints, prices and names as
        // strings, and OrderNum fills the order count.
        Results<Order> results = new Results<Order>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_ROOMWINELIST);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {

                JSONArray roomWineListJSONArray = jsonUtil
                        .getJSONArray("ResponseParams");
                List<Order> arrTemp = new ArrayList<Order>();
                for (int i = 0; i < roomWineListJSONArray.length(); i++) {
                    JSONObject aJsonOrder = roomWineListJSONArray.getJSONObject(i);
                    Order aOrder = new Order();
                    aOrder.setWinelistDetailID(aJsonOrder.getInt("WinelistDetailID"));
                    // ParentWineListDetailID links a line to the line it belongs under, as the
                    // server reports it.
                    aOrder.setParentWineListDetailID(aJsonOrder
                            .getInt("ParentWineListDetailID"));
                    aOrder.setMaterialID(aJsonOrder.getInt("MaterialID"));
                    aOrder.setMaterialName(aJsonOrder.getString("MaterialName"));
                    aOrder.setMaterialUnit(aJsonOrder.getString("MaterialUnit"));
                    aOrder.setPresentSign(aJsonOrder.getInt("PresentSign"));
                    aOrder.setPresentStatus(aJsonOrder.getInt("PresentStatus"));
                    aOrder.setOrderNumber(aJsonOrder.getInt("OrderNum"));
                    aOrder.setSellPrice(aJsonOrder.getString("SellPrice"));
                    aOrder.setOrderName(aJsonOrder.getString("OrderName"));
                    aOrder.setTotalPrice(aJsonOrder.getString("TotalPrice"));
                    arrTemp.add(aOrder);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrTemp);

            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));

            }
            return results;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取退单列表
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @return 退单结果
     * @throws AppException
     */
    public static Results<QuitOrder> getQuitWineList(AppContext appContext, String strStaffID,
            int intRoomID, int intOpenBarCheckOutID) throws AppException {
        // Each entry becomes a QuitOrder carrying WinelistDetailStr, the same key name that
        // getPresentQuit and getOrderQuit send.
        Results<QuitOrder> results = new Results<QuitOrder>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_QUITLIST);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {

                JSONArray roomWineListJSONArray = jsonUtil
                        .getJSONArray("ResponseParams");
                List<QuitOrder> arrTemp = new ArrayList<QuitOrder>();
                for (int i = 0; i < roomWineListJSONArray.length(); i++) {
                    JSONObject aJsonOrder = roomWineListJSONArray.getJSONObject(i);
                    QuitOrder aOrder = new QuitOrder();

                    aOrder.setWinelistDetailStr(aJsonOrder
                            .getString("WinelistDetailStr"));
                    // Both WinelistDetailID and ParentWineListDetailID are filled from the
                    // ParentWineListDetailID key, so the two fields hold the same value.
                    aOrder.setWinelistDetailID(aJsonOrder.getInt("ParentWineListDetailID"));
                    aOrder.setParentWineListDetailID(aJsonOrder
                            .getInt("ParentWineListDetailID"));
                    aOrder.setMaterialID(aJsonOrder.getInt("MaterialID"));
                    aOrder.setMaterialName(aJsonOrder.getString("MaterialName"));
                    aOrder.setMaterialUnit(aJsonOrder.getString("MaterialUnit"));
                    aOrder.setPresentSign(aJsonOrder.getInt("PresentSign"));
                    aOrder.setPresentStatus(aJsonOrder.getInt("PresentStatus"));
                    aOrder.setOrderNumber(aJsonOrder.getInt("OrderNum"));
                    // The display name comes from PresentName, while getRoomWineList reads
                    // OrderName.
                    aOrder.setOrderName(aJsonOrder.getString("PresentName"));
                    arrTemp.add(aOrder);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrTemp);

            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));

            }
            return results;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取帮房所有订单
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @return 订单结果
     * @throws AppException
     */
    public static Results<RoomOrder> getOrderList(AppContext appContext, String strStaffID)
            throws AppException {
        // Returns every room's orders for the staff member. data holds one RoomOrder per room with
        // its Winelist of Orders, extraResult1 the RoomCount and extraResult2 the PriceCount, both
        // as text.
        Results<RoomOrder> results = new Results<RoomOrder>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_ORDERLIST);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {

                JSONObject roomOrderJSONObject = jsonUtil.getJSONObject("ResponseParams");
                // OrderCount is read but not kept; it must still be present, because getString
                // throws JSONException when the key is missing.
                roomOrderJSONObject.getString("OrderCount");
                String RoomCount = roomOrderJSONObject.getString("RoomCount");
                String PriceCount = roomOrderJSONObject.getString("PriceCount");

                JSONArray roomOrderJSONArray = roomOrderJSONObject
                        .getJSONArray("RoomOrderList");
                List<RoomOrder> arrTemp = new ArrayList<RoomOrder>();
                for (int i = 0; i < roomOrderJSONArray.length(); i++) {
                    JSONObject aJsonRoomOrder = roomOrderJSONArray.getJSONObject(i);
                    RoomOrder aRoomOrder = new RoomOrder();
                    aRoomOrder.setRoomID(aJsonRoomOrder.getString("RoomID"));
                    // The key RoomeName is read as it is spelled in the reply.
                    aRoomOrder.setRoomeName(aJsonRoomOrder.getString("RoomeName"));

                    JSONArray aJsonArray = aJsonRoomOrder.getJSONArray("Winelist");
                    ArrayList<Order> arrTempOrders = new ArrayList<Order>();
                    // The Order fields are read exactly as in getRoomWineList, so both calls
                    // produce Orders of the same shape.
                    for (int j = 0; j < aJsonArray.length(); j++) {
                        JSONObject aJsonOrder = aJsonArray.getJSONObject(j);
                        Order aOrder = new Order();
                        aOrder.setWinelistDetailID(aJsonOrder.getInt("WinelistDetailID"));
                        aOrder.setParentWineListDetailID(aJsonOrder.getInt("ParentWineListDetailID"));
                        aOrder.setMaterialID(aJsonOrder.getInt("MaterialID"));
                        aOrder.setMaterialName(aJsonOrder.getString("MaterialName"));
                        aOrder.setMaterialUnit(aJsonOrder.getString("MaterialUnit"));
                        aOrder.setPresentSign(aJsonOrder.getInt("PresentSign"));
                        aOrder.setPresentStatus(aJsonOrder.getInt("PresentStatus"));
                        aOrder.setOrderNumber(aJsonOrder.getInt("OrderNum"));
                        aOrder.setSellPrice(aJsonOrder.getString("SellPrice"));
                        aOrder.setOrderName(aJsonOrder.getString("OrderName"));
                        aOrder.setTotalPrice(aJsonOrder.getString("TotalPrice"));
                        arrTempOrders.add(aOrder);
                    }

                    aRoomOrder.setWinelist(arrTempOrders);

                    arrTemp.add(aRoomOrder);
                }
                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setExtraResult1(RoomCount);
                results.setExtraResult2(PriceCount);
                results.setData(arrTemp);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 获取存酒信息
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @return 存酒信息
     * @throws AppException
     */
    public static Map<String, Object> getWineSaveInfo(AppContext appContext, String strStaffID,
            int intRoomID, int intOpenBarCheckOutID) throws AppException {
        // On success the map holds Status true and the Deposit under Data, not Msg. On failure it
        // holds Status false and Msg with ErrorMsg. Callers must choose the key according to
        // Status.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_DEPOSITINFO);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                JSONObject depositInfoJSONObject = jsonUtil
                        .getJSONObject("ResponseParams");
                Deposit deposit = new Deposit();
                // BaseInfo[]
                JSONArray baseInfoJSONArray = depositInfoJSONObject.getJSONArray("BaseInfo");
                ArrayList<BaseInfo> arrBaseInfo = new ArrayList<BaseInfo>();
                for (int i = 0; i < baseInfoJSONArray.length(); i++) {
                    JSONObject aJsonBaseInfo = baseInfoJSONArray.getJSONObject(i);
                    BaseInfo aBaseInfo = new BaseInfo();
                    aBaseInfo.setEditID(aJsonBaseInfo.getString("EditID"));
                    aBaseInfo.setEditTitle(aJsonBaseInfo.getString("EditTitle"));
                    aBaseInfo.setEditValue(aJsonBaseInfo.getString("EditValue"));
                    aBaseInfo.setEditSign(aJsonBaseInfo.getString("EditSign"));
                    aBaseInfo.setEditEmpty(aJsonBaseInfo.getString("EditEmpty"));
                    arrBaseInfo.add(aBaseInfo);
                }

                deposit.setBaseInfo(arrBaseInfo);

                // WineList[]
                JSONArray wineListJSONArray = depositInfoJSONObject
                        .getJSONArray("Winelist");
                ArrayList<DepositWinelist> arrWinelist = new ArrayList<DepositWinelist>();
                for (int i = 0; i < wineListJSONArray.length(); i++) {
                    JSONObject aJsonWinelist = wineListJSONArray.getJSONObject(i);
                    DepositWinelist aDepositWinelist = new DepositWinelist();
                    aDepositWinelist.setMaterialID(aJsonWinelist
                            .getString("MaterialID"));
                    aDepositWinelist.setMaterialName(aJsonWinelist
                            .getString("MaterialName"));
                    aDepositWinelist.setMaterialSortName(aJsonWinelist
                            .getString("MaterialSortName"));
                    aDepositWinelist.setMaterialUnit(aJsonWinelist
                            .getString("MaterialUnit"));
                    aDepositWinelist.setOrderNum(aJsonWinelist.getString("OrderNum"));
                    aDepositWinelist.setDecimalSign(aJsonWinelist
                            .getString("DecimalSign"));
                    // DepositNum starts at "0" when DecimalSign is exactly "0", and at "0.0" for
                    // any other sign; for example a DecimalSign of "1" gives "0.0".
                    if (aJsonWinelist.getString("DecimalSign").equals("0")) {
                        aDepositWinelist.setDepositNum("0");
                    } else {
                        aDepositWinelist.setDepositNum("0.0");
                    }
                    // The deposit photo starts empty and is sent back as DepositPhoto by
                    // getSubmitWineSave.
                    aDepositWinelist.setDepositPhoto("");
                    arrWinelist.add(aDepositWinelist);
                }

                deposit.setWinelist(arrWinelist);

                resultMap.put("Status", true);
                resultMap.put("Data", deposit);
            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 提交存酒信息
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @param strAutograph 签名序列
     * @param arrBaseInfos 酒水基础信息
     * @param arrDepositWinelists 酒水详情
     * @return 提交结果
     * @throws AppException
     */
    public static Map<String, Object> getSubmitWineSave(AppContext appContext, String strStaffID,
            int intRoomID, int intOpenBarCheckOutID, String strAutograph,
            List<BaseInfo> arrBaseInfos, List<DepositWinelist> arrDepositWinelists, String time)
            throws AppException {
        // Submits a deposit: signature, time, base-info edits, and per-wine deposit numbers and
        // photos. Null lists throw NullPointerException, reported as AppException.run, and empty
        // lists send empty arrays.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_SUBMITDEPOSIT);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            sendStr.put("Autograph", strAutograph);
            // The time argument goes out under ConsignTime, the same key that getSubmitWineGet
            // uses.
            sendStr.put("ConsignTime", time);

            JSONArray arrJsonBaseInfos = new JSONArray();
            for (int i = 0; i < arrBaseInfos.size(); i++) {
                BaseInfo tempBaseInfo = arrBaseInfos.get(i);
                JSONObject aBaseInfo = new JSONObject();
                // Only the ID and the edited value of each field are sent back; title, sign and
                // empty flag stay on the device.
                aBaseInfo.put("EditID", tempBaseInfo.getEditID());
                aBaseInfo.put("EditValue", tempBaseInfo.getEditValue());
                arrJsonBaseInfos.put(aBaseInfo);
            }
            sendStr.put("BaseInfo", arrJsonBaseInfos);

            JSONArray arrJsonDepositWinelists = new JSONArray();
            for (int i = 0; i < arrDepositWinelists.size(); i++) {
                DepositWinelist tempDepositWinelist = arrDepositWinelists.get(i);
                JSONObject aDepositWinelist = new JSONObject();
                aDepositWinelist.put("MaterialID", tempDepositWinelist.getMaterialID());
                // DepositNum is sent as the string held in the bean, for example "0" or "0.0" as
                // set by getWineSaveInfo unless the caller changed it.
                aDepositWinelist.put("DepositNum", tempDepositWinelist.getDepositNum());
                aDepositWinelist
                        .put("MaterialUnit", tempDepositWinelist.getMaterialUnit());
                aDepositWinelist.put("DepositPhoto", tempDepositWinelist.getDepositPhoto());
                arrJsonDepositWinelists.put(aDepositWinelist);
            }
            sendStr.put("WineList", arrJsonDepositWinelists);

            pkgHTTP.put("RequestInfo", sendStr);
            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                resultMap.put("Status", true);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);

        }
    }

    /**
     * 获取服务员取酒打印明细
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param Conditions 检索条件 酒水名称首拼
     * @return 服务员取酒打印明细
     * @throws AppException
     */
    public static Results<Consign> getWineGet(AppContext appContext, String strStaffID,
            String Conditions) throws AppException {
        // Fetches consigned wines matching Conditions. Each Consign gets its Num preset from
        // DecimalSign, and that Num is what getSubmitWineGet later sends as ConsignNum.
        Results<Consign> results = new Results<Consign>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_CONSIGN);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("Conditions", Conditions);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {

                JSONArray consignJSONArray = jsonUtil.getJSONArray("ResponseParams");

                ArrayList<Consign> arrConsign = new ArrayList<Consign>();
                for (int i = 0; i < consignJSONArray.length(); i++) {
                    JSONObject aJsonConsign = consignJSONArray.getJSONObject(i);
                    Consign aConsign = new Consign();
                    aConsign.setConsignDetailID(aJsonConsign.getString("ConsignDetailID"));
                    aConsign.setVoucher(aJsonConsign.getString("Voucher"));
                    aConsign.setMaterialName(aJsonConsign.getString("MaterialName"));
                    aConsign.setMaterialSortName(aJsonConsign
                            .getString("MaterialSortName"));
                    aConsign.setMaterialUnit(aJsonConsign.getString("MaterialUnit"));
                    aConsign.setConsignNum(aJsonConsign.getString("ConsignNum"));
                    // The DecimalSign value is kept on the bean as well as used below to choose
                    // the starting number.
                    aConsign.setDecimalSign(aJsonConsign.getString("DecimalSign"));
                    aConsign.setPicture(aJsonConsign.getString("Picture"));

                    // DecimalSign is compared ignoring case here, unlike getWineSaveInfo's exact
                    // comparison; for "0" the result is the same, giving "0", and other signs give
                    // "0.0".
                    if (aJsonConsign.getString("DecimalSign").equalsIgnoreCase("0")) {
                        aConsign.setNum("0");
                    } else {
                        aConsign.setNum("0.0");
                    }

                    arrConsign.add(aConsign);
                }

                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrConsign);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
            }
            return results;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

    /**
     * 提交取酒数据
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param intRoomID 房间ID
     * @param intOpenBarCheckOutID 开台单ID
     * @param strAutograph 签名序列
     * @param arrConsigns 详情列表
     * @return 提交结果
     * @throws AppException
     */
    public static Map<String, Object> getSubmitWineGet(AppContext appContext, String strStaffID,
            int intRoomID, int intOpenBarCheckOutID, String strAutograph,
            List<Consign> arrConsigns, String time) throws AppException {
        // Submits the quantities taken. Each Consign contributes its ConsignDetailID and its Num,
        // sent as ConsignNum. The ConsignNum from the original reply is not sent.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_SUBMITCONSIGN);

            JSONObject sendStr = new JSONObject();
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", intRoomID);
            sendStr.put("OpenBarCheckOutID", intOpenBarCheckOutID);
            sendStr.put("Autograph", strAutograph);
            // The pickup time is sent under ConsignTime, the same key used for deposits.
            sendStr.put("ConsignTime", time);
            JSONArray arrJsonConsigns = new JSONArray();
            for (int i = 0; i < arrConsigns.size(); i++) {
                Consign tempConsign = arrConsigns.get(i);
                JSONObject aConsign = new JSONObject();
                aConsign.put("ConsignDetailID", tempConsign.getConsignDetailID());
                // getNum is the value preset in getWineGet, as possibly edited by the caller.
                aConsign.put("ConsignNum", tempConsign.getNum());
                arrJsonConsigns.put(aConsign);
            }
            sendStr.put("WineList", arrJsonConsigns);

            pkgHTTP.put("RequestInfo", sendStr);
            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());

            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {
                resultMap.put("Status", true);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            } else {
                resultMap.put("Status", false);
                resultMap.put("Msg", jsonUtil.getString("ErrorMsg"));
            }
            return resultMap;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);

        }
    }

    /**
     * 获取服务员取酒历史记录
     * 
     * @param appContext
     * @param strStaffID 员工ID
     * @param strRoomID 房间ID
     * @param strOpenBarCheckOutID 开台单ID
     * @return 取酒历史记录
     * @throws AppException
     */
    public static Results<Consign> getWineGetHistory(AppContext appContext, String strStaffID,
            String strRoomID, String strOpenBarCheckOutID) throws AppException {
        // History entries carry ConsignChangeID instead of ConsignDetailID and have no
        // DecimalSign, so this method does not set Num on these Consign objects.
        Results<Consign> results = new Results<Consign>();
        JSONObject pkgHTTP = null;
        try {
            pkgHTTP = getPackageComm(appContext, AppConstants.SN_CONSIGNHISTORY);

            JSONObject sendStr = new JSONObject();
            // RoomID and OpenBarCheckOutID are sent as the strings given, while most other methods
            // send them as numbers.
            sendStr.put("StaffID", strStaffID);
            sendStr.put("RoomID", strRoomID);
            sendStr.put("OpenBarCheckOutID", strOpenBarCheckOutID);
            pkgHTTP.put("RequestInfo", sendStr);

            String strResult = post(appContext, appContext.getServerURL(), pkgHTTP.toString());
            JsonUtil jsonUtil = JsonUtil.newJsonUtil(strResult);
            if (jsonUtil.getString("ErrorCode").equals("0")) {

                JSONArray consignJSONArray = jsonUtil.getJSONArray("ResponseParams");

                ArrayList<Consign> arrConsign = new ArrayList<Consign>();
                for (int i = 0; i < consignJSONArray.length(); i++) {
                    JSONObject aJsonConsign = consignJSONArray.getJSONObject(i);
                    Consign aConsign = new Consign();
                    aConsign.setConsignChangeID(aJsonConsign.getString("ConsignChangeID"));
                    aConsign.setVoucher(aJsonConsign.getString("Voucher"));
                    aConsign.setMaterialName(aJsonConsign.getString("MaterialName"));
                    aConsign.setMaterialSortName(aJsonConsign
                            .getString("MaterialSortName"));
                    aConsign.setMaterialUnit(aJsonConsign.getString("MaterialUnit"));
                    aConsign.setConsignNum(aJsonConsign.getString("ConsignNum"));
                    // Picture is required in each history entry, as it is in getWineGet.
                    aConsign.setPicture(aJsonConsign.getString("Picture"));

                    arrConsign.add(aConsign);
                }

                results.setErrCode(1);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));
                results.setData(arrConsign);
            } else {
                results.setErrCode(0);
                results.setErrMsg(jsonUtil.getString("ErrorMsg"));

            }
            return results;

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof JSONException) {
                throw AppException.json(e);
            } else if (e instanceof NullPointerException) {
                throw AppException.run(e);
            }
            throw AppException.network(e);
        }
    }

}

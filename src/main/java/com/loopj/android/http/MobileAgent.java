/*
 * Sends app analytics events to a remote service through one shared asynchronous HTTP client. Each
 * reporter first runs MobileHelper.Init and MobileHelper.syncTimeStamp. It then builds a JSON
 * object from the event's own fields plus the common session and version fields held in
 * MobileHelper's static state. That object is posted as a JSON body to MobileHelper.domain plus an
 * endpoint path when the network checks pass; otherwise it is appended to MobileHelper.requests as
 * a URL and params pair. Mview also keeps per-activity start times and the session id, so it works
 * as a pair of calls per activity, while the get and post wrappers expose the same client for
 * other requests.
 */
package com.loopj.android.http;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller in the process shares one client, one start-time map and
 * MobileHelper's session fields.
 */
public class MobileAgent {

	/**
	 * Every wrapper and reporter sends through this single instance, and getClient hands out the
	 * same object, so a setting changed on it applies to all later analytics requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Keys are activity simple class names and values are SystemClock.elapsedRealtime() readings
	 * from a first Mview call. An entry exists only between that first call and the second call
	 * for the same name, which removes it.
	 */
	private static final Map<String, Long> eventTimeMap = new HashMap<String, Long>();

	static {
		// Runs once when the class loads, before any wrapper or reporter can send, so each request
		// gets the 11000 ms timeout.
		client.setTimeout(11000);
	}

	/**
	 * This overload and the get overloads that follow pass their arguments straight to the shared
	 * client and add no analytics fields.
	 */
	public static void get(String urlString,
			AsyncHttpResponseHandler res) {
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		client.get(urlString, params, res);
	}

	/**
	 * Takes a JsonHttpResponseHandler so the caller receives the body parsed as JSON rather than
	 * raw bytes.
	 */
	public static void get(String urlString, JsonHttpResponseHandler res) {
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		client.get(urlString, params, res);
	}

	/**
	 * Every reporter below sends its JSON body through this method, with the content type
	 * "application/json".
	 */
	public static void post(Context context, String url, HttpEntity entity,
			String contentType, ResponseHandlerInterface responseHandler) {
		client.post(context, url, entity, contentType, responseHandler);
	}

	/**
	 * Suits downloads whose body is handled as bytes by a BinaryHttpResponseHandler.
	 */
	public static void get(String uString, BinaryHttpResponseHandler bHandler) {
		client.get(uString, bHandler);
	}

	/**
	 * Callers can change timeouts or headers here, and those changes also affect the analytics
	 * posts, because both use this client.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * Works as a pair of calls per activity. The first call for a class name records a start time
	 * and sends nothing. The second call reports start, end and duration, then clears the entry.
	 * Each call, paired or not, may also renew the session id.
	 */
	public static void Mview(Context context) {
		// When initialisation fails the call leaves no trace: the session fields, the count and
		// the start-time map stay unchanged.
		if (!MobileHelper.Init(context))
			return;
		MobileHelper.syncTimeStamp(context);
		
		// A non-Activity context only triggers Init and the timestamp sync; no session update and
		// no event follow.
		if (context instanceof Activity) {
			// This branch is for the same context calling again. The session is renewed only when
			// the call count so far is even and the gap since the last call exceeds
			// sid_refresh_interval. For example, with an interval of 30000, a last call at 100000
			// and now at 140000, the gap is 40000, so sid becomes "140000".
			if (context == MobileHelper.cntxUserLeavecene) {
				if (MobileHelper.ActivitiesCount % 2 == 0
						&& MobileHelper.sid_refresh_interval < new Date()
								.getTime() - MobileHelper.onUserLeaveHint)
					MobileHelper.sid = String.valueOf(new Date().getTime());
			} else {
				// A different context than last time needs only the time gap, whatever the call
				// count, to start a new session id.
				if (MobileHelper.sid_refresh_interval < new Date().getTime()
						- MobileHelper.onUserLeaveHint) {
					MobileHelper.sid = String.valueOf(new Date().getTime());
				}
			}
			// The count, the time and the context are updated after the session decision, so the
			// next call compares against this one. Moving these lines above the checks would make
			// the gap always near zero.
			MobileHelper.ActivitiesCount++;
			MobileHelper.onUserLeaveHint = new Date().getTime();
			MobileHelper.cntxUserLeavecene = context;
			
			JSONObject params = new JSONObject();
			// Using the simple class name means two instances of the same Activity class share one
			// slot in eventTimeMap.
			String activity = context.getClass().getSimpleName();
			
			try {
				params.put("activity", activity);
				// A stored entry marks this as the closing call, which reports the interval.
				// Without one, the else branch below only records the start.
				if (eventTimeMap.containsKey(activity)) {
					Long start_time = eventTimeMap.get(activity);
					// Both times are boot-relative milliseconds mapped onto the network clock and
					// then truncated to seconds. With network_ts 5000000, boot_ts 2000, a start of
					// 12000 and an end of 42000, start_time is (5000000 + 10000) / 1000 = "5010"
					// and end_time is "5040".
					Long end_time = SystemClock.elapsedRealtime();
					// ms --> s
					params.put(
							"start_time",
							String.valueOf((MobileHelper.network_ts
									+ (start_time - MobileHelper.boot_ts))
									/ (long) (1000)));
					params.put(
							"end_time",
							String.valueOf((MobileHelper.network_ts + (end_time - MobileHelper.boot_ts))
									/ (long) (1000)));
					// Unlike start_time and end_time, duration stays in milliseconds; in the
					// example above it is "30000".
					params.put("duration",
							String.valueOf(end_time - start_time));
					// Clearing the entry lets the next Mview for this activity open a new interval
					// instead of measuring from the old start.
					eventTimeMap.remove(activity);
					
					// Integer division truncates the logged value, so 30999 ms shows as 30
					// seconds; the sent duration keeps full milliseconds.
					Log.i("MobileAgent", "activity: " + activity
							+ ", duration: " + ((end_time - start_time) / 1000));
				
	                // These shared fields are read at send time, so a sid renewed earlier in this
	                // same call is already included.
	                params.put("sid", MobileHelper.sid);
	                params.put("cid", MobileHelper.cid);
	                params.put("uid", MobileHelper.uid);
					params.put("gid", MobileHelper.gid);
					params.put("channel", MobileHelper.channel);
					params.put("version", MobileHelper.app_version);
					// getTime() in milliseconds is divided by 1000.0 and cast, which truncates.
					// For example, 1234567 gives "1234".
					params.put("timestamp",
							String.valueOf((long) (MobileHelper.getTime() / 1000.0)));
					
					params.remove("callback");
					// Mview sends ignore_domain as "1", whereas the other reporters send
					// String.valueOf(true), which is "true".
					params.put("ignore_domain", String.valueOf(1));
					params.put("store", String.valueOf(1));
					
	                // Each reporter posts to its own path under MobileHelper.domain, and that full
	                // URL is also what a queued entry stores.
	                String urlString = MobileHelper.domain + "/Mview.do";
	                // A post goes out when the first availability check passes and either Wi-Fi is
	                // reported available or report_policy is by_return. Every other outcome falls
	                // to the queue branch.
	                if (MobileHelper.isNetworkAvailable(context)
	                        && (!MobileHelper.isNetworkAvailable(context) || MobileHelper.isWiFiAvailable(context) || MobileHelper.report_policy == MobileHelper.reportType.by_return)) {
	                    // The body is the JSON text encoded as UTF-8, and the entity carries its
	                    // own Content-Type header matching the type passed to post.
	                    StringEntity entity = new StringEntity(params.toString(), "UTF-8");
	                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
	                    // Every callback in this handler only logs. A failed post is not retried
	                    // or added to MobileHelper.requests, so the event is lost.
	                    post(context, urlString, entity, "application/json",
	                            new JsonHttpResponseHandler() {
	                                // Called when the server replies with a JSON array; the array
	                                // is logged as text.
	                                public void onSuccess(int statusCode,
	                                        Header[] headers,
	                                        JSONArray response) {
	                                    try {
	                                        Log.i("MobileAgent",
	                                                response.toString());
	                                    } catch (Exception e) {
	                                        Log.e("MobileAgent", e.toString());
	                                    }
	                                }
	
	                                // Called on HTTP or network failure; only the Throwable's text
	                                // is logged, not the status code or body.
	                                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
	                                    Log.i("MobileAgent", " onFailure"
	                                            + error.toString());
	                                }
	
	                                public void onFinish() {
	                                    Log.i("MobileAgent", "onFinish");
	                                }
	
	                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	                                    Log.i("MobileAgent", "onSuccess ");
	                                }
	                            });
	
	                } else {
	                    // A queued entry holds the full endpoint URL under "domain" and the
	                    // payload as a JSON string under "params", not as a nested object.
	                    JSONObject request = new JSONObject();
	                    try {
	                        request.put("domain", urlString);
	                        request.put("params", params.toString());
	                        MobileHelper.requests.put(request);
	                    } catch (JSONException e) {
	                        // If the queue entry cannot be built, the stack trace is printed and
	                        // the event is dropped.
	                        e.printStackTrace();
	                    }
	                }
				
				
				} else {
					// The opening call stores the boot-relative start and returns without sending;
					// duration is measured from here.
					eventTimeMap.put(activity, SystemClock.elapsedRealtime());
				}
				
			}
			 catch (JSONException e) {
				// A JSONException while building the payload drops the event. The session id,
				// count and last-context updates above have already been applied by then.
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Reports a page transition. Both page strings must pass IsValidReqString or nothing is sent.
     */
    public static void appPage(Context context, String fromPage,
            String currentPage) {
        if (!MobileHelper.Init(context))
            return;
		// The sync runs before argument validation, so even a call rejected below still updates
		// MobileHelper's timestamp state.
		MobileHelper.syncTimeStamp(context);
        
        // Rejection is silent: no log, no queue entry and no exception reach the caller.
        if (!MobileHelper.IsValidReqString(fromPage)
                || !MobileHelper.IsValidReqString(currentPage)) {
            return;
        }
        
        JSONObject params = new JSONObject();
        String activity = context.getClass().getSimpleName();
        try {
            params.put("activity", activity);
            // User-supplied strings go through reqStringBuilder before being stored, while the
            // shared session fields are inserted as they are.
            params.put("fromPage", MobileHelper.reqStringBuilder(fromPage));
            params.put("currentPage",
                    MobileHelper.reqStringBuilder(currentPage));
            params.put("sid", MobileHelper.sid);
            params.put("cid", MobileHelper.cid);
            params.put("uid", MobileHelper.uid);
            params.put("gid", MobileHelper.gid);
            params.put("channel", MobileHelper.channel);
            params.put("version", MobileHelper.app_version);
            params.put("timestamp",
					String.valueOf((long) (MobileHelper.getTime() / 1000.0)));
            params.remove("callback");
            // String.valueOf(true) yields "true", the value every reporter except Mview sends.
            params.put("ignore_domain", String.valueOf(true));
            params.put("store", String.valueOf(1));
            
            // Same send-or-queue rule as Mview: post when the checks pass, otherwise append to
            // MobileHelper.requests.
            String urlString = MobileHelper.domain + "/appPage.do";
            if (MobileHelper.isNetworkAvailable(context)
                    && (!MobileHelper.isNetworkAvailable(context) || MobileHelper
                            .isWiFiAvailable(context) || MobileHelper.report_policy == MobileHelper.reportType.by_return)) {
                StringEntity entity = new StringEntity(params.toString(), "UTF-8");
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                post(context, urlString, entity, "application/json",
                        new JsonHttpResponseHandler() {
                            // Like the Mview handler, these callbacks only log, so a failed post
                            // is lost rather than queued.
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONArray response) {
                                try {
                                    Log.i("MobileAgent", response.toString());
                                } catch (Exception e) {
                                    Log.e("MobileAgent", e.toString());
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                                Log.i("MobileAgent",
                                        " onFailure" + error.toString());
                            }

                            public void onFinish() {
                                Log.i("MobileAgent", "onFinish");
                            }

                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.i("MobileAgent", "onSuccess ");
                            }
                        });

            } else {
                // The queued entry has the same shape as in Mview, so whatever drains
                // MobileHelper.requests handles every endpoint alike.
                JSONObject request = new JSONObject();
                try {
                    request.put("domain", urlString);
                    request.put("params", params.toString());
                    MobileHelper.requests.put(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports an app exit with its type and page. It uses the same checks, common fields and
     * send-or-queue rule as appPage.
     */
    public static void appExit(Context context, String exitType,
            String exitPage) {
        if (!MobileHelper.Init(context))
            return;
		MobileHelper.syncTimeStamp(context);
        
        // Either argument failing IsValidReqString ends the call before any JSON is built.
        if (!MobileHelper.IsValidReqString(exitType)
                || !MobileHelper.IsValidReqString(exitPage)) {
            return;
        }
        
        JSONObject params = new JSONObject();
        String activity = context.getClass().getSimpleName();
        try {
            params.put("activity", activity);
            params.put("exitType", MobileHelper.reqStringBuilder(exitType));
            params.put("exitPage", MobileHelper.reqStringBuilder(exitPage));
            params.put("sid", MobileHelper.sid);
            params.put("cid", MobileHelper.cid);
            params.put("uid", MobileHelper.uid);
            params.put("gid", MobileHelper.gid);
            params.put("channel", MobileHelper.channel);
            params.put("version", MobileHelper.app_version);
			params.put("timestamp", String.valueOf((long) (MobileHelper.getTime() / 1000.0)));
			params.remove("callback");
            params.put("ignore_domain", String.valueOf(true));
            params.put("store", String.valueOf(1));
            
            // An exit event sent while offline, or without Wi-Fi under another policy, is only
            // queued, so it is delivered only if something later sends MobileHelper.requests.
            String urlString = MobileHelper.domain + "/appExit.do";
            if (MobileHelper.isNetworkAvailable(context)
                    && (!MobileHelper.isNetworkAvailable(context) || MobileHelper
                            .isWiFiAvailable(context) || MobileHelper.report_policy == MobileHelper.reportType.by_return)) {
                StringEntity entity = new StringEntity(params.toString(), "UTF-8");
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                post(context, urlString, entity, "application/json",
                        new JsonHttpResponseHandler() {
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONArray response) {
                                try {
                                    Log.i("MobileAgent", response.toString());
                                } catch (Exception e) {
                                    Log.e("MobileAgent", e.toString());
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                                Log.i("MobileAgent",
                                        " onFailure" + error.toString());
                            }

                            public void onFinish() {
                                Log.i("MobileAgent", "onFinish");
                            }

                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.i("MobileAgent", "onSuccess ");
                            }
                        });
            } else {
                JSONObject request = new JSONObject();
                try {
                    request.put("domain", urlString);
                    request.put("params", params.toString());
                    MobileHelper.requests.put(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Reports an app start with the install channel, two version strings and a start type, all
     * passed through reqStringBuilder.
     */
    public static void appStart(Context context, String installChannel,
            String sversion, String osversion, String startType) {
        if (!MobileHelper.Init(context))
            return;
		MobileHelper.syncTimeStamp(context);
        
        // All four strings must pass validation; one bad value drops the whole start event.
        if (!MobileHelper.IsValidReqString(installChannel)
                || !MobileHelper.IsValidReqString(sversion)
                || !MobileHelper.IsValidReqString(osversion)
                || !MobileHelper.IsValidReqString(startType)) {
            return;
        }
        
        JSONObject params = new JSONObject();
        String activity = context.getClass().getSimpleName();
        try {
            params.put("activity", activity);
            params.put("installChannel",
                    MobileHelper.reqStringBuilder(installChannel));
            params.put("sversion", MobileHelper.reqStringBuilder(sversion));
            params.put("osversion", MobileHelper.reqStringBuilder(osversion));
            params.put("startType", MobileHelper.reqStringBuilder(startType));
            params.put("sid", MobileHelper.sid);
            params.put("cid", MobileHelper.cid);
            params.put("uid", MobileHelper.uid);
            params.put("gid", MobileHelper.gid);
            params.put("channel", MobileHelper.channel);
            params.put("version", MobileHelper.app_version);
			params.put("timestamp", String.valueOf((long) (MobileHelper.getTime() / 1000.0)));
			params.remove("callback");
            params.put("ignore_domain", String.valueOf(true));
            params.put("store", String.valueOf(1));

            // Posts to /appStart.do under the configured domain, or queues the payload under that
            // URL.
            String urlString = MobileHelper.domain + "/appStart.do";
            if (MobileHelper.isNetworkAvailable(context)
                    && (!MobileHelper.isNetworkAvailable(context) || MobileHelper
                            .isWiFiAvailable(context) || MobileHelper.report_policy == MobileHelper.reportType.by_return)) {
                StringEntity entity = new StringEntity(params.toString(), "UTF-8");
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                post(context, urlString, entity, "application/json",
                        new JsonHttpResponseHandler() {
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONArray response) {
                                try {
                                    Log.i("MobileAgent", response.toString());
                                } catch (Exception e) {
                                    Log.e("MobileAgent", e.toString());
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                                Log.i("MobileAgent",
                                        " onFailure" + error.toString());
                            }

                            public void onFinish() {
                                Log.i("MobileAgent", "onFinish");
                            }

                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.i("MobileAgent", "onSuccess ");
                            }
                        });
            } else {
                JSONObject request = new JSONObject();
                try {
                    request.put("domain", urlString);
                    request.put("params", params.toString());
                    MobileHelper.requests.put(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a named scenario event with free-form info. Its three strings are validated and
     * rebuilt the same way as in the other reporters.
     */
    public static void appScenario(Context context, String scenName,
            String scenEvent, String scenInfo) {
        if (!MobileHelper.Init(context))
            return;
		MobileHelper.syncTimeStamp(context);
        
        // A rejected scenario leaves no trace beyond the Init and timestamp sync already done.
        if (!MobileHelper.IsValidReqString(scenName)
                || !MobileHelper.IsValidReqString(scenEvent)
                || !MobileHelper.IsValidReqString(scenInfo)) {
            return;
        }
        
        JSONObject params = new JSONObject();
        String activity = context.getClass().getSimpleName();
        try {
            params.put("activity", activity);
            params.put("scenName", MobileHelper.reqStringBuilder(scenName));
            params.put("scenEvent", MobileHelper.reqStringBuilder(scenEvent));
            params.put("scenInfo", MobileHelper.reqStringBuilder(scenInfo));
            params.put("sid", MobileHelper.sid);
            params.put("cid", MobileHelper.cid);
            params.put("uid", MobileHelper.uid);
            params.put("gid", MobileHelper.gid);
            params.put("channel", MobileHelper.channel);
            params.put("version", MobileHelper.app_version);
			params.put("timestamp", String.valueOf((long) (MobileHelper.getTime() / 1000.0)));
			params.remove("callback");
            params.put("ignore_domain", String.valueOf(true));
            params.put("store", String.valueOf(1));
            
            // Endpoint /appScenario.do; the send-or-queue choice matches every other reporter
            // here.
            String urlString = MobileHelper.domain + "/appScenario.do";
            if (MobileHelper.isNetworkAvailable(context)
                    && (!MobileHelper.isNetworkAvailable(context) || MobileHelper
                            .isWiFiAvailable(context) || MobileHelper.report_policy == MobileHelper.reportType.by_return)) {
                StringEntity entity = new StringEntity(params.toString(), "UTF-8");
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                post(context, urlString, entity, "application/json",
                        new JsonHttpResponseHandler() {
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONArray response) {
                                try {
                                    Log.i("MobileAgent", response.toString());
                                } catch (Exception e) {
                                    Log.e("MobileAgent", e.toString());
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                                Log.i("MobileAgent",
                                        " onFailure" + error.toString());
                            }

                            public void onFinish() {
                                Log.i("MobileAgent", "onFinish");
                            }

                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.i("MobileAgent", "onSuccess ");
                            }
                        });
            } else {
                JSONObject request = new JSONObject();
                try {
                    request.put("domain", urlString);
                    request.put("params", params.toString());
                    MobileHelper.requests.put(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }   

    /**
     * Reports a user operation and its result on a page. It follows the same flow as appScenario
     * with different field names.
     */
    public static void appOper(Context context, String currentPage,
            String operName, String operResult) {
        if (!MobileHelper.Init(context))
            return;
		MobileHelper.syncTimeStamp(context);
        
        // Each of the three strings must pass IsValidReqString before any payload is built.
        if (!MobileHelper.IsValidReqString(currentPage)
                || !MobileHelper.IsValidReqString(operName)
                || !MobileHelper.IsValidReqString(operResult)) {
            return;
        }
        
        JSONObject params = new JSONObject();
        String activity = context.getClass().getSimpleName();
        try {
            params.put("activity", activity);
            params.put("currentPage",
                    MobileHelper.reqStringBuilder(currentPage));
            params.put("operName", MobileHelper.reqStringBuilder(operName));
            params.put("operResult", MobileHelper.reqStringBuilder(operResult));
            params.put("sid", MobileHelper.sid);
            params.put("cid", MobileHelper.cid);
            params.put("uid", MobileHelper.uid);
            params.put("gid", MobileHelper.gid);
            params.put("channel", MobileHelper.channel);
            params.put("version", MobileHelper.app_version);
			params.put("timestamp", String.valueOf((long) (MobileHelper.getTime() / 1000.0)));
			params.remove("callback");
            params.put("ignore_domain", String.valueOf(true));
            params.put("store", String.valueOf(1));
            
            // Endpoint /appOper.do under the configured domain.
            String urlString = MobileHelper.domain + "/appOper.do";
            if (MobileHelper.isNetworkAvailable(context)
                    && (!MobileHelper.isNetworkAvailable(context) || MobileHelper
                            .isWiFiAvailable(context) || MobileHelper.report_policy == MobileHelper.reportType.by_return)) {
                StringEntity entity = new StringEntity(params.toString(), "UTF-8");
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                post(context, urlString, entity, "application/json",
                        new JsonHttpResponseHandler() {
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONArray response) {
                                try {
                                    Log.i("MobileAgent", response.toString());
                                } catch (Exception e) {
                                    Log.e("MobileAgent", e.toString());
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                                Log.i("MobileAgent",
                                        " onFailure" + error.toString());
                            }

                            public void onFinish() {
                                Log.i("MobileAgent", "onFinish");
                            }

                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.i("MobileAgent", "onSuccess ");
                            }
                        });
            } else {
                JSONObject request = new JSONObject();
                try {
                    request.put("domain", urlString);
                    request.put("params", params.toString());
                    MobileHelper.requests.put(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an error stack string as one event. It is the only reporter besides Mview with a
     * single custom field.
     */
    public static void appError(Context context, String errorStack) {
        if (!MobileHelper.Init(context))
            return;
		MobileHelper.syncTimeStamp(context);
        
        // A stack that fails IsValidReqString is dropped silently, so an error can go unreported
        // with no local log.
        if (!MobileHelper.IsValidReqString(errorStack)) {
            return;
        }
        
        JSONObject params = new JSONObject();
        String activity = context.getClass().getSimpleName();
        try {
            params.put("activity", activity);
            // The stack text is stored as the string that reqStringBuilder returns, within the
            // JSON body.
            params.put("errorStack", MobileHelper.reqStringBuilder(errorStack));
            params.put("sid", MobileHelper.sid);
            params.put("cid", MobileHelper.cid);
            params.put("uid", MobileHelper.uid);
            params.put("gid", MobileHelper.gid);
            params.put("channel", MobileHelper.channel);
            params.put("version", MobileHelper.app_version);
			params.put("timestamp", String.valueOf((long) (MobileHelper.getTime() / 1000.0)));
			params.remove("callback");
            params.put("ignore_domain", String.valueOf(true));
            params.put("store", String.valueOf(1));
            
            // Endpoint /appError.do. As with the other reporters, a failed post is only logged,
            // while an event that misses the network checks is queued.
            String urlString = MobileHelper.domain + "/appError.do";
            if (MobileHelper.isNetworkAvailable(context)
                    && (!MobileHelper.isNetworkAvailable(context) || MobileHelper
                            .isWiFiAvailable(context) || MobileHelper.report_policy == MobileHelper.reportType.by_return)) {
                StringEntity entity = new StringEntity(params.toString(), "UTF-8");
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                post(context, urlString, entity, "application/json",
                        new JsonHttpResponseHandler() {
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONArray response) {
                                try {
                                    Log.i("MobileAgent", response.toString());
                                } catch (Exception e) {
                                    Log.e("MobileAgent", e.toString());
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                                Log.i("MobileAgent",
                                        " onFailure" + error.toString());
                            }

                            public void onFinish() {
                                Log.i("MobileAgent", "onFinish");
                            }

                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.i("MobileAgent", "onSuccess ");
                            }
                        });
            } else {
                JSONObject request = new JSONObject();
                try {
                    request.put("domain", urlString);
                    request.put("params", params.toString());
                    MobileHelper.requests.put(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // A JSONException here drops the error report after printing its own stack trace
            // locally.
            e.printStackTrace();
        }

    }
    
}

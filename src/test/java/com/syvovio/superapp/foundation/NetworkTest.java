/*
 * Sends posts through the HttpNetWork singleton and checks the three ways a call can end. An
 * answer with code "1000" reaches the success callback. Any other code reaches the error listener
 * with that code. A request that gets no answer reaches the error listener with
 * CODE_NETWORK_ERROR. The callbacks run asynchronously and write into the two atomic fields, which
 * each test polls with await.
 */
package com.syvovio.superapp.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elvalio.net.HttpNetWork;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.superapp.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The network layer's rules: success, an answer's error code, no answer. */
public class NetworkTest extends AppTest {

    /**
     * Holds the JSON of the success callback; it stays null while the call is pending or has
     * failed.
     */
    private final AtomicReference<JSONObject> success = new AtomicReference<>();
    /**
     * Integer.MIN_VALUE means no error has been reported yet, so any real code, including negative
     * ones, can be told apart from that state.
     */
    private final AtomicInteger errorCode = new AtomicInteger(Integer.MIN_VALUE);

    /**
     * Builds a listener that only records the error code it is given.
     */
    private HttpNetWork.ErrorLisenter errors() {
        return new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String msg) {
                errorCode.set(code);
            }
        };
    }

    private JSONObject phone(String phone) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "phone", phone);
        return params;
    }

    @Test
    public void anAnswerWithCode1000IsASuccess() throws Exception {
        HttpNetWork.getInstance().post(Service.SMS_SERVER + "sendSMSCode", phone("13900000001"),
                (bean, json) -> success.set(json), errors());

        assertTrue(await(() -> success.get() != null));
        assertEquals("1000", success.get().getString("code"));
        // The cloud also recorded a code for that phone, so the request really reached it.
        assertNotNull(cloud.smsCode("13900000001"));
    }

    @Test
    public void anotherCodeReachesTheErrorListenerWithThatCode() throws Exception {
        JSONObject params = phone("13900000002");
        // An SMS code the cloud never sent, so the login is refused.
        JsonUtil.put(params, "code", "123456");

        HttpNetWork.getInstance().post(Service.SMS_SERVER + "loginBySmsCode", params, (bean, json) -> success.set(json), errors());

        assertTrue(await(() -> errorCode.get() != Integer.MIN_VALUE));
        assertEquals(3008, errorCode.get());
        // On the error path the success callback is never called.
        assertEquals(null, success.get());
    }

    @Test
    public void noAnswerIsANetworkError() throws Exception {
        // Nothing answers on port 9 of localhost, so the connection fails without any reply.
        HttpNetWork.getInstance().post("http://localhost:9/nothing", phone("13900000003"), (bean, json) -> success.set(json), errors());

        assertTrue(await(() -> errorCode.get() != Integer.MIN_VALUE));
        assertEquals(HttpNetWork.CODE_NETWORK_ERROR, errorCode.get());
    }
}

/*
 * Stand-in for the native library "smartpipp" (the vendor's device/MQTT library, not available
 * here) that com.syvovio.smartp.SmartPJni loads. It implements every native method of SmartPJni
 * in plain C (no assembly; it builds on x86 and Arm):
 *
 * - It keeps the family's devices and each device's state (a JSON object) in memory.
 * - managerStartServer "connects": it reports the connection through the MqttEventListener's log
 *   channel (onMsgEvent) and, when setGetDeviceListOrNot(1) asked for it, fetches the device list
 *   from the cloud URL given with mqttSetDeviceParam (base URL + path, e.g.
 *   https://dcenter.vendor.example/cdc-whitegoods/ + user/querylist) with an HTTP POST of
 *   {"cid":<client id>,"token":<token>} made through java.net (so the JVM's host settings apply).
 *   The answer (a JSON array of devices, or an object holding it under "datalist", "data" or
 *   "data.datalist") is reported as event 1003 with the array as text; then every device listed
 *   with "status":"1" (or "onlineStatus":"1") is reported online through DeviceListener.onDeviceAdd.
 * - managerAddListenDevice(sn) fetches the list again (an empty sn only refreshes) and listens to
 *   that device: a listened device is online. managerRemoveListenDevice(sn) stops listening and
 *   reports it through onDeviceRemove. A device that drops out of the list is reported removed
 *   and then unbound (event 1001 with its sn).
 * - A command sent to an online device (managerSendCommand, ...ByRouter, ...Received) is answered
 *   as the device would: a JSON command's fields are merged into the device's state and the
 *   new state comes back through DeviceListener.onCommandReceived; a command that is not a JSON
 *   object is echoed back. managerQueryStatus answers with the current state. A command to an
 *   unknown or offline device returns -1 and gets no answer.
 * - A gateway relays a JSON command that names one of its sub-devices ("uuidValue", the Zigbee
 *   sub-device's id, other than the gateway's sn): the sub-device keeps its own state and its
 *   answer comes back as a gateway relays it, under the sub-device's id (Device.sn = uuidValue).
 * - LAN activation (activeDevice) is not available: it returns -1. The wake-up module is present
 *   with no partner device: nothing to arbitrate (needCalc false), this phone may wake up.
 *
 * Callbacks run on the calling thread, inside the native call that caused them. An exception
 * thrown by a listener is printed and cleared, so the library call still completes.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o target/native/libsmartpipp.so stubs/smartpipp/smartpipp.c
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_DEVICES 512
#define SN_LEN 128
#define TYPE_LEN 64
#define NAME_LEN 256

#define EVENT_DEVICE_UNBOUND 1001
#define EVENT_DEVICE_LIST 1003

struct sp_device {
    char sn[SN_LEN];
    char type[TYPE_LEN];
    char name[NAME_LEN];
    int in_list;      /* listed by the last device list */
    int list_online;  /* listed with status "1" */
    int listened;     /* added with managerAddListenDevice */
    int online;       /* reported online (onDeviceAdd) */
    char *state;      /* JSON object text, malloc'd */
};

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static struct sp_device g_devices[MAX_DEVICES];
static int g_device_count;

/* Sub-devices behind a gateway, by their id (uuidValue): the state each one keeps. */
struct sp_sub_device {
    char id[SN_LEN];
    char *state;      /* JSON object text, malloc'd */
};
static struct sp_sub_device g_sub_devices[MAX_DEVICES];
static int g_sub_device_count;

static int g_server_started;
static int g_mqtt_loaded;
static int g_get_device_list;
static int g_app_background;
static int g_lan_loaded;
static int g_lan_property;
static int g_device_server;
static int g_mqtt_port;
static char g_mqtt_host[256];
static char g_client_id[256];
static char g_client_type[1024];
static char g_token[1024];
static char g_list_base[512];
static char g_list_path[256];
static char g_server_product[256];
static jlong g_next_handle = 1;

/* ------------------------------------------------------------------ helpers: strings */

static void copy_str(char *dst, size_t cap, const char *src) {
    if (cap == 0) {
        return;
    }
    if (src == NULL) {
        dst[0] = '\0';
        return;
    }
    strncpy(dst, src, cap - 1);
    dst[cap - 1] = '\0';
}

static char *dup_str(const char *s) {
    size_t n = s ? strlen(s) : 0;
    char *r = (char *) malloc(n + 1);
    if (r == NULL) {
        return NULL;
    }
    if (n) {
        memcpy(r, s, n);
    }
    r[n] = '\0';
    return r;
}

/* Prints and clears a pending Java exception; returns 1 if there was one. */
static int clear_exception(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Clears a pending exception quietly (an expected failure, e.g. text that is not JSON). */
static int drop_exception(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Java String -> malloc'd standard UTF-8 (through String.getBytes("UTF-8")); NULL for null. */
static char *jstring_to_utf8(JNIEnv *env, jstring s) {
    jclass cls;
    jmethodID mid;
    jstring charset;
    jbyteArray bytes;
    jsize len;
    char *r;
    if (s == NULL) {
        return NULL;
    }
    cls = (*env)->GetObjectClass(env, s);
    mid = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    charset = (*env)->NewStringUTF(env, "UTF-8");
    bytes = (jbyteArray) (*env)->CallObjectMethod(env, s, mid, charset);
    if (drop_exception(env) || bytes == NULL) {
        return NULL;
    }
    len = (*env)->GetArrayLength(env, bytes);
    r = (char *) malloc((size_t) len + 1);
    if (r == NULL) {
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) r);
    r[len] = '\0';
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

static void jstring_to_buf(JNIEnv *env, jstring s, char *dst, size_t cap) {
    char *u = jstring_to_utf8(env, s);
    copy_str(dst, cap, u);
    free(u);
}

static jbyteArray utf8_to_bytes(JNIEnv *env, const char *s) {
    jsize n = (jsize) (s ? strlen(s) : 0);
    jbyteArray arr = (*env)->NewByteArray(env, n);
    if (arr != NULL && n > 0) {
        (*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *) s);
    }
    return arr;
}

/* Standard UTF-8 -> Java String (through new String(bytes, "UTF-8")). */
static jstring utf8_to_jstring(JNIEnv *env, const char *s) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jbyteArray bytes = utf8_to_bytes(env, s ? s : "");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jstring r = (jstring) (*env)->NewObject(env, cls, ctor, bytes, charset);
    if (drop_exception(env)) {
        r = NULL;
    }
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

/* byte[] (length len, or the whole array when len < 0) -> malloc'd NUL-terminated text. */
static char *bytes_to_utf8(JNIEnv *env, jbyteArray arr, jint len) {
    jsize n;
    char *r;
    if (arr == NULL) {
        return dup_str("");
    }
    n = (*env)->GetArrayLength(env, arr);
    if (len >= 0 && len < n) {
        n = len;
    }
    r = (char *) malloc((size_t) n + 1);
    if (r == NULL) {
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) r);
    r[n] = '\0';
    return r;
}

/* Appends src to dst as JSON string content (quotes and control characters escaped). */
static void json_escape_append(char *dst, size_t cap, const char *src) {
    size_t len = strlen(dst);
    for (; src && *src && len + 7 < cap; src++) {
        unsigned char c = (unsigned char) *src;
        if (c == '"' || c == '\\') {
            dst[len++] = '\\';
            dst[len++] = (char) c;
        } else if (c < 0x20) {
            len += (size_t) snprintf(dst + len, cap - len, "\\u%04x", c);
        } else {
            dst[len++] = (char) c;
        }
    }
    dst[len] = '\0';
}

/* ------------------------------------------------------------------ helpers: listeners */

static jobject get_field_object(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls;
    jfieldID fid;
    jobject r;
    if (obj == NULL) {
        return NULL;
    }
    cls = (*env)->GetObjectClass(env, obj);
    fid = (*env)->GetFieldID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (drop_exception(env) || fid == NULL) {
        return NULL;
    }
    r = (*env)->GetObjectField(env, obj, fid);
    return r;
}

static jobject mqtt_listener(JNIEnv *env, jobject thiz) {
    return get_field_object(env, thiz, "mqttEventListener", "Lcom/syvovio/smartp/MqttEventListener;");
}

static jobject device_listener(JNIEnv *env, jobject thiz) {
    return get_field_object(env, thiz, "mDeviceListener", "Lcom/syvovio/smartp/DeviceListener;");
}

/* MqttEventListener.onMsgEvent: the library's log line. */
static void report_log(JNIEnv *env, jobject thiz, const char *text) {
    jobject l = mqtt_listener(env, thiz);
    jclass cls;
    jmethodID mid;
    jbyteArray payload;
    if (l == NULL) {
        return;
    }
    cls = (*env)->GetObjectClass(env, l);
    mid = (*env)->GetMethodID(env, cls, "onMsgEvent", "([B)V");
    if (!drop_exception(env) && mid != NULL) {
        payload = utf8_to_bytes(env, text);
        (*env)->CallVoidMethod(env, l, mid, payload);
        clear_exception(env);
        (*env)->DeleteLocalRef(env, payload);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, l);
}

/* MqttEventListener.onEvent(code, payload). */
static void report_event(JNIEnv *env, jobject thiz, int code, const char *text) {
    jobject l = mqtt_listener(env, thiz);
    jclass cls;
    jmethodID mid;
    jbyteArray payload;
    if (l == NULL) {
        return;
    }
    cls = (*env)->GetObjectClass(env, l);
    mid = (*env)->GetMethodID(env, cls, "onEvent", "(I[B)V");
    if (!drop_exception(env) && mid != NULL) {
        payload = utf8_to_bytes(env, text);
        (*env)->CallVoidMethod(env, l, mid, (jint) code, payload);
        clear_exception(env);
        (*env)->DeleteLocalRef(env, payload);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, l);
}

static jobject new_device(JNIEnv *env, const char *sn, const char *type, const char *name) {
    jclass cls = (*env)->FindClass(env, "com/syvovio/smartp/Device");
    jmethodID ctor;
    jstring jsn, jtype, jname;
    jobject r;
    if (drop_exception(env) || cls == NULL) {
        return NULL;
    }
    ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (drop_exception(env) || ctor == NULL) {
        (*env)->DeleteLocalRef(env, cls);
        return NULL;
    }
    jsn = utf8_to_jstring(env, sn);
    jtype = utf8_to_jstring(env, type);
    jname = utf8_to_jstring(env, name);
    r = (*env)->NewObject(env, cls, ctor, jsn, jtype, jname);
    if (clear_exception(env)) {
        r = NULL;
    }
    (*env)->DeleteLocalRef(env, jsn);
    (*env)->DeleteLocalRef(env, jtype);
    (*env)->DeleteLocalRef(env, jname);
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

/* DeviceListener.onDeviceAdd / onDeviceRemove with a Device made from the table copy. */
static void report_device(JNIEnv *env, jobject thiz, const char *method, const struct sp_device *d) {
    jobject l = device_listener(env, thiz);
    jclass cls;
    jmethodID mid;
    jobject dev;
    if (l == NULL) {
        return;
    }
    cls = (*env)->GetObjectClass(env, l);
    mid = (*env)->GetMethodID(env, cls, method, "(Lcom/syvovio/smartp/Device;)V");
    if (!drop_exception(env) && mid != NULL) {
        dev = new_device(env, d->sn, d->type, d->name);
        if (dev != NULL) {
            (*env)->CallVoidMethod(env, l, mid, dev);
            clear_exception(env);
            (*env)->DeleteLocalRef(env, dev);
        }
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, l);
}

/* DeviceListener.onCommandReceived(device, data). */
static void report_command(JNIEnv *env, jobject thiz, jobject device, const char *data) {
    jobject l = device_listener(env, thiz);
    jclass cls;
    jmethodID mid;
    jbyteArray payload;
    if (l == NULL) {
        return;
    }
    cls = (*env)->GetObjectClass(env, l);
    mid = (*env)->GetMethodID(env, cls, "onCommandReceived", "(Lcom/syvovio/smartp/Device;[B)V");
    if (!drop_exception(env) && mid != NULL) {
        payload = utf8_to_bytes(env, data);
        (*env)->CallVoidMethod(env, l, mid, device, payload);
        clear_exception(env);
        (*env)->DeleteLocalRef(env, payload);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, l);
}

/* Reads Device.sn into dst; returns 0 when there is none. */
static int device_sn(JNIEnv *env, jobject device, char *dst, size_t cap) {
    jstring sn = (jstring) get_field_object(env, device, "sn", "Ljava/lang/String;");
    dst[0] = '\0';
    if (sn == NULL) {
        return 0;
    }
    jstring_to_buf(env, sn, dst, cap);
    (*env)->DeleteLocalRef(env, sn);
    return dst[0] != '\0';
}

/* ------------------------------------------------------------------ device table (lock held) */

static int find_device_locked(const char *sn) {
    int i;
    for (i = 0; i < g_device_count; i++) {
        if (strcmp(g_devices[i].sn, sn) == 0) {
            return i;
        }
    }
    return -1;
}

static int add_device_locked(const char *sn) {
    int i = find_device_locked(sn);
    if (i >= 0) {
        return i;
    }
    if (g_device_count >= MAX_DEVICES) {
        return -1;
    }
    i = g_device_count++;
    memset(&g_devices[i], 0, sizeof(g_devices[i]));
    copy_str(g_devices[i].sn, sizeof(g_devices[i].sn), sn);
    g_devices[i].state = dup_str("{}");
    return i;
}

/* ------------------------------------------------------------------ cloud request through java.net */

/* POSTs body to url; returns the answer text (2xx only) or NULL, with the reason in err. */
static jstring http_post(JNIEnv *env, const char *url, const char *body, char *err, size_t errcap) {
    jstring result = NULL;
    jclass urlCls = NULL, connCls = NULL, httpCls = NULL, osCls = NULL, scCls = NULL;
    jobject u = NULL, conn = NULL, os = NULL, is = NULL, sc = NULL;
    jstring jurl = NULL, s1 = NULL, s2 = NULL;
    jbyteArray data = NULL;
    jmethodID mid;
    jint code;
    jboolean hasText;

    copy_str(err, errcap, "");
    if ((*env)->PushLocalFrame(env, 32) != 0) {
        drop_exception(env);
        copy_str(err, errcap, "out of memory");
        return NULL;
    }
    urlCls = (*env)->FindClass(env, "java/net/URL");
    jurl = utf8_to_jstring(env, url);
    mid = (*env)->GetMethodID(env, urlCls, "<init>", "(Ljava/lang/String;)V");
    u = (*env)->NewObject(env, urlCls, mid, jurl);
    if ((*env)->ExceptionCheck(env)) goto fail;
    mid = (*env)->GetMethodID(env, urlCls, "openConnection", "()Ljava/net/URLConnection;");
    conn = (*env)->CallObjectMethod(env, u, mid);
    if ((*env)->ExceptionCheck(env)) goto fail;
    httpCls = (*env)->FindClass(env, "java/net/HttpURLConnection");
    if (conn == NULL || !(*env)->IsInstanceOf(env, conn, httpCls)) {
        copy_str(err, errcap, "not an http url");
        goto fail;
    }
    connCls = (*env)->FindClass(env, "java/net/URLConnection");
    mid = (*env)->GetMethodID(env, connCls, "setConnectTimeout", "(I)V");
    (*env)->CallVoidMethod(env, conn, mid, (jint) 5000);
    if ((*env)->ExceptionCheck(env)) goto fail;
    mid = (*env)->GetMethodID(env, connCls, "setReadTimeout", "(I)V");
    (*env)->CallVoidMethod(env, conn, mid, (jint) 8000);
    if ((*env)->ExceptionCheck(env)) goto fail;
    mid = (*env)->GetMethodID(env, connCls, "setDoOutput", "(Z)V");
    (*env)->CallVoidMethod(env, conn, mid, JNI_TRUE);
    if ((*env)->ExceptionCheck(env)) goto fail;
    mid = (*env)->GetMethodID(env, httpCls, "setRequestMethod", "(Ljava/lang/String;)V");
    s1 = (*env)->NewStringUTF(env, "POST");
    (*env)->CallVoidMethod(env, conn, mid, s1);
    if ((*env)->ExceptionCheck(env)) goto fail;
    mid = (*env)->GetMethodID(env, connCls, "setRequestProperty", "(Ljava/lang/String;Ljava/lang/String;)V");
    s1 = (*env)->NewStringUTF(env, "Content-Type");
    s2 = (*env)->NewStringUTF(env, "application/json;charset=UTF-8");
    (*env)->CallVoidMethod(env, conn, mid, s1, s2);
    if ((*env)->ExceptionCheck(env)) goto fail;

    mid = (*env)->GetMethodID(env, connCls, "getOutputStream", "()Ljava/io/OutputStream;");
    os = (*env)->CallObjectMethod(env, conn, mid);
    if ((*env)->ExceptionCheck(env)) goto fail;
    osCls = (*env)->FindClass(env, "java/io/OutputStream");
    data = utf8_to_bytes(env, body);
    mid = (*env)->GetMethodID(env, osCls, "write", "([B)V");
    (*env)->CallVoidMethod(env, os, mid, data);
    if ((*env)->ExceptionCheck(env)) goto fail;
    mid = (*env)->GetMethodID(env, osCls, "close", "()V");
    (*env)->CallVoidMethod(env, os, mid);
    if ((*env)->ExceptionCheck(env)) goto fail;

    mid = (*env)->GetMethodID(env, httpCls, "getResponseCode", "()I");
    code = (*env)->CallIntMethod(env, conn, mid);
    if ((*env)->ExceptionCheck(env)) goto fail;
    if (code < 200 || code > 299) {
        snprintf(err, errcap, "HTTP %d", (int) code);
        goto fail;
    }
    mid = (*env)->GetMethodID(env, connCls, "getInputStream", "()Ljava/io/InputStream;");
    is = (*env)->CallObjectMethod(env, conn, mid);
    if ((*env)->ExceptionCheck(env)) goto fail;
    scCls = (*env)->FindClass(env, "java/util/Scanner");
    mid = (*env)->GetMethodID(env, scCls, "<init>", "(Ljava/io/InputStream;Ljava/lang/String;)V");
    s1 = (*env)->NewStringUTF(env, "UTF-8");
    sc = (*env)->NewObject(env, scCls, mid, is, s1);
    if ((*env)->ExceptionCheck(env)) goto fail;
    mid = (*env)->GetMethodID(env, scCls, "useDelimiter", "(Ljava/lang/String;)Ljava/util/Scanner;");
    s1 = (*env)->NewStringUTF(env, "\\A");
    (*env)->CallObjectMethod(env, sc, mid, s1);
    if ((*env)->ExceptionCheck(env)) goto fail;
    mid = (*env)->GetMethodID(env, scCls, "hasNext", "()Z");
    hasText = (*env)->CallBooleanMethod(env, sc, mid);
    if ((*env)->ExceptionCheck(env)) goto fail;
    if (hasText) {
        mid = (*env)->GetMethodID(env, scCls, "next", "()Ljava/lang/String;");
        result = (jstring) (*env)->CallObjectMethod(env, sc, mid);
    } else {
        result = (*env)->NewStringUTF(env, "");
    }
    if ((*env)->ExceptionCheck(env)) {
        result = NULL;
        goto fail;
    }
    mid = (*env)->GetMethodID(env, scCls, "close", "()V");
    (*env)->CallVoidMethod(env, sc, mid);
    drop_exception(env);
    mid = (*env)->GetMethodID(env, httpCls, "disconnect", "()V");
    (*env)->CallVoidMethod(env, conn, mid);
    drop_exception(env);
    return (jstring) (*env)->PopLocalFrame(env, result);

fail:
    if ((*env)->ExceptionCheck(env)) {
        jthrowable t = (*env)->ExceptionOccurred(env);
        jclass tc;
        jstring msg;
        (*env)->ExceptionClear(env);
        tc = (*env)->GetObjectClass(env, t);
        mid = (*env)->GetMethodID(env, tc, "toString", "()Ljava/lang/String;");
        msg = (jstring) (*env)->CallObjectMethod(env, t, mid);
        if (!drop_exception(env) && msg != NULL) {
            jstring_to_buf(env, msg, err, errcap);
        }
    }
    if (err[0] == '\0') {
        copy_str(err, errcap, "request failed");
    }
    if (conn != NULL && httpCls != NULL && (*env)->IsInstanceOf(env, conn, httpCls)) {
        mid = (*env)->GetMethodID(env, httpCls, "disconnect", "()V");
        (*env)->CallVoidMethod(env, conn, mid);
        drop_exception(env);
    }
    (*env)->PopLocalFrame(env, NULL);
    return NULL;
}

/* The device array of a list answer: the text itself, or its datalist / data / data.datalist. */
static jobject parse_device_array(JNIEnv *env, jstring text) {
    jclass arrCls = (*env)->FindClass(env, "org/json/JSONArray");
    jclass objCls = (*env)->FindClass(env, "org/json/JSONObject");
    jmethodID ctor, optArr, optObj;
    jobject arr, obj, data;
    const char *keys[] = {"datalist", "data", "list", "devices"};
    size_t k;
    jstring key;
    if (drop_exception(env) || arrCls == NULL || objCls == NULL) {
        return NULL;
    }
    ctor = (*env)->GetMethodID(env, arrCls, "<init>", "(Ljava/lang/String;)V");
    arr = (*env)->NewObject(env, arrCls, ctor, text);
    if (!drop_exception(env) && arr != NULL) {
        return arr;
    }
    ctor = (*env)->GetMethodID(env, objCls, "<init>", "(Ljava/lang/String;)V");
    obj = (*env)->NewObject(env, objCls, ctor, text);
    if (drop_exception(env) || obj == NULL) {
        return NULL;
    }
    optArr = (*env)->GetMethodID(env, objCls, "optJSONArray", "(Ljava/lang/String;)Lorg/json/JSONArray;");
    optObj = (*env)->GetMethodID(env, objCls, "optJSONObject", "(Ljava/lang/String;)Lorg/json/JSONObject;");
    for (k = 0; k < sizeof(keys) / sizeof(keys[0]); k++) {
        key = (*env)->NewStringUTF(env, keys[k]);
        arr = (*env)->CallObjectMethod(env, obj, optArr, key);
        drop_exception(env);
        if (arr != NULL) {
            return arr;
        }
    }
    key = (*env)->NewStringUTF(env, "data");
    data = (*env)->CallObjectMethod(env, obj, optObj, key);
    drop_exception(env);
    if (data != NULL) {
        for (k = 0; k < sizeof(keys) / sizeof(keys[0]); k++) {
            key = (*env)->NewStringUTF(env, keys[k]);
            arr = (*env)->CallObjectMethod(env, data, optArr, key);
            drop_exception(env);
            if (arr != NULL) {
                return arr;
            }
        }
    }
    return NULL;
}

static char *json_opt_string(JNIEnv *env, jobject obj, jmethodID optString, const char *name) {
    jstring key = (*env)->NewStringUTF(env, name);
    jstring v = (jstring) (*env)->CallObjectMethod(env, obj, optString, key);
    char *r;
    if (drop_exception(env) || v == NULL) {
        r = dup_str("");
    } else {
        r = jstring_to_utf8(env, v);
        if (r == NULL) {
            r = dup_str("");
        }
        (*env)->DeleteLocalRef(env, v);
    }
    (*env)->DeleteLocalRef(env, key);
    return r;
}

/* ------------------------------------------------------------------ online state changes */

#define CHANGE_ADD 1
#define CHANGE_REMOVE 2
#define CHANGE_UNBOUND 3

struct change {
    int kind;
    struct sp_device dev; /* copy; its state pointer is not used */
};

/*
 * Works out which devices go online or offline from the list flags and the listened flags
 * (prev_in_list: which table entries were listed before this update, or NULL), applies it to
 * the table and reports it. Must be called without the lock.
 */
static void apply_online_changes(JNIEnv *env, jobject thiz, const int *prev_in_list) {
    struct change *changes;
    int count = 0, i;
    changes = (struct change *) calloc(MAX_DEVICES * 2, sizeof(struct change));
    if (changes == NULL) {
        return;
    }
    pthread_mutex_lock(&g_lock);
    for (i = 0; i < g_device_count; i++) {
        struct sp_device *d = &g_devices[i];
        int now = g_server_started && ((d->in_list && d->list_online) || d->listened);
        if (now && !d->online) {
            d->online = 1;
            changes[count].kind = CHANGE_ADD;
            changes[count].dev = *d;
            count++;
        } else if (!now && d->online) {
            d->online = 0;
            changes[count].kind = CHANGE_REMOVE;
            changes[count].dev = *d;
            count++;
        }
        if (prev_in_list != NULL && prev_in_list[i] && !d->in_list && !d->listened) {
            changes[count].kind = CHANGE_UNBOUND;
            changes[count].dev = *d;
            count++;
        }
    }
    pthread_mutex_unlock(&g_lock);
    for (i = 0; i < count; i++) {
        if (changes[i].kind == CHANGE_ADD) {
            report_device(env, thiz, "onDeviceAdd", &changes[i].dev);
        } else if (changes[i].kind == CHANGE_REMOVE) {
            report_device(env, thiz, "onDeviceRemove", &changes[i].dev);
        } else {
            report_event(env, thiz, EVENT_DEVICE_UNBOUND, changes[i].dev.sn);
        }
    }
    free(changes);
}

/* Fetches the device list from the cloud, reports it (event 1003) and the online changes. */
static void refresh_device_list(JNIEnv *env, jobject thiz) {
    char url[1024];
    char body[2600];
    char err[512];
    char log[1600];
    char cid[256], token[1024];
    int want;
    jstring answer;
    jobject arr;
    jclass arrCls, objCls;
    jmethodID lengthMid, optObjMid, toStringMid, optStringMid;
    jint n, i;
    jstring arrText;
    char *arrUtf;
    int *prev;

    pthread_mutex_lock(&g_lock);
    want = g_get_device_list && g_server_started && g_list_base[0] != '\0';
    copy_str(url, sizeof(url), g_list_base);
    if (g_list_path[0] != '\0') {
        size_t ul = strlen(url);
        const char *p = g_list_path;
        if (ul > 0 && url[ul - 1] == '/' && *p == '/') {
            p++;
        } else if (ul > 0 && url[ul - 1] != '/' && *p != '/') {
            strncat(url, "/", sizeof(url) - strlen(url) - 1);
        }
        strncat(url, p, sizeof(url) - strlen(url) - 1);
    }
    copy_str(cid, sizeof(cid), g_client_id);
    copy_str(token, sizeof(token), g_token);
    pthread_mutex_unlock(&g_lock);
    if (!want) {
        return;
    }

    copy_str(body, sizeof(body), "{\"cid\":\"");
    json_escape_append(body, sizeof(body), cid);
    strncat(body, "\",\"token\":\"", sizeof(body) - strlen(body) - 1);
    json_escape_append(body, sizeof(body), token);
    strncat(body, "\"}", sizeof(body) - strlen(body) - 1);

    if ((*env)->PushLocalFrame(env, 64) != 0) {
        drop_exception(env);
        return;
    }
    answer = http_post(env, url, body, err, sizeof(err));
    if (answer == NULL) {
        snprintf(log, sizeof(log), "device list request to %s failed: %s", url, err);
        report_log(env, thiz, log);
        (*env)->PopLocalFrame(env, NULL);
        return;
    }
    arr = parse_device_array(env, answer);
    if (arr == NULL) {
        snprintf(log, sizeof(log), "device list answer of %s holds no device array", url);
        report_log(env, thiz, log);
        (*env)->PopLocalFrame(env, NULL);
        return;
    }
    arrCls = (*env)->FindClass(env, "org/json/JSONArray");
    objCls = (*env)->FindClass(env, "org/json/JSONObject");
    lengthMid = (*env)->GetMethodID(env, arrCls, "length", "()I");
    optObjMid = (*env)->GetMethodID(env, arrCls, "optJSONObject", "(I)Lorg/json/JSONObject;");
    toStringMid = (*env)->GetMethodID(env, arrCls, "toString", "()Ljava/lang/String;");
    optStringMid = (*env)->GetMethodID(env, objCls, "optString", "(Ljava/lang/String;)Ljava/lang/String;");
    if (drop_exception(env)) {
        (*env)->PopLocalFrame(env, NULL);
        return;
    }

    /* The list itself first: the app rebuilds its device list from it. */
    arrText = (jstring) (*env)->CallObjectMethod(env, arr, toStringMid);
    arrUtf = drop_exception(env) ? NULL : jstring_to_utf8(env, arrText);
    report_event(env, thiz, EVENT_DEVICE_LIST, arrUtf ? arrUtf : "[]");
    free(arrUtf);

    prev = (int *) calloc(MAX_DEVICES, sizeof(int));
    pthread_mutex_lock(&g_lock);
    for (i = 0; i < g_device_count; i++) {
        if (prev != NULL) {
            prev[i] = g_devices[i].in_list;
        }
        g_devices[i].in_list = 0;
        g_devices[i].list_online = 0;
    }
    pthread_mutex_unlock(&g_lock);

    n = (*env)->CallIntMethod(env, arr, lengthMid);
    if (drop_exception(env)) {
        n = 0;
    }
    for (i = 0; i < n; i++) {
        jobject o;
        char *sn, *status, *category, *nick;
        int idx;
        if ((*env)->PushLocalFrame(env, 16) != 0) {
            drop_exception(env);
            break;
        }
        o = (*env)->CallObjectMethod(env, arr, optObjMid, i);
        if (drop_exception(env) || o == NULL) {
            (*env)->PopLocalFrame(env, NULL);
            continue;
        }
        sn = json_opt_string(env, o, optStringMid, "sn");
        status = json_opt_string(env, o, optStringMid, "status");
        if (status == NULL || status[0] == '\0') {
            /* the cloud's device list names it onlineStatus */
            free(status);
            status = json_opt_string(env, o, optStringMid, "onlineStatus");
        }
        category = json_opt_string(env, o, optStringMid, "category");
        nick = json_opt_string(env, o, optStringMid, "nick");
        if (sn != NULL && sn[0] != '\0') {
            pthread_mutex_lock(&g_lock);
            idx = add_device_locked(sn);
            if (idx >= 0) {
                g_devices[idx].in_list = 1;
                g_devices[idx].list_online = status != NULL && strcmp(status, "1") == 0;
                if (category != NULL && category[0] != '\0') {
                    copy_str(g_devices[idx].type, sizeof(g_devices[idx].type), category);
                }
                if (nick != NULL && nick[0] != '\0') {
                    copy_str(g_devices[idx].name, sizeof(g_devices[idx].name), nick);
                }
            }
            pthread_mutex_unlock(&g_lock);
        }
        free(sn);
        free(status);
        free(category);
        free(nick);
        (*env)->PopLocalFrame(env, NULL);
    }
    (*env)->PopLocalFrame(env, NULL);
    apply_online_changes(env, thiz, prev);
    free(prev);
}

/*
 * Merges the fields of the JSON object text cmd into the JSON object text state. Returns the
 * malloc'd new state, or NULL when cmd is not a JSON object.
 */
static char *merge_state(JNIEnv *env, const char *state, const char *cmd) {
    jclass objCls, itCls;
    jmethodID ctor, ctor0, keys, opt, put, toStr, hasNext, next;
    jobject jstate, jcmd, it;
    jstring text;
    char *r = NULL;
    if ((*env)->PushLocalFrame(env, 32) != 0) {
        drop_exception(env);
        return NULL;
    }
    objCls = (*env)->FindClass(env, "org/json/JSONObject");
    itCls = (*env)->FindClass(env, "java/util/Iterator");
    if (drop_exception(env) || objCls == NULL || itCls == NULL) {
        (*env)->PopLocalFrame(env, NULL);
        return NULL;
    }
    ctor = (*env)->GetMethodID(env, objCls, "<init>", "(Ljava/lang/String;)V");
    ctor0 = (*env)->GetMethodID(env, objCls, "<init>", "()V");
    keys = (*env)->GetMethodID(env, objCls, "keys", "()Ljava/util/Iterator;");
    opt = (*env)->GetMethodID(env, objCls, "opt", "(Ljava/lang/String;)Ljava/lang/Object;");
    put = (*env)->GetMethodID(env, objCls, "put", "(Ljava/lang/String;Ljava/lang/Object;)Lorg/json/JSONObject;");
    toStr = (*env)->GetMethodID(env, objCls, "toString", "()Ljava/lang/String;");
    hasNext = (*env)->GetMethodID(env, itCls, "hasNext", "()Z");
    next = (*env)->GetMethodID(env, itCls, "next", "()Ljava/lang/Object;");
    if (drop_exception(env)) {
        (*env)->PopLocalFrame(env, NULL);
        return NULL;
    }
    text = utf8_to_jstring(env, cmd);
    jcmd = text ? (*env)->NewObject(env, objCls, ctor, text) : NULL;
    if (drop_exception(env) || jcmd == NULL) {
        (*env)->PopLocalFrame(env, NULL);
        return NULL;
    }
    text = utf8_to_jstring(env, state ? state : "{}");
    jstate = text ? (*env)->NewObject(env, objCls, ctor, text) : NULL;
    if (drop_exception(env) || jstate == NULL) {
        jstate = (*env)->NewObject(env, objCls, ctor0);
        if (drop_exception(env) || jstate == NULL) {
            (*env)->PopLocalFrame(env, NULL);
            return NULL;
        }
    }
    it = (*env)->CallObjectMethod(env, jcmd, keys);
    if (drop_exception(env) || it == NULL) {
        (*env)->PopLocalFrame(env, NULL);
        return NULL;
    }
    for (;;) {
        jboolean more = (*env)->CallBooleanMethod(env, it, hasNext);
        jobject key;
        jobject value;
        jobject ret;
        if (drop_exception(env) || !more) {
            break;
        }
        key = (*env)->CallObjectMethod(env, it, next);
        if (drop_exception(env)) {
            break;
        }
        value = (*env)->CallObjectMethod(env, jcmd, opt, key);
        if (drop_exception(env)) {
            break;
        }
        ret = (*env)->CallObjectMethod(env, jstate, put, key, value);
        drop_exception(env);
        if (ret != NULL) {
            (*env)->DeleteLocalRef(env, ret);
        }
        if (value != NULL) {
            (*env)->DeleteLocalRef(env, value);
        }
        (*env)->DeleteLocalRef(env, key);
    }
    drop_exception(env);
    text = (jstring) (*env)->CallObjectMethod(env, jstate, toStr);
    if (!drop_exception(env) && text != NULL) {
        r = jstring_to_utf8(env, text);
    }
    (*env)->PopLocalFrame(env, NULL);
    return r;
}

/* The "uuidValue" of a JSON object command (malloc'd), or NULL when the command is no JSON object. */
static char *sub_device_id(JNIEnv *env, const char *cmd) {
    jclass objCls;
    jmethodID ctor, optString;
    jstring text;
    jobject json;
    char *r = NULL;
    if ((*env)->PushLocalFrame(env, 8) != 0) {
        drop_exception(env);
        return NULL;
    }
    objCls = (*env)->FindClass(env, "org/json/JSONObject");
    if (!drop_exception(env) && objCls != NULL) {
        ctor = (*env)->GetMethodID(env, objCls, "<init>", "(Ljava/lang/String;)V");
        optString = (*env)->GetMethodID(env, objCls, "optString", "(Ljava/lang/String;)Ljava/lang/String;");
        text = drop_exception(env) ? NULL : utf8_to_jstring(env, cmd);
        json = text != NULL ? (*env)->NewObject(env, objCls, ctor, text) : NULL;
        if (!drop_exception(env) && json != NULL) {
            r = json_opt_string(env, json, optString, "uuidValue");
        }
    }
    (*env)->PopLocalFrame(env, NULL);
    return r;
}

/*
 * The gateway (table entry gw) relays a command to its sub-device id: the command is merged into
 * the sub-device's state and the new state comes back under the sub-device's id.
 */
static void sub_device_answer(JNIEnv *env, jobject thiz, int gw, const char *id, const char *cmd) {
    char type[TYPE_LEN], name[NAME_LEN];
    char *state, *merged;
    jobject from;
    int i;
    pthread_mutex_lock(&g_lock);
    copy_str(type, sizeof(type), g_devices[gw].type);
    copy_str(name, sizeof(name), g_devices[gw].name);
    for (i = 0; i < g_sub_device_count && strcmp(g_sub_devices[i].id, id) != 0; i++) {
    }
    if (i == g_sub_device_count && i < MAX_DEVICES) {
        copy_str(g_sub_devices[i].id, sizeof(g_sub_devices[i].id), id);
        g_sub_devices[i].state = NULL;
        g_sub_device_count++;
    }
    state = dup_str(i < g_sub_device_count && g_sub_devices[i].state ? g_sub_devices[i].state : "{}");
    pthread_mutex_unlock(&g_lock);
    merged = merge_state(env, state, cmd);
    free(state);
    if (merged == NULL) {
        return;
    }
    pthread_mutex_lock(&g_lock);
    if (i < g_sub_device_count) {
        free(g_sub_devices[i].state);
        g_sub_devices[i].state = dup_str(merged);
    }
    pthread_mutex_unlock(&g_lock);
    from = new_device(env, id, type, name);
    if (from != NULL) {
        report_command(env, thiz, from, merged);
        (*env)->DeleteLocalRef(env, from);
    }
    free(merged);
}

/*
 * The device answers a command: its new state (JSON command merged into its state), or the
 * command itself when it is not a JSON object. Returns 0, or -1 when the device is not online.
 */
static jint device_answer(JNIEnv *env, jobject thiz, jobject device, const char *cmd) {
    char sn[SN_LEN];
    char *state;
    char *merged;
    char *sub;
    int idx;
    if (!device_sn(env, device, sn, sizeof(sn))) {
        return -1;
    }
    pthread_mutex_lock(&g_lock);
    idx = find_device_locked(sn);
    if (idx < 0 || !g_devices[idx].online || !g_server_started) {
        pthread_mutex_unlock(&g_lock);
        return -1;
    }
    pthread_mutex_unlock(&g_lock);
    sub = cmd != NULL ? sub_device_id(env, cmd) : NULL;
    if (sub != NULL && sub[0] != '\0' && strcmp(sub, sn) != 0) {
        sub_device_answer(env, thiz, idx, sub, cmd);
        free(sub);
        return 0;
    }
    free(sub);
    pthread_mutex_lock(&g_lock);
    idx = find_device_locked(sn);
    if (idx < 0) {
        pthread_mutex_unlock(&g_lock);
        return -1;
    }
    state = dup_str(g_devices[idx].state ? g_devices[idx].state : "{}");
    pthread_mutex_unlock(&g_lock);

    merged = cmd != NULL ? merge_state(env, state, cmd) : NULL;
    free(state);
    if (merged != NULL) {
        pthread_mutex_lock(&g_lock);
        idx = find_device_locked(sn);
        if (idx >= 0) {
            free(g_devices[idx].state);
            g_devices[idx].state = dup_str(merged);
        }
        pthread_mutex_unlock(&g_lock);
        report_command(env, thiz, device, merged);
        free(merged);
    } else if (cmd != NULL) {
        report_command(env, thiz, device, cmd);
    } else {
        pthread_mutex_lock(&g_lock);
        idx = find_device_locked(sn);
        state = dup_str(idx >= 0 && g_devices[idx].state ? g_devices[idx].state : "{}");
        pthread_mutex_unlock(&g_lock);
        report_command(env, thiz, device, state);
        free(state);
    }
    return 0;
}

/* ------------------------------------------------------------------ native methods */

#define FN(name) Java_com_syvovio_smartp_SmartPJni_##name

JNIEXPORT jlong JNICALL FN(smartPCreate)(JNIEnv *env, jobject thiz) {
    jlong h;
    pthread_mutex_lock(&g_lock);
    h = g_next_handle++;
    pthread_mutex_unlock(&g_lock);
    return h;
}

JNIEXPORT void JNICALL FN(smartPDestroy)(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT jint JNICALL FN(serverStart)(JNIEnv *env, jobject thiz, jstring modelName, jint num) {
    return 0;
}

JNIEXPORT void JNICALL FN(protocolRegister)(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL FN(protocolUnregister)(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL FN(loadMqtt)(JNIEnv *env, jobject thiz, jstring productRedisKey, jint projectId,
                                    jstring clientId, jstring clientType) {
    char host[256], cid[256], ctype[1024];
    jstring_to_buf(env, productRedisKey, host, sizeof(host));
    jstring_to_buf(env, clientId, cid, sizeof(cid));
    jstring_to_buf(env, clientType, ctype, sizeof(ctype));
    pthread_mutex_lock(&g_lock);
    copy_str(g_mqtt_host, sizeof(g_mqtt_host), host);
    g_mqtt_port = projectId;
    copy_str(g_client_id, sizeof(g_client_id), cid);
    copy_str(g_client_type, sizeof(g_client_type), ctype);
    /* The client type given at start is the device token the cloud knows this client by. */
    copy_str(g_token, sizeof(g_token), ctype);
    g_mqtt_loaded = 1;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(setWholwApplianceParam)(JNIEnv *env, jobject thiz, jstring projectId, jstring secret,
                                                  jstring productKey) {
}

JNIEXPORT void JNICALL FN(setGroupInfoFullURL)(JNIEnv *env, jobject thiz, jstring url) {
}

JNIEXPORT void JNICALL FN(setMqttToken)(JNIEnv *env, jobject thiz, jstring token) {
    char t[1024];
    int started;
    jstring_to_buf(env, token, t, sizeof(t));
    pthread_mutex_lock(&g_lock);
    copy_str(g_token, sizeof(g_token), t);
    started = g_server_started;
    pthread_mutex_unlock(&g_lock);
    if (started) {
        report_log(env, thiz, "mqtt token updated, connection kept");
    }
}

JNIEXPORT void JNICALL FN(setAppBackgroundOrNot)(JNIEnv *env, jobject thiz, jint set) {
    pthread_mutex_lock(&g_lock);
    g_app_background = set;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(setGetDeviceListOrNot)(JNIEnv *env, jobject thiz, jint set) {
    pthread_mutex_lock(&g_lock);
    g_get_device_list = set;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(mqttSetDeviceType)(JNIEnv *env, jobject thiz, jstring deviceType) {
}

JNIEXPORT void JNICALL FN(SetDeviceActiveKey)(JNIEnv *env, jobject thiz, jstring activeKey) {
}

JNIEXPORT void JNICALL FN(mqttSetDeviceParam)(JNIEnv *env, jobject thiz, jstring productKey, jstring deviceName,
                                              jboolean debug, jstring phoneMac) {
    char base[512], path[256];
    jstring_to_buf(env, productKey, base, sizeof(base));
    jstring_to_buf(env, deviceName, path, sizeof(path));
    pthread_mutex_lock(&g_lock);
    copy_str(g_list_base, sizeof(g_list_base), base);
    copy_str(g_list_path, sizeof(g_list_path), path);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(mqttSetDeviceKeyParam)(JNIEnv *env, jobject thiz, jstring productKey, jstring dsn,
                                                 jstring eventId) {
}

JNIEXPORT void JNICALL FN(mqttSetGroupInfoCallBack)(JNIEnv *env, jobject thiz, jlong httpRequest) {
}

JNIEXPORT void JNICALL FN(lanSwitching)(JNIEnv *env, jobject thiz) {
    int started;
    pthread_mutex_lock(&g_lock);
    started = g_server_started;
    pthread_mutex_unlock(&g_lock);
    if (started) {
        report_log(env, thiz, "network changed, mqtt reconnected");
    }
}

JNIEXPORT void JNICALL FN(lanSetProperty)(JNIEnv *env, jobject thiz, jint type) {
    pthread_mutex_lock(&g_lock);
    g_lan_property = type;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(loadLan)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    g_lan_loaded = 1;
    pthread_mutex_unlock(&g_lock);
}

/* 1: reached through the cloud (MQTT); 0: not reachable. */
JNIEXPORT jint JNICALL FN(getDeviceNetWorkType)(JNIEnv *env, jobject thiz, jobject device) {
    char sn[SN_LEN];
    int idx, online = 0;
    if (!device_sn(env, device, sn, sizeof(sn))) {
        return 0;
    }
    pthread_mutex_lock(&g_lock);
    idx = find_device_locked(sn);
    online = idx >= 0 && g_devices[idx].online;
    pthread_mutex_unlock(&g_lock);
    return online ? 1 : 0;
}

JNIEXPORT jint JNICALL FN(managerSendCommandReceived)(JNIEnv *env, jobject thiz, jobject device, jbyteArray cmdId,
                                                      jbyteArray buf, jint len) {
    char *cmd = buf != NULL ? bytes_to_utf8(env, buf, len) : bytes_to_utf8(env, cmdId, -1);
    jint r = device_answer(env, thiz, device, cmd);
    free(cmd);
    return r;
}

JNIEXPORT void JNICALL FN(managerAddListenDevice)(JNIEnv *env, jobject thiz, jstring dsn) {
    char sn[SN_LEN];
    int idx;
    jstring_to_buf(env, dsn, sn, sizeof(sn));
    if (sn[0] != '\0') {
        pthread_mutex_lock(&g_lock);
        idx = add_device_locked(sn);
        if (idx >= 0) {
            g_devices[idx].listened = 1;
        }
        pthread_mutex_unlock(&g_lock);
    }
    refresh_device_list(env, thiz);
    apply_online_changes(env, thiz, NULL);
}

JNIEXPORT void JNICALL FN(managerRemoveListenDevice)(JNIEnv *env, jobject thiz, jstring dsn) {
    char sn[SN_LEN];
    int idx;
    jstring_to_buf(env, dsn, sn, sizeof(sn));
    if (sn[0] == '\0') {
        return;
    }
    pthread_mutex_lock(&g_lock);
    idx = find_device_locked(sn);
    if (idx >= 0) {
        g_devices[idx].listened = 0;
        /* A device no longer listened to is no longer followed, even if the list has it. */
        g_devices[idx].list_online = 0;
    }
    pthread_mutex_unlock(&g_lock);
    apply_online_changes(env, thiz, NULL);
}

JNIEXPORT jint JNICALL FN(managerSendCommand)(JNIEnv *env, jobject thiz, jobject device, jbyteArray cmdId) {
    char *cmd = bytes_to_utf8(env, cmdId, -1);
    jint r = device_answer(env, thiz, device, cmd);
    free(cmd);
    return r;
}

JNIEXPORT jint JNICALL FN(managerSendCommandByRouter)(JNIEnv *env, jobject thiz, jobject device, jbyteArray cmdId,
                                                      jint routerId) {
    char *cmd = bytes_to_utf8(env, cmdId, -1);
    jint r = device_answer(env, thiz, device, cmd);
    free(cmd);
    return r;
}

JNIEXPORT jint JNICALL FN(managerStartServer)(JNIEnv *env, jobject thiz, jstring productId) {
    char product[256];
    char log[800];
    jstring_to_buf(env, productId, product, sizeof(product));
    pthread_mutex_lock(&g_lock);
    copy_str(g_server_product, sizeof(g_server_product), product);
    g_server_started = 1;
    snprintf(log, sizeof(log), "mqtt connected to %s:%d as %s", g_mqtt_host[0] ? g_mqtt_host : "(no host)",
             g_mqtt_port, g_client_id[0] ? g_client_id : product);
    pthread_mutex_unlock(&g_lock);
    report_log(env, thiz, log);
    refresh_device_list(env, thiz);
    apply_online_changes(env, thiz, NULL);
    return 0;
}

JNIEXPORT jint JNICALL FN(managerStopServer)(JNIEnv *env, jobject thiz) {
    int i;
    pthread_mutex_lock(&g_lock);
    g_server_started = 0;
    for (i = 0; i < g_device_count; i++) {
        g_devices[i].online = 0;
        g_devices[i].listened = 0;
        g_devices[i].in_list = 0;
        g_devices[i].list_online = 0;
        free(g_devices[i].state);
        g_devices[i].state = NULL;
    }
    g_device_count = 0;
    g_client_id[0] = '\0';
    g_token[0] = '\0';
    pthread_mutex_unlock(&g_lock);
    report_log(env, thiz, "mqtt disconnected");
    return 0;
}

JNIEXPORT jint JNICALL FN(managerQueryStatus)(JNIEnv *env, jobject thiz, jobject device) {
    return device_answer(env, thiz, device, NULL);
}

JNIEXPORT jint JNICALL FN(deviceSendStatus)(JNIEnv *env, jobject thiz, jbyteArray bytes) {
    int started;
    pthread_mutex_lock(&g_lock);
    started = g_server_started;
    pthread_mutex_unlock(&g_lock);
    return started ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(deviceSendStatusSpecific)(JNIEnv *env, jobject thiz, jobject device, jbyteArray buf) {
    int started;
    pthread_mutex_lock(&g_lock);
    started = g_server_started;
    pthread_mutex_unlock(&g_lock);
    return started ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(deviceSendStatusByRouter)(JNIEnv *env, jobject thiz, jbyteArray cmdId, jint routerId) {
    int started;
    pthread_mutex_lock(&g_lock);
    started = g_server_started;
    pthread_mutex_unlock(&g_lock);
    return started ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(deviceStartServer)(JNIEnv *env, jobject thiz, jstring name) {
    pthread_mutex_lock(&g_lock);
    g_device_server = 1;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(deviceStopServer)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    g_device_server = 0;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* LAN activation needs a device on the local network: not available here. */
JNIEXPORT jint JNICALL FN(activeDevice)(JNIEnv *env, jobject thiz, jstring subDsn, jstring productId, jstring dsn,
                                        jstring productKey, jstring deviceName) {
    report_log(env, thiz, "lan activation failed: no device answered");
    return -1;
}

JNIEXPORT jobject JNICALL FN(loadWakeup)(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->FindClass(env, "com/syvovio/smartp/WakeUp");
    jmethodID ctor;
    jobject r;
    jlong h;
    if (drop_exception(env) || cls == NULL) {
        return NULL;
    }
    ctor = (*env)->GetMethodID(env, cls, "<init>", "(J)V");
    if (drop_exception(env) || ctor == NULL) {
        return NULL;
    }
    pthread_mutex_lock(&g_lock);
    h = g_next_handle++;
    pthread_mutex_unlock(&g_lock);
    r = (*env)->NewObject(env, cls, ctor, h);
    if (clear_exception(env)) {
        return NULL;
    }
    return r;
}

JNIEXPORT jstring JNICALL FN(getWakeUpConfigration)(JNIEnv *env, jobject thiz, jlong handle) {
    return (*env)->NewStringUTF(env, "{\"synergyDevices\":[]}");
}

/* No partner device shares the wake word: nothing is sent. */
JNIEXPORT jint JNICALL FN(wakeUpSendToSynergyDevice)(JNIEnv *env, jobject thiz, jlong handle, jstring content,
                                                     jbyteArray bytes) {
    return -1;
}

JNIEXPORT jboolean JNICALL FN(needCalc)(JNIEnv *env, jobject thiz, jlong handle) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(canWakeUp)(JNIEnv *env, jobject thiz, jlong handle) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(send)(JNIEnv *env, jobject thiz, jlong handle, jobject wakeUpData) {
}

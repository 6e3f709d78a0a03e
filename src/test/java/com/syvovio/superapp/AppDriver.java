package com.syvovio.superapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.ssc.cookbook.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Drives the app as its host and its H5 pages would: used by AppHost and the tests. */
public final class AppDriver {

    private AppDriver() {
    }

    /** The phone is on a Wi-Fi with internet (Robolectric's phone has a network without that capability). */
    public static void wifiOn() {
        android.net.ConnectivityManager connectivity = RuntimeEnvironment.getApplication()
                .getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        com.elvalio.net.networkstatus.NetworkStatusManager.getInstance().checkNetworkStatus();
    }

    /** Starts the manifest's LAUNCHER activity. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), infos.get(0).activityInfo.name);
        return open(main);
    }

    /** Creates, starts and resumes the activity an intent names, idles the main looper and returns it. */
    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(Duration.ZERO);
        return activity;
    }

    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The text of the latest toast; the app's own toast view gets its text by post(), run here. */
    public static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        idle(Duration.ZERO);
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast_content);
        if (text == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        try {
            runPosts(text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return text.getText().toString();
    }

    /** The text of the app's shared toast (ToastUtils shows its messages in one custom toast). */
    public static String sharedToast() throws Exception {
        Field field = com.syvovio.superapp.binddevice.utils.ToastUtils.ToastManager.class.getDeclaredField("mToast");
        field.setAccessible(true);
        android.widget.Toast toast = (android.widget.Toast) field.get(com.syvovio.superapp.binddevice.utils.ToastUtils.ToastManager.mInstance);
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView().findViewById(R.id.tv_toast_content);
        runPosts(text);
        return String.valueOf(text.getText());
    }

    /** Runs what was post()ed to a view that is never attached (a toast's text is set that way). */
    private static void runPosts(View view) throws ReflectiveOperationException {
        Field queue = View.class.getDeclaredField("mRunQueue");
        queue.setAccessible(true);
        Object actions = queue.get(view);
        if (actions != null) {
            java.lang.reflect.Method run = actions.getClass().getDeclaredMethod("executeActions", android.os.Handler.class);
            run.setAccessible(true);
            run.invoke(actions, new android.os.Handler(Looper.getMainLooper()));
            queue.set(view, null);
        }
        idle(Duration.ZERO);
    }

    /** The phone shows this screen on top (the app asks the system which activity is on top). */
    public static void onTop(Activity activity) {
        android.app.ActivityManager.RecentTaskInfo task = new android.app.ActivityManager.RecentTaskInfo();
        task.topActivity = activity.getComponentName();
        android.app.ActivityManager.AppTask top = org.robolectric.shadows.ShadowAppTask.newInstance();
        shadowOf(top).setTaskInfo(task);
        shadowOf(activity.getSystemService(android.app.ActivityManager.class)).setAppTasks(java.util.Collections.singletonList(top));
    }

    /**
     * Follows the start from the launcher: waits out the splash, agrees to the privacy policy and
     * finishes the guide as a user would, printing each screen; returns the main screen.
     */
    public static Activity followStart(Activity activity) throws Exception {
        print(activity);
        Activity main = null;
        Intent opener = null;
        for (int step = 0; step < 10; step++) {
            idle(Duration.ofSeconds(4));
            String name = activity.getClass().getSimpleName();
            if (name.equals("PrivacyPolicyActivity")) {
                activity.findViewById(R.id.policy_agree).performClick();
            } else if (name.equals("GuideActivity")) {
                activity.findViewById(R.id.btn_start).performClick();
                shadowOf(main).receiveResult(opener, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                activity = main;
                print(main);
                continue;
            }
            if (name.equals("MainActivity") && !activity.isFinishing()) {
                main = activity;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            opener = next;
            activity = open(next);
            print(activity);
        }
        return main;
    }

    /** The class name of an activity given by its simple name, looked up in the manifest. */
    public static String activityName(String simpleName) throws Exception {
        for (android.content.pm.ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + simpleName)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + simpleName + " in the manifest");
    }

    /** What a plugin call answered: its status and message, and whether it was answered at all. */
    public static final class Answer {
        public PluginResult result;
        public boolean handled;

        public String message() {
            if (result == null) {
                return null;
            }
            return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
        }

        public boolean ok() {
            return result != null && result.getStatus() == PluginResult.Status.OK.ordinal();
        }

        @Override
        public String toString() {
            return result == null ? "(no answer)" : (ok() ? "OK " : "ERROR ") + message();
        }
    }

    /**
     * Calls the ToNativeBridge plugin of the activity's web view with one JSON action, as the page's
     * cordova.exec does, and returns the answer after idling the main looper.
     */
    public static Answer sendAction(Activity activity, String pluginAction, String json) throws Exception {
        CordovaWebViewImpl webView = cordovaWebView(activity);
        CordovaPlugin plugin = webView.getPluginManager().getPlugin("ToNativeBridge");
        Answer answer = new Answer();
        CallbackContext callback = new CallbackContext("host", webView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                answer.result = pluginResult;
            }
        };
        answer.handled = plugin.execute(pluginAction, new JSONArray("[" + json + "]"), callback);
        idle(Duration.ofSeconds(2));
        return answer;
    }

    static CordovaWebViewImpl cordovaWebView(Activity activity) throws Exception {
        HmCordovaWebView view = find(activity.getWindow().getDecorView(), HmCordovaWebView.class);
        Field field = HmCordovaWebView.class.getDeclaredField("mCordovaWebViewImpl");
        field.setAccessible(true);
        return (CordovaWebViewImpl) field.get(view);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints a screen: its class, each shown view with its id and text, the latest dialog and toast. */
    public static void print(Activity activity) {
        StringBuilder sb = new StringBuilder("== screen ").append(activity.getClass().getName())
                .append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        dump(activity.getWindow().getDecorView(), 1, sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("  dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            dump(dialog.getWindow().getDecorView(), 2, sb);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(sb);
    }

    private static void dump(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof android.widget.CompoundButton) {
            text += ((android.widget.CompoundButton) view).isChecked() ? " [checked]" : " [unchecked]";
        }
        if (view instanceof android.webkit.WebView) {
            text += " url=" + shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
        }
        if (!id.isEmpty() || !text.isEmpty() || !(view instanceof ViewGroup)) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(view.getClass().getSimpleName()).append(id).append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, sb);
            }
        }
    }
}

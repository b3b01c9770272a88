/*
 * Part of the React Native stand-in (com.facebook.react.bridge): plays the JS side of the bridge.
 * It takes a JSON list of calls, each
 *   {"module": NAME, "method": M, "args": [...]}: calls the @ReactMethod M of the native module
 *       named NAME on the UI thread, JSON objects and arrays as ReadableMap and ReadableArray,
 *       numbers as Double (or int/float where the parameter is one), a Promise appended where the
 *       method's last parameter is one, and waits for the outcome;
 *   {"view": NAME, "props": {...}}: makes a view through the view manager named NAME, sets each
 *       prop through its @ReactProp setter and mounts the view in the current activity;
 *   {"update": ID, "props": {...}}: sets the props of the view made with that id;
 *   {"drop": ID}: unmounts that view and hands it to its view manager's onDropViewInstance;
 * and prints each outcome and each event sent to JS as one line:
 *   TcPayment.encryptCSC resolve <value as JSON>      TcPayment.requiresCSC reject <code> <message>
 *   Module.method done (no Promise)   Module.method error <exception>   Module.method timeout
 *   LiveView created <view id>        LiveView.prop error <exception>
 *   LiveView updated <view id>        LiveView dropped <view id>
 *   event RCTEventEmitter.receiveEvent [<arguments as JSON>]
 * Waiting idles the main looper through the given callback and sleeps in real time, up to
 * TIME_LIMIT_MS a call.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.LongConsumer;

public class BridgePlayer {

    /** How long, in real time, one call may take to give its outcome. */
    public static final long TIME_LIMIT_MS = 10000;
    private static final long STEP_MS = 10;

    private final ReactInstanceManager manager;
    private final LongConsumer idleMainLooper;
    private final List<String> lines = new ArrayList<>();
    private int lastViewId;
    /** The views made, by id, each with its view manager. */
    private final Map<Integer, Object[]> views = new HashMap<>();

    /**
     * @param idleMainLooper runs the main looper's work that falls due within the given
     *        milliseconds, moving its clock on; under Robolectric
     *        {@code ms -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))}
     */
    public BridgePlayer(ReactInstanceManager manager, LongConsumer idleMainLooper) {
        this.manager = manager;
        this.idleMainLooper = idleMainLooper;
        manager.getCurrentReactContext().jsReceiver =
                (call, args) -> record("event " + call + " " + json(args == null ? new Object[0] : args));
    }

    /** Plays the calls in order; returns the lines printed meanwhile. */
    public List<String> play(String calls) throws JSONException {
        int first = lineCount();
        JSONArray list = new JSONArray(calls);
        for (int i = 0; i < list.length(); i++) {
            JSONObject call = list.getJSONObject(i);
            if (call.has("view")) {
                createView(call.getString("view"), call.optJSONObject("props"));
            } else if (call.has("update") || call.has("drop")) {
                changeView(call.has("drop") ? call.getInt("drop") : call.getInt("update"), call.optJSONObject("props"), call.has("drop"));
            } else {
                callMethod(call.getString("module"), call.getString("method"), call.optJSONArray("args"));
            }
        }
        return linesSince(first);
    }

    /** Idles the main looper and waits for the given real time; returns the lines printed meanwhile. */
    public List<String> idle(long millis) {
        int first = lineCount();
        waitUntil(() -> false, millis);
        return linesSince(first);
    }

    private void callMethod(String moduleName, String methodName, JSONArray args) {
        String name = moduleName + "." + methodName;
        Method method = null;
        NativeModule module = null;
        for (NativeModule candidate : manager.getNativeModules()) {
            if (candidate.getName().equals(moduleName)) {
                module = candidate;
                for (Method m : candidate.getClass().getMethods()) {
                    if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                        method = m;
                    }
                }
            }
        }
        if (method == null) {
            record(name + " error " + (module == null ? "no such module" : "no such method"));
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
        int count = types.length - (withPromise ? 1 : 0);
        if ((args == null ? 0 : args.length()) != count) {
            record(name + " error takes " + count + " arguments");
            return;
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < count; i++) {
            values[i] = toParameter(args.opt(i), types[i]);
        }
        AtomicBoolean settled = new AtomicBoolean();
        if (withPromise) {
            values[count] = new Promise() {
                @Override
                public void resolve(Object value) {
                    settle(settled, name + " resolve " + json(value));
                }

                @Override
                public void reject(String code, String message) {
                    settle(settled, name + " reject " + code + " " + message);
                }

                @Override
                public void reject(String message) {
                    reject(null, message);
                }
            };
        }
        NativeModule target = module;
        Method targetMethod = method;
        // Runs the method on the UI thread, whereas React Native calls @ReactMethod methods on its
        // native-modules thread.
        UiThreadUtil.runOnUiThread(() -> {
            try {
                targetMethod.invoke(target, values);
                if (!withPromise) {
                    settle(settled, name + " done");
                }
            } catch (InvocationTargetException e) {
                settle(settled, name + " error " + e.getCause());
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                settle(settled, name + " error " + e);
            }
        });
        if (!waitUntil(settled::get, TIME_LIMIT_MS)) {
            record(name + " timeout");
        }
    }

    private void createView(String viewName, JSONObject props) {
        ViewManager viewManager = null;
        for (ViewManager candidate : manager.getViewManagers()) {
            if (candidate.getName().equals(viewName)) {
                viewManager = candidate;
            }
        }
        if (viewManager == null) {
            record(viewName + " error no such view");
            return;
        }
        ViewManager target = viewManager;
        int viewId = ++lastViewId;
        AtomicBoolean created = new AtomicBoolean();
        UiThreadUtil.runOnUiThread(() -> {
            ReactApplicationContext context = manager.getCurrentReactContext();
            Activity activity = context.getCurrentActivity();
            try {
                View view = target.createView(new ThemedReactContext(context, activity != null ? activity : context));
                view.setId(viewId);
                views.put(viewId, new Object[] {target, view});
                setProps(target, view, viewName, props);
                if (activity != null) {
                    activity.addContentView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                record(viewName + " created " + viewId);
            } catch (RuntimeException e) {
                record(viewName + " error " + e);
            }
            created.set(true);
        });
        if (!waitUntil(created::get, TIME_LIMIT_MS)) {
            record(viewName + " timeout");
        }
    }

    private void changeView(int viewId, JSONObject props, boolean drop) {
        Object[] made = views.get(viewId);
        if (made == null) {
            record(viewId + " error no such view");
            return;
        }
        ViewManager viewManager = (ViewManager) made[0];
        View view = (View) made[1];
        AtomicBoolean changed = new AtomicBoolean();
        UiThreadUtil.runOnUiThread(() -> {
            try {
                if (drop) {
                    views.remove(viewId);
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    viewManager.onDropViewInstance(view);
                } else {
                    setProps(viewManager, view, viewManager.getName(), props);
                }
                record(viewManager.getName() + (drop ? " dropped " : " updated ") + viewId);
            } catch (RuntimeException e) {
                record(viewManager.getName() + " error " + e);
            }
            changed.set(true);
        });
        if (!waitUntil(changed::get, TIME_LIMIT_MS)) {
            record(viewManager.getName() + " timeout");
        }
    }

    private void setProps(ViewManager viewManager, View view, String viewName, JSONObject props) {
        for (Iterator<String> keys = props == null ? null : props.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            setProp(viewManager, view, viewName + "." + key, key, props.opt(key));
        }
    }

    private void setProp(ViewManager viewManager, View view, String name, String prop, Object value) {
        for (Method setter : viewManager.getClass().getMethods()) {
            ReactProp reactProp = setter.getAnnotation(ReactProp.class);
            if (reactProp != null && reactProp.name().equals(prop)) {
                try {
                    // A null prop reaches the setter as null, so a setter with a primitive
                    // parameter fails here; React Native passes the @ReactProp default instead.
                    setter.invoke(viewManager, view, toParameter(value, setter.getParameterTypes()[1]));
                } catch (InvocationTargetException e) {
                    record(name + " error " + e.getCause());
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    record(name + " error " + e);
                }
                return;
            }
        }
        record(name + " error no such prop");
    }

    /** A JSON value as JS hands it to a parameter of the given type. */
    private static Object toParameter(Object json, Class<?> type) {
        Object value = BridgeArray.fromJsonValue(json);
        if (value instanceof Double && (type == int.class || type == Integer.class)) {
            return ((Double) value).intValue();
        }
        if (value instanceof Double && (type == float.class || type == Float.class)) {
            return ((Double) value).floatValue();
        }
        return value;
    }

    private static String json(Object value) {
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(BridgeArray.toJava(item));
            }
            value = list;
        }
        Object wrapped = JSONObject.wrap(BridgeArray.toJava(value));
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }

    private void settle(AtomicBoolean settled, String line) {
        record(line);
        settled.set(true);
    }

    private boolean waitUntil(BooleanSupplier done, long limitMillis) {
        long end = System.currentTimeMillis() + limitMillis;
        while (true) {
            idleMainLooper.accept(STEP_MS);
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private void record(String line) {
        synchronized (lines) {
            lines.add(line);
            System.out.println(line);
        }
    }

    private int lineCount() {
        synchronized (lines) {
            return lines.size();
        }
    }

    private List<String> linesSince(int first) {
        synchronized (lines) {
            return new ArrayList<>(lines.subList(first, lines.size()));
        }
    }
}

// Stand-in for Flutter's embedding (io.flutter.embedding.engine.dart.DartExecutor): no Dart VM. It is
// the engine's BinaryMessenger, kept in memory: it holds each channel's handler and codec, lets the
// Dart side (a run or a test) call a method and read the reply (dartCall), and records every
// invokeMethod the app makes back to Dart (getInvocations, and the listener every engine shares).
// Dart-side handlers for those calls can be set with setDartHandler (or, for every engine, with
// setDefaultDartHandler); without one a call with a callback is answered notImplemented, as
// Flutter does when Dart has no handler.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;
import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.view.FlutterCallbackInformation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class DartExecutor implements BinaryMessenger {

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    public static class DartCallback {
        public final AssetManager androidAssetManager;
        public final String pathToBundle;
        public final FlutterCallbackInformation callbackHandle;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle, FlutterCallbackInformation callbackHandle) {
            this.androidAssetManager = androidAssetManager;
            this.pathToBundle = pathToBundle;
            this.callbackHandle = callbackHandle;
        }
    }

    /** A call the app made to Dart. */
    public static final class Invocation {
        public final DartExecutor executor;
        public final String channel;
        public final String method;
        /** The arguments as Dart receives them (after the channel's codec). */
        public final Object arguments;
        public final MethodChannel.Result callback;

        Invocation(DartExecutor executor, String channel, String method, Object arguments, MethodChannel.Result callback) {
            this.executor = executor;
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
            this.callback = callback;
        }
    }

    /** The reply the Dart side gets for one call; the app may give it later, from any thread. */
    public static final class Reply implements MethodChannel.Result {
        private final CountDownLatch done = new CountDownLatch(1);
        private final MethodCodec codec;
        private volatile String status = "pending";
        private volatile Object value;
        private volatile String errorCode;
        private volatile String errorMessage;
        private volatile Object errorDetails;

        Reply(MethodCodec codec) {
            this.codec = codec;
        }

        @Override public void success(Object result) {
            if (finish("success")) value = codec.encode(result);
            done.countDown();
        }

        @Override public void error(String code, String message, Object details) {
            if (finish("error")) {
                errorCode = code;
                errorMessage = message;
                errorDetails = codec.encode(details);
            }
            done.countDown();
        }

        @Override public void notImplemented() {
            finish("notImplemented");
            done.countDown();
        }

        void missing() {
            finish("missingPlugin");
            done.countDown();
        }

        void empty() {
            finish("empty");
            done.countDown();
        }

        private synchronized boolean finish(String next) {
            if (!"pending".equals(status)) throw new IllegalStateException("Reply already submitted");
            status = next;
            return true;
        }

        /**
         * pending, success, error, notImplemented, missingPlugin (no handler on the channel) or empty
         * (the handler threw a checked exception: logged, and an empty reply sent).
         */
        public String getStatus() { return status; }

        public boolean isDone() { return done.getCount() == 0; }

        public boolean await(long millis) throws InterruptedException { return done.await(millis, TimeUnit.MILLISECONDS); }

        public Object getValue() { return value; }

        public String getErrorCode() { return errorCode; }

        public String getErrorMessage() { return errorMessage; }

        public Object getErrorDetails() { return errorDetails; }
    }

    private static final class Channel {
        final MethodCodec codec;
        final MethodChannel.MethodCallHandler handler;

        Channel(MethodCodec codec, MethodChannel.MethodCallHandler handler) {
            this.codec = codec;
            this.handler = handler;
        }
    }

    private static volatile Consumer<Invocation> invocationListener;
    private static volatile MethodChannel.MethodCallHandler defaultDartHandler;

    private final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();
    private final List<Invocation> invocations = Collections.synchronizedList(new ArrayList<>());
    private final List<String> entrypoints = Collections.synchronizedList(new ArrayList<>());

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        entrypoints.add(entrypoint.dartEntrypointFunctionName);
    }

    public void executeDartCallback(DartCallback callback) {
        entrypoints.add(callback.callbackHandle.callbackName);
    }

    /** The entrypoints and callbacks this executor was asked to run, in order. */
    public List<String> getEntrypoints() {
        return new ArrayList<>(entrypoints);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodCodec codec, MethodChannel.MethodCallHandler handler) {
        if (handler == null) channels.remove(channel);
        else channels.put(channel, new Channel(codec, handler));
    }

    @Override
    public void invokeMethod(String channel, MethodCodec codec, String method, Object arguments, MethodChannel.Result callback) {
        Invocation invocation = new Invocation(this, channel, method, codec.encode(arguments), callback);
        invocations.add(invocation);
        Consumer<Invocation> listener = invocationListener;
        if (listener != null) listener.accept(invocation);
        MethodChannel.MethodCallHandler dart = dartHandlers.getOrDefault(channel, defaultDartHandler);
        if (dart != null) {
            dart.onMethodCall(new MethodCall(method, invocation.arguments), callback != null ? callback : new Reply(codec));
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    /** Whether a handler is set on the channel. */
    public boolean hasHandler(String channel) {
        return channels.containsKey(channel);
    }

    /** What Dart's invokeMethod does: the handler of the channel gets the call through its codec. */
    public Reply dartCall(String channel, String method, Object arguments) {
        Channel target = channels.get(channel);
        Reply reply = new Reply(target == null ? io.flutter.plugin.common.StandardMethodCodec.INSTANCE : target.codec);
        if (target == null) {
            reply.missing();
            return reply;
        }
        try {
            target.handler.onMethodCall(new MethodCall(method, target.codec.decode(arguments)), reply);
        } catch (RuntimeException e) {
            // Flutter turns an exception thrown by a handler into an error reply.
            if (!reply.isDone()) reply.error("error", e.toString(), null);
        } catch (Exception e) {
            // Any other exception (a checked one thrown from Kotlin) Flutter's messenger logs, and
            // it answers the call with an empty reply.
            Log.e("DartExecutor", "Uncaught exception in binary message listener", e);
            if (!reply.isDone()) reply.empty();
        }
        return reply;
    }

    /** A Dart-side handler for the calls the app makes on a channel (null to drop it). */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) dartHandlers.remove(channel);
        else dartHandlers.put(channel, handler);
    }

    /** Every call the app made to Dart through this executor, in order. */
    public List<Invocation> getInvocations() {
        synchronized (invocations) {
            return new ArrayList<>(invocations);
        }
    }

    /** The Dart-side handler for channels with none of their own, on every engine (null to drop it). */
    public static void setDefaultDartHandler(MethodChannel.MethodCallHandler handler) {
        defaultDartHandler = handler;
    }

    /** Told of every call the app makes to Dart, on any engine (null to stop). */
    public static void setInvocationListener(Consumer<Invocation> listener) {
        invocationListener = listener;
    }
}

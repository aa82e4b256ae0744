package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.soldelix.littlememory.ParentApplication;

import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

/**
 * The host's start command (README, "Start"): runs the program as Android would under
 * Robolectric — the Application from the manifest, then the launcher intent — against the server
 * replacement, prints each screen's visible texts, writes a screenshot of each to target/screens,
 * and walks the user steps given in -Dsteps, separated by ';':
 * tap:TEXT, tap:#id_name (tap:#id_name:N, the N-th shown view of that id), type:#id_name=TEXT, back,
 * wait, file:PATH, js:BRIDGE.method=ARGUMENT, mic:HZ. The display is a common phone's (1080x2340 px),
 * and a GL view's GL thread is the device's (DeviceGLSurfaceView). Leaving the app for the home
 * screen ends the run, as does the app ending its own process.
 * With -Ddevice=DIR the device keeps its storage from one start to the next (KeptDevice).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentApplication.class, shadows = {ShadowLiteralAddresses.class, DeviceGLSurfaceView.class,
        CameraVideo.Retriever.class, CameraVideo.Extractor.class}, qualifiers = "w360dp-h780dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** A display frame, in ms. */
    private static final long FRAME = 16;
    private final File shots = new File("target/screens");
    private final List<ServiceProcess> processes = new ArrayList<>();
    private final Microphone microphone = new Microphone();
    private int shot;
    private int toasts;
    private boolean left;

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        ServerReplacement server = new ServerReplacement();
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        if (!KeptDevice.restore(server)) {
            server.stock();
        }
        try {
            walk();
        } finally {
            KeptDevice.save(server);
            server.stop();
        }
    }

    private void walk() throws Exception {
        shots.mkdirs();
        // A device's display asks for a frame only every FRAME ms: frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
        // Android sets up its native JNI constants when the process starts; Robolectric's native
        // runtime does so on first use, and aborts when threads first use it at once (the scan's
        // three workers decoding): the main thread sets them up here first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // the device's media store
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        // Android creates the manifest's content providers when the process starts.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        // The device's storage has room (Robolectric reports none free); okdownload checks it.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // Android binds a service that the manifest puts in a process of its own through the
        // binder between the processes, and tells a connection nothing when it unbinds.
        for (ServiceInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_SERVICES).services) {
            if (!pkg.equals(info.processName)) {
                ComponentName component = new ComponentName(pkg, info.name);
                processes.add(new ServiceProcess(component));
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent().setComponent(component), component, processes.get(processes.size() - 1));
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // the phone's microphone, which the recorder hears
        ShadowAudioRecord.setSourceProvider(microphone);
        // The user allows each permission the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        open(launcher);
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (left) {
                break;
            }
            if (step.isEmpty()) {
                continue;
            }
            act(step);
            show(step);
        }
    }

    private void act(String step) throws InterruptedException {
        View root = root();
        if (step.equals("back")) {
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                screens.peek().get().onBackPressed();
            }
        } else if (step.equals("wait")) {
            idle(3000);
        } else if (step.startsWith("tap:")) {
            View view = find(root, step.substring(4));
            if (view == null) {
                throw new IllegalArgumentException("nothing to tap: " + step);
            }
            View spot = view;
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            // a finger's touch; where it would not click the view, the view is clicked as before
            if (!Finger.tap(view, spot)) {
                view.performClick();
            }
        } else if (step.startsWith("mic:")) {
            // the user speaks into the phone: a tone of that pitch for the next seconds
            microphone.hear(Integer.parseInt(step.substring(4)), 2000);
        } else if (step.startsWith("file:") && step.endsWith(".mp4")) {
            // a video taken with the camera; each step's video has its own frame colour
            CameraVideo.record(new File(step.substring(5)), 0xFF000000 | step.hashCode());
        } else if (step.startsWith("file:")) {
            // a photo taken on the device: the camera adds it to the media store, which files it in
            // PATH's folder, and writes it there; each step's photo has its own colour
            File file = new File(step.substring(5));
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.MediaColumns.RELATIVE_PATH, file.getParent());
            photo.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
            Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            image.eraseColor(0xFF000000 | step.hashCode());
            try (OutputStream out = resolver.openOutputStream(uri);
                 Cursor entry = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                entry.moveToFirst();
                file = new File(entry.getString(0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // then the phone's media scanner reads the written file into the entry
            Bitmap scan = BitmapFactory.decodeFile(file.getPath());
            ContentValues scanned = new ContentValues();
            scanned.put(MediaStore.MediaColumns.SIZE, file.length());
            scanned.put(MediaStore.MediaColumns.WIDTH, scan.getWidth());
            scanned.put(MediaStore.MediaColumns.HEIGHT, scan.getHeight());
            scanned.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            resolver.update(uri, scanned, null, null);
        } else if (step.startsWith("type:")) {
            String[] target = step.substring(5).split("=", 2);
            View view = find(root, target[0]);
            if (!(view instanceof EditText)) {
                throw new IllegalArgumentException("no field: " + step);
            }
            ((EditText) view).setText(target[1]);
        } else if (step.startsWith("js:")) {
            // The page's script calls a bridge that the screen's web view offers it (Robolectric's
            // web view runs no script): js:NAME.method=ARGUMENT.
            String[] call = step.substring(3).split("=", 2);
            String[] target = call[0].split("\\.", 2);
            WebView web = webView(root);
            Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(target[0]);
            if (bridge == null) {
                throw new IllegalArgumentException("no bridge: " + step);
            }
            try {
                bridge.getClass().getMethod(target[1], String.class).invoke(bridge, call[1]);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(step, e);
            }
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main thread a frame at a time, opens the screens it started and drops the finished
     * ones. The launcher's home screen ends the run: the user has left the app.
     */
    private void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited <= millis && !ended(); waited += FRAME) {
            Thread.sleep(FRAME);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
            if (ended()) {
                break;
            }
            processes.forEach(ServiceProcess::release);
            Intent next = nextStarted();
            while (next != null && !left) {
                left = next.hasCategory(Intent.CATEGORY_HOME);
                if (!left) {
                    open(next);
                }
                next = nextStarted();
            }
            while (screens.size() > 1 && screens.peek().get().isFinishing()) {
                Activity done = screens.pop().pause().stop().destroy().get();
                try {
                    // hands the result to the screen that started it for one
                    shadowOf(screens.peek().get()).receiveResult(done.getIntent(),
                            shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // nothing waits for it
                }
                screens.peek().restart().resume();
            }
        }
    }

    /** The user left the app, or the app ended its own process (Process.killProcess(myPid())). */
    private boolean ended() {
        left |= ShadowProcess.wasKilled(android.os.Process.myPid());
        return left;
    }

    private Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && !screens.isEmpty()) {
            next = shadowOf(screens.peek().get()).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!screens.isEmpty() && !screens.peek().get().isFinishing()) {
                screens.peek().pause().stop();
            }
            screens.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(String after) throws Exception {
        idle(1000);
        if (left) {
            System.out.println("== after \"" + after + "\": " + (ShadowProcess.wasKilled(android.os.Process.myPid()) ? "the app's process ended" : "the app was left for the home screen") + "; the run ends");
            return;
        }
        Activity activity = screens.peek().get();
        View root = root();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== after \"" + after + "\": " + activity.getClass().getSimpleName()
                + (dialog() != null ? " + dialog" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // the toasts it brought up
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("   toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(shots, String.format("%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [screenshot " + file.getPath() + "]");
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // a dialog of a screen under the top one is hidden by it
            if (shown.get(i).isShowing() && owner(shown.get(i).getContext()) == screens.peek().get()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Context owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : screens.peek().get().getWindow().getDecorView();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String name = name(view);
            String id = name != null ? " #" + name : "";
            if (textView.getText().length() > 0) {
                texts.add(textView.getText() + id);
            } else if (textView.getHint() != null) {
                texts.add("(" + textView.getHint() + ")" + id);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view's id name, or null for none or an id without a name (a generated one). */
    private static String name(View view) {
        try {
            return view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (android.content.res.Resources.NotFoundException noName) {
            return null;
        }
    }

    /** The shown view TEXT or #id names; #id:N the N-th shown one of that id. */
    private static View find(View root, String target) {
        int n = 1;
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(#.+):(\\d+)").matcher(target);
        if (nth.matches()) {
            target = nth.group(1);
            n = Integer.parseInt(nth.group(2));
        }
        List<View> found = new ArrayList<>();
        find(root, target, found);
        return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
    }

    private static void find(View view, String target, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (target.startsWith("#")) {
            if (target.substring(1).equals(name(view))) {
                found.add(view);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().toString().equals(target)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), target, found);
            }
        }
    }
}
